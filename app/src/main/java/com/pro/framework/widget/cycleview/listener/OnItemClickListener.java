package com.pro.framework.widget.cycleview.listener;

/**
 * CrystalCycleView 页面点击，position 为数据在 setPages 列表中的下标
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
