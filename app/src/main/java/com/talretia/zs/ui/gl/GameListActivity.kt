/*
 * Lists games in a paged, refreshable list: either plugin games, or the games of one container
 * identified by an only-code passed in the intent. initEnv reads the extras and sets the title
 * before calling super.initEnv, so refreshDataList can pick the request by onlyCode. Results come
 * back through onLoadGamesSuccess into loadDataSuccess. While the activity is alive it is
 * registered on EventBus, and it redraws rows, installs APKs or reloads the list in response to
 * download and install Intent events.
 */
package com.talretia.zs.ui.gl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshActivity
import com.talretia.zs.data.DataClient
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.ui.gl.glp.GameListPresenter
import com.talretia.zs.ui.gl.glv.GameListView
import com.talretia.zs.ui.home.adapter.GameListAdapter
import com.talretia.zs.widget.rv.TopPaddingItemDecoration
import com.pro.framework.widget.statusbar.StatusBarCompat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameListActivity : BaseRefreshActivity<GameBean, BaseViewHolder>(), GameListView {

    override fun providerContext(): Context = this
    private var title = ""
    private var onlyCode = ""
    private val listPresenter: GameListPresenter by lazy { GameListPresenter(this) }
    /**
     * Created lazily and bound to the can_content_view RecyclerView on first use, so
     * getRefreshAdapter and the event handler share one instance.
     */
    private val adapter by lazy { GameListAdapter(this@GameListActivity).apply { bindToRecyclerView(findViewById(R.id.can_content_view)) } }

    companion object {

        const val PLUGINS = "pluginsGame"

        /**
         * Passing PLUGINS as onlyCode opens the plugin list, and the given title is then replaced
         * by the plugin string resource.
         */
        fun showClass(onlyCode: String, title: String) {
            val extras = Bundle()
            extras.putString("container_only_code", onlyCode)
            extras.putString("title", title)
            ActivityUtils.startActivity(extras, GameListActivity::class.java)
        }
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events in
        // between.
        EventBus.getDefault().register(this)
        onlyCode = intent.getStringExtra("container_only_code")
        title = intent.getStringExtra("title")
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        if (onlyCode == PLUGINS) {
            tvCenterToolbarTitle?.text = getString(R.string.plugin_title)
        } else {
            tvCenterToolbarTitle?.text = title
        }
        // Called last so that onlyCode and the title are already set when the base setup runs.
        super.initEnv()
    }

    override fun refreshDataList() {
        // The plugin request takes no page number, while container lists send the current page
        // along with onlyCode.
        if (onlyCode == PLUGINS) {
            listPresenter.getPlugGameList()
        } else {
            listPresenter.getGameList(page, onlyCode)
        }
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<GameBean, BaseViewHolder> {
        // Uses a linear layout, turns off the change animation so rows redrawn by download events
        // update in place, and adds 15dp of top spacing per item.
        findViewById<RecyclerView>(R.id.can_content_view)?.layoutManager =  LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.can_content_view)?.adapter = adapter
        findViewById<RecyclerView>(R.id.can_content_view)?.itemAnimator?.changeDuration = 0
        findViewById<RecyclerView>(R.id.can_content_view)?.addItemDecoration(TopPaddingItemDecoration(SizeUtils.dp2px(15f)))
        return adapter
    }

    override fun onLoadGamesSuccess(items: ArrayList<GameBean>?, pagination: Pagination?) {
        loadDataSuccess(items, pagination)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        adapter.unregister()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent?) {
        // A null event is ignored, and a missing downloadId becomes an empty string.
        event ?: return
        val downloadId = event.getStringExtra("downloadId") ?: ""
        when {
            // Start and status events only redraw the row keyed by the download id.
            event.action == "ACTION_START_DOWNLOAD" -> adapter.notifyItemChanged(downloadId)
            event.action == "ACTION_APP_NOTIFY_STATUS" -> adapter.notifyItemChanged(downloadId)
            event.action == "ACTION_DOWNLOAD_COMPLETE" -> {
                // Only non-plugin downloads install the finished APK, but the completion is
                // reported to DataClient in both cases.
                if (!event.getBooleanExtra("isPlugins", false)) {
                    val downloadPath = event.getStringExtra("downloadPath") ?: ""
                    val packageName = event.getStringExtra("packName")
                    installGameApk(this, downloadPath, false, packageName)
                }
                DataClient.postEvent("L_id1_3")
            }
            event.action == "ACTION_APK_INSTALL" -> {
                DataClient.postEvent("L_id1_1")
                // After an install, the list reloads only when the event carries a non-empty
                // download id.
                if (downloadId.isNotEmpty()) this.refreshDataList()
            }
            event.action == "ACTION_APP_UNINSTALL" -> {
                val packageName = event.getStringExtra("packageName") ?: ""
                // An empty package name does nothing. If the package matches a tracked download,
                // installGameApk is called with true and that task's file path (empty when there
                // is no task), and the row is redrawn; otherwise the whole list reloads.
                if (packageName.isNotEmpty()) {
                    val data = GameDownloadManager.get().getDownloadDataList()?.find { it.app_package_name == packageName }
                    if (data != null) {
                        val task = GameDownloadManager.get().getDownloadTask(data.app_id)
                        val path = task?.progress?.filePath ?: ""
                        installGameApk(this, path, true, data.app_package_name ?: "")
                        adapter.notifyItemChanged(data.app_id)
                    } else {
                        this.refreshDataList()
                    }
                }
            }
        }
    }
}
