/*
 * Shows the locally stored download records in a list and lets the user delete them. A ThreadPool
 * worker reads the records from the database into `list`, then sends the `notifyPage` message;
 * `handleMessage` runs `notifyPage()` for it, which loads `list` into the adapter and switches the
 * hint view between empty and content. Deleting goes through a confirm dialog, posts an Intent on
 * EventBus and re-renders the same way. EventBus registration in `initEnv` is paired with
 * unregistration in `onDestroy`, and an install-complete event triggers a reload.
 */
package com.talretia.zs.ui.home.presentation

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.game.GameDownloadBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.data.DBUtils
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.home.adapter.DownloadAdapter
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.talretia.zs.widget.rv.TopPaddingItemDecoration
import com.pro.framework.thread.ThreadPool
import com.pro.framework.widget.emptyview.OtherView
import com.pro.framework.widget.emptyview.OtherViewHolder
import com.pro.framework.widget.statusbar.StatusBarCompat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 下载中心
 */
class DownloadCenterActivity : BaseLoadingActivity() {

    /**
     * Written on the worker thread and read on the main thread in notifyPage; null until the first
     * load finishes.
     */
    private var list: List<GameDownloadBean>? = null
    /**
     * Built on first use; each row's delete action opens the confirm dialog for that item.
     */
    private val adapter: DownloadAdapter by lazy { DownloadAdapter(this) { item -> showDeleteDialog(item) } }
    /**
     * Message code used by both the reload and the delete paths; handleMessage acts only on this
     * value.
     */
    private val notifyPage = 100
    private val handler: BaseActivity.ActivityHandler = BaseActivity.ActivityHandler(this)

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_download_center

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        EventBus.getDefault().register(this)
        initView()
        // initView runs first so the hint view has its holder and the RecyclerView has its adapter
        // before any result is rendered.
        refreshListData()
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        val holder = OtherViewHolder(this)
        // Tapping the empty view retries the database load.
        holder.setOnEmptyClickListener(object : OtherViewHolder.EmptyClickListener {
            override fun onClick() {
                refreshListData()
            }
        })
        findViewById<OtherView>(R.id.ovHintView)?.setHolder(holder)
        findViewById<LinearLayout>(R.id.mLayoutToolbarBack)?.setOnClickListener { finish() }
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text = getString(R.string.download_center)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
        // A zero change duration makes item updates redraw without the default change animation.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator?.changeDuration = 0
        findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(TopPaddingItemDecoration(SizeUtils.dp2px(15f)))
    }

    /**
     * 刷新页面
     */
    private fun refreshListData() {
        // The database read runs off the main thread, and the view is only touched after the
        // message is handled.
        ThreadPool.execute {
            list = DBUtils.getDownloadGameList(this)
            handler.sendEmptyMessage(notifyPage)
        }
    }

    private fun notifyPage() {
        adapter.setNewData(list)
        // An empty result shows the empty view, whose click listener lets the user reload.
        if (adapter.data.none()) {
            findViewById<OtherView>(R.id.ovHintView)?.showEmptyView()
        } else {
            findViewById<OtherView>(R.id.ovHintView)?.showContentView()
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null && msg.what == notifyPage) {
            notifyPage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        adapter.unregister()
    }

    /**
     * 删除前显示弹窗
     */
    fun showDeleteDialog(item: GameDownloadBean) {
        val dialog = ConfirmDialog()
        dialog.setFragmentManagers(supportFragmentManager)
        dialog.setHintText(getString(R.string.dialog_download_clean_tips))
        dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                // Removes the row from the adapter, then posts the app_id on EventBus so other
                // subscribers can update that download's status.
                adapter.delete(item)
                val intent = Intent("ACTION_APP_NOTIFY_STATUS")
                intent.putExtra("downloadId", item.app_id)
                EventBus.getDefault().post(intent)
                // Re-renders through the handler so the empty or content view matches what is
                // left.
                handler.sendEmptyMessage(notifyPage)
                DataClient.postEvent("B_id1_4_1")
            }

            override fun onCancelClicked() {
                DataClient.postEvent("B_id1_4_2")
            }
        })
        dialog.showDialog()
        // Logged when the dialog opens; the confirm and cancel buttons log their own codes.
        DataClient.postEvent("B_id1_4")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent?) {
        // Only install completion is handled, so other actions are ignored, including the status
        // Intent this activity posts itself.
        when (event?.action) {
            "ACTION_APK_INSTALL" -> {
                //安装完成
                refreshListData()
            }
        }
    }
}
