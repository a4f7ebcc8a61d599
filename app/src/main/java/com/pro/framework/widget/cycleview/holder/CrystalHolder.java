/*
 * Contract for one carousel page: createView runs once, then UpdateUI fills in the data index and
 * item.
 */
package com.pro.framework.widget.cycleview.holder;

import android.content.Context;
import android.view.View;

/**
 * CrystalCycleView 一页的视图：createView 建一次，UpdateUI 填入该页的数据
 */
public interface CrystalHolder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
