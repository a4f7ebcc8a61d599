/*
 * Load-more footer that only supplies the search list's own layout resource.
 */
package com.talretia.zs.base.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.talretia.zs.R

/**
 * 搜索列表的加载更多视图
 */
class SearchLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_search_load_more
}
