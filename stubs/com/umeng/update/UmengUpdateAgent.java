// Stand-in for the Umeng update SDK (no update service here): every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }

    /** The dialog pops up only for an update, which never comes here. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Its buttons belong to the update dialog, which never shows here. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    /** Called only for an offered update, which never comes here. */
    public static void showUpdateDialog(Context context, UpdateResponse info) {
    }

    /** Called only from the update dialog's buttons, which never show here. */
    public static void ignoreUpdate(Context context, UpdateResponse info) {
    }
}
