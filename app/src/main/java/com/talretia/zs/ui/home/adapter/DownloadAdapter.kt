/*
 * Binds download-center rows for GameDownloadBean items, showing the icon, channel, truncated name
 * and live download progress. It also removes entries together with their download task and
 * LitePal record. Each row wraps its item in a GameBean for GameDownloadButton, which reports
 * progress through a DownloadProgressCallback that rewrites the row's size and status texts. The
 * delete button only hands the item to onDeleteClick. Removal itself happens in delete, or by app
 * id in notifyItemById, and both post an EventBus Intent once the database row is gone.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDownloadBean
import com.talretia.zs.R
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.down.DownloadDataNotifyListener
import com.talretia.zs.down.DownloadProgressCallback
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.widget.GameDownloadButton
import com.talretia.zs.widget.GameIconImageView
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.pro.framework.util.CleanDataUtils
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.callback.UpdateOrDeleteCallback

/**
 * @title : 下载中心列表适配器
 */
class DownloadAdapter(val activity: Activity,val onDeleteClick: (GameDownloadBean)->Unit = {}) : BaseQuickAdapter<GameDownloadBean, BaseViewHolder>(R.layout.item_download_center ), DownloadDataNotifyListener{
    // Built once on first use and shared by every row's download button.
    private val itemDataEvent: ItemDataEvent by lazy {
        ItemDataEvent()
                .setcDownload("B_id1_1")
                .setcPluDownload("B_id1_1")
                .setcPause("B_id1_1")
                .setcPluPause("B_id1_1")

                .setcContinue("B_id1_2")
                .setcPluContinue("B_id1_2")

                .setcInstall("B_id1_3")
                .setcPluInstall("B_id1_3")
    }
    override fun convert(helper: BaseViewHolder, item: GameDownloadBean) {
        helper.getView<GameIconImageView>(R.id.mImageIcon)?.setBackground(item.app_icon,SizeUtils.dp2px(12f))
        helper.setText(R.id.mTextName, item.app_name)
        // Runs after the plain name is set and overwrites mTextName with the truncated form.
        setChannelAndDesc(helper, item)
        helper.getView<TextView>(R.id.tvItemGameDelete).setOnClickListener{
            onDeleteClick(item)
        }
        // Each bind registers a new callback object that captures this helper and item and writes
        // into that row's views.
        helper.getView<GameDownloadButton>(R.id.btn_download).bindGameBean(GameBean(item), itemDataEvent, object : DownloadProgressCallback {
            override fun onProgress(progress: Progress?) {
                // 当前大小和总大小
                val currentSizeStr = if (progress == null) {
                    "0MB"
                } else {
                    "${progress.currentSize.div(1024).div(1024)} MB"
                }
                // Sizes are whole megabytes from integer division, so 5,767,168 bytes shows as 5
                // MB and anything under 1 MB shows as 0 MB. When no total is known, the item's
                // app_size text is shown instead.
                val totalSizeStr = if (progress != null && progress.totalSize >= 1) {
                    "${progress.totalSize.div(1024).div(1024)} MB"
                } else {
                    item.app_size
                }
                // 下载状态和速度
                val progressStatus = progress?.status
                var status = ""
                // A null progress matches no branch and shows the in-list text. PAUSE, ERROR and
                // NONE all share the click-to-continue text.
                when (progressStatus) {
                    Progress.FINISH -> {
                        status = activity.getString(R.string.download_complete_click_install)
                    }
                    Progress.LOADING -> {
                        status = activity.getString(R.string.downloading,CleanDataUtils.getFormatSize(progress?.speed!!))
                    }
                    Progress.PAUSE ,Progress.ERROR,Progress.NONE-> {
                        status = activity.getString(R.string.download_pause_click_continue)
                    }
                    else -> {
                        status = activity.getString(R.string.download_in_list)
                    }
                }
                helper.setText(R.id.mTextDownSize, currentSizeStr)
                        .setText(R.id.mTextGameSize,totalSizeStr)
                        .setText(R.id.mTextStatus,status)
            }

        })
    }

    /**
     * 设置频道并截断游戏名
     */
    private fun setChannelAndDesc(helper: BaseViewHolder?, item: GameDownloadBean?) {
        if (helper == null || item == null) return
        // The name limit is 12 characters, reduced to 8 when a channel label takes room. A
        // 10-character name with a channel shows its first 8 characters plus "...".
        var maxTextNumber = 12
        val appChannel = item.app_channel

        if (TextUtils.isEmpty(appChannel)) {
            helper.getView<TextView>(R.id.tvGameChannel).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tvGameChannel).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tvGameChannel).text = appChannel
            maxTextNumber = 8
        }

        // 处理游戏名字
        val gameName = if (item.app_name.length > maxTextNumber)
            item.app_name.substring(0, maxTextNumber) + "..."
        else
            item.app_name
        helper.setText(R.id.mTextName, gameName)
    }

    override fun unregister() {
    }
    /**
     * 根据条目移除列表数据、下载任务及数据库记录。
     *
     * @param item 列表特定条目
     */
    fun delete(item: GameDownloadBean) {
        // The lookup uses equals on the bean. An item no longer in the list does nothing, so a
        // repeated call is ignored.
        val index = data.indexOf(item)
        if (index != -1) {
            remove(index)
            // The task may be absent, in which case only the row and the database record are
            // removed.
            val task = GameDownloadManager.get().getDownloadTask(item.app_id)
            task?.remove(true)

            // Deletion is asynchronous and keyed by the database id, not by app_id. The notify
            // Intent is posted only when at least one row was removed.
            LitePal.deleteAsync(GameDownloadBean::class.java, item.id.toLong()).listen(object :
                    UpdateOrDeleteCallback {
                override fun onFinish(rowsAffected: Int) {
                    if (rowsAffected > 0) {
                        // 已删除
                        EventBus.getDefault().post(Intent("ACTION_APP_NOTIFY_STATUS"))
                    }
                }
            })
        }
    }

    /**
     * 版本更新与下载占用需要 可按ID删除
     */
    override fun notifyItemById(notifyId: String?) {
        // Matches by app_id and takes only the first match. The same id is then passed to
        // OkDownload.removeTask before the record is deleted by its database id.
        val index = data.indexOfFirst {
            it.app_id == notifyId
        }
        if (index != -1) {
            val bean: GameDownloadBean = data[index]
            remove(index)
            OkDownload.getInstance().removeTask(notifyId)
            LitePal.deleteAsync(GameDownloadBean::class.java, bean.id.toLong()).listen(object :
                UpdateOrDeleteCallback {
                override fun onFinish(rowsAffected: Int) {
                    if (rowsAffected > 0) {
                        // 已删除
                        EventBus.getDefault().post(Intent("ACTION_APP_NOTIFY_STATUS"))
                    }
                }
            })
        }

    }
}
