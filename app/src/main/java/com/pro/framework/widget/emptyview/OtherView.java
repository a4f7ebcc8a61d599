/*
 * A LinearLayout overlay that switches between loading, empty and hidden states over the real
 * content. setHolder must come before any show method, because setShowOrHide throws without a
 * holder. Each show method records the new state in mViewType and then applies it through
 * setShowOrHide. A show method returns early when that state is already current.
 */
package com.pro.framework.widget.emptyview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.framework.R;

public class OtherView extends LinearLayout {

    public final static int KEY_NORMAL = 0, KEY_LOADING = 1, KEY_EMPTY = 2, KEY_RETRY = 3;

    /**
     * -1 matches no state, so the first show call is never skipped by the same-state checks.
     */
    private int mViewType = -1;

    private OtherHolder mHolder;
    /**
     * These are read only while a model is applied, so set them before showEmptyView for that call
     * to pick them up.
     */
    private OnClickListener mExtraRequestListener, mErrorAnewRequestListener;
    private Handler handler = new Handler();

    public OtherView(Context context) {
        super(context);
    }

    public OtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHolder(OtherHolder holder) {
        this.mHolder = holder;
        initView();
    }

    /**
     * 设置额外请求按钮（tvRequestGame）的点击事件，跳转逻辑由外部提供
     */
    public void setExtraRequestListener(OnClickListener extraRequestListener) {
        this.mExtraRequestListener = extraRequestListener;
    }

    /**
     * 全局的空页面重新请求的点击事件
     */
    public void setErrorAnewRequestListener(OnClickListener listener) {
        this.mErrorAnewRequestListener = listener;
    }

    private void initView() {
        // Both views go in at index 0, so the loading view ends up first, followed by the empty
        // view and then any children already present.
        addView(mHolder.mEmptyView, 0);
        addView(mHolder.mLoadingView, 0);

        // One params object is shared by both views, making each fill this layout.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        mHolder.mLoadingView.setLayoutParams(layoutParams);
        mHolder.mEmptyView.setLayoutParams(layoutParams);
    }

    private void setShowOrHide() {
        setShowOrHide(null);
    }

    /**
     * With a null model the empty view keeps whatever content the last model gave it; only
     * visibility is updated.
     */
    private void setShowOrHide(EmptyEnum model) {
        if (mHolder == null) {
            throw new RuntimeException("OtherView::请先设置OtherHolder");
        }

        if (model != null) {

            //show emptyImage
            ImageView emptyImage = mHolder.getChildView(R.id.ivEmpty);
            if (emptyImage != null) {
                // A resource of 0 falls back to the other_no_content drawable.
                emptyImage.setImageResource(model.getRes() == 0 ? R.drawable.other_no_content : model.getRes());
            }
            //show empty text
            TextView emptyText = mHolder.getChildView(R.id.tvEmpty);
            if (emptyText != null) {
                emptyText.setVisibility(VISIBLE);
                // For example, SearchGameEmpty passes -1, so the title is hidden and only its tips
                // line shows.
                if (model.getText() == 0) {
                    emptyText.setText(R.string.other_no_content);
                } else if (model.getText() > 0) {
                    emptyText.setText(model.getText());
                } else {
                    emptyText.setVisibility(GONE);
                }
            }
            //show tips text
            TextView tvTips = mHolder.getChildView(R.id.mTextTips);
            // A tips value of 0 or less leaves the text from the previous model in place.
            if (tvTips != null && model.getTipsText() > 0) {
                tvTips.setText(model.getTipsText());
            }

            TextView tvEmptyExtra = mHolder.getChildView(R.id.tvRequestGame);
            if (tvEmptyExtra != null) {
                tvEmptyExtra.setVisibility(model.getExtraRequestType() == EmptyEnum.EXTRA_REQUEST_SEARCH ? VISIBLE : GONE);
                // The listener is attached even while the button is hidden, and it may be null.
                tvEmptyExtra.setOnClickListener(mExtraRequestListener);
            }

            TextView tvEmptyAnewRequest = mHolder.getChildView(R.id.tvEmptyAnewRequest);
            if (tvEmptyAnewRequest != null) {
                if (model.getExtraRequestType() == EmptyEnum.ANEW_REQUEST) {
                    tvEmptyAnewRequest.setVisibility(VISIBLE);
                    tvEmptyAnewRequest.setOnClickListener(mErrorAnewRequestListener);
                } else {
                    tvEmptyAnewRequest.setVisibility(GONE);
                }
            }

        }

        // Only KEY_LOADING shows the loading view and runs its animation, and only KEY_EMPTY shows
        // the empty view.
        mHolder.mLoadingView.setVisibility(mViewType == KEY_LOADING ? View.VISIBLE : View.GONE);
        mHolder.setLoadingAnim(mViewType == KEY_LOADING);

        mHolder.mEmptyView.setVisibility(mViewType == KEY_EMPTY ? VISIBLE : GONE);
        // KEY_NORMAL hides the whole overlay so the content underneath is visible.
        this.setVisibility(mViewType != KEY_NORMAL ? View.VISIBLE : View.GONE);
    }

    public boolean hasHolder() {
        return mHolder != null;
    }

    public void showLoadingView() {
        if (mViewType == KEY_LOADING) {
            return;
        }
        mViewType = KEY_LOADING;
        setShowOrHide();
    }

    public void showEmptyView() {
        showEmptyView(EmptyEnum.ContentEmpty);
    }

    /**
     * Because of the early return, calling this with ServerErrorEmpty while NetEmpty is showing
     * keeps the NetEmpty content.
     */
    public void showEmptyView(EmptyEnum model) {
        if (mViewType == KEY_EMPTY) {
            return;
        }
        mViewType = KEY_EMPTY;
        setShowOrHide(model);
    }

    public void showContentView() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        mViewType = KEY_NORMAL;
        setShowOrHide();
    }

    public void showContentViewDelay() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        // The state changes at once, so getViewType and onTouchEvent report KEY_NORMAL while the
        // old view is still visible for 200 ms.
        mViewType = KEY_NORMAL;

        /**
         * 延迟切换页面状态
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mViewType is read when this runs, so a show call made during the delay decides
                // what is applied.
                setShowOrHide();
            }
        }, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This drops the pending delayed switch so that it cannot run after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //mViewType==KEY_NORMAL 说明查看列表数据，用户应该要点击里面的Item交互，所以这里返回false
        return mViewType != KEY_NORMAL;
    }

    public int getViewType() {
        return mViewType;
    }

}
