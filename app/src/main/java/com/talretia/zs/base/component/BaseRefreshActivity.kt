/*
 * Drives a paged, pull-to-refresh list inside an activity: a subclass supplies the adapter and the
 * fetch in refreshDataList, and reports each reply through loadDataSuccess or loadDataFail. The
 * shared page counter is set before every fetch: reset to MIN_PAGE by pull-to-refresh or the
 * empty-view retry, raised by the footer's load-more, and left alone by the footer's try-again.
 * Both reply paths end in loadComplete, where RefreshStateUtil turns pagination, page and row
 * count into a LoadDataState that picks the empty view, adjusts page and sets the footer. initEnv
 * must run before any reply, since it creates mAdapter and wires every view.
 */
package com.talretia.zs.base.component

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.Constant
import com.talretia.data.model.Pagination
import com.talretia.zs.R
import com.talretia.zs.base.loadmore.RefreshStateUtil
import com.pro.framework.widget.canrefresh.CanRecyclerViewHeaderFooter
import com.pro.framework.widget.canrefresh.CanRefreshLayout
import com.pro.framework.widget.canrefresh.LoadDataState
import com.pro.framework.widget.canrefresh.RefreshFootView
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.OtherView
import com.pro.framework.widget.emptyview.OtherViewHolder

abstract class BaseRefreshActivity<T, K : BaseViewHolder> : BaseLoadingActivity(), CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, CanRecyclerViewHeaderFooter.OnLoadMoreListener {
    /**
     * Holds the state computed in loadComplete, which is then handed to the footer.
     */
    private var loadState: LoadDataState? = null
    /**
     * Null until initEnv calls getRefreshAdapter; replies before that change no rows because every
     * use is a safe call.
     */
    var mAdapter: BaseQuickAdapter<T, K>? = null
    /**
     * Page the next refreshDataList call works on; loadDataSuccess compares it with MIN_PAGE to
     * choose between replacing and appending rows.
     */
    var page = Constant.MIN_PAGE

    /**
     * Hides the toolbar's own title view and shows the string resource in tvCenterToolbarTitle
     * instead.
     */
    fun setCenterTitle(strRes: Int) {
        findViewById<TextView?>(R.id.mTextToolbarTitle)?.setVisibility(View.GONE)
        tvCenterToolbarTitle?.setVisibility(View.VISIBLE)
        tvCenterToolbarTitle?.setText(getString(strRes))
    }

