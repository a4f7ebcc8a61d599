/*
 * Shows the home tab: a banner carousel in a list header above a list of games, with toolbar
 * buttons for settings and the download queue and a badge counting stored downloads. HomePresenter
 * is asked for data only once the FileDownloader service is bound, and it answers through
 * onLoadHomeBannerComplete, onLoadHomeGameComplete or loadDataFail. Intent events posted on
 * EventBus drive the rest: they refresh the badge, mark deleted downloads, start downloads, or
 * reset the config and reload. findViews registers the EventBus subscriber, the download observer
 * and the network callback, and onDestroy unregisters all three.
 */
package com.hh.mg.mgbox.ui.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.hh.data.model.banner.BannerBean
import com.hh.data.model.home.GameItemBean
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.base.BaseTabFragment
import com.hh.mg.mgbox.stats.EventReporter
import com.hh.mg.mgbox.download.DownloadDataSetObserver
import com.hh.mg.mgbox.download.DownloadDbHelper
import com.hh.mg.mgbox.download.DownloadHelper
import com.hh.mg.mgbox.download.DownloadObserverManager
import com.hh.mg.mgbox.action.DownloadAction
import com.hh.mg.mgbox.manager.ConfigManager
import com.hh.mg.mgbox.ui.app.MainActivity
import com.hh.mg.mgbox.ui.home.adapter.HomeGameAdapter
import com.hh.mg.mgbox.ui.home.presenter.HomePresenter
import com.hh.mg.mgbox.ui.home.view.HomeView
import com.hh.mg.mgbox.widget.dialog.URGNoticeDialog
import com.liulishuo.filedownloader.FileDownloader
import com.pro.framework.widget.cycleview.CrystalCycleView
import com.pro.framework.widget.emptyview.EmptyEnum
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseTabFragment(), HomeView {

    /**
     * Inflated once, on first access, with no parent. It is null if the fragment has no activity
     * at that moment.
     */
    private val headerView by lazy {
        activity?.layoutInflater?.inflate(R.layout.widget_header_home, null)
    }
    /**
     * Looked up inside headerView, so it is null whenever the header is. Every use below goes
     * through a null-safe call.
     */
    private val mCrystalCycleView by lazy {
        headerView?.findViewById<CrystalCycleView<BannerBean>>(R.id.mCrystalCycleView)
    }

    /**
     * The forced cast needs the fragment to be attached the first time this is read.
     */
    private val networkManager by lazy {
        activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * The adapter is also registered as a download observer, so it receives download changes
     * besides the list data.
     */
    private val adapter by lazy { HomeGameAdapter(R.layout.item_home_game) }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView
    private val mHomePresenter by lazy { HomePresenter(this) }
    /**
     * Set to true right after the first load request is issued, in either branch of loadData.
     */
    private var isBindDownloadService = false
    /**
     * Kept so onDestroy can unregister the same callback. It stays null below API 21.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * The load runs either at once or inside the bindService callback, so it never starts before
     * the downloader service is connected. page comes from the base class.
     */
    override fun loadData() {
        if (!FileDownloader.getImpl().isServiceConnected) {
            FileDownloader.getImpl().bindService {
                mHomePresenter.loadHomeData(page)
                isBindDownloadService = true
            }
        } else {
            mHomePresenter.loadHomeData(page)
            isBindDownloadService = true
        }
    }

    override fun findViews(view: View) {
        // On API 21 and up, the top padding adds the status bar height to 10dp, so the toolbar
        // content sits below the bar. Older versions use plain 15/10dp padding.
        if (Build.VERSION.SDK_INT >= 21) {
            mLayoutToolbar.setPadding(
                    SizeUtils.dp2px(15f),
                    SizeUtils.dp2px(10f) + (_mActivity as MainActivity).getStatusBarHeight(),
                    SizeUtils.dp2px(15f),
                    SizeUtils.dp2px(10f))
        } else {
            mLayoutToolbar.setPadding(
                    SizeUtils.dp2px(15f),
                    SizeUtils.dp2px(10f),
                    SizeUtils.dp2px(15f),
                    SizeUtils.dp2px(10f))
        }
        mImageSetting.setOnClickListener {
            //启动设置页
            mainActivity {
                openActivity<SettingActivity>()
            }
        }
        mImageDownLoad.setOnClickListener {
            //启动下载队列
            mainActivity {
                openActivity<GameDownloadActivity>()
            }
        }
        // The header becomes the adapter's first row, so the banner scrolls together with the game
        // list.
        adapter.addHeaderView(headerView)
        mRecyclerView?.layoutManager = LinearLayoutManager(_mActivity)
        mRecyclerView?.adapter = adapter
        //Remove弹一下的动画
        mRecyclerView?.itemAnimator?.changeDuration = 0
        // Paired with the unregister call in onDestroy; events arrive in onMessageEvent.
        EventBus.getDefault().register(this)
        //注册下载监听器
        DownloadObserverManager.register(WeakReference<DownloadDataSetObserver>(adapter))
        ptrFrame?.b(true)
        // These run once per view setup: the notice dialog, then the network callback, then
        // setHttpPort.
        initURG()
        registerNetwork()
        setHttpPort()
    }

    override fun providerContext(): Context = _mActivity

    /**
     * The dialog shows only when the config has a non-empty inform value. A missing config makes
     * isNullOrEmpty true, so no dialog appears.
     */
    private fun initURG() {
        val config = ConfigManager.getConfig()
        val framNoticeEnable = !config?.inform.isNullOrEmpty()
        if (framNoticeEnable) {
            val dialog = URGNoticeDialog()
            dialog.setFragmentManager(_mActivity.supportFragmentManager)
            dialog.show()
        }
    }

    /**
     * The badge shows the number of stored downloads; for example, three rows in the database show
     * "3". INVISIBLE hides the badge but keeps its layout space.
     */
    private fun refreshRedPoint() {
        val list = DownloadDbHelper.getInstance(_mActivity).getDownloadList()
        if (list.size > 0) {
            mTextRedPoint?.text = list.size.toString()
            mTextRedPoint?.visibility = View.VISIBLE
        } else {
            mTextRedPoint?.visibility = View.INVISIBLE
        }
    }

    private fun registerNetwork() {
        // requestNetwork with a callback needs API 21. The callback is stored via also so it can
        // be unregistered later.
        if (Build.VERSION.SDK_INT >= 21) {
            networkManager.requestNetwork(
                    NetworkRequest.Builder().build(),
                    object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network?) {
                        }

                        override fun onLost(network: Network?) {
                        }
                    }.also { networkCallback = it })
        }
    }

    private fun setHttpPort() {
    }

    /**
     * Runs each time this tab becomes visible again, so the badge matches the database after
     * returning from the download queue.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        refreshRedPoint()
    }

    /**
     * Undoes the registrations made in findViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DownloadObserverManager.unregister(WeakReference<DownloadDataSetObserver>(adapter))
        networkCallback?.let { networkManager.unregisterNetworkCallback(it) }
    }

    /**
     * MAIN thread mode lets the handler touch views directly. The event's action string picks one
     * of five branches, and unknown actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        if (event.action == DownloadAction.actions.refreshRedPoint) {
            refreshRedPoint()
        } else if (event.action == DownloadAction.actions.deleted) {
            // A missing downloadId extra becomes an empty string and is passed to markDeleted
            // anyway.
            adapter.markDeleted(event.getStringExtra("downloadId") ?: "")
        } else if (event.action == DownloadAction.actions.plugin) {
            // The download starts only when isPlugins is false or absent. The L_id1_3 report is
            // sent in both cases.
            if (!event.getBooleanExtra("isPlugins", false)) {
                (_mActivity as? BaseLoadActivity)?.run {
                    val downloadPath = event.getStringExtra("downloadPath") ?: ""
                    val packageName: String = event.getStringExtra("packName")
                    val pluginName: String = event.getStringExtra("pluginName")
                    DownloadHelper.download(this, downloadPath, false, packageName, pluginName)
                }
            }
            EventReporter.report("L_id1_3")
        } else if (event.action == DownloadAction.actions.start) {
            EventReporter.report("L_id1_1")
            // Only a non-empty id resets the config and reloads the list; the L_id1_1 report is
            // sent regardless.
            val downloadId = event.getStringExtra("downloadId") ?: ""
            if (downloadId.isNotEmpty()) {
                ConfigManager.reset(_mActivity)
                refreshData()
            }
        } else if (event.action == DownloadAction.actions.`package`) {
            // If a stored download has this package name, it is downloaded again from its saved
            // path with an empty plugin name. Otherwise the config is reset and the data reloaded.
            val downloadPackage = event.getStringExtra("packageName") ?: ""
            if (downloadPackage.isNotEmpty()) {
                //是否已经下载此包名应用
                val downloadInfo = DownloadDbHelper.getInstance(_mActivity).getDownloadList().find {
                    it.packageName == downloadPackage
                }
                if (downloadInfo != null) {
                    (_mActivity as? BaseLoadActivity)?.run {
                        DownloadHelper.download(this, downloadInfo.path, false, downloadInfo.packageName, "")
                    }
                } else {
                    ConfigManager.reset(_mActivity)
                    refreshData()
                }
            }
        }
    }

    /**
     * An empty list hides the carousel and returns before any configuration is applied.
     */
    override fun onLoadHomeBannerComplete(data: ArrayList<BannerBean>) {
        if (data.isEmpty()) {
            mCrystalCycleView?.visibility = View.GONE
            return
        }

        mCrystalCycleView?.visibility = View.VISIBLE
        mCrystalCycleView?.indicatorAlign = CrystalCycleView.Align.ALIGN_PARENT_RIGHT
        mCrystalCycleView?.setIndicatorResources(intArrayOf(R.drawable.shape_circle_e8, R.drawable.shape_circle_9f))
                ?.setTransformer(CrystalCycleView.Transformer.DefaultTransformer)
        mCrystalCycleView?.setViewFactory(BannerImageLoader(), data)
        // A single banner is shown without starting the carousel. Two or more rotate with an
        // interval of 5000.
        if (data.size > 1) {
            mCrystalCycleView?.interval = 5000
            mCrystalCycleView?.start()
        }
        mCrystalCycleView?.setOnItemClickListener {
            //banner点击事件
            mainActivity {
                // The clicked index selects an entry from the same data list passed to
                // setViewFactory.
                WebViewActivity.start(this, data[it].link, data[it].title)
            }
        }
    }

    override fun onLoadHomeGameComplete(data: List<GameItemBean>) {
        // Loading results and the adapter update are handled by the base class helper.
        processLoadDataAdapter(data, adapter)
    }

    override fun loadDataFail(enum: EmptyEnum) {
        super.loadDataFail(enum)
        // Ends the pull-to-refresh indicator on failure as well.
        ptrFrame?.refreshComplete()
    }

    override fun showToast(msg: String?) {
        // Shows the message as a short toast.
        ToastUtils.showShort(msg)
    }

}
