/*
 * Wraps an activity's content and drags it sideways with a ViewDragHelper. Touches are taken only
 * when sliding is not locked, when the touch starts within the edge (if edgeOnly is set), when the
 * move is not mostly vertical, and when no view under the finger can scroll left itself. The drag
 * offset is kept in contentLeft. Layout reapplies it, and drawing uses it to paint the previous
 * activity, shifted for a parallax effect and dimmed, in the uncovered strip. On release the
 * content settles fully out or back to 0; once it is idle, the activity finishes or onOpen is
 * reported.
 */
package com.talretia.zs.widget.swipebacklayout.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talretia.zs.widget.swipebacklayout.ActivityHelper;
import com.talretia.zs.widget.swipebacklayout.SlideConfig;
import com.talretia.zs.widget.swipebacklayout.callbak.OnSlideListener;

/**
 * Holds the page content; a drag to the right moves it aside, showing the previous activity under
 * it, and a release past slideOutPercent (or a fling) finishes the activity.
 */
public class SlideBackLayout extends FrameLayout {

    private final Activity activity;
    private final View contentView;
    private final ActivityHelper helper;
    private final SlideConfig config;
    private final OnSlideListener listener;
    private final ViewDragHelper dragHelper;
    private final Paint shadowPaint = new Paint();
    /**
     * 0 means in place and getWidth() means fully out. The value is kept because a layout pass
     * puts the content back at 0.
     */
    private int contentLeft;
    /**
     * Recorded on ACTION_DOWN and then used by the edge check, the vertical check and
     * tryCaptureView.
     */
    private float downX, downY;

    public SlideBackLayout(Activity activity, View contentView, ActivityHelper helper, SlideConfig config, OnSlideListener listener) {
        super(activity);
        this.activity = activity;
        this.contentView = contentView;
        this.helper = helper;
        this.config = config;
        this.listener = listener;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /** Only drags from the left edge slide the page. */
    public void edgeOnly(boolean edgeOnly) {
        // This changes the SlideConfig passed in, so anything else holding the same config sees
        // the change too.
        config.edgeOnly = edgeOnly;
    }

    /** Turns sliding off (true) or on again. */
    public void lock(boolean lock) {
        config.lock = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, every touch goes to the page's own views.
        if (config.lock) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // With a width of 1080 and edgePercent 0.1, only a down at x 108 or less can start a
        // slide.
        if (config.edgeOnly && downX > getWidth() * config.edgePercent) return false;
        // a mostly vertical move belongs to the page's own scrolling
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) return false;
        // From here ViewDragHelper decides whether the move is a drag of the content.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (config.lock) return false;
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settle animation on by one frame. Passing true posts the change to the idle
        // state instead of running it during drawing.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts the content back at 0, so the drag offset is applied again; without
        // it, any layout during a slide would snap the page back.
        contentView.offsetLeftAndRight(contentLeft);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (contentLeft > 0) {
            Activity pre = helper.getPreActivity(activity);
            canvas.save();
            canvas.clipRect(0, 0, contentLeft, getHeight());
            if (pre != null) {
                // The previous page starts one third of the width to the left and reaches 0 at a
                // full slide. For example, width 900 and contentLeft 300 give -200.
                canvas.translate((contentLeft - getWidth()) / 3f, 0);
                pre.getWindow().getDecorView().draw(canvas);
            }
            canvas.restore();
            // The shadow alpha falls from 100 to 0 as the slide goes on; at half the width it is
            // 50.
            shadowPaint.setColor(Color.argb((int) (100 * (1 - contentLeft / (float) getWidth())), 0, 0, 0));
            canvas.drawRect(0, 0, contentLeft, getHeight(), shadowPaint);
        }
        // The content is drawn last, over the uncovered strip.
        super.dispatchDraw(canvas);
    }

    /** True when a view under (x, y) can itself still scroll to the left. */
    private static boolean canScrollLeft(View view, float x, float y) {
        // Direction -1 checks for content further to the left, which is what a drag to the right
        // would reveal.
        if (view.canScrollHorizontally(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Goes from the last child to the first, so views drawn on top are checked first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScrollLeft(child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture is refused when something under the down point can scroll left, so
            // horizontal lists and pagers keep their own swipes.
            return child == contentView && !config.lock && !canScrollLeft(contentView, downX - contentView.getLeft(), downY);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of zero would stop ViewDragHelper from capturing horizontal drags.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and fully off the right edge; it cannot
            // move left.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // For example, 540 out of 1080 reports 0.5.
            if (listener != null) listener.onSlide(left / (float) getWidth());
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling faster than four times the minimum velocity closes the page even when the
            // slide is short.
            boolean out = xvel > dragHelper.getMinVelocity() * 4 || contentLeft > getWidth() * config.slideOutPercent;
            // settleCapturedViewAt is only valid in this release callback; invalidate starts the
            // computeScroll frames.
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) return;
            // The page is fully out, so the activity finishes with no exit animation.
            if (contentLeft >= getWidth()) {
                if (listener != null) listener.onClose(true);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else if (contentLeft == 0 && listener != null) {
                listener.onOpen();
            }
        }
    }
}
