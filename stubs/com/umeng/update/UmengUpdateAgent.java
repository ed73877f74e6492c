// Stand-in for the Umeng update SDK (no update service here): every check answers "no update" (status 1).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1, UPDATE = 5, NOT_NOW = 6, IGNORE = 7;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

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

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse info) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (dialogListener != null)
                    dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? UPDATE : which == DialogInterface.BUTTON_NEUTRAL ? IGNORE : NOT_NOW);
            }
        };
        new AlertDialog.Builder(context).setTitle("发现新版本 " + info.version).setPositiveButton("立即更新", click)
                .setNegativeButton("以后再说", click).setNeutralButton("忽略该版", click).show();
    }

    /** Remembers the ignored version under "ignore" in the "umeng_update" preferences. */
    public static void ignoreUpdate(Context context, UpdateResponse info) {
        context.getSharedPreferences("umeng_update", 0).edit().putString("ignore", info.version).commit();
    }
}
