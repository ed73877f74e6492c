// Stand-in for the Easemob chat SDK: notice options of the in-process chat (no notices are played here).
package com.easemob.chat;

public class EMChatOptions {
    private boolean sound = true, vibrate = true;

    public void setNoticeBySound(boolean sound) {
        this.sound = sound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
