/*
 * Makes a view placed over a vertical RecyclerView behave as the list's first or last row. On
 * every pre-draw pass, update() has an item decoration reserve this view's height before the first
 * item or after the last one. It then moves this view onto that gap with translationY and stores
 * the part inside the list for clipping in draw(). A footer also fires the load-more callback,
 * once per round. Nothing happens until attachTo sets the list.
 */
package com.pro.framework.widget.canrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 竖直 RecyclerView 的头部或尾部：本 View 放在布局里列表之上（同一父布局中排在列表之后），
 * attachTo 之后用 CanItemDecoration 在第一行之前（头部）或最后一行之后（尾部）留出本 View 的高度，
 * 每帧绘制前把自己移到这块空白处，随列表滚动；空白不在列表可见区域内时不绘制、不响应触摸。
 * 作为尾部时，最后一项出现在列表中即触发 OnLoadMoreListener，直到 loadMoreComplete() 之前不再触发。
 */
public class CanRecyclerViewHeaderFooter extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private RecyclerView recyclerView;
    private boolean isHeader;
    private CanItemDecoration decoration;
    /**
     * -1 matches no real height, so the first pass always pushes the height to the decoration.
     */
    private int decorationHeight = -1;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadEnable = true;
    /**
     * Set when load-more fires and cleared only by loadMoreComplete, so each round fires at most
     * once.
     */
    private boolean isLoading;

    /**
     * 本 View 在列表可见区域内的部分（本 View 坐标），offList 时整体不可见
     */
    private boolean offList;
    private float clipTop;
    private float clipBottom;

    private final int[] listLocation = new int[2];
    private final int[] selfLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            update();
            return true;
        }
    };

    public CanRecyclerViewHeaderFooter(Context context) {
        this(context, null);
    }

    public CanRecyclerViewHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 保证 draw() 被调用，以便按列表可见区域裁剪
        setWillNotDraw(false);
    }

    /**
     * @param isHeader true 为头部，false 为尾部；列表为 null 时不做任何事
     */
    public void attachTo(RecyclerView recyclerView, boolean isHeader) {
        if (recyclerView == null) return;
        this.recyclerView = recyclerView;
        this.isHeader = isHeader;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 是否允许触发加载更多
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    /**
     * 本次加载更多结束，之后可再次触发
     */
    public void loadMoreComplete() {
        isLoading = false;
    }

    /**
     * 子类可再加限制（如还有下一页时才加载）
     */
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private void update() {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager == null || adapter == null) return;
        if (decoration == null) {
            // 要等列表有了 LayoutManager 才能建
            decoration = new CanItemDecoration(layoutManager).setIsHeader(isHeader);
            recyclerView.addItemDecoration(decoration);
        }
        // An INVISIBLE or GONE view reserves no gap, and a height of 0 also puts it off the list
        // below.
        int height = getVisibility() == VISIBLE ? getHeight() : 0;
        // RecyclerView rejects decoration invalidation during layout; skipping leaves
        // decorationHeight unchanged, so the next pre-draw tries again.
        if (height != decorationHeight && !recyclerView.isComputingLayout()) {
            decorationHeight = height;
            decoration.setHeight(height);
            recyclerView.invalidateItemDecorations();
        }

        int count = adapter.getItemCount();
        // The edge row is item 0 for a header and the last item for a footer; findViewByPosition
        // gives null while that row is not laid out, for example when scrolled away.
        View edge = count == 0 ? null : layoutManager.findViewByPosition(isHeader ? 0 : count - 1);
        if (edge == null || height == 0) {
            setOffList(true);
            return;
        }

        recyclerView.getLocationInWindow(listLocation);
        getLocationInWindow(selfLocation);
        // Removing the current translation gives the untranslated position, so the new translation
        // is set outright instead of added to the old one.
        float naturalTop = selfLocation[1] - getTranslationY();
        float top = listLocation[1] + (isHeader ? edge.getTop() - height : edge.getBottom());
        setTranslationY(top - naturalTop);
        // Clip bounds are in this view's own coordinates. With the list at y 100 and 800 high, and
        // this view's top at 850, clipTop is -750 and clipBottom is 50, so only the top 50 px
        // draw.
        float newClipTop = listLocation[1] - top;
        float newClipBottom = listLocation[1] + recyclerView.getHeight() - top;
        if (newClipTop != clipTop || newClipBottom != clipBottom) {
            clipTop = newClipTop;
            clipBottom = newClipBottom;
            invalidate();
        }
        setOffList(clipBottom <= 0 || clipTop >= height);

        // Reached only when the last row is laid out and this view has a height.
        if (!isHeader && !isLoading && loadEnable && loadMoreListener != null && canLoadMore()) {
            isLoading = true;
            // Posted, so the listener runs after this pre-draw pass rather than changing the
            // adapter in the middle of it.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }

    private void setOffList(boolean offList) {
        if (this.offList != offList) {
            this.offList = offList;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (recyclerView == null) {
            super.draw(canvas);
            return;
        }
        if (offList) return;
        canvas.save();
        canvas.clipRect(0, clipTop, getWidth(), clipBottom);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While off the list no touches are delivered, so a footer that cannot be seen cannot be
        // tapped.
        return !offList && super.dispatchTouchEvent(ev);
    }
}
