/*
 * Colors the status bar and sets whether content lays out beneath it, choosing by API level. From
 * Lollipop the bar gets a real color plus layout flags; on KitKat only a translucent bar is set,
 * and only when requested; below that nothing changes. Both public entry points go through the
 * window-level setColor.
 */
package com.pro.framework.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与沉浸式。5.0 以下系统不能给状态栏上色，只能设为半透明；6.0 起可切换深色文字。
 */
public class StatusBarUtils {

    /**
     * 沉浸式：内容延伸到状态栏下方，状态栏透明
     */
    public static void setTransparent(Activity activity) {
        setColor(activity.getWindow(), Color.TRANSPARENT, true);
    }

    /**
     * 状态栏着色，内容不延伸到状态栏下方
     */
    public static void setColor(Activity activity, int color) {
        setColor(activity.getWindow(), color, false);
    }

    /**
     * @param color       状态栏颜色；不透明的浅色会让 6.0 起的状态栏文字变为深色，透明色不改变文字颜色
     * @param translucent true 时内容延伸到状态栏下方（4.4 上为半透明状态栏）
     */
    public static void setColor(Window window, int color, boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would take precedence over the status bar color, so it is
            // cleared before the window is told to draw the bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (translucent) {
                // LAYOUT_STABLE keeps the content insets fixed whether or not the bars show. The
                // non-translucent branch clears only LAYOUT_FULLSCREEN, so a LAYOUT_STABLE set
                // earlier stays.
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decor.setSystemUiVisibility(flags);
            // Only a fully opaque color picks the icon tone: white has luminance 1.0 and gets dark
            // icons, black has 0 and gets light ones.
            if (Color.alpha(color) == 0xFF) {
                setTextDark(window, ColorUtils.calculateLuminance(color) > 0.5);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏文字、图标是否用深色（6.0 起有效）
     */
    public static void setTextDark(Activity activity, boolean dark) {
        setTextDark(activity.getWindow(), dark);
    }

    private static void setTextDark(Window window, boolean dark) {
        // LIGHT_STATUS_BAR does not exist below Marshmallow, so older systems keep their current
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
