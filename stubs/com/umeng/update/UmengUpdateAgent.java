// Stand-in for the Umeng update SDK (its update service can't be had here). The latest release the
// service offers is set from outside: the system property umeng.update.version (a version name such
// as "1.1"); unset, no release is offered. A check compares it with the installed versionName and
// skips a release that ignoreUpdate marked ("ignore" in the "umeng_update" preferences).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int UPDATE = 0;
    private static final int NO_UPDATE = 1;
    private static boolean autoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /** With a newer release: the dialog (auto popup) or status 0 to the listener; else status 1. */
    public static void update(final Context context) {
        // Checks on any network; the Umeng agent by default checks only on Wi-Fi and otherwise
        // reports status 2.
        final UpdateResponse offered = newerRelease(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (offered != null && autoPopup) {
                    showUpdateDialog(context, offered);
                } else if (updateListener != null) {
                    updateListener.onUpdateReturned(offered != null ? UPDATE : NO_UPDATE, offered);
                }
            }
        });
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        UmengUpdateAgent.autoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Its buttons report 5 (update), 6 (not now) or 7 (ignore) to the dialog listener. */
    public static void showUpdateDialog(Context context, UpdateResponse info) {
        DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int status = which == DialogInterface.BUTTON_POSITIVE ? 5 : which == DialogInterface.BUTTON_NEGATIVE ? 6 : 7;
                // Only the listener hears the button; Umeng's own dialog also starts the download
                // when update is pressed.
                if (dialogListener != null) dialogListener.onClick(status);
            }
        };
        new AlertDialog.Builder(context).setTitle("发现新版本 " + info.version)
                .setPositiveButton("立即更新", report).setNegativeButton("以后再说", report)
                .setNeutralButton("忽略该版", report).show();
    }

    public static void ignoreUpdate(Context context, UpdateResponse info) {
        prefs(context).edit().putString("ignore", info.version).commit();
    }

    private static UpdateResponse newerRelease(Context context) {
        String latest = System.getProperty("umeng.update.version");
        if (latest == null || latest.equals(prefs(context).getString("ignore", ""))) return null;
        try {
            String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return compare(latest, installed) > 0 ? new UpdateResponse(latest) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_update", 0);
    }
}
