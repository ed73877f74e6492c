// Stand-in for the Easemob chat SDK (an outside chat server that can't be had): the callback of login, logout and send.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
