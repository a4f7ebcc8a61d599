package com.talretia.zs.widget.swipebacklayout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.talretia.zs.widget.swipebacklayout.callbak.OnSlideListener;
import com.talretia.zs.widget.swipebacklayout.widget.SlideBackLayout;

/**
 * Puts a {@link SlideBackLayout} between the window's decor view and its content, so a drag to the
 * right slides the page away and closes the activity.
 */
public class SlideBackHelper {

    /**
     * @return the layout, or null when there is no previous activity to go back to
     */
    public static SlideBackLayout attach(Activity activity, ActivityHelper helper, SlideConfig config, OnSlideListener listener) {
        if (helper == null || helper.getPreActivity(activity) == null) return null;
        if (!config.rotateScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View content = decorView.getChildAt(0);
        decorView.removeView(content);
        SlideBackLayout layout = new SlideBackLayout(activity, content, helper, config, listener);
        decorView.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }
}
