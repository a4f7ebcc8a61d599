/*
 * Shows a lazily loaded, refreshable list of ranked games and keeps each row in step with download
 * and install events. RankPresenter fetches a page and calls back onLoadRankGamesSuccess, which
 * hands the items and pagination to the base class. EventBus Intents then refresh single rows by
 * id, update the red badge counting download tasks, start installs, or reload the list. The
 * fragment registers with EventBus when its layout is requested and unregisters in onDestroy,
 * where it also unregisters the adapter.
 */
package com.talretia.zs.ui.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.Pagination
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.model.game.GameBean
import com.talretia.data.repository.http.DefaultValue
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshFragment
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.ui.home.adapter.GameListAdapter
import com.talretia.zs.ui.home.presentation.DownloadCenterActivity
import com.talretia.zs.ui.rank.rp.RankPresenter
import com.talretia.zs.ui.rank.rv.RankListView
import com.talretia.zs.ui.search.SearchActivity
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.rv.TopPaddingItemDecoration
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.ViewUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_rank.*

import me.yokeyword.fragmentation.SupportActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankFragment : BaseRefreshFragment<GameBean, BaseViewHolder>(), RankListView {

    /**
     * Created on first use, which is the first refreshDataList call; the presenter is given this
     * fragment as its view.
     */
    private val rankPresenter: RankPresenter by lazy { RankPresenter(this) }
    /**
     * Built once, so every adapter made in getRefreshAdapter gets the same set of event id
     * strings.
     */
    private val dataEvent: ItemDataEvent by lazy {
        ItemDataEvent().setcInDetails("N_id1_1")
                .setcPluInDetails("N_id1_6")
                .setcDownload("N_id1_2")
                .setcPluDownload("N_id1_7")
                .setcPause("N_id1_3")
                .setcPluPause("N_id1_8")
                .setcContinue("N_id1_4")
                .setcPluContinue("N_id1_9")
                .setcInstall("N_id1_5")
                .setcPluInstall("N_id1_10")
    }
    /**
     * Null until getRefreshAdapter runs, so the event handlers use safe calls and do nothing
     * before then.
     */
    private var listAdapter: GameListAdapter? = null

    companion object {

        const val MAIN_INDEX = 1

        fun newInstance(): RankFragment {

            // Arguments are an empty bundle; the fragment reads no arguments.
            val args = Bundle()
            val fragment = RankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        // Registered here and unregistered in onDestroy; EventBus throws if this instance is
        // registered twice, so a view made again does not register again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return R.layout.fragment_rank
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Pushes the toolbar down by the status bar height so it does not sit under it.
        ViewUtil.setMargin(mLayoutToolbar, 0, ViewUtil.getStatusBarHeight(_mActivity), 0, 0)

        flDownloadCenter?.setOnClickListener {
            startActivity(Intent(_mActivity, DownloadCenterActivity::class.java))
        }
        //搜索
        tvHomeSearch?.setOnClickListener {
            val intent = Intent(_mActivity, SearchActivity::class.java)
            startActivity(intent)
        }

        // If there is no config or no banner image URL, the top icon is hidden.
        notifyActivityIcon(ConfigUtils.getConfig()?.top_search_icon)
        refreshDataList()
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<GameBean, BaseViewHolder> {
        // The adapter is also assigned to the RecyclerView here, and the non-null result is handed
        // back to the base class.
        listAdapter = GameListAdapter(_mActivity, true, dataEvent)
        can_content_view?.layoutManager = LinearLayoutManager(_mActivity)
        can_content_view?.adapter = listAdapter
        //解决闪动情况
        val itemAnimator = can_content_view?.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        // Adds 15 dp of top padding through the item decoration, converted to pixels first.
        can_content_view?.addItemDecoration(TopPaddingItemDecoration(SizeUtils.dp2px(15F)))
        return listAdapter as GameListAdapter
    }

    /** 刷新数据集合 **/
    override fun refreshDataList() {
        // The page number comes from the base class, and results arrive later through
        // onLoadRankGamesSuccess.
        rankPresenter.getHomeRankList(page)
    }

    fun scrollToTop() {
        can_content_view?.scrollToPosition(0)
    }

    override fun onLoadRankGamesSuccess(items: ArrayList<GameBean>, pagination: Pagination?) {
        loadDataSuccess(items, pagination)
    }

    override fun providerContext(): Context {
        return _mActivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent?) {
        if (event == null) return
        // A missing id becomes an empty string, and that value is still passed to
        // notifyItemChanged.
        val downloadId = event.getStringExtra("downloadId") ?: ""
        // Actions are compared as plain strings; any other action is ignored.
        if (event.action == "ACTION_START_DOWNLOAD") {
            //发现开始下载
            refreshRedPoint()
            listAdapter?.notifyItemChanged(downloadId)
        } else if (event.action == "ACTION_APP_NOTIFY_STATUS") {
            //状态改变需要通知项目（下载完成、安装完成运行）
            listAdapter?.notifyItemChanged(downloadId)
        }
        //下载完成，进行安装
        else if (event.action == "ACTION_DOWNLOAD_COMPLETE") {
            //非插件包才安装
            if (!event.getBooleanExtra("isPlugins", false)) {
                //downloadPath 安装包路径，packName 包名
                (_mActivity as? SupportActivity)?.installGameApk(event.getStringExtra("downloadPath")
                        ?: "", false, packName = event.getStringExtra("packName"))
            }
            // This event is posted for every completed download, plugin or not.
            DataClient.postEvent("L_id1_3")
        } else if (event.action == "ACTION_APK_INSTALL") {
            //埋点
            DataClient.postEvent("L_id1_1")
            // An install event without a download id does not trigger a reload.
            if (downloadId.isNotEmpty()) {
                refreshDataList()
            }

        } else if (event.action == "ACTION_APP_UNINSTALL") {
            //合集、专题、排行 卸载应用重新部署
            val packageName = event.getStringExtra("packageName") ?: ""
            //检测游戏已完成的集合是否存在该游戏
            //如果没有则进行重新加载数据，如果有则更改 状态
            if (packageName.isNotEmpty()) {
                // Looks for the uninstalled package among the download manager's games; if a match
                // is found, the saved file path is passed with true as the second argument and
                // only that row is refreshed, otherwise the list is reloaded. An empty package
                // name does nothing.
                val gameBean = GameDownloadManager.get().downloadDataList?.firstOrNull {
                    it.app_package_name == packageName
                }
                if (gameBean != null) {
                    (_mActivity as? SupportActivity)?.installGameApk(GameDownloadManager.get().getDownloadTask(gameBean.app_id)?.progress?.filePath
                            ?: "", true, packName = gameBean.app_package_name ?: "")
                    listAdapter?.notifyItemChanged(gameBean.app_id)
                } else {
                    refreshDataList()
                }
            }
        }
    }

    /** 刷新游戏响应页面顶部ICON **/
    fun notifyActivityIcon(banner: BannerBean?) {
        // Returns early when there is no view yet, since requireView would throw.
        if (view == null) return
        if (banner?.bannerImageUrl != null) {
            requireView().findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.visibility = View.VISIBLE
            ImageLoadUtils(this).commonDisplayImage(banner.bannerImageUrl
                    ?: "", requireView().findViewById(R.id.ivHomeGameTopIcon), DefaultValue.ICON)
            requireView().findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.setOnClickListener {
                // The click is forwarded with the same banner that supplied the image.
                BannerClickImpl.bannerJump(banner)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivHomeGameTopIcon)?.visibility = View.GONE
        }
    }

    override fun isLazyPage(): Boolean {
        return true
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        refreshRedPoint()
    }

    /** 刷新下载小红点 **/
    private fun refreshRedPoint() {
        // A null task list counts as zero; three tasks show the text "3" on the badge.
        val size = GameDownloadManager.get().getDownAllTask(_mActivity)?.size ?: 0
        if (size > 0) {
            mTextRedPoint?.text = size.toString()
            mTextRedPoint?.visibility = View.VISIBLE
        } else {
            // Uses INVISIBLE instead of GONE, so the badge keeps its space in the layout.
            mTextRedPoint?.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in getLayoutId; after this no more events reach this
        // fragment.
        EventBus.getDefault().unregister(this)
        listAdapter?.unregister()
    }
}
