// Stand-in for BaseRecyclerViewAdapterHelper 2.x LoadMoreView (com.chad.library.adapter.base.loadmore), written
// from the app's calls: the app only hands one to BaseQuickAdapter.setLoadMoreView.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    /** Layout of the row shown while more items load. */
    public abstract int getLayoutId();
}
