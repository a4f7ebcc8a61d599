/*
 * A refresh view that inflates a fixed layout with a loading row. Of the CanRefresh callbacks,
 * only onRelease does anything. It animates a frame counter from its current value up to 25 over
 * one second. Each animation step calls setCurrentFrame, which shows the loading row. When the
 * animation ends, the row is hidden again.
 */
package com.pro.framework.widget.canrefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.talretia.framework.R;

public class ClassicRefreshView extends FrameLayout implements CanRefresh {

    /**
     * Kept between releases; after the first animation it stays at 25, so later releases run from
     * 25 to 25 with no change in value.
     */
    private int currentFrame = 0;
    private AnimationDrawable fowardAnim;
    //用于刷新更多的时候显示 正在努力的加载动画
    private LinearLayout llRefreshLoadMore;
    private int marginTop = SizeUtils.dp2px(10f);


    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no root, so addView attaches it with FrameLayout's default layout params
        // rather than the layout attributes on the XML root.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_refresh, null);
        addView(v);
        // onRelease and setCurrentFrame need it, whether the view is made in code or from XML.
        llRefreshLoadMore = v.findViewById(R.id.llRefreshLoadMore);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPositionChange(float fraction) {
    }

    /**
     * The frame number is not used; every call just makes the loading row visible.
     */
    public void setCurrentFrame(int currentFrame) {
        llRefreshLoadMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {
        // Hidden first, but the animation's update callbacks show the row again through
        // setCurrentFrame, so it stays visible until onAnimationEnd hides it.
        llRefreshLoadMore.setVisibility(View.GONE);
        // On the first release this runs from 0 to 25.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentFrame, 25);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFrame = (Integer) animation.getAnimatedValue();
                setCurrentFrame(currentFrame);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llRefreshLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void setIsHeaderOrFooter(boolean isFooter) {
    }
}
