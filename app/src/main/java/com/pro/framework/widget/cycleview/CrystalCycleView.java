/*
 * Shows a swipeable carousel with one page per data item and a row of indicator dots along the
 * bottom. setPages copies the data and installs CyclePagerAdapter. With more than one item, the
 * adapter reports 1000 pages per item, maps each position back to an item with position % size,
 * and the pager starts in the middle so it can be swiped both ways. turnTask, posted on the view's
 * own queue, advances one page every turningTime milliseconds while turning is true. Touch, attach
 * and detach remove or repost it, and the dots are redrawn on every page selection.
 */
package com.pro.framework.widget.cycleview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pro.framework.widget.cycleview.adapter.CrystalViewHolderCreator;
import com.pro.framework.widget.cycleview.holder.CrystalHolder;
import com.pro.framework.widget.cycleview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 循环翻页，底部一排圆点指示器。
 * 每页由 setPages 传入的 creator 创建 holder（须实现 CrystalHolder），按住时暂停自动翻页。
 */
public class CrystalCycleView<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * 翻页效果
     */
    public enum Transformer {
        /**
         * ViewPager 默认的平移效果
         */
        DefaultTransformer
    }

    /**
     * 多于一页时，页数放大为数据条数的这个倍数，从中间开始，左右都能一直翻
     */
    private static final int LOOP_MULTIPLE = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<T> datas = new ArrayList<>();
    private CrystalViewHolderCreator holderCreator;
    private int[] indicatorRes;
    private OnItemClickListener onItemClickListener;
    /**
     * Set by startTurning and cleared by stopTurning. The touch and attach handlers repost
     * turnTask only while this is true, and turnTask stops rescheduling itself once it is false.
     */
    private boolean turning;
    /**
     * Delay in milliseconds between turns. It is also the full delay used when reposting after a
     * touch is released or the view is reattached.
     */
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // Returns without reposting, so the cycle ends until startTurning is called again.
            if (!turning || adapter == null || adapter.getCount() <= 1) return;
            int next = viewPager.getCurrentItem() + 1;
            // At the end of the range the pager jumps back to the middle without animation. For
            // example, 3 items give 3000 pages, so from 2999 the next page would be 3000. It goes
            // to startItem 1500 instead, which shows item 0 just as 3000 % 3 would.
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(startItem(), false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            postDelayed(this, turningTime);
        }
    };

    public CrystalCycleView(Context context) {
        this(context, null);
    }

    public CrystalCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fires for both user swipes and automatic turns, so the dots follow either.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });

        indicatorLayout = new LinearLayout(context);
        int margin = dp(10);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, params);
        // setPageIndicatorAlign reads the layout params back from indicatorLayout, so it can only
        // run after addView has attached them.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // Each rule gets TRUE or 0, so the two unselected rules are cleared and switching
        // alignment leaves no stale rule behind.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * @param pageIndicator {未选中圆点, 选中圆点} 的 drawable 资源
     */
    public CrystalCycleView<T> setPageIndicator(int[] pageIndicator) {
        // updateIndicator reads index 0 for unselected dots and index 1 for the selected dot.
        this.indicatorRes = pageIndicator;
        buildIndicator();
        return this;
    }

    public void setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(false, null);
    }

    /**
     * 设置数据并回到第一页
     *
     * @param holderCreator createHolder() 返回 CrystalHolder&lt;T&gt;
     */
    public void setPages(CrystalViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas.clear();
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not reach the pager. A null list gives no pages.
        if (datas != null) this.datas.addAll(datas);
        // A fresh adapter makes the pager drop all existing pages and build them again from the
        // new data.
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.setCurrentItem(startItem(), false);
        buildIndicator();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 每隔 time 毫秒自动翻到下一页
     */
    public void startTurning(long time) {
        turning = true;
        turningTime = time;
        // Removing first keeps at most one pending turn, so repeated calls restart the timer
        // instead of stacking timers.
        removeCallbacks(turnTask);
        postDelayed(turnTask, time);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending turn so the page does not move under it. Release or
        // cancel reposts a full delay, but only while turning.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
        // The event still reaches the ViewPager and the pages, so swipes and clicks work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removed the task while the turning flag survived, so turning
        // resumes here after a full delay.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private int startItem() {
        int size = datas.size();
        // With 4 items this is 4 × 500 = 2000, and 2000 % 4 = 0, so the first page shown is item
        // 0. With 0 or 1 items it is 0.
        return size > 1 ? size * (LOOP_MULTIPLE / 2) : 0;
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // No dots are drawn without drawables, or with one item or none, because that case has no
        // looping.
        if (indicatorRes == null || datas.size() <= 1) return;
        int padding = dp(3);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int count = indicatorLayout.getChildCount();
        if (count == 0) return;
        // Maps the pager position to a data index. For example, position 2001 with 4 items
        // highlights dot 1.
        int current = viewPager.getCurrentItem() % datas.size();
        for (int i = 0; i < count; i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorRes[i == current ? 1 : 0]);
        }
    }

    private int dp(float dp) {
        // The 0.5 rounds to nearest. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = datas.size();
            // Zero or one item returns the size unchanged, so a single page cannot be swiped.
            return size > 1 ? size * LOOP_MULTIPLE : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = position % datas.size();
            // Each instantiated page gets a new holder and view, and nothing is reused. The
            // creator must return a CrystalHolder, or this cast fails.
            CrystalHolder<T> holder = (CrystalHolder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            // The click reports the data index, not the pager position, so listeners see indices
            // of the setPages list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, matched by identity in isViewFromObject, so
            // it can be removed directly.
            container.removeView((View) object);
        }
    }
}
