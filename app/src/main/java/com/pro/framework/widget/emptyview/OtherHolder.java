/*
 * Base for the pair of views that OtherView displays. The constructor builds the empty view, then
 * the loading view, then wires retry clicks, so setRetryListener can already find children of the
 * empty view. getChildView searches only the empty view and returns null when it is absent.
 */
package com.pro.framework.widget.emptyview;

import android.content.Context;
import android.view.View;

public abstract class OtherHolder {

    public View mEmptyView;
    public View mLoadingView;

    public OtherHolder(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.mEmptyView = setEmpty(context);
        this.mLoadingView = setLoading(context);
        setRetryListener();
    }

    /**
     * 获取子view
     */
    public <T extends View> T getChildView(int viewResId) {
        T childView = null;
        if (mEmptyView != null) {
            childView = mEmptyView.findViewById(viewResId);
        }
        return childView;
    }

    public abstract View setEmpty(Context context);

    public abstract View setLoading(Context context);

    /**
     * 设置再来一次的点击监听
     */
    public abstract void setRetryListener();

    /**
     * 设置加载动画
     */
    public abstract void setLoadingAnim(boolean isPlay);

}
