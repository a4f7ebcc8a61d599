/*
 * Binds home-screen list rows for games, section titles and dividers, and keeps each game row's
 * action button in step with its install and download state. convert picks the button text,
 * colour, progress bar and click listener from the item's install flag, its cached state byte or
 * the FileDownloader status, and the plugin flag. The click listeners start, pause, resume,
 * install or launch games; download starts register this adapter as the task's observer. The
 * observer callbacks then write the new state into every matching list item and refresh those
 * rows, and the next convert call reads that state back.
 */
package com.hh.mg.mgbox.ui.home.adapter

import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.S
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hh.data.model.home.GameItemBean
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.download.DownloadDataSetObserver
import com.hh.mg.mgbox.download.DownloadDbHelper
import com.hh.mg.mgbox.download.DownloadHelper
import com.hh.mg.mgbox.download.DownloadNotification
import com.hh.mg.mgbox.download.start
import com.hh.mg.mgbox.util.TagStyler
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.pro.framework.image.ImageLoader
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The constructor lambda receives the game behind a tapped row and defaults to doing nothing. The
 * adapter starts with an empty mutable list, and its rows are stored in the inherited data list.
 */
class HomeGameAdapter(val onGameClickListener: (GameItemBean) -> Unit = {}) :
    BaseMultiItemQuickAdapter<GameItemBean, BaseViewHolder>(mutableListOf()),
    DownloadDataSetObserver {

    // Resolved once, on first use, which comes from a download, install or launch click rather
    // than from construction. Every download path and plugin call after that shares the same
    // directory.
    private val rootPath by lazy {
        getRootPath()
    }

    // Flattens a name into one path segment by turning both the platform separator and '/' into
    // '_'. For example, "A/B.apk" becomes "A_B.apk", so a game name cannot point into a
    // subdirectory.
    private fun apkFileName(name: String): String {
        return name.replace(File.separatorChar, '_').replace('/', '_')
    }

    // Only item types 0 and 1 are bound here, so divider rows (type 2) show their layout exactly
    // as inflated.
    override fun convert(helper: BaseViewHolder, item: GameItemBean) {
        if (item.itemType == 0) { //游戏条目
            ImageLoader(mContext).load(
                item.icon,
                helper.getView<View>(com.talretia.zs.R.id.mImageView) as ImageView,
                S.a(18.0f)
            )
            helper.setText(com.hh.mg.mgbox.R.id.mTextName, item.name)
                .setText(com.talretia.zs.R.id.mTextSize, item.size)
                .setText(com.talretia.zs.R.id.mTextDesc, item.app_desc_small)
            helper.setText(R.id.mTextButton, "下载")
            // Rows are recycled, so the tag container must be emptied first; otherwise tags from
            // the row's previous game would pile up.
            helper.getView<LinearLayout>(R.id.mLayoutTag).removeAllViews()
            // This truncation is written back into the item, so a game with 5 tags keeps only its
            // first 3 for later binds as well.
            if (item.tags.size > 3) {
                item.tags = item.tags.subList(0, 3)
            }
            item.tags.forEach { tag ->
                val tagLayout = helper.getView<LinearLayout>(R.id.mLayoutTag)
                val tagView = TextView(mContext)
                TagStyler.applyTag(tagView, tag.title, tag.color)
                tagLayout.addView(tagView)
            }

            // Tapping anywhere on the game row reports the game to the constructor lambda, while
            // the button below gets its own listener.
            helper.getView<View>(R.id.mGameItem).setOnClickListener(OpenDetailListener(item))

            // Installed games always show a launch button, whatever download state is cached for
            // them.
            if (item.isInstall) {  //如果已经安装应用
                if (item.isPlugin) {
                    helper.setBackgroundRes(
                        R.id.mTextButton,
                        R.drawable.shape_button_install
                    )
                        .setTextColor(
                            R.id.mTextButton,
                            ContextCompat.getColor(mContext, R.color.color_009CFF)
                        )
                        .setText(R.id.mTextButton, "启动")
                } else {
                    helper.setBackgroundRes(
                        R.id.mTextButton,
                        R.drawable.shape_button_install_normal
                    )
                        .setTextColor(
                            R.id.mTextButton,
                            ContextCompat.getColor(mContext, R.color.color_FF9C20)
                        )
                        .setText(R.id.mTextButton, "启动")
                }

                helper.getView<View>(R.id.mTextButton).setOnClickListener(LaunchListener(item))
            } else { //如果未安装应用
                // A status is only read when the download service is connected and the item
                // already has a task id. Otherwise the row falls through to the fresh download
                // button.
                if (FileDownloader.getImpl().isServiceConnected && item.downloadId.isNotEmpty()) { //如果下载ID存在
                    var state = 0
                    // A zero state means no observer callback has reached this item yet, so the
                    // status is asked from FileDownloader by task id and path. Any other value was
                    // written by the callbacks at the bottom of this class or by deleteDownload.
                    if (item.state == 0.toByte()) { //如果下载状态默认 获取数据库的下载状态
                        state = FileDownloader.getImpl().getStatus(item.downloadId.toInt(), item.downPath).toInt()
                    } else { //其他任务状态直接取缓存的状态
                        state = item.state.toInt()
                    }
                    // States set by warn (-4) and the deletion marker match none of the listed
                    // cases, so they land in the else branch and show a download button with
                    // RetryListener.
                    when (state) {
                        1, 2, 6 -> { //等待下载
                            if (item.isPlugin) {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_plugin
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "等待")
                            } else {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_download
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "等待")
                            }
                            // The bar is hidden but still takes its space, which keeps the row
                            // layout steady between states.
                            val progressBar =
                                helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                            progressBar.visibility = View.INVISIBLE
                        }
                        3 -> { //下载中
                            // The percentage is so-far over total times 100, truncated. For
                            // example, 512 of 2048 bytes gives 25.0, which is shown as "25%".
                            val sofarBytes = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                            val totalBytes = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                            val progressBar =
                                helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                            if (item.isPlugin) {
                                helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.color_009CFF)
                                    )
                                    .setText(
                                        R.id.mTextButton,
                                        (sofarBytes.toFloat() / totalBytes * 100).toInt().toString() + "%"
                                    )
                                // Plugin games and normal games use different progress drawables,
                                // to match their button colours.
                                progressBar?.progressDrawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.plugins_progressbar
                                )
                            } else {
                                helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.color_FFA310)
                                    )
                                    .setText(
                                        R.id.mTextButton,
                                        (sofarBytes.toFloat() / totalBytes * 100).toInt().toString() + "%"
                                    )
                                progressBar?.progressDrawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.download_progressbar
                                )
                            }
                            // The bar is scaled in raw bytes: max is the total and progress is the
                            // bytes so far, so 512 of 2048 fills a quarter of it.
                            progressBar.visibility = View.VISIBLE
                            progressBar.max = totalBytes.toInt()
                            progressBar.progress = sofarBytes.toInt()
                            // While a task is running, the button pauses it. Only this branch uses
                            // PauseListener.
                            helper.getView<TextView>(R.id.mTextButton)
                                .setOnClickListener(PauseListener(item))
                        }
                        -2, -1 -> { //暂停或出错
                            // Paused and failed tasks keep their partial progress visible, and
                            // tapping the button resumes the same task through ResumeListener.
                            val sofarBytes = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                            val totalBytes = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                            val progressBar =
                                helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                            if (item.isPlugin) {
                                helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.color_009CFF)
                                    )
                                    .setText(R.id.mTextButton, "继续")
                                progressBar?.progressDrawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.plugins_progressbar
                                )
                            } else {
                                helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.color_FFA310)
                                    )
                                    .setText(R.id.mTextButton, "继续")
                                progressBar?.progressDrawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.download_progressbar
                                )
                            }
                            progressBar.visibility = View.VISIBLE
                            progressBar.max = totalBytes.toInt()
                            progressBar.progress = sofarBytes.toInt()
                            helper.getView<TextView>(R.id.mTextButton)
                                .setOnClickListener(ResumeListener(item))
                        }
                        -3 -> { //下载完成
                            // A finished download shows an install button. InstallListener then
                            // uses item.downPath, which the completed callback fills in.
                            if (item.isPlugin) {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_plugin
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "安装")
                            } else {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_download
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "安装")
                            }
                            val progressBar =
                                helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                            progressBar.visibility = View.INVISIBLE
                            helper.getView<TextView>(R.id.mTextButton)
                                .setOnClickListener(InstallListener(item))
                        }
                        else -> {
                            // Any other status, such as -4 or the deletion marker, offers a fresh
                            // start through RetryListener, which starts the task again by its id
                            // because downloadId is already set.
                            if (item.isPlugin) {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_plugin
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "插件化")
                            } else {
                                helper.setBackgroundRes(
                                    R.id.mTextButton,
                                    R.drawable.shape_button_download
                                )
                                    .setTextColor(
                                        R.id.mTextButton,
                                        ContextCompat.getColor(mContext, R.color.white)
                                    )
                                    .setText(R.id.mTextButton, "下载")
                            }
                            val progressBar =
                                helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                            progressBar.visibility = View.INVISIBLE
                            helper.getView<TextView>(R.id.mTextButton)
                                .setOnClickListener(RetryListener(item))
                        }
                    }
                } else { //无下载任务 设置为下载按钮
                    // With no task, plugin games say "插件化" and normal games say "下载". Both start a
                    // download through DownloadListener.
                    if (item.isPlugin) {
                        helper.setBackgroundRes(
                            R.id.mTextButton,
                            R.drawable.shape_button_plugin
                        )
                            .setTextColor(
                                R.id.mTextButton,
                                ContextCompat.getColor(mContext, R.color.white)
                            )
                            .setText(R.id.mTextButton, "插件化")
                    } else {
                        helper.setBackgroundRes(
                            R.id.mTextButton,
                            R.drawable.shape_button_download
                        )
                            .setTextColor(
                                R.id.mTextButton,
                                ContextCompat.getColor(mContext, R.color.white)
                            )
                            .setText(R.id.mTextButton, "下载")
                    }

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.mTextButton)
                        .setOnClickListener(DownloadListener(item))
                }
            }
        } else if (item.itemType == 1) { //标题条目
            // titleIcon is used as a drawable resource id for the icon view's background.
            helper.setBackgroundRes(R.id.mImageTitleIcon, item.titleIcon)
            // The title text is parsed as HTML, so markup in titleContent is shown with styling.
            helper.setText(com.talretia.zs.R.id.mTextTitle, Html.fromHtml(item.titleContent))
        }
    }

    // The view-type numbers here must match item.itemType values, which convert checks against 0
    // and 1.
    init {
        // 0: 游戏, 1: 标题, 2: 分割线
        addItemType(
            0,
            com.hh.mg.mgbox.R.layout.item_home_hot_game
        )
        addItemType(
            1,
            com.hh.mg.mgbox.R.layout.item_home_title
        )
        addItemType(
            2,
            com.hh.mg.mgbox.R.layout.item_home_line
        )
    }

    /**
     * 继续下载
     */
    inner class ResumeListener(item: GameItemBean) : DownloadListener(item)

    /**
     * 暂停下载
     */
    inner class PauseListener(val item: GameItemBean) : View.OnClickListener {
        /**
         * Nothing happens when the item has no task id. Otherwise FileDownloader is asked to pause
         * that task, and the resulting paused callback updates the row.
         */
        override fun onClick(v: View) {
            if (item.downloadId.isNotEmpty()) {
                FileDownloader.getImpl().pause(item.downloadId.toInt())
            }
        }
    }

    /**
     * 开始下载
     */
    open inner class DownloadListener(val item: GameItemBean) : View.OnClickListener {
        /**
         * ResumeListener and RetryListener add nothing to this class, so resume and retry also
         * save the item to the database before starting.
         */
        override fun onClick(v: View) {
            download(item)
        }

        /**
         * The item is saved to the database before any task is started or created, so a record
         * exists even when the file is already on disk.
         */
        protected fun download(entity: GameItemBean) {
            //保存数据数据库
            DownloadDbHelper.getInstance(mContext).insertAppItem(entity)
            startDownload(entity)
        }

        private fun startDownload(entity: GameItemBean) {
            // An existing id means the task is already known to FileDownloader, so it is restarted
            // by that id and no new request is built.
            if (entity.downloadId.isNotEmpty()) { //如果下载任务已存在则重新执行任务
                start(entity.downloadId.toInt())
            } else { //如果下载任务不存在则重新创建新的下载任务
                val fileName = apkFileName(entity.name + ".apk")
                // The target file is rootPath plus the flattened "<name>.apk". The same path is
                // used to check for an earlier finished file and for the new request.
                val downPath = rootPath + File.separator + fileName
                // If a complete file is already on disk, no network request is made and the
                // existing file is reused.
                if (CheckDownloadUtils.isFileExists(downPath)
                    && CheckDownloadUtils.isDownloaded(downPath)
                ) {
                    // This block runs on GlobalScope, so it is not tied to the adapter's or the
                    // screen's lifetime, and its result is not awaited.
                    GlobalScope.async {
                        entity.run {
                            // The task id and stored path are read back from the existing file, so
                            // the item matches that earlier task.
                            downloadId = CheckDownloadUtils.getAppId(downPath)
                            this.downPath = CheckDownloadUtils.getAppName(downPath)
                        }

                        DownloadDbHelper.getInstance(mContext).insertAppItem(entity) //保存数据库
                        // Posting state -3 for this path and id lets observers treat the reused
                        // file as a completed download, just as a real download would be.
                        DownloadVice.postStateChangeEvent(
                            downPath,
                            -3.toByte(),
                            entity.downloadId.toInt()
                        ) //状态提醒
                        DownloadHelper.installWithPermissionCheck(
                            mContext,
                            downPath,
                            object : OnInstallListenerAdapter() {

                            })
                    }
                } else {
                    // A new request targets downPath. DownloadVice carries the game id, which the
                    // observer callbacks below use to find the matching rows.
                    val request = CheckDownloadUtils.getRequest(fileName, downPath, entity.url)
                    request.listener = DownloadVice(
                        entity.id,
                        rootPath,
                        fileName,
                        object : DownloadCallBack {
                            override fun paused(sofarBytes: Int, totalBytes: Int) {
                                LogUtils.d("暂停 =>保存数据库id =${entity.id}")
                            }

                            // This completion handler only marks the stored database record
                            // COMPLETED. The list rows are updated separately through the
                            // adapter's own completed callback.
                            override fun completed(downloadId: String, name: String) {
                                LogUtils.d("完成 =>保存数据库id =${entity.id}")
                                // The lookup uses the game id captured from the clicked item. The
                                // result shadows that item inside the handler, and nothing is
                                // updated when no record is found.
                                val entity = DownloadDbHelper.getInstance(mContext).findById(entity.id)
                                entity?.let {
                                    it.downState = DownloadState.COMPLETED
                                    DownloadDbHelper.getInstance(mContext).updateAppItem(entity = it)
                                }
                            }

                            override fun error(message: String?) {
                                LogUtils.d("错误 =>保存数据库id =${entity.id}")
                            }

                        }).setListener(this@HomeGameAdapter)
                    // Started only after both listeners are attached, so the first progress event
                    // already reaches this adapter.
                    request.start()
                }
            }
        }
    }

    /**
     * 重试下载
     */
    inner class RetryListener(item: GameItemBean) : DownloadListener(item)

    /**
     * 安装应用
     */
    inner class InstallListener(val item: GameItemBean) : View.OnClickListener {
        override fun onClick(v: View) {
            // Plugin games are handed to startSearchActivity with the "安装" action and their
            // launcher ids, and a toast is shown if there is no launcher. Normal games are
            // installed from downPath.
            if (item.isPlugin) {
                if (item.gameLauncher != null) {
                    startSearchActivity(
                        mContext,
                        "安装",
                        item.gameLauncher.platformId,
                        item.gameLauncher.code,
                        rootPath
                    )
                } else {
                    mContext.showToast("无法打开游戏插件化,err=-999")
                }
            } else {
                InstallUtils.installNormal(mContext, item.downPath)
            }
        }
    }

    /**
     * 启动游戏
     */
    inner class LaunchListener(val item: GameItemBean) : View.OnClickListener {
        /**
         * Plugin games go through startSearchActivity with the "启动" action. Normal games open
         * through InstallUtils using item.key, and a toast is shown when that key is null or
         * empty.
         */
        override fun onClick(v: View) {
            if (item.isPlugin) {
                if (item.gameLauncher != null) {
                    startSearchActivity(
                        mContext,
                        "启动",
                        item.gameLauncher.platformId,
                        item.gameLauncher.code,
                        rootPath
                    )
                } else {
                    mContext.showToast("无法打开游戏插件化")
                }
            } else {
                if (item.key != null && item.key.isNotEmpty()) {
                    InstallUtils.openApp(item.key, mContext)
                } else {
                    mContext.showToast("无法打开游戏,err=-999")
                }
            }
        }
    }

    // A null item makes the click do nothing, so the constructor lambda only ever receives
    // non-null games.
    inner class OpenDetailListener(private val item: GameItemBean?) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (item != null) {
                onGameClickListener(item)
            }
        }
    }

    // Runs for each progress event. Every row whose id equals gameId is marked as downloading
    // (state 3) and takes on the task's id, so the same game listed twice updates in both places.
    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {
        // Matches are collected first and written afterwards, so the data list is never changed
        // while it is being scanned.
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (gameId == data[i].id) {
                datas.add(data[i])
            }
        }

        for (i in datas.indices) {
            datas[i].downloadId = task.id.toString()
            datas[i].state = 3
            datas[i].soFarBytes = soFarBytes
            // The position is looked up again through indexOf. setData replaces the entry at that
            // position and refreshes that row, which runs convert again with the new state.
            val index: Int = data.indexOf(datas[i])
            setData(index, datas[i])
        }
    }

    // Matching rows become paused (-2) unless deleteDownload has already marked them deleted. A
    // pause that arrives after deletion therefore leaves the deletion marker in place.
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (gameId == data[i].id) {
                datas.add(data[i])
            }
        }

        for (i in datas.indices) {
            datas[i].downloadId = task?.id.toString()
            //已删除的任务保留删除标记
            datas[i].state =
                if (datas[i].state == 10086.toByte()) 10086.toByte() else (-2).toByte()
            val index: Int = data.indexOf(datas[i])
            setData(index, datas[i])
        }
    }

    // Returns a new, empty notification helper on each call, so no notification state is kept
    // between calls.
    override fun getNotificationHelper(): FileDownloadNotificationHelper<DownloadNotification> {
        return FileDownloadNotificationHelper()
    }

    // Completed rows get state -3, the task id, and the save path from the database record whose
    // taskId matches the task. downPath is set to null when no record matches.
    override fun completed(task: BaseDownloadTask, gameId: String) {
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (gameId == data[i].id) {
                datas.add(data[i])
            }
        }

        for (i in datas.indices) {
            datas[i].downloadId = task.id.toString()
            datas[i].state = -3
            // The whole download table is read again for each matching row. For example, a game
            // listed in two rows scans the table twice.
            val filePath = DownloadDbHelper(mContext).queryAll().find {
                it.taskId == task.id
            }?.savePath
            datas[i].downPath = filePath
            setData(data.indexOf(datas[i]), datas[i])
        }
    }

    // Warnings set state -4. convert has no case for that value, so such rows show the download or
    // plugin button again.
    override fun warn(task: BaseDownloadTask?, gameId: String) {
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (gameId == data[i].id) {
                datas.add(data[i])
            }
        }
        for (i in datas.indices) {
            datas[i].downloadId = task?.id.toString()
            datas[i].state = -4
            setData(data.indexOf(datas[i]), datas[i])
        }
    }

    // Errors set state -1, which convert shows the same way as a pause: a "继续" button that
    // restarts the task.
    override fun error(task: BaseDownloadTask?, gameId: String) {
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (gameId == data[i].id) {
                datas.add(data[i])
            }
        }
        for (i in datas.indices) {
            datas[i].downloadId = task?.id.toString()
            datas[i].state = -1
            setData(data.indexOf(datas[i]), datas[i])
        }
    }

    /**
     * 将一个 download task 标记为已删除
     */
    fun deleteDownload(downloadId: String) {
        // Unlike the callbacks, this matches rows by task id rather than game id, so every row
        // bound to that task is marked.
        val datas: MutableList<GameItemBean> = java.util.ArrayList()
        for (i in data.indices) {
            if (downloadId == data[i].downloadId) {
                datas.add(data[i])
            }
        }
        for (i in datas.indices) {
            // This marker matches no convert case, so the row shows a fresh download button. The
            // paused callback keeps the marker instead of overwriting it with -2.
            datas[i].state = 10086.toByte()
            setData(data.indexOf(datas[i]), datas[i])
        }
        // Runs after the rows are refreshed, handing this adapter and the task id on to
        // DownloadHelper.
        DownloadHelper.notifyDeleted(this, downloadId)
    }

}
