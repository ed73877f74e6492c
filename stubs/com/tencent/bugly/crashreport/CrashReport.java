// Stand-in for the Bugly crash report SDK (no report service here): keeps the user id reports would carry.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        // Only kept here; Bugly attaches it to the crash reports it uploads.
        userId = id;
    }
}
