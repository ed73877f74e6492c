package com.raldalor.campus.applib.controller;

import com.raldalor.campus.App;

/**
 * Holds the chat settings of the app, one model per process.
 */
public class HXSDKHelper {
    private static HXSDKHelper instance;
    private DemoHXSDKModel model;

    public static synchronized HXSDKHelper getInstance() {
        if (instance == null) {
            instance = new HXSDKHelper();
        }
        return instance;
    }

    public synchronized DemoHXSDKModel getModel() {
        if (model == null) {
            // The model is built on first use from App.getInstance(). Both getters are
            // synchronized, so all threads share one model.
            model = new DemoHXSDKModel(App.getInstance());
        }
        return model;
    }
}
