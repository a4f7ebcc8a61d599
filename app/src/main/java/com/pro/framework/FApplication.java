package com.pro.framework;

import android.app.Application;

/**
 * Base application of the framework module: keeps the running instance so that framework code
 * without a Context of its own (preferences, device id) can reach one.
 */
public class FApplication extends Application {

    private static FApplication fApplication;

    public static FApplication getFApplication() {
        return fApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fApplication = this;
    }
}
