/*
 * Shows a game's details for an id passed in the launching Intent and follows the download state
 * of that game's APK. loadData asks the presenter for the detail. onLoadGameDetailComplete fills
 * the views, stores the bean, save path and package fields, marks the screen complete and calls
 * startDown. startDown either stores a status directly or asks FileDownloader for the task's
 * status and registers the activity as a download observer. After that, observer callbacks and
 * EventBus Intent events update the progress bar and downloadStatus, but only for the task whose
 * id equals downloadId.
 */
package com.hh.mg.mgbox.ui.home.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.S
import com.hh.data.model.home.GameItemBean
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.analytics.EventReporter
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.download.DownloadDataSetObserver
import com.hh.mg.mgbox.download.DownloadNotification
import com.hh.mg.mgbox.download.DownloadObserverManager
import com.hh.mg.mgbox.download.downloadGame
import com.hh.mg.mgbox.download.start
import com.hh.mg.mgbox.event.DownloadAction
import com.hh.mg.mgbox.ui.home.adapter.DetailFeatureAdapter
import com.hh.mg.mgbox.ui.home.presenter.GameDetailPresenter
import com.hh.mg.mgbox.ui.home.view.GameDetailView
import com.hh.mg.mgbox.util.ConfigManager
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.pro.framework.image.ImageLoader
import com.pro.framework.widget.statusbar.StatusBarUtil
import com.scrat.app.selectorlibrary.b_2

import kotlinx.android.synthetic.main.activity_game_detail_ii.*

import java.io.File
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Is both the GameDetailView the presenter reports to and the DownloadDataSetObserver that gets
 * per-task download callbacks.
 */
class GameDetailActivity : BaseLoadActivity(), GameDetailView, DownloadDataSetObserver {

    /**
     * Returns null; the screenshot list mRecyclerView is set up in onLoadGameDetailComplete
     * instead.
     */
    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    companion object {
        /**
         * The id goes under the "id" extra that loadData reads back.
         */
        fun start(activity: Activity, id: String) {
            Intent(activity, GameDetailActivity::class.java).apply {
                putExtra("id", id)
                activity.startActivity(this)
            }
        }
    }

    /**
     * Builds a new helper on each call, so the activity keeps no notification state of its own.
     */
    override fun getNotificationHelper(): FileDownloadNotificationHelper<DownloadNotification> {
        return FileDownloadNotificationHelper()
    }



    /**
     * Built on first access with this activity as its view; loadData is where it is used.
     */
    private val mPresenter: GameDetailPresenter by lazy { GameDetailPresenter(this) }

    /**
     * Set from data.isPlugin; it picks the progress bar and button drawables and which event names
     * are reported.
     */
    var isPlugin = false

    private var isSupportPlugins = false

    /**
     * Stays false until onLoadGameDetailComplete has stored every field startDown needs.
     */
    private var isComplete = false

    private var detailBean: GameItemBean? = null

    /**
     * Worked out on each read, so a read before onLoadGameDetailComplete has set detailBean and
     * savePath does not tie it to a null url and an empty path.
     */
    private val downloadId: Int get() = FileDownloadUtils.generateId(detailBean?.download_url, savePath)

    var id: String = ""
    private var savePath = ""
    private var app_plug_package_name = ""
    private var app_special_status = ""
    private var package_name = ""
    /**
     * The observer lambda is empty, so an assignment only stores the value; the starting value is
     * -99.
     */
    private var downloadStatus: Int by Delegates.observable(-99) { _, _, _ -> }

    /**
     * canDownload gets both package names, the plugin flag, this activity and the special status.
     * If it returns true, a fixed status is stored with no query. If it returns false,
     * startDownload queries the downloader.
     */
    private fun startDown() {
        val download = ConfigManager.canDownload(package_name, app_plug_package_name,
                isSupportPlugins, this, app_special_status)
        if (download) {
            downloadStatus = 10086
        } else {
            startDownload()
        }
    }

