/*
 * Pull-to-refresh container that shifts its content down by a drag offset and keeps a header just
 * above it. A gesture is taken over only when refresh is enabled, no refresh is running and the
 * content cannot scroll further up. onTouchEvent then turns finger distance into the offset. On
 * release it either holds the header open and calls the refresh listener, or animates back to 0.
 * All movement goes through setOffset, which also reports progress to an optional CanRefresh
 * header.
 */
package com.pro.framework.widget.canrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talretia.framework.R;

/**
 * 下拉刷新容器。布局中放一个内容子 View（如 id 为 can_content_view 的 RecyclerView），
 * 头部（提示文字 + 进度圈）由代码生成。内容已滚到顶部时继续下拉，拉过头部高度后松手即刷新，
 * 刷新结束调用 refreshComplete()。
 * 上拉加载不在这里实现，列表分页由 RefreshFootView 负责，setLoadMoreEnabled / loadMoreComplete 只为兼容调用方。
 */
public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 手指移动距离折算为下拉距离的比例
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * 56 dp in pixels, which is also the pull distance that arms a refresh: 112 px at density 2.
     */
    private final int headerHeight;
    private final int touchSlop;
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private View headerView;
    private CanRefresh refreshHeader;

    private View content;
    private OnRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (56 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int progressSize = (int) (20 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = (int) (8 * density);
        header.addView(headerProgress, progressParams);
        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerText.setTextColor(Color.GRAY);
        header.addView(headerText);
        headerProgress.setVisibility(GONE);
        // Starts one full height above the top edge, so it is hidden until pulled.
        header.setTranslationY(-headerHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called from both inflation and attach because a layout built in code gets no inflate
        // callback; repeated calls change nothing once the header and content are found.
        ensureHeader();
    }

    /**
     * 头部放在最底层，内容取第一个非头部的子 View；布局里 id 为 can_refresh_header 的 CanRefresh 子 View 代替代码生成的头部
     */
    private void ensureHeader() {
        if (headerView == null) {
            View xmlHeader = findViewById(R.id.can_refresh_header);
            if (xmlHeader instanceof CanRefresh) {
                refreshHeader = (CanRefresh) xmlHeader;
                xmlHeader.getLayoutParams().height = headerHeight;
                xmlHeader.setTranslationY(-headerHeight);
            }
            // Decided only once; this choice fixes which header setOffset moves from then on.
            headerView = refreshHeader != null ? xmlHeader : header;
        }
        if (headerView.getParent() == null) {
            // Index 0 puts the header first in drawing order, underneath the content.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        }
        if (content == null && getChildCount() > 1) {
            // Child 1 is taken as the content because the header was put at index 0.
            content = getChildAt(1);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * 没有上拉加载，调用不起作用
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    /**
     * 刷新结束：头部收起
     */
    public void refreshComplete() {
        // Ignored unless a refresh is running, so a second call does not restart the collapse.
        if (!refreshing) return;
        refreshing = false;
        if (refreshHeader != null) refreshHeader.onComplete();
        animateTo(0);
    }

    /**
     * 没有上拉加载，调用不起作用
     */
    public void loadMoreComplete() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || refreshing || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only on a downward move beyond touch slop while the content is
                // at its top. downY is then reset there, so the offset starts at 0 instead of
                // jumping by the slop.
                if (!dragging && ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    downY = ev.getY();
                    if (refreshHeader != null) refreshHeader.onPrepare();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true on the first qualifying MOVE takes the gesture: children get CANCEL, and
        // the following events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance becomes the offset, so a 240 px pull gives 120, past a
                // 112 px header; upward movement clamps at 0.
                setOffset(Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                headerText.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Without a refresh listener the header always springs back, however far it was
                // pulled.
                if (offset >= headerHeight && refreshListener != null) {
                    refreshing = true;
                    headerText.setText("正在刷新…");
                    headerProgress.setVisibility(VISIBLE);
                    if (refreshHeader != null) refreshHeader.onRelease();
                    animateTo(headerHeight);
                    // The listener runs after the open animation starts, so a synchronous
                    // refreshComplete cancels that animation and collapses from the current
                    // offset.
                    refreshListener.onRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        // Cancelling first leaves one animation driving the offset; the new one starts from
        // wherever the offset is now.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 内容下移 offset，头部紧贴在内容上方
     */
    private void setOffset(float offset) {
        this.offset = offset;
        content.setTranslationY(offset);
        headerView.setTranslationY(offset - headerHeight);
        // Progress as a ratio: an offset of 56 with a 112 px header gives 0.5, and values above 1
        // mean pulled past the threshold.
        if (refreshHeader != null) refreshHeader.onPositionChange(offset / headerHeight);
        // Back at 0 after a refresh, the spinner hides and the custom header resets; while
        // refreshing both stay as they are.
        if (offset == 0 && !refreshing) {
            headerProgress.setVisibility(GONE);
            if (refreshHeader != null) refreshHeader.onReset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it does not keep moving views after detach.
        if (animator != null) animator.cancel();
    }
}
