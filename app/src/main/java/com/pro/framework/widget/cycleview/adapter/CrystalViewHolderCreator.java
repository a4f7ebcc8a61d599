package com.pro.framework.widget.cycleview.adapter;

/**
 * 为 CrystalCycleView 的每一页创建一个 holder；holder 须实现 CrystalHolder
 */
public interface CrystalViewHolderCreator<H> {
    H createHolder();
}
