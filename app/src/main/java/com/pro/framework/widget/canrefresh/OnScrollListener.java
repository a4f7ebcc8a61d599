/*
 * Single-method callback a scrolling view can call with an item count.
 */
package com.pro.framework.widget.canrefresh;

public interface OnScrollListener {
    void onScroll(int currentVisibleItemCount);
}
