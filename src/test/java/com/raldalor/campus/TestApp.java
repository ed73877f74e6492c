package com.raldalor.campus;

/**
 * The Application Robolectric uses in tests (it picks Test + the manifest's class name): it points
 * the app at the in-process stand-in server before App and the services read campus.server,
 * unless the property was set from outside (e.g. by the start command).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        String set = System.getProperty("campus.server");
        if (set == null || set.equals(System.getProperty("campus.server.test"))) {
            TestServer.get();
        }
        super.onCreate();
    }
}