    private fun startDownload() {
        // Query the task status only once the download service is connected
        if (!FileDownloader.getImpl().isServiceConnected) {
            // The status arrives later, when the service connects, while the observer registration
            // below runs at once.
            FileDownloader.getImpl().bindService {
                downloadStatus = FileDownloader.getImpl().getStatus(downloadId, savePath).toInt()
            }
        } else {
            downloadStatus = FileDownloader.getImpl().getStatus(downloadId, savePath).toInt()
        }
        // Each call wraps the activity in a new WeakReference and registers it, including every
        // re-run caused by START_ACTION.
        DownloadObserverManager.register(WeakReference(this))
    }

    private fun initWechatInstallTipsView() {
        // TextUtils.equals treats a null bean or a null status as not equal to "2", so the tip is
        // hidden in that case.
        if (TextUtils.equals("2", detailBean?.app_special_status)) {
            tvToolbarRight.visibility = View.VISIBLE
            tvToolbarRight.setText(R.string.game_detail_wechat_install_tips)
            tvToolbarRight.setTextColor(ContextCompat.getColor(this, R.color.color_FF9C20))
            tvToolbarRight.background = ContextCompat.getDrawable(this, R.drawable.shape_wechat_install_tips)
            tvToolbarRight.setOnClickListener {
            }
        } else {
            tvToolbarRight.visibility = View.GONE
        }

    }

    /**
     * Reports an event name chosen by isPlugin, then hands downloadId to start.
     */
    private fun initDownload() {
        if (isPlugin) {
            EventReporter.onEvent("D_id1_1_2")
        } else {
            EventReporter.onEvent("E_id1_1_2")
        }
        start(downloadId)
    }

    private fun startDownloadTask() {
        if (detailBean == null) return
        // Copies the save path onto the bean, so downloadGame gets the same path that downloadId
        // is built from.
        detailBean!!.downPath = savePath

        downloadGame(detailBean!!, fragmentManager = supportFragmentManager)
    }

    private fun checkAndStartDownload() {
        if (detailBean?.download_url.isNullOrEmpty() || !(detailBean?.download_url
                        ?: throw NullPointerException()).startsWith("http")) {
            showToast("错误的下载地址")
            return
        }

        startDownloadTask()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // START_ACTION re-runs startDown only when isComplete is true, i.e. once the detail has
        // loaded.
        if (event.action == DownloadAction.START_ACTION) {
            if (isComplete) {
                startDown()
            }
        } else if (event.action == DownloadAction.PROGRESS_ACTION) {
            // Ids are compared as strings, so a downloadId of 123 matches the extra "123". A
            // missing extra becomes "" and never matches. The event below is reported whether or
            // not the id matched.
            val id = event.getStringExtra("downloadId") ?: ""
            if (id.isNotEmpty() && id == downloadId.toString()) {
                downloadStatus = 0
            }
            if (isPlugin) {
                EventReporter.onEvent("A_id1_1_5")
            } else {
                EventReporter.onEvent("B_id1_1_4")
            }
        } else if (event.action == DownloadAction.UNKNOWN_ACTION) {
        }

    }

    override fun loadData() {
        // A missing extra becomes "", which is still passed to the presenter.
        id = intent.getStringExtra("id") ?: ""
        mPresenter.getGameDetail(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail_ii)
        // Registering here lets onMessageEvent receive events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
    }

    override fun onDestroy() {
        super.onDestroy()
        DownloadObserverManager.unregister(WeakReference(this))
        EventBus.getDefault().unregister(this)
    }

