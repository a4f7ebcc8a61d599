/*
 * Static entry point that hands the activity and colour straight to StatusBarUtils.setColor.
 */
package com.pro.framework.widget.statusbar;

import android.app.Activity;

import com.pro.framework.util.StatusBarUtils;

/**
 * 各页面设置状态栏颜色的入口
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        StatusBarUtils.setColor(activity, statusColor);
    }
}
