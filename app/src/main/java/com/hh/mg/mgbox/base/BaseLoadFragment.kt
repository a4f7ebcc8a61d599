/*
 * Base fragment for paged list screens: subclasses supply the list and a loadData that fetches the
 * current page, then pass the result to processLoadDataAdapter. onViewCreated looks up the
 * optional hint view, pull-to-refresh frame and toolbar views, wires their handlers, and then
 * calls loadData once. The shared page counter starts at 1. Page 1 replaces the adapter's data;
 * later pages append, and the counter advances after each handled result. refreshData resets page
 * to 1, while adapter load-more requests reuse the current page. Failure helpers route to the hint
 * view, a notice, or the adapter's load-more failure state.
 */
package com.hh.mg.mgbox.base

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Z
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.loadmore.CustomLoadMoreView
import com.hh.mg.mgbox.widget.dialog.LoadingDialog
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.EmptyViewHolder
import com.pro.framework.widget.emptyview.OtherView
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import me.yokeyword.fragmentation.SupportFragment
import java.util.ArrayList

abstract class BaseLoadFragment : SupportFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * When this returns null, loadMoreFail does nothing and autoRefresh skips the scroll to the
     * top.
     */
    abstract fun getRecyclerView(): RecyclerView?

    abstract fun loadData()

    private var ovHintView: OtherView? = null
    private var ptrFrame: PtrClassicFrameLayout? = null
    private var mLayoutToolbarBack: View? = null
    private var mTextToolbarTitle: TextView? = null

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Page that loadData should fetch next; 1 means the next result replaces the list.
     */
    var page = 1
    /**
     * Empty state that showEmptyView displays; setCustomEmptyEnum changes it.
     */
    var emptyEnum = EmptyEnum.ContentEmpty

    /**
     * Loads the current page, so page must already point past the last page shown.
     */
    override fun onLoadMoreRequested() {
        loadData()
    }

    /**
     * Call once per loadData result. Example: on page 1 with 20 items, the list is replaced and
     * page becomes 2. On page 2 an empty result ends load-more, and page still becomes 3.
     */
    fun <T, K : BaseViewHolder> processLoadDataAdapter(
        listData: List<T>?, adapter: BaseQuickAdapter<T, K>?, isEmpty: Boolean = true,
        loadMoreView: LoadMoreView? = null, isLoadMore: Boolean = true) {
        // A null adapter only shows a notice, and page is not advanced.
        if (adapter == null) {
            showNotice("数据适配器不可以为null")
            return
        }
        // A null list, or one whose first element is null, is handled as an empty page.
        val listData1 = if (null == listData || (!listData.isEmpty() && listData[0] == null)) ArrayList<T>() else listData
        ovHintView?.showContent()
        if (page == 1) {
            if (isLoadMore) {
                adapter.setOnLoadMoreListener(this, getRecyclerView())
                adapter.setEnableLoadMore(isLoadMore)
            }
            ptrFrame?.j()
            if (loadMoreView == null) {
                adapter.setLoadMoreView(CustomLoadMoreView())
            } else {
                adapter.setLoadMoreView(loadMoreView)
            }
            // An empty first page clears the adapter and shows the emptyEnum view only when
            // isEmpty is true.
            if (listData1.isEmpty()) {
                if (isEmpty) {
                    showEmptyView()
                }
                adapter.setNewData(listData1)
                adapter.loadMoreComplete()
            } else {
                adapter.setNewData(listData1)
                if (!listData1.isEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            }
        } else {
            // Later pages append their items; an empty later page marks load-more as ended.
            if (!listData1.isEmpty()) {
                adapter.addData(listData1)
                if (!listData1.isEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.loadMoreEnd()
            }
        }
        // This runs even for empty pages, so refreshData must reset page to 1.
        page++
    }

    /**
     * 加载完成更新状态-失败状态
     */
     open fun loadDataFail(emptyEnum: EmptyEnum) {
        showCustomView(emptyEnum)
    }

    fun setCustomEmptyEnum(emptyEnum: EmptyEnum) {
        this.emptyEnum = emptyEnum
    }

    fun showEmptyView() {
        showCustomView(emptyEnum)
    }

    /**
     * 请求失败消息提示
     *
     * @param error 错误信息
     */
    open fun loadDataFail(error: String) {
        // Only shows a notice; the list and hint view are left unchanged.
        showNotice(error)
    }

    fun showNotice(msg: String) {
        Z.b(msg)
    }

    open fun showContentView() {
        ovHintView?.showContent()
    }


    open fun showLoading() {
        // Each call creates a new dialog and overwrites the reference, so dismissLoading dismisses
        // only the latest one.
        mLoadingDialog = LoadingDialog()
        mLoadingDialog?.setFragmentManagers(_mActivity.supportFragmentManager)
        mLoadingDialog?.showDialog()
    }

    fun showLoadingView() {
        ovHintView?.showLoading()
    }

    /**
     * 加载更多失败
     */
     open fun loadMoreFail() {
        // Only a BaseQuickAdapter on the list is marked as failed; any other adapter is left
        // alone.
        if (getRecyclerView() != null && getRecyclerView()!!.adapter != null
            && getRecyclerView()!!.adapter is BaseQuickAdapter<*, *>) {
            val baseQuickAdapter = getRecyclerView()!!.adapter as? BaseQuickAdapter<*, *>
            baseQuickAdapter?.loadMoreFail()
        }
    }

    open fun tokenFail() {
        val activity = _mActivity
        // Token failures are forwarded only when the host activity is a BaseLoadActivity.
        if (activity is BaseLoadActivity) {
            activity.tokenFail()
        }
    }

    open fun showCustomView(emptyEnum: EmptyEnum) {
        ovHintView?.showEmpty(emptyEnum)
    }

    fun autoRefresh() {
        getRecyclerView()?.scrollToPosition(0)
        ptrFrame?.a()
    }

    open fun refreshData() {
        // Resetting to 1 makes the next processLoadDataAdapter call replace the list rather than
        // append to it.
        page = 1
        loadData()
    }

    open fun setRefreshEnable(isEnable: Boolean) {
        ptrFrame?.setPullToRefresh(isEnable)
    }

    open fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each view is optional; if the layout lacks one, its field stays null and the related
        // helpers do nothing.
        ovHintView = view.findViewById(R.id.ovHintView)
        ptrFrame = view.findViewById(com.talretia.zs.R.id.ptrFrame) as PtrClassicFrameLayout?
        mTextToolbarTitle = view.findViewById(R.id.mTextToolbarTitle) as TextView?
        mLayoutToolbarBack = view.findViewById(R.id.mLayoutToolbarBack) as View?
        mLayoutToolbarBack?.setOnClickListener(BackClickListener(this@BaseLoadFragment))

        //空布局
        val emptyViewHolder = EmptyViewHolder(activity)
        emptyViewHolder.setListener(EmptyViewClickListener(this@BaseLoadFragment))
        ovHintView?.setHolder(emptyViewHolder)

        //下拉刷新
        ptrFrame?.setPtrHandler(PtrRefreshHandler(this@BaseLoadFragment))
        ptrFrame?.setLastUpdateTimeRelateObject(this@BaseLoadFragment)
        // Pull tuning: resistance 1.7, refresh triggers at 1.2 times the header height, and the
        // close durations are 200 and 1000.
        ptrFrame?.setResistance(1.7f)
        ptrFrame?.setRatioOfHeaderHeightToRefresh(1.2f)
        ptrFrame?.setDurationToClose(200)
        ptrFrame?.setDurationToCloseHeader(1000)

        showContentView()
        // The first load uses page 1 unless a subclass changed page beforehand.
        loadData()
    }

    /**
     * 设置标题
     *
     * @param stringRes title
     */
    fun setToolbarTitle(@StringRes stringRes: Int) {
        mTextToolbarTitle?.text = getString(stringRes)
    }

}
