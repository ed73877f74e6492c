// Stand-in for the Umeng share SDK: results of share apps come back through it; no share app runs here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here; the SDK passes the result on to the share platform, which calls the share
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
