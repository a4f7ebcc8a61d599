/*
 * Lists the download records kept in the local database and keeps that list in step with downloads
 * for as long as the screen lives. onCreate registers the adapter with DownloadObserverManager and
 * this activity with EventBus, and onDestroy undoes both. If the FileDownloader service is already
 * connected, the list is read right away; otherwise a DownloadTaskListener is passed to the
 * downloader. Rows are removed by download id from delete events, or by game id from the confirm
 * dialog.
 */
package com.hh.mg.mgbox.ui.home.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.hh.data.model.home.GameItemBean
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.b.EventReporter
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.c.DownloadDataSetObserver
import com.hh.mg.mgbox.c.DownloadDbHelper
import com.hh.mg.mgbox.c.DownloadHelper
import com.hh.mg.mgbox.c.DownloadObserverManager
import com.hh.mg.mgbox.d.DownloadAction
import com.hh.mg.mgbox.ui.home.adapter.DownloadAdapter
import com.hh.mg.mgbox.widget.dialog.ConfirmDialog
import com.liulishuo.filedownloader.FileDownloader
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_download_center.*
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 下载管理
 *
 */
class DownloadCenterActivity : BaseLoadActivity() {
    /**
     * One adapter serves the activity's whole life: the same instance is the observer registered
     * in onCreate and the one named again in onDestroy.
     */
    private val adapter by lazy { DownloadAdapter() }


    private fun initView() {
        setToolbarTitle("下载中心")
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = adapter
        val items = mRecyclerView?.getItemAnimator()
        // A change duration of zero makes a changed row redraw at once instead of cross-fading.
        items?.setChangeDuration(0)

    }


    private fun refreshListData() {
        // Each call reloads every stored record and replaces the adapter's whole data set.
        val localData = DownloadDbHelper(this).getLocalData()
        adapter.setNewData(DownloadHelper.toGameItemList(localData))
        // With no records the empty view is shown; otherwise closePage is called.
        if (adapter.data.isEmpty()) {
            showEmptyView()
        } else {
            closePage()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_center)
        StatusBarUtil.setStatusColor(this, ContextCompat.getColor(this, R.color.white))
        DownloadObserverManager.registerObserver(WeakReference<DownloadDataSetObserver>(adapter))
        EventBus.getDefault().register(this)
        initView()
        setRefreshEnable(false)

        // Load the list once the download service is connected
        val downloader = FileDownloader.getImpl()
        if (!downloader.isServiceConnected) {
            FileDownloader.getImpl().a(DownloadTaskListener(this))
        } else {
            refreshListData()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DownloadObserverManager.unregisterObserver(WeakReference<DownloadDataSetObserver>(adapter))
    }


    /**
     * Runs on the main thread, so the adapter can be changed here. An Intent without the delete
     * action, or without a non-empty downloadId extra, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        if (event.action == DownloadAction.ACTION_DELETE_DOWNLOAD_TASK.action) {
            val downloadId = event.getStringExtra("downloadId") ?: ""
            if (downloadId.isNotEmpty()) {
                adapter.deleteByDownloadId(downloadId)
            }
        }
    }

    private fun showDeleteDialog(bean: GameItemBean) {
        val dialog = ConfirmDialog()
        dialog.setFragmentManagers(getSupportFragmentManager())
        val text = getString(R.string.dialog_download_clean_tips)
        dialog.setHintText(text)
        dialog.setOnClickListener(
            ConfirmDialog.OnDialogBtnClickListener { view ->
                when (view.id) {
                    // Only the confirm button deletes; the report event is sent each time the
                    // dialog is shown, whatever the choice.
                    R.id.mTvConfirm -> adapter.deleteByGameId(bean.getGameId())
                }
            }
        )
        dialog.showDialog()
        EventReporter.reportEvent("B_id1_4")
    }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView

    /**
     * Left empty because the list is filled by refreshListData instead.
     */
    override fun loadData() {

    }
}
