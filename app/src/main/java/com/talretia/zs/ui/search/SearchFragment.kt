/*
 * Shows a game search screen: text typed into the search box is trimmed and sent to
 * SearchPresenter with a page number, and results come back through getSearchResult into a
 * GameListAdapter list. refreshDataList tracks the last keyword so that a new keyword restarts at
 * page 1 with a cleared list, while a repeat keeps the current page. Download and install
 * broadcasts arrive as EventBus Intents and refresh single rows, start installs or reload the
 * results. EventBus registration in onLazyInitView is paired with unregistering in onDestroy.
 */
package com.talretia.zs.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshFragment
import com.talretia.zs.base.loadmore.SearchLoadMoreView
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.ui.home.adapter.GameListAdapter
import com.talretia.zs.ui.search.sp.SearchPresenter
import com.talretia.zs.ui.search.sv.SearchView
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.widget.rv.TopPaddingItemDecoration
import com.pro.framework.widget.emptyview.EmptyEnum

import kotlinx.android.synthetic.main.fragment_search.view.*

import me.yokeyword.fragmentation.SupportActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : BaseRefreshFragment<GameBean, BaseViewHolder>(), SearchView {

    /**
     * Last trimmed keyword sent to the presenter; it stays null until the first search, so the
     * first non-empty keyword always counts as new. The install event also reuses it to reload
     * results.
     */
    private var mLastSearchKeyWord: String? = null

    companion object {
        fun newInstance(): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mSearchPresenter: SearchPresenter by lazy { SearchPresenter(this) }

    private val loadMoreView: SearchLoadMoreView by lazy { SearchLoadMoreView() }

    /**
     * Built once on first use and passed to the adapter, which receives one statistics code per
     * item action (details, download, pause, continue, install, all versions), with separate codes
     * for plugin games.
     */
    private val dataEvent: ItemDataEvent by lazy {
        ItemDataEvent()
                .setcInDetails("L_id1_1")//游戏详情页
                .setcPluInDetails("L_id1_7")//插件游戏详情
                .setcDownload("L_id1_2")//游戏下载
                .setcPluDownload("L_id1_8")//插件游戏下载
                .setcPause("L_id1_3")//游戏暂停
                .setcPluPause("L_id1_9")//插件游戏暂停下载
                .setcContinue("L_id1_4")//游戏继续
                .setcPluContinue("L_id1_10")//插件游戏继续下载
                .setcInstall("L_id1_5")//游戏安装安装
                .setcPluInstall("L_id1_11")//插件游戏安装安装
                .setcAllVersion("L_id1_6")//全部版本
    }

    /**
     * The first access binds the adapter to the recycler view, so it must not be touched before
     * the fragment view exists.
     */
    private val adapter: GameListAdapter by lazy { GameListAdapter(_mActivity, false, dataEvent).also { it.bindToRecyclerView(view.can_content_view) } }

    override fun getRefreshAdapter(): BaseQuickAdapter<GameBean, BaseViewHolder> {
        // Sets up the list before handing the adapter to the base class; change animations are off
        // so per-item download updates redraw without flicker.
        view.can_content_view?.layoutManager = LinearLayoutManager(_mActivity)
        view.can_content_view?.adapter = adapter
        //关闭item变化动画
        view.can_content_view?.itemAnimator?.changeDuration = 0
        // Adds a top gap of 15dp, converted to pixels, between items.
        view.can_content_view?.addItemDecoration(TopPaddingItemDecoration(SizeUtils.dp2px(15f)))
        adapter.setLoadMoreView(loadMoreView)
        return adapter
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Registered here and unregistered in onDestroy, so download events reach the list only
        // while this fragment is alive.
        EventBus.getDefault().register(this)

        view.ovEmptyHint?.showContentView()
        showSoftInput(view.etSearch)
        setSearchListener()
        //空页面
        setEmptyEnum(EmptyEnum.SearchGameEmpty)
        //不允许主动刷新
        view.refresh?.setRefreshEnabled(false)
        // The end-of-list footer links to the game request flow.
        view.footer?.setEndView(searchFootView())
    }

    /**
     * 设置搜索监听
     */
    private fun setSearchListener() {
        // The empty view's extra action opens the same request flow as the footer link.
        view.ovEmptyHint?.setExtraRequestListener(View.OnClickListener { requestGame() })
        view.ivBack?.setOnClickListener { _mActivity.finish() }
        view.ivClear?.setOnClickListener {
            view.etSearch.setText("")
            showSoftInput(view.etSearch)
        }
        view.tvSearch?.setOnClickListener {
            // Only the search button sets this flag; searches started by typing leave the keyboard
            // open.
            onRefresh()
            needHideSoftInput = true
        }
        view.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit triggers a search on the trimmed text, from page 1. Typing a trailing
                // space after "abc" still yields "abc", which reloads the first page in place.
                val keyWord = s?.toString()?.trim()
                if (ObjectUtils.isNotEmpty(keyWord)) {
                    view.ivClear.visibility = View.VISIBLE
                    onRefresh()
                } else {
                    view.ivClear.visibility = View.GONE
                    back2SearchView()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        // Returning true consumes the IME search action or Enter key so the editor does not handle
        // it again.
        view.etSearch?.setOnEditorActionListener { v, actionId, event ->
            when {
                //点击了搜索按钮
                actionId == EditorInfo.IME_ACTION_SEARCH
                        //点击了enter键
                        || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                    onRefresh()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
    }

    /**
     * 获取数据，通过[getPage]加载下一页
     */
    override fun refreshDataList() {
        // Reads the live text instead of a stored value, so it always searches exactly what the
        // box shows.
        val searchKeyWord = view.etSearch.editableText.toString()
        val keyWord = searchKeyWord.trim()
        when {
            TextUtils.isEmpty(keyWord) -> showNotice(getString(R.string.home_search_hint))
            else -> {
                when {
                    // Example: last keyword "abc" and new "abd" resets to page 1 and clears the
                    // list; "abc" again skips the reset and requests the current page.
                    !TextUtils.equals(keyWord, mLastSearchKeyWord) -> {
                        page = 1
                        back2SearchView()
                        mLastSearchKeyWord = keyWord
                    }
                    else -> Unit
                }
                mSearchPresenter.getSearchData(keyWord, page)
            }
        }
    }

    /**
     * 回到搜索界面
     */
    private fun back2SearchView() {
        // Clears footers, page, empty state and data together, so an old result footer or empty
        // hint never shows for a new keyword.
        adapter.removeAllFooterView()
        page = 1
        view.ovEmptyHint?.showContentView()
        adapter.setNewData(null)
    }

    override fun providerContext(): Context = _mActivity

    private var needHideSoftInput = false//是否需要隐藏软键盘

    /**
     * Presenter callback; it hides the keyboard at most once per search-button press, then gives
     * the adapter the keyword before the base class adds the rows.
     */
    override fun getSearchResult(data: List<GameBean>?, pagination: Pagination?) {
        if (needHideSoftInput) {
            needHideSoftInput = false
            hideSoftInput()
        }
        //设置搜索关键字
        adapter.setKeyWord(mLastSearchKeyWord)
        loadDataSuccess(data, pagination)
    }

    /**
     * 搜索页的footView
     */
    private fun searchFootView(): View {
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.view_search_foot, null, false)
        view.findViewById<TextView>(R.id.tvRequestGame).run {
            setOnClickListener { requestGame() }
        }
        return view
    }

    /**
     * 请求游戏
     */
    private fun requestGame() {
        // Logged-in users go to the game request screen; others are sent to login instead.
        if (UserOperationUtil.whetherLogin()) {
            ActivityUtils.startActivity(ApplyGameActivity::class.java)
        } else {
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
    }

    /**
     * 接收Eventbus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intent: Intent?) {
        // A null Intent is ignored; the action string selects the handling.
        intent?.run {
            //获取唯一ID
            val downloadId = getStringExtra("downloadId") ?: ""
            //开始下载
            when (action) {
                "ACTION_START_DOWNLOAD" -> adapter.notifyItemChanged(downloadId)
                "ACTION_APP_NOTIFY_STATUS" -> adapter.notifyItemChanged(downloadId)
                //下载完成
                "ACTION_DOWNLOAD_COMPLETE" -> {
                    //是否是插件游戏
                    if (!getBooleanExtra("isPlugins", false)) {
                        (_mActivity as? SupportActivity)?.installGameApk(getStringExtra("downloadPath") ?: "", false, getStringExtra("packName"))
                    }
                    //数据统计
                    DataClient.postEvent("L_id1_3")
                }
                //数据统计
                "ACTION_APK_INSTALL" -> {
                    DataClient.postEvent("L_id1_1")
                    //更新数据
                    page = 1
                    mSearchPresenter.getSearchData(mLastSearchKeyWord, page)
                }
                //app 被卸载 这是卸载监听
                "ACTION_APP_UNINSTALL" -> {
                    val packName = getStringExtra("packageName") ?: ""
                    if (packName.isNotEmpty())
                        // Finds the downloaded game by its package name, calls installGameApk with
                        // its saved file path and true, then redraws that game's row; nothing
                        // happens without a matching entry.
                        GameDownloadManager.get().downloadDataList?.find { it.app_package_name == packName }?.run {
                            (_mActivity as? SupportActivity)?.installGameApk(GameDownloadManager.get().getDownloadTask(app_id)?.progress?.filePath
                                    ?: "",
                                    true,
                                    app_package_name ?: "")
                            adapter.notifyItemChanged(app_id)
                        }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus and releases the adapter's own registration, ending event
        // delivery to this fragment.
        EventBus.getDefault().unregister(this)
        adapter.unregister()
    }

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.fragment_search
    /**
     * Makes the base class defer view setup to onLazyInitView.
     */
    override fun isLazyPage() = true
}
