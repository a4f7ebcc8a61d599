package com.hh.mg.mgbox.base;

import com.pro.framework.FApplication;

public class XApplication extends FApplication {

    private static XApplication instance;

    public static XApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
