/*
 * Lets the first child be dragged past the top or bottom edge and springs it back on release.
 * dispatchTouchEvent passes events to handleTouch only after a gesture is judged vertical.
 * handleTouch shifts the child by half of each move while the scroll position is at an edge,
 * saving its normal bounds in originalRect first. reboundContent restores those bounds on up or
 * cancel.
 */
package com.pro.framework.widget.canrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private View contentView;// 子view
    /**
     * Stays empty except while the child is displaced; handleTouch and hasReboundOffset both test
     * this emptiness to know whether bounds are saved.
     */
    private Rect originalRect = new Rect();// 用于记录正常的布局位置
    private boolean isPulling = false;// 是否开始拉伸
    private float lastTouchY;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float downX = 0;
    private float downY = 0;
    private float deltaX = 0;
    private float deltaY = 0;
    private boolean isSwiping = false; // 是否确定识别为竖直滑动

    /**
     * Clears the gesture, so the next one has to pass the vertical test again before handleTouch
     * sees any of its events.
     */
    private void resetTouchState() {
        downX = 0;
        downY = 0;
        deltaX = 0;
        deltaY = 0;
        isSwiping = false;
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 如果有移动过contentView则恢复原位
                if (hasReboundOffset()) {
                    reboundContent();
                }
                isPulling = false;
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                //这个是用户在Y轴移动距离 , 从界面上来看就是手势向上移动然后View向上出屏
                int pullY = (int) (this.lastTouchY - y);
                // The first move passed on has no previous Y from this gesture, so it shifts
                // nothing and only records the position.
                if (!isPulling) {
                    pullY = 0;
                }

                this.lastTouchY = y;

                if (isAtEdge()) {// 是否需要动画
                    if (originalRect.isEmpty()) {// 如果还没有保存位置,说明是第一次初始化或者已复位
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // Half of each step is applied, and integer division truncates toward zero: a
                    // 10 px drag down (pullY -10) lowers the child by 5 px, while a 1 px step
                    // moves nothing.
                    contentView.layout(
                            contentView.getLeft(),
                            contentView.getTop() - (pullY / 2),
                            contentView.getRight(),
                            contentView.getBottom() - (pullY / 2));
                }
                isPulling = true;
                break;
        }
    }

    // 判断本contentView是否可以复位
    public boolean hasReboundOffset() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断是否滚到边界
     */
    public boolean isAtEdge() {
        // The bottom edge is reached when scrollY equals content height minus viewport height; if
        // the child is shorter than the view, offset is negative and only scrollY 0 counts.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return (scrollY == 0 || scrollY == offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = x - downX;
            deltaY = y - downY;
            // down values are set at ACTION_DOWN, so this compares movement since the finger went
            // down. Vertical needs it to be larger than horizontal and over 12 px.
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                // 用户是竖直滑动
                if (Math.abs(deltaY) > 12)
                    isSwiping = true;  // 判断是用户的竖直滑动，直接设置为true
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        }

        if (isSwiping && contentView != null)
            handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    /**
     * 将contentView复位
     */
    public void reboundContent() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        ta.setDuration(200); // 毫秒
        contentView.startAnimation(ta);
        // The layout snaps back at once; the 200 ms animation only draws the move. Clearing the
        // rect afterwards lets the next edge pull record fresh bounds.
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }
}
