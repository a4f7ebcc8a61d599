/*
 * Shows the download-center list of GameItemBean rows and keeps each row in step with
 * FileDownloader. As a DownloadDataSetObserver, the adapter gets task callbacks keyed by game id.
 * Each callback stamps the matching item with the task id and a FileDownloadStatus, then calls
 * setData so the row is rebound. convert ignores that stored state: it asks FileDownloader for the
 * live status of the item's downloadId and downPath, then picks the texts, colours, progress bar
 * and button listener. The two delete overloads remove a row and clear its downloaded file and
 * database record, so every item's downloadId must parse as an Int.
 */
package com.hh.mg.mgbox.ui.home.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.S
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hh.data.model.home.GameItemBean
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.download.DownloadDataSetObserver
import com.hh.mg.mgbox.download.DownloadDbHelper
import com.hh.mg.mgbox.download.DownloadHelper
import com.hh.mg.mgbox.download.DownloadNotification
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.pro.framework.image.ImageLoader

/**
 * onDeleteClick defaults to a no-op and is invoked from each row's delete text with that row's
 * item; the adapter itself does not remove anything there.
 */
class DownloadAdapter(
        val onDeleteClick: (GameItemBean) -> Unit = {}
) : BaseQuickAdapter<GameItemBean, BaseViewHolder>(R.layout.item_download_center), DownloadDataSetObserver {

    // Items are matched by game id, not by task id. filter builds a separate list, so replacing
    // entries through setData inside forEach does not disturb the loop. The task id is stored as a
    // string so that convert can query FileDownloader with it.
    override fun completed(task: BaseDownloadTask, gameId: String) {
        data.filter { gameId == it.id }.forEach {
            it.downloadId = task.id.toString()
            it.state = FileDownloadStatus.completed
            setData(data.indexOf(it), it)
        }
    }

    // Only soFarBytes is copied onto the item; convert reads progress figures from FileDownloader
    // rather than from this field.
    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {
        data.filter { gameId == it.id }.forEach {
            it.downloadId = task.id.toString()
            it.state = FileDownloadStatus.progress
            it.soFarBytes = soFarBytes
            setData(data.indexOf(it), it)
        }
    }

    // The task may be null here, so the id goes through a safe call before being turned into a
    // string.
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
        data.filter { gameId == it.id }.forEach {
            it.downloadId = task?.id.toString()
            it.state = FileDownloadStatus.paused
            setData(data.indexOf(it), it)
        }
    }

    override fun error(task: BaseDownloadTask?, gameId: String) {
        data.filter { gameId == it.id }.forEach {
            it.downloadId = task?.id.toString()
            it.state = FileDownloadStatus.error
            setData(data.indexOf(it), it)
        }
    }

    override fun warn(task: BaseDownloadTask?, gameId: String) {
        data.filter { gameId == it.id }.forEach {
            it.downloadId = task?.id.toString()
            it.state = FileDownloadStatus.warn
            setData(data.indexOf(it), it)
        }
    }

    // The icon, name and delete click are bound on every call, but the status widgets are only
    // touched while the download service is connected. When it is not, they keep whatever a
    // previous binding of this recycled holder set.
    override fun convert(helper: BaseViewHolder, item: GameItemBean) {
        ImageLoader(mContext).loadRoundCorner(item.icon, helper.getView(com.talretia.zs.R.id.mImageIcon), S.a(18f))
        helper.setText(R.id.mTextName, item.name)
            .getView<TextView>(R.id.mTextDelete).setOnClickListener {
                onDeleteClick.invoke(item)
            }
        if (FileDownloader.getImpl().isServiceConnected) {
            // The branch is chosen from the downloader's own record for this id and path, so a
            // row's look follows the real task even if no callback has reached the adapter.
            when (FileDownloader.getImpl().getStatus(item.downloadId.toInt(), item.downPath)) {
                FileDownloadStatus.progress -> {
                    val downloadSoFar = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                    val downloadTotal = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                    // Sizes use whole-megabyte integer division, e.g. 52,428,800 bytes gives "50
                    // MB". The percentage uses float division: 26,214,400 of 52,428,800 gives 50%,
                    // and 0 of 0 gives NaN, which toInt turns into 0%.
                    val textButton = helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setText(R.id.mTextDownSize, "${downloadSoFar / 1024L / 1024L} MB")
                        .setText(com.talretia.zs.R.id.mTextGameSize, "${downloadTotal / 1024L / 1024L} MB")
                        .setText(R.id.mTextStatus, "下载中")
                        .setText(R.id.mTextButton, "${(downloadSoFar.toFloat() / downloadTotal.toFloat() * 100).toInt()}%")
                        .getView<TextView>(R.id.mTextButton)

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)

                    helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))

                    progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.download_progressbar)
                    progressBar.visibility = View.VISIBLE
                    // ProgressBar only takes Int values, so the byte counts are narrowed to Int
                    // before being set as max and progress.
                    progressBar.max = downloadTotal.toInt()
                    progressBar.progress = downloadSoFar.toInt()

                    // While a download is running, the button text shows the percentage and
                    // tapping it goes to CancelClickListener for this item.
                    textButton.setOnClickListener(CancelClickListener(this, item))
                }
                // Pending, connected and started tasks have no size yet, so they show "--" and a
                // queued label. No new click listener is attached in this branch.
                FileDownloadStatus.pending, FileDownloadStatus.connected, FileDownloadStatus.started -> {
                    helper.setText(R.id.mTextDownSize, "--")
                        .setText(com.talretia.zs.R.id.mTextGameSize,"--")
                        .setText(R.id.mTextStatus, "队列中")
                        .setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                        .setText(R.id.mTextButton, "等待")

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                }
                // Paused and errored tasks share one look, with the partial progress still drawn.
                // In both cases the button goes to ResumeClickListener.
                FileDownloadStatus.paused, FileDownloadStatus.error -> {
                    val downloadSoFar = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                    val downloadTotal = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                    val textButton = helper.setText(R.id.mTextDownSize, "${downloadSoFar / 1024L / 1024L} MB")
                        .setText(com.talretia.zs.R.id.mTextGameSize, "${downloadTotal / 1024L / 1024L} MB")
                        .setText(R.id.mTextStatus, "已暂停")
                        .setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))
                        .setText(R.id.mTextButton, "继续")
                        .getView<TextView>(R.id.mTextButton)

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)

                    helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))

                    progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.download_progressbar)
                    progressBar.visibility = View.VISIBLE
                    progressBar.max = downloadTotal.toInt()
                    progressBar.progress = downloadSoFar.toInt()

                    textButton.setOnClickListener(ResumeClickListener(this, item))
                }
                // A finished download shows the item's own size text rather than byte counts; a
                // null size prints as an empty string followed by a space.
                FileDownloadStatus.completed -> {
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.setText(R.id.mTextButton, "安装")
                        .setText(R.id.mTextDownSize, "${item.size ?: ""} ")
                        .setText(com.talretia.zs.R.id.mTextGameSize, "${item.size ?: ""} ")
                        .setText(R.id.mTextStatus, "点击安装")
                        .getView<TextView>(R.id.mTextButton)
                        .setOnClickListener(InstallClickListener(this, item))
                }
                else -> {
                    // Any other status, such as a task the downloader does not know, offers a
                    // fresh download with placeholder sizes and DownloadClickListener.
                    helper.setText(R.id.mTextDownSize, "-")
                        .setText(com.talretia.zs.R.id.mTextGameSize, "-")
                        .setText(R.id.mTextStatus, "点击进行下载")
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                        .setText(R.id.mTextButton, "下载")

                    val progressBar = helper.getView<ProgressBar>(com.talretia.zs.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE

                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener(DownloadClickListener(this, item))
                }
            }
        }
    }

    // A new FileDownloadNotificationHelper is built on every call, so no notification state is
    // kept between calls.
    override fun getNotificationHelper(): FileDownloadNotificationHelper<DownloadNotification> {
        return FileDownloadNotificationHelper()
    }

    // Nothing happens when the item is not in the list. Otherwise the row is removed first, then
    // the task is paused, its file at downPath is cleared, its database record is deleted and this
    // adapter stops observing that downloadId.
    fun delete(item: GameItemBean) {
        val index = data.indexOf(item)
        if (index != -1) {
            remove(index)
            FileDownloader.getImpl().pause(item.downloadId.toInt())
            FileDownloader.getImpl().clear(item.downloadId.toInt(), item.downPath)
            DownloadDbHelper(mContext).delete(item.downloadId)
            DownloadHelper.removeObserver(this, item.downloadId)
        }
    }

    // This overload finds the first row with the given downloadId. Unlike the item overload, it
    // neither pauses the task nor removes the observer; it only clears the file and the database
    // record.
    fun delete(downloadId: String) {
        val index = data.indexOfFirst { it.downloadId == downloadId }
        if (index != -1) {
            val removed = data[index]
            remove(index)
            // 删除文件
            FileDownloader.getImpl().clear(removed.downloadId.toInt(), removed.downPath)
            //删除数据库记录
            DownloadDbHelper(mContext).delete(removed.downloadId)
        }
    }
}
