package com.talretia.zs.common.listener;

import android.view.View;

import com.pro.framework.util.VerificationUtils;

/**
 * Click listener that ignores a fast repeated tap and hands the others to onViewClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (VerificationUtils.isFastDoubleClick()) return;
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
