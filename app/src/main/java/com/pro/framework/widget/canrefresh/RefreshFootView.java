/*
 * Footer that shows the list's paging state and lets the base class fire load-more only while the
 * state is LOAD_MORE. Callers drive it with setFootState. In the failed state, a click on the
 * state row calls the retry listener. An optional end view replaces the state row once there is no
 * more data.
 */
package com.pro.framework.widget.canrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表尾部的加载状态：加载中（进度圈）、没有更多、加载失败点击重试。
 * 用 attachTo(recyclerView, false) 挂到列表尾部（见 CanRecyclerViewHeaderFooter）；
 * 只有状态为 LOAD_MORE（还有下一页）时，滚到底才触发加载更多。
 */
public class RefreshFootView extends CanRecyclerViewHeaderFooter {

    private final LinearLayout stateLayout;
    private final ProgressBar progressBar;
    private final TextView stateText;
    private View endView;
    /**
     * Starts null, so canLoadMore returns false until setFootState is called.
     */
    private LoadDataState state;
    private View.OnClickListener tryAgainListener;

    public RefreshFootView(Context context) {
        this(context, null);
    }

    public RefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        stateLayout = new LinearLayout(context);
        stateLayout.setGravity(Gravity.CENTER);
        stateLayout.setMinimumHeight((int) (48 * density));
        progressBar = new ProgressBar(context);
        int progressSize = (int) (18 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = (int) (8 * density);
        stateLayout.addView(progressBar, progressParams);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setTextColor(Color.GRAY);
        stateLayout.addView(stateText);
        stateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks in any other state do nothing.
                if (state == LoadDataState.LOAD_MORE_FAIL && tryAgainListener != null) {
                    // 只换成加载中的样子，状态不变，以免同时触发加载更多；结果由下一次 setFootState 显示
                    stateText.setText("正在加载…");
                    progressBar.setVisibility(VISIBLE);
                    tryAgainListener.onClick(v);
                }
            }
        });
        // Matching the parent's width keeps the centered row in the middle of the list.
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 没有更多数据时显示的 View，代替"没有更多了"文字
     */
    public void setEndView(View view) {
        // The old end view is removed first, so at most one end view is ever a child.
        if (endView != null) removeView(endView);
        endView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Re-applying the current state shows or hides the new view right away.
        setFootState(state);
    }

    /**
     * 加载失败时点击尾部的回调（点击后显示加载中）
     */
    public void setTryAgainClickListener(View.OnClickListener listener) {
        this.tryAgainListener = listener;
    }

    /**
     * LOAD_MORE 显示加载中，LOAD_COMPLETE 显示没有更多（或 setEndView 的 View），
     * LOAD_MORE_FAIL 显示点击重试；其余状态（含 null）隐藏尾部。
     */
    public void setFootState(LoadDataState state) {
        this.state = state;
        boolean end = state == LoadDataState.LOAD_COMPLETE;
        if (state == LoadDataState.LOAD_MORE) {
            stateText.setText("正在加载…");
        } else if (end) {
            stateText.setText("没有更多了");
        } else if (state == LoadDataState.LOAD_MORE_FAIL) {
            stateText.setText("加载失败，点击重试");
        } else {
            // With GONE the base class reserves no gap and, having no height, never reaches the
            // load-more call.
            setVisibility(GONE);
            return;
        }
        progressBar.setVisibility(state == LoadDataState.LOAD_MORE ? VISIBLE : GONE);
        // In the complete state with an end view, only the end view shows; in every other state
        // the state row shows and the end view hides.
        stateLayout.setVisibility(end && endView != null ? GONE : VISIBLE);
        if (endView != null) endView.setVisibility(end ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    protected boolean canLoadMore() {
        // Together with the base class's isLoading guard, a LOAD_MORE footer fires once until
        // loadMoreComplete, while FAIL and COMPLETE never fire.
        return state == LoadDataState.LOAD_MORE;
    }
}
