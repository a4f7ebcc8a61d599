/*
 * Application subclass that stores itself and its launch time in static fields, then initialises
 * the utility, network and database libraries and UMUtils in onCreate. Finally it registers an
 * ActivityHelper for activity lifecycle callbacks, which getActivityHelper returns.
 */
package com.talretia.zs;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.pro.framework.FApplication;
import com.talretia.zs.utils.umeng.UMUtils;
import com.talretia.zs.widget.swipebacklayout.ActivityHelper;

import org.litepal.LitePal;

public class MGApplication extends FApplication {

    private static MGApplication instance;
    private static ActivityHelper activityHelper;
    /**
     * When the process started, in milliseconds.
     */
    public static long launcherTime;

    public static MGApplication getInstance() {
        return instance;
    }

    public static ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library init calls, so getInstance already works inside them. It stays
        // null until onCreate runs.
        instance = this;
        launcherTime = System.currentTimeMillis();
        Utils.init(this);
        OkGo.getInstance().init(this);
        LitePal.initialize(this);
        UMUtils.INSTANCE.initSdk(this);
        activityHelper = new ActivityHelper();
        // getActivityHelper returns null before this point.
        registerActivityLifecycleCallbacks(activityHelper);
    }
}