    override fun onLoadGameDetailComplete(data: GameItemBean) {
        mTextGameName.text = data.name
        mTextGameSize.text = data.size
        mTextDesc.text = data.desc
        mTextVersion.text = data.app_version
        ImageLoader(this).loadByRoundCorner(data.icon, mImageIcon, S.a(18f))
        // When there are no images the list is hidden and gets no adapter. A click opens the
        // preview at that position with a copy of the image list.
        if (data.images.size > 0) {
            val detailFeatureAdapter = DetailFeatureAdapter { position ->
                photoPreviewWrapper(position, ArrayList(data.images))
            }
            mRecyclerView.layoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            mRecyclerView.adapter = detailFeatureAdapter
            detailFeatureAdapter.setNewData(data.images)
        } else {
            mRecyclerView.visibility = View.GONE
        }

        isPlugin = data.isPlugin

        if (isPlugin) {
            mProgressBar?.progressDrawable = ContextCompat.getDrawable(this, R.drawable.plugins_progressbar)
            mTextButtonBottom?.setBackgroundResource(R.drawable.shape_button_plugin)
        } else {
            mProgressBar?.progressDrawable = ContextCompat.getDrawable(this, R.drawable.download_progressbar)
            mTextButtonBottom?.setBackgroundResource(R.drawable.shape_button_download)
        }

        // detailBean and savePath must be set before startDown below, which reads downloadId.
        detailBean = data
        // For a name "Foo" this gives <root>/Foo.apk. Two games with the same name therefore share
        // a path and get the same downloadId for the same url.
        savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + data.name + ".apk"
        package_name = data.package_name
        app_plug_package_name = data.app_plug_package_name
        // True only when app_package_type is exactly "2".
        isSupportPlugins = data.app_package_type == "2"
        app_special_status = data.app_special_status
        // Clearing first keeps a repeated load from adding the tag rows twice.
        mLayoutPlugin.removeAllViews()
        for (item in data.tags) {
            mLayoutPlugin.addView(buildPluginView(item.title, item.tag_desc))
        }

        // Set before startDown, so from here on START_ACTION events also re-run startDown.
        isComplete = true
        startDown()
        showContent()
        initWechatInstallTipsView()
    }

    private fun photoPreviewWrapper(position: Int, images: ArrayList<String>) {
        b_2.a(this, images, position)
    }


    private fun buildPluginView(title: String, desc: String): View {
        // Inflating with a null parent means the root's layout_ attributes take no effect until
        // addView applies its own params.
        val inflate = LayoutInflater.from(this)
                .inflate(R.layout.item_game_detail_plugin, null)
        // Both ids come from com.talretia.zs.R; if a lookup returns null, the safe call leaves
        // that text unset.
        val mTextTitle = inflate.findViewById<TextView>(com.talretia.zs.R.id.mTextTitle)
        val mTextDesc = inflate.findViewById<TextView>(com.talretia.zs.R.id.mTextDesc)
        mTextTitle?.text = title
        mTextDesc?.text = desc
        return inflate
    }


    /**
     * Each callback first compares task.id with downloadId, so callbacks for other games' tasks
     * change nothing here.
     */
    override fun completed(task: BaseDownloadTask, gameId: String) {
        if (downloadId == task.id) {
            mProgressBar?.isIndeterminate = false
            // Sets progress from task.j() and leaves max as it was.
            mProgressBar?.progress = task.j()
            downloadStatus = -3
        }
    }

    /**
     * Reports the same event names as initDownload, chosen by isPlugin.
     */
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
        if (null != task && downloadId == task.id) {
            mProgressBar?.isIndeterminate = false
            mProgressBar?.max = totalBytes
            mProgressBar?.progress = soFarBytes
            downloadStatus = -2
            if (isPlugin) {
                EventReporter.onEvent("D_id1_1_2")
            } else {
                EventReporter.onEvent("E_id1_1_2")
            }
        }
    }

    override fun warn(task: BaseDownloadTask?, gameId: String) {
        if (null != task && downloadId == task.id) {
            downloadStatus = -4
        }
    }


    /**
     * max and progress take raw byte counts: 5,000,000 of 20,000,000 fills a quarter of the bar.
     */
    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {
        if (downloadId == task.id) {
            mProgressBar?.isIndeterminate = false
            mProgressBar?.max = totalBytes
            mProgressBar?.progress = soFarBytes
            downloadStatus = 3
        }
    }

    /**
     * Like warn, this only stores a status and leaves the progress bar unchanged.
     */
    override fun error(task: BaseDownloadTask?, gameId: String) {
        if (null != task && downloadId == task.id) {
            downloadStatus = -1
        }
    }
}
