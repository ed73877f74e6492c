package com.raldalor.campus.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings of the settings screen, kept in SharedPreferences: new-message sound and
 * vibration (on until turned off) and the speaker setting, which the app uses as its night
 * do-not-disturb switch (off until turned on).
 */
public class DemoHXSDKModel {
    private static final String SOUND = "setting_msg_sound";
    private static final String VIBRATE = "setting_msg_vibrate";
    private static final String SPEAKER = "setting_msg_speaker";
    private final SharedPreferences preferences;

    public DemoHXSDKModel(Context context) {
        // Saved choices are read by the file name and keys above, so renaming any of them loses
        // what users already set.
        preferences = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(SOUND, true);
    }

    public void setSettingMsgSound(boolean on) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate get sees it.
        preferences.edit().putBoolean(SOUND, on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean on) {
        preferences.edit().putBoolean(VIBRATE, on).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return preferences.getBoolean(SPEAKER, false);
    }

    public void setSettingMsgSpeaker(boolean on) {
        preferences.edit().putBoolean(SPEAKER, on).apply();
    }
}
