/*
 * Callbacks a refresh header or footer view receives as a pull moves, is released, completes and
 * resets.
 */
package com.pro.framework.widget.canrefresh;

/**
 * 刷新控件实现
 */

public interface CanRefresh {

    void onPrepare();

    void onPositionChange(float fraction);

    void onRelease();

    void onComplete();

    void onReset();

    /**
     * 设置刷新控件的使用方向 顶部还是底部
     */
    void setIsHeaderOrFooter(boolean isFooter);
}
