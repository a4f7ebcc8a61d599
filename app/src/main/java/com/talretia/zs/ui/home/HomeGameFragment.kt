/*
 * Builds the home game screen as one vertical RecyclerView whose sections are separate adapters
 * joined by a DelegateAdapter and filled from HomePresenter results. initEnv wires the views,
 * registers for EventBus intents and network changes, then calls onRefresh. The presenter answers
 * through onLoadHomeGamesSuccess or loadDataFail, and both end in loadDataSuccess, which picks the
 * content, empty or network-error view. The adapters list is the shared state: download events,
 * the network callback and onDestroy walk it to reach adapters that implement
 * DownloadDataNotifyListener. On Wi-Fi the callback restarts unfinished game downloads, on other
 * networks it pauses all downloads, and download or install events update item states or the badge
 * count, or reload the page.
 */
package com.talretia.zs.ui.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.DelegateAdapter
import com.blankj.utilcode.util.NetworkUtils
import com.talretia.data.model.Pagination
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.home.HomeGameResponse
import com.talretia.data.repository.http.DefaultValue
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.base.loadmore.RefreshStateUtil
import com.talretia.zs.data.DataClient
import com.talretia.zs.down.DownloadDataNotifyListener
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.ui.gl.GameListActivity
import com.talretia.zs.ui.home.adapter.BannerAdapter
import com.talretia.zs.ui.home.adapter.GameHorizontalAdapter
import com.talretia.zs.ui.home.adapter.GameVerticalAdapter
import com.talretia.zs.ui.home.adapter.ItemMoreAdapter
import com.talretia.zs.ui.home.presentation.DownloadCenterActivity
import com.talretia.zs.ui.home.presenter.HomePresenter
import com.talretia.zs.ui.home.view.HomeView
import com.talretia.zs.ui.search.SearchActivity
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.URGNoticeDialog
import com.talretia.zs.widget.rv.SnappingLinearLayoutManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.ViewUtil
import com.pro.framework.widget.canrefresh.CanRefreshLayout
import com.pro.framework.widget.canrefresh.LoadDataState
import com.pro.framework.widget.canrefresh.RefreshFootView
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.OtherView
import com.pro.framework.widget.emptyview.OtherViewHolder
import java.util.concurrent.CopyOnWriteArrayList
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeGameFragment : BaseLoadingFragment(), HomeView {
    /**
     * Shared pool attached to the RecyclerView in initEnv, where view type 0 is allowed up to 30
     * recycled views.
     */
    private var viewPool: RecyclerView.RecycledViewPool? = null
    private var delegateAdapter: DelegateAdapter? = null
    private var adapters: MutableList<DelegateAdapter.Adapter<*>>? = null //存放所有适配器
    /**
     * Banner entries plus container games shown after the last successful load; plugin games are
     * not added. At 0, loadDataFail and loadDataSuccess fall back to empty views, and the retry
     * button shows the loading view.
     */
    private var dataSize: Int = 0
    /**
     * Stays false until the first refresh is requested, and until then the network callback
     * ignores onAvailable.
     */
    private var isBindDownloadService: Boolean = false
    private var dataIsEmpty: Boolean = true
    /**
     * Kept so onDestroy can unregister the callback that registerNetwork passes to requestNetwork;
     * it stays null below Lollipop.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Created on first use with this fragment as its HomeView, so results come back through
     * onLoadHomeGamesSuccess and loadDataFail.
     */
    private val mHomePresenter: HomePresenter by lazy {
        HomePresenter(this)
    }

    private val networkManager: ConnectivityManager by lazy {
        _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)as ConnectivityManager
    }

    /**
     * Next view type to hand out. Every adapter created takes the current value and increments it,
     * so each section gets its own type. The counter keeps growing across refreshes rather than
     * starting over.
     */
    private var adapterItemType: Int = 0xAAAAAA

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_game
    }

    override fun initEnv(view: View) {
        // Moves the toolbar down by the status bar height so it is not drawn under the status bar.
        ViewUtil.setMargin(getView()!!.findViewById<LinearLayout>(R.id.mLayoutToolbar),0, ViewUtil.getStatusBarHeight(_mActivity),0,0)

        getView()!!.findViewById<RefreshFootView>(R.id.footer)?.setLoadEnable(false)
        getView()!!.findViewById<CanRefreshLayout>(R.id.refresh)?.setOnRefreshListener(this)
        getView()!!.findViewById<CanRefreshLayout>(R.id.refresh)?.setLoadMoreEnabled(false)//禁止上拉加载更多
        val emptyHolder = OtherViewHolder(_mActivity)
        // Retry on the error view shows the loading view only when nothing has been loaded yet, so
        // existing content stays visible during a retry.
        getView()!!.findViewById<OtherView>(R.id.ovEmptyHint)?.setErrorAnewRequestListener(View.OnClickListener {
            if (dataSize == 0) {
                getView()!!.findViewById<OtherView>(R.id.ovEmptyHint).showLoadingView()
            }
            onRefresh()
        })
        getView()!!.findViewById<OtherView>(R.id.ovEmptyHint)?.setHolder(emptyHolder)
        //默认显示加载中
        getView()!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showLoadingView();
        //设置多个layout的RecyclerView，重点来了
        val layoutManager = SnappingLinearLayoutManager(_mActivity, OrientationHelper.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.can_content_view)?.setLayoutManager(
            layoutManager
        )
        //设置View池
        viewPool = RecyclerView.RecycledViewPool()
        getView()!!.findViewById<RecyclerView>(R.id.can_content_view)?.setRecycledViewPool(
            viewPool
        )
        viewPool?.setMaxRecycledViews(0, 30)
        //设置适配器
        delegateAdapter = DelegateAdapter(layoutManager, true)
        getView()!!.findViewById<RecyclerView>(R.id.can_content_view)?.setAdapter(
            delegateAdapter
        )
        layoutManager.setInitialPrefetchItemCount(4)
        // Keeps up to 200 off-screen item views cached, so scrolling back to them does not rebind
        // them.
        getView()!!.findViewById<RecyclerView>(R.id.can_content_view)?.setItemViewCacheSize(200)
        // The network callback reads it on its own thread while a load rebuilds it on the main
        // thread; a copy-on-write list gives that reader a snapshot.
        adapters = CopyOnWriteArrayList()
        getView()!!.findViewById<FrameLayout>(R.id.flDownloadCenter)?.setOnClickListener {
            startActivity(Intent(_mActivity, DownloadCenterActivity::class.java))
        }

        getView()!!.findViewById<TextView>(R.id.tvHomeSearch)?.setOnClickListener {
            startActivity(Intent(_mActivity, SearchActivity::class.java))
        }

        //注册事件总线
        EventBus.getDefault().register(this)

        // EventBus and the network callback are registered before onRefresh starts the first load.
        initURG()
        //注册网络状态监听
        registerNetwork()

        setHttpPort()
        // The top icon comes from the cached config, and notifyActivityIcon shows or hides it.
        notifyActivityIcon(ConfigUtils.getConfig()?.top_search_icon)
        onRefresh()
    }

    private fun initURG() {
        // The notice dialog appears only when the config carries inform_click; without a config
        // nothing is shown.
        ConfigUtils.getConfig()?.inform_click?.let {
            val noticeDialog = URGNoticeDialog()
            noticeDialog.setFragmentManagers(_mActivity.getSupportFragmentManager())
            noticeDialog.setInform(this,it)
            noticeDialog.showDialog()
        }
    }

    override fun onRefresh() {
        refreshHomeData()
    }

    /**
     * 刷新首页数据
     */
    private fun refreshHomeData() {
        // dataSize is reset and summed in onLoadHomeGamesSuccess, so while this request runs it
        // still counts what is shown. It counts banner entries plus games, not adapters; 0 leads
        // to the empty state.
        mHomePresenter.getHomeData15()
        // Set after the request is issued, so network changes before the first load do not touch
        // downloads.
        isBindDownloadService = true
    }

    fun scrollToTop() {
        // When the fragment has no view, the call does nothing.
        view?.findViewById<RecyclerView>(R.id.can_content_view)?.scrollToPosition(0)
    }

    override fun onLoadHomeGamesSuccess(res: HomeGameResponse) {

        // Sections are rebuilt from scratch: the old adapters and count are discarded before the
        // response is read.
        adapters?.clear()
        dataSize = 0
        // Re-enabled because a LOAD_FAIL result in loadDataSuccess turns pull-to-refresh off.
        view!!.findViewById<CanRefreshLayout>(R.id.refresh)?.setRefreshEnabled(true)
        view!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showContentView()
        if (!res.banner.isNullOrEmpty()) {
            dataSize += res.banner.size
            adapters?.add(BannerAdapter(_mActivity, res.banner, adapterItemType++))
            // The banner is registered right away, and the full list is registered again once all
            // sections are added.
            delegateAdapter?.setAdapters(adapters)
        }

        //插件推荐
        var plugCount = 0
        // The plugin count comes from the pagination totalNum, not the list size. Any positive
        // total moves the first container header off the first position.
        res.plug?.pagination?.totalNum?.let {
            plugCount = it
            if (it > 0) {
                setPluginList(res.plug?.list, it)
            }
        }

        if (!res.app_list.isNullOrEmpty()) {
            dataIsEmpty = false
            res.app_list.forEachIndexed { index, bean ->
                if (bean?.container_app_list != null && bean.container_app_list.size > 0) {
                    // Only codes 1 and 2 get a games adapter. Any other code still adds the header
                    // and counts its apps in dataSize.
                    val isHor = bean.container_template_code == "1"//横向布局
                    val isVer = bean.container_template_code == "2"//竖向布局
                    // Example: a horizontal container with totalNum 12 shows the more button (12 >
                    // 10); a vertical one with totalNum 5 does not, since it needs more than 5.
                    var isShowMore = if (isHor) {//如果totalNum大于十条，展示"更多"图标
                        (bean.pagination?.totalNum ?: 0) > 10
                    } else {
                        if (isVer) (bean.pagination?.totalNum ?: 0) > 5 else false
                    }
                    // True only for the first container when no plugin total precedes it, and
                    // passed as isHideLine. If totalNum is positive but the plugin list is empty,
                    // no plugin section is added, yet this stays false.
                    val isFirst = index == 0 && plugCount <= 0
                    adapters?.add(getItemMoreAdapter(bean.container_title, bean.container_desc, bean.container_only_code, isFirst, isShowMore))

                    when {
                        isHor -> {
                            val adapter = GameHorizontalAdapter(_mActivity, bean.container_app_list, adapterItemType++)
                            adapters?.add(adapter)
                        }
                        isVer -> {
                            val adapter = GameVerticalAdapter(_mActivity, bean.container_app_list, adapterItemType++)
                            adapters?.add(adapter)
                        }
                    }
                    // Example: a banner with 3 entries plus one container of 12 apps gives
                    // dataSize 15.
                    dataSize += bean.container_app_list?.size ?: 0
                }
            }
        }
        // Final registration and full redraw, with the banner, plugin and container sections in
        // that order.
        delegateAdapter?.setAdapters(adapters)
        delegateAdapter?.notifyDataSetChanged()
        loadDataSuccess(dataSize)
    }

    fun notifyActivityIcon(banner: BannerBean?) {
        // Called from initEnv and from outside; it returns early when there is no view.
        if (view == null) return
        // A null banner or image URL hides the icon. Otherwise the image loads with
        // DefaultValue.ICON passed along, and clicks go through BannerClickImpl.bannerJump.
        if (banner?.bannerImageUrl != null) {
            view!!.findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.visibility = View.VISIBLE
            ImageLoadUtils(this).commonDisplayImage(banner.bannerImageUrl ?:"", view!!.findViewById<ImageView>(R.id.ivHomeGameTopIcon),DefaultValue.ICON)
            view!!.findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.setOnClickListener {
                BannerClickImpl.bannerJump(banner)
            }
        } else {
            view!!.findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.visibility = View.GONE
        }
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        // With nothing shown, an EmptyEnum picks a specific empty view. Any other failure, and any
        // failure while earlier content is shown, is finished like a load with the current
        // dataSize, so the content stays (or, with nothing loaded, the empty state appears) and
        // the refresh indicator stops.
        if (obj is EmptyEnum && dataSize == 0) {
            view!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showEmptyView(obj)
        } else {
            loadDataSuccess(dataSize)
        }
    }

    /**
     * 设置插件列表
     */
    private fun setPluginList(plugList: ArrayList<GameBean>?, plugCount: Int) {
        plugList?.takeIf { !it.isEmpty() }?.let { plugList ->
            val headerAdapter = getItemMoreAdapter(plugCount.toString(), null, GameListActivity.PLUGINS, true, plugCount > 3)
            adapters?.add(headerAdapter)
            val gamesAdapter = GameVerticalAdapter(_mActivity, plugList, adapterItemType++)
            adapters?.add(gamesAdapter)
            delegateAdapter?.setAdapters(adapters)

        }
    }


    private fun getItemMoreAdapter(title: String, subTitle: String?, onlyCode: String, isHideLine: Boolean, showMoreBtn: Boolean?): ItemMoreAdapter {
        // Each call uses up one view type from adapterItemType.
        return ItemMoreAdapter(_mActivity, title, subTitle, onlyCode, adapterItemType++, isHideLine, showMoreBtn)
    }

    override fun providerContext(): Context {
        return _mActivity
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Updates the download badge each time the fragment becomes visible.
        refreshRedPoint()
    }

    private fun loadDataSuccess(dataSize: Int?) {
        view!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showContentView()
        view!!.findViewById<RefreshFootView>(R.id.footer)?.setVisibility(View.GONE)
        // The state comes from RefreshStateUtil with an empty Pagination, page 1 and the shown
        // count. States other than EMPTY and LOAD_FAIL leave the content view shown.
        val state = RefreshStateUtil().getLoadState(Pagination(), 1, dataSize ?: 0)
        when (state) {
            LoadDataState.EMPTY -> {
                view!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showEmptyView()
            }
            LoadDataState.LOAD_FAIL -> {
                // A network error disables pull-to-refresh until the next successful load enables
                // it again.
                view!!.findViewById<CanRefreshLayout>(R.id.refresh)?.setRefreshEnabled(false)
                view!!.findViewById<OtherView>(R.id.ovEmptyHint)?.showEmptyView(EmptyEnum.NetEmpty)
            }
        }
        // Whatever the state, load-more stays off and every refresh and load indicator is stopped.
        view!!.findViewById<CanRefreshLayout>(R.id.refresh)?.setLoadMoreEnabled(false)
        view!!.findViewById<CanRefreshLayout>(R.id.refresh)?.loadMoreComplete()
        view!!.findViewById<CanRefreshLayout>(R.id.refresh)?.refreshComplete()
        view!!.findViewById<RefreshFootView>(R.id.footer)?.loadMoreComplete()
    }


    override fun onDestroy() {
        super.onDestroy()
        //注销事件总线
        EventBus.getDefault().unregister(this)
        // The network callback registered in initEnv goes with the fragment.
        networkCallback?.let { networkManager.unregisterNetworkCallback(it) }
        // Adapters that listen for download data are unregistered so they stop receiving updates.
        adapters?.let {
            for (adapter in it) {
                if (adapter is DownloadDataNotifyListener) {
                    adapter.unregister()
                }
            }
        }
    }

    private fun setHttpPort() {
        // A long press on the toolbar opens the port list dialog.
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutToolbar)?.setOnLongClickListener(HttpPortLongClickListener(this))
    }

    /**
     * 网络状态监听
     */
    private fun registerNetwork() {
        // Below Lollipop no callback is registered and networkCallback stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkManager.requestNetwork(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network?) {
                    super.onAvailable(network)
                    if (!isBindDownloadService) { return }
                    // On Wi-Fi, each entry in the download list with an unfinished task is started
                    // again. On any other network, all OkDownload tasks are paused.
                    if (NetworkUtils.isWifiAvailable()) {
                        val dataList = GameDownloadManager.get().downloadDataList
                        if (dataList != null) {
                            for (item in dataList) {
                                val task = GameDownloadManager.get().getDownloadTask(item.app_id)
                                //已下载完成的任务不再启动
                                if (task?.progress?.status == Progress.FINISH) {
                                    continue
                                }
                                adapters?.let {
                                    for(adapter in it){
                                        // A task is started once for each download-aware adapter
                                        // in the list, and not at all when the list holds none.
                                        if (adapter is DownloadDataNotifyListener && task != null) {
                                            task.start()
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        OkDownload.getInstance().pauseAll()
                    }
                }
            }.also { networkCallback = it })
        }
    }

    /**
     * Runs on the main thread for every Intent posted to EventBus. The action picks the branch,
     * and downloadId defaults to an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intent: Intent?) {
        if (intent == null) return
        val downloadId = intent.getStringExtra("downloadId") ?: ""
        when {
            // Updates the badge, then lets each download-aware adapter refresh the item with this
            // id.
            intent.action == "ACTION_START_DOWNLOAD" -> {//开始下载游戏，主页或插件页刷新状态
                refreshRedPoint()
                adapters?.let {
                    for (adapter in it) {
                        if (adapter is DownloadDataNotifyListener) {
                            adapter.notifyItemById(downloadId)
                        }
                    }
                }
            }
            intent.action == "ACTION_APP_NOTIFY_STATUS" -> {
                adapters?.let {
                    for (adapter in it) {
                        if (adapter is DownloadDataNotifyListener) {
                            adapter.notifyItemById(downloadId)
                        }
                    }
                }
            }
            intent.action == "ACTION_DOWNLOAD_COMPLETE" -> {//下载完成，自动安装游戏
                // Installs unless isPlugins is true; both cases post the L_id1_3 event.
                if (intent.getBooleanExtra("isPlugins", false).not()) {
                    (_mActivity as? SupportActivity)?.run {
                        installGameApk(
                            this,
                            intent.getStringExtra("downloadPath") ?: "",
                            false,
                            intent.getStringExtra("packName")
                        )
                    }
                }
                DataClient.postEvent("L_id1_3")
            }
            intent.action == "ACTION_APK_INSTALL" -> {//安装游戏，主页列表刷新状态
                DataClient.postEvent(
                    "L_id1_1"
                )
                // Reloads the page only when the event names a download.
                if (downloadId.isNotEmpty()) {
                    onRefresh()
                }
            }
            intent.action == "ACTION_APP_UNINSTALL" -> {
                //卸载游戏，主页或插件页刷新游戏状态
                val packageName = intent.getStringExtra("packageName") ?: ""
                // An empty package name is ignored. If the package is in the download list,
                // installGameApk is called with true and that task's file path, and the adapters
                // update that app. Otherwise the whole page reloads.
                if (packageName.isNotEmpty()) {
                    val bean = GameDownloadManager.get().downloadDataList?.find { it.app_package_name == packageName }
                    if (bean != null) {
                        (_mActivity as? SupportActivity)?.run {
                            val task = GameDownloadManager.get().getDownloadTask(bean.app_id)
                            installGameApk(this, task?.progress?.filePath ?: "", true, bean.app_package_name ?: "")
                        }
                        adapters?.let {
                            for (adapter in it) {
                                if (adapter is DownloadDataNotifyListener) {
                                    adapter.notifyItemById(bean.app_id)
                                }
                            }
                        }
                    } else {
                        //刷新列表
                        onRefresh()
                    }
                }
            }
        }
    }

    private fun refreshRedPoint() {
        // The badge shows the number of all download tasks. With none it becomes INVISIBLE, so it
        // keeps its space in the layout.
        val count = GameDownloadManager.get().getDownAllTask(_mActivity)?.size ?: 0
        if (count > 0) {
            view!!.findViewById<TextView>(R.id.mTextRedPoint)?.setText(count.toString())
            view!!.findViewById<TextView>(R.id.mTextRedPoint)?.setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<TextView>(R.id.mTextRedPoint)?.setVisibility(View.INVISIBLE)
        }
    }

    companion object {
        const val MAIN_INDEX = 0

        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): HomeGameFragment{
            val bundle = Bundle()
            val fragment = HomeGameFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
