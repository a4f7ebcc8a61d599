/*
 * Callbacks for an ObservableScrollView: offset changes, with old and new values, and scroll state
 * changes.
 */
package com.talretia.zs.widget.helper;

/**
 * Scroll events of {@link ObservableScrollView}.
 */
public interface OnScrollListener {

    void onScrolled(ObservableScrollView scrollView, boolean isTouchScroll, int l, int t, int oldl, int oldt);

    void onScrollStateChanged(ObservableScrollView scrollView, int newState);
}