    /**
     * Called once, in initEnv, and its result becomes both mAdapter and the list's adapter.
     */
    abstract fun getRefreshAdapter(): BaseQuickAdapter<T, K>

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.layout_game_list
    }

    /**
     * Returning true skips the first fetch in initEnv, so the loading view stays until the
     * subclass calls refreshDataList itself.
     */
    open fun isLazyPage(): Boolean {
        return false
    }

    override fun onLoadMore() {
        // Incremented before the fetch so refreshDataList requests the next page. loadComplete
        // steps it back if that page brings nothing new; a failed page stays for the try-again.
        page++
        refreshDataList()
        findViewById<RefreshFootView?>(R.id.footer)?.setFootState(LoadDataState.LOAD_MORE)
    }

    /**
     * Resetting page makes the next loadDataSuccess replace the rows instead of appending to them.
     */
    override fun onRefresh() {
        page = Constant.MIN_PAGE
        refreshDataList()
    }

    /**
     * pagination defaults to null for callers without paging info; it is passed on to
     * RefreshStateUtil.
     */
    fun loadDataSuccess(dataList: List<T>?, pagination: Pagination? = null) {
        findViewById<CanRefreshLayout>(R.id.refresh).setVisibility(View.VISIBLE)
        findViewById<OtherView?>(R.id.ovEmptyHint)?.showContentView()
        // Page 1 replaces the rows and later pages append. A null or empty list clears the rows
        // when it is page 1 of a reply (pagination set), else leaves them untouched.
        if (dataList != null && dataList.isNotEmpty()) {
            if (page == Constant.MIN_PAGE) mAdapter?.replaceData(dataList)
            else mAdapter?.addData(dataList)
        } else if (page == Constant.MIN_PAGE && pagination != null) mAdapter?.replaceData(emptyList())
        mAdapter?.notifyDataSetChanged()
        loadState = LoadDataState.LOAD_SUCCESS
        loadComplete(pagination)
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        // An EmptyEnum carried by the failure is kept in emptyEnum, which the EMPTY case of
        // loadComplete shows.
        if (obj is EmptyEnum) emptyEnum = obj
        loadComplete(null)
    }

    private fun loadComplete(pagination: Pagination?) {
        findViewById<RefreshFootView?>(R.id.footer)?.setVisibility(View.GONE)
        // Counted after the merge in loadDataSuccess, or 0 when no adapter exists yet.
        val dataNum = mAdapter?.data?.size ?: 0
        loadState = RefreshStateUtil().getLoadState(pagination, page, dataNum)
        when (loadState) {
            LoadDataState.EMPTY -> {
                findViewById<OtherView?>(R.id.ovEmptyHint)?.showEmptyView(emptyEnum)
                // Sends the next fetch back to the first page.
                page = Constant.MIN_PAGE
            }
            LoadDataState.LOAD_FAIL -> {
                findViewById<OtherView?>(R.id.ovEmptyHint)?.showEmptyView(EmptyEnum.NetEmpty)
                // Steps page back by one unless it is already MIN_PAGE: MIN_PAGE + 2 becomes
                // MIN_PAGE + 1, and MIN_PAGE stays.
                if (page > Constant.MIN_PAGE) page--
            }
            // Stepping back keeps page on the last page actually loaded. A failed page is kept:
            // for example, page 3 fails, page stays 3, and the footer's try-again requests 3.
            LoadDataState.LOAD_COMPLETE -> if (page > Constant.MIN_PAGE) page--
        }
        findViewById<RefreshFootView?>(R.id.footer)?.setFootState(loadState)
        // The refresh layout's own load-more is switched off every time; paging only comes from
        // the footer, whose listener is this class's onLoadMore.
        findViewById<CanRefreshLayout?>(R.id.refresh)?.setLoadMoreEnabled(false)
        findViewById<CanRefreshLayout?>(R.id.refresh)?.loadMoreComplete()
        // Stops the pull-to-refresh indicator whichever state was reached.
        findViewById<CanRefreshLayout?>(R.id.refresh)?.refreshComplete()
        findViewById<RefreshFootView?>(R.id.footer)?.loadMoreComplete()
    }

    override fun initEnv() {
        findViewById<LinearLayout?>(R.id.mLayoutToolbarBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        val holder = OtherViewHolder(this)
        findViewById<OtherView?>(R.id.ovEmptyHint)?.setErrorAnewRequestListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mAdapter != null) {
                    // When rows are already shown the retry reloads behind them; only an empty
                    // list swaps to the loading view.
                    if (mAdapter!!.data.size == 0) findViewById<OtherView?>(R.id.ovEmptyHint)?.showLoadingView()
                }
                page = Constant.MIN_PAGE
                refreshDataList()
            }
        })
        findViewById<OtherView?>(R.id.ovEmptyHint)?.setHolder(holder)
        // Stays up until loadDataSuccess shows the content or loadComplete shows an empty view.
        findViewById<OtherView?>(R.id.ovEmptyHint)?.showLoadingView()
        mAdapter = getRefreshAdapter()
        findViewById<RecyclerView?>(R.id.can_content_view)?.setAdapter(mAdapter)
        findViewById<CanRefreshLayout?>(R.id.refresh)?.setOnRefreshListener(this)
        findViewById<CanRefreshLayout?>(R.id.refresh)?.setLoadMoreEnabled(false)
        findViewById<RefreshFootView?>(R.id.footer)?.attachTo(findViewById<RecyclerView?>(R.id.can_content_view), false)
        // The footer's load-more calls onLoadMore, which raises page before fetching.
        findViewById<RefreshFootView?>(R.id.footer)?.setLoadMoreListener(this)
        findViewById<RefreshFootView?>(R.id.footer)?.setTryAgainClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Leaves page unchanged, so the same page is requested again.
                refreshDataList()
            }
        })
        if (!isLazyPage()) {
            refreshDataList()
        }
    }

    /**
     * Called from initEnv, onRefresh, onLoadMore and both retry listeners, each of which sets page
     * first; its outcome must come back through loadDataSuccess or loadDataFail for the indicators
     * to stop.
     */
    abstract fun refreshDataList()
}
