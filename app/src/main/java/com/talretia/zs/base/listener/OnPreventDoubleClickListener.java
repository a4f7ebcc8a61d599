/*
 * Drops clicks that come within a set interval (2000 ms by default) of the last accepted click,
 * and passes the others to onPreventDoubleClick.
 */
package com.talretia.zs.base.listener;

import android.view.View;

public abstract class OnPreventDoubleClickListener implements View.OnClickListener {
    /**
     * 上次点击时的时间
     */
    private long lastClickTime = 0;
    /**
     * 点击间隔时间
     */
    private int mMillisTime = 2000;

    public OnPreventDoubleClickListener() {
        this(2000);
    }

    public OnPreventDoubleClickListener(int millisTime) {
        lastClickTime = 0;
        this.mMillisTime = millisTime;
    }

    @Override
    public void onClick(View view) {
        boolean fastDoubleClick = isFastDoubleClick(mMillisTime);
        //判断点击事件是否短时间爆发
        if (fastDoubleClick) {
            return;
        }
        onPreventDoubleClick(view);
    }

    /**
     * 判断是否快速点击
     *
     * @return
     */
    private boolean isFastDoubleClick(int millisTime) {
        long currentTime = System.currentTimeMillis();
        //判断间隔时间
        long interval = currentTime - lastClickTime;
        // With 2000 ms, clicks at 5000 and 6500 give an interval of 1500, so the second is dropped
        // and lastClickTime stays 5000. An interval of zero or less lets the click through.
        if (0 < interval && interval < millisTime) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    /**
     * 抽象类  防止双击
     */
    public abstract void onPreventDoubleClick(View view);
}
