// Stand-in for the Umeng share SDK (no target apps here): open() shows a board of the platforms and hands the
// picked one to the board listener; share() reports through onError, on the main looper, that sharing failed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * This stub drops the title, text, image and link, whereas Umeng's ShareAction keeps them as
     * the content it shares.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        // The board here is a plain list dialog of the enum names, without the platform icons that
        // Umeng's share board shows.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (boardListener != null) boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
            }
        }).show();
    }

    public void share() {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onError(platform, new Throwable("no " + platform + " app to share to"));
            }
        });
    }
}
