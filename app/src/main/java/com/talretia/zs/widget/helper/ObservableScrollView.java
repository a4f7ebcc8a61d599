/*
 * Reports scroll offsets and a scroll state of touch-scroll, fling or idle to one listener. A
 * press sets isTouching in onInterceptTouchEvent, and an up or cancel clears it in either touch
 * path. Scrolling while touched counts as touch-scroll and otherwise as fling. ScrollStateHandler
 * decides idle by rechecking every 80 ms until the offset stays put with no finger down. After
 * release no check is scheduled, so idle is not reported again.
 */
package com.talretia.zs.widget.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class ObservableScrollView extends FCNestedScrollView {

    private static final int SCROLL_STATE_MSG = 1;
    private static final int SCROLL_IDLE_DELAY_MS = 80;

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;

    private OnScrollListener scrollListener;
    private boolean isTouching = false;
    private int scrollState = SCROLL_STATE_IDLE;
    private ScrollStateHandler scrollHandler = new ScrollStateHandler(this);

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scheduleScrollCheck() {
        if (scrollHandler != null) {
            // Removing the pending message keeps at most one check queued, so each scroll change
            // during a fling pushes the idle check back another 80 ms.
            scrollHandler.removeMessages(SCROLL_STATE_MSG);
            scrollHandler.sendEmptyMessageDelayed(SCROLL_STATE_MSG, SCROLL_IDLE_DELAY_MS);
        }
    }

    /**
     * 尽早回收Handler，清除所有待执行的消息
     */
    public void release() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
    }

    /**
     * Dispatch onScrolled to scroll listeners.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The state change is sent before onScrolled, so the listener sees the new state first.
        if (isTouching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(SCROLL_STATE_FLING);
            scheduleScrollCheck();
        }

        if (scrollListener != null) {
            scrollListener.onScrolled(this, isTouching, l, t, oldl, oldt);
        }
    }

    /**
     * Dispatch scroll state change to scroll listeners.
     */
    private void setScrollState(int state) {
        // Only transitions are reported; calls with the current state send nothing.
        if (scrollState != state) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits; AT_MOST
        // with that largest size lets the view grow to its full content height instead of being
        // limited by its parent.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleActionDown(ev);
        // An up that a child handles passes only here, never through onTouchEvent.
        handleActionUp(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleActionUp(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }


    private void handleActionDown(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        }
    }

    private void handleActionUp(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            scheduleScrollCheck();
        }
    }

    private static class ScrollStateHandler extends Handler {
        private WeakReference<ObservableScrollView> viewRef;
        /**
         * Integer.MIN_VALUE means no previous sample, so the first check after a release or fling
         * reschedules for any real offset.
         */
        private int lastScrollY = Integer.MIN_VALUE;

        ScrollStateHandler(ObservableScrollView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != SCROLL_STATE_MSG) {
                return;
            }

            final int scrollY = viewRef.get().getScrollY();
            // Idle needs two samples 80 ms apart with the same scrollY and no finger down: 300
            // then 300 gives idle, while 300 then 340 records 340 and waits again.
            if (viewRef.get().isTouching || lastScrollY != scrollY) {
                lastScrollY = scrollY;
                viewRef.get().scheduleScrollCheck();
            } else {
                lastScrollY = Integer.MIN_VALUE;
                viewRef.get().setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }
}
