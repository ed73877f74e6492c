// Stand-in for Umeng's MobclickAgent (com.umeng.analytics, an analytics service that can't be
// had): keeps page starts and ends, events and sign-ins in a local list and the log; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();

    private static synchronized void record(String kind, String value) {
        events.add(kind + ":" + value);
        Log.d("MobclickAgent", kind + ":" + value);
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId);
    }

    public static void onProfileSignIn(String userId) {
        record("signin", userId);
    }
}
