/*
 * Inflates the base_empty and base_loading layouts and keeps the progress bar so setLoadingAnim
 * can show or hide it. A click on the empty image is forwarded to an optional EmptyClickListener.
 */
package com.pro.framework.widget.emptyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.talretia.framework.R;

public class OtherViewHolder extends OtherHolder {

    /**
     * This is assigned in setLoading during the super constructor, and it keeps that value because
     * the field has no initializer.
     */
    ProgressBar ivRefresh;
    private EmptyClickListener emptyClickListener;

    public OtherViewHolder(Context context) {
        super(context);
    }

    public void setOnEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    public View setEmpty(Context context) {
        // It is inflated with no parent; OtherView.initView supplies its layout params later.
        return LayoutInflater.from(context).inflate(R.layout.base_empty, null);
    }

    @Override
    public View setLoading(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_loading, null);
        ivRefresh = view.findViewById(R.id.ivRefresh);
        return view;
    }

    @Override
    public void setRetryListener() {
        // The listener is looked up at click time, so setOnEmptyClickListener still works when
        // called after construction, which is after this wiring has already run.
        if (getChildView(R.id.ivEmpty) != null) {
            getChildView(R.id.ivEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void setLoadingAnim(boolean isPlay) {
        // The progress bar is hidden rather than stopped when the loading state ends.
        if (isPlay) {
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    public interface EmptyClickListener {
        public void onClick();
    }
}
