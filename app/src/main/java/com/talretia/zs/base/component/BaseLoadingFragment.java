package com.talretia.zs.base.component;

import android.support.annotation.NonNull;
import android.view.View;

import com.pro.framework.widget.canrefresh.CanRefreshLayout;
import com.pro.framework.widget.emptyview.EmptyEnum;
import com.talretia.data.base.mvp.BaseView;

/**
 * Fragment with a data request: onRefresh loads it, and emptyEnum says which empty state to show.
 */
public abstract class BaseLoadingFragment extends BaseFragment implements BaseView, CanRefreshLayout.OnRefreshListener {

    private EmptyEnum emptyEnum = EmptyEnum.ContentEmpty;

    public abstract void onRefresh();

    /** Subclasses use the view only while it exists. */
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    public EmptyEnum getEmptyEnum() {
        return emptyEnum;
    }

    public void setEmptyEnum(EmptyEnum emptyEnum) {
        this.emptyEnum = emptyEnum;
    }

    @Override
    public void loadDataFail(String errorInfo, Object obj) {
    }
}
