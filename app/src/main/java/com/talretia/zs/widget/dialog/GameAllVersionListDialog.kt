/*
 * Shows a bottom-anchored dialog that lists every version of one game in a four-column grid,
 * loaded through GetGameAllVersionPresenter for the app ID the caller sets. Callers set the
 * fragment manager, activity, app ID and list size before showDialog. The list size fixes the
 * window height in onResume, and the activity is the presenter's context and the host for detail
 * screens and installs. Presenter callbacks switch the OtherView between loading, content and
 * empty states. While the dialog lives, it takes download and install Intents from EventBus on the
 * main thread and uses them to refresh grid items, install finished APKs or reload the list.
 */
package com.talretia.zs.widget.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.SupportActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.game.GameBean
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.ui.detail.GameDetailActivity
import com.talretia.zs.ui.home.adapter.GameAllVersionAdapter
import com.talretia.zs.ui.home.presenter.GetGameAllVersionPresenter
import com.talretia.zs.ui.home.view.GameAllVersionView
import com.talretia.zs.ui.search.AddGameVersionActivity
import com.talretia.zs.ui.user.LoginActivity
import com.pro.framework.widget.dialog.BaseDialogFragment
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.OtherView
import com.pro.framework.widget.emptyview.OtherViewHolder
import kotlinx.android.synthetic.main.dialog_game_all_version_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameAllVersionListDialog : BaseDialogFragment(0.6f, Gravity.BOTTOM),
    GameAllVersionView {
    private var fragmentManagers: FragmentManager? = null
    private val TAG = "GameAllVersionListDialog"
    private var mAppID: String? = null
    private var ovHintView: OtherView? = null
    var emptyEnum = EmptyEnum.ContentEmpty
    private val mGameAllVersionPresenter by lazy { GetGameAllVersionPresenter(this) }
    private var mBaseLoadActivity: SupportActivity? = null
    /**
     * The adapter is built lazily and bound through getRecyclerView, which needs the fragment's
     * view, so it must first be used after onCreateView. onViewCreated is its first user, and
     * onMessageEvent returns early when there is no view. A tap on an item with an empty app_name
     * opens AddGameVersionActivity for mAppID when the user is logged in, or LoginActivity
     * otherwise. Any other item opens its detail page, but only when an activity was set.
     */
    private val adapter by lazy {
        GameAllVersionAdapter {
            if (TextUtils.isEmpty(it.app_name)) {
                if (UserOperationUtil.whetherLogin()) {
                    AddGameVersionActivity.showClass(ActivityUtils.getTopActivity(),mAppID)
                }else{
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }else{
                mBaseLoadActivity?.let { activity -> GameDetailActivity.showClass(activity, it.app_id) }
            }

        }.apply {
            this.bindToRecyclerView(getRecyclerView())
        }
    }

    private val spanCount = 4

    /**
     * Number of grid rows, set by setGameListSize; it stays 1 if that method is never called.
     */
    private var lineCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Design_Light_BottomSheetDialog)
        // This registration is paired with the unregister in onDestroy. Download events can arrive
        // before the view is created; onMessageEvent ignores them until it is.
        EventBus.getDefault().register(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_game_all_version_list, container, false)
    }

    override fun onResume() {
        val window = this.dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            val outMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
            val dp2px42 = SizeUtils.dp2px(42f)
            val dp2px134 = SizeUtils.dp2px(134f)

            // Two and a half rows when the list is taller than that, otherwise two rows
            val maxDialogHeight = dp2px134 * 2.5 + dp2px42
            // In dp, lineCount 3 gives 402, which is above the 134*2.5+42 = 377 cap, so the height
            // is 377. lineCount 2 gives 268, which is below the cap, so the height is 134*2+42 =
            // 310.
            val dialogHeight =
                if (dp2px134 * lineCount > maxDialogHeight) maxDialogHeight.toInt() else dp2px134 * 2 + dp2px42
            window.setLayout(outMetrics.widthPixels, dialogHeight)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.NoAnimationDialog)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ovHintView = view.findViewById<OtherView>(R.id.ovHintView)
        // Tapping the empty view reruns loadData, so a failed or empty load can be retried from
        // the dialog.
        val otherViewHolder = OtherViewHolder(activity)
        otherViewHolder.setOnEmptyClickListener(object : OtherViewHolder.EmptyClickListener {
            override fun onClick() {
                loadData()
            }
        })
        ivClose.setOnClickListener {
            dismiss()
        }
        // Throws if the fragment is not attached, since there is no context for the layout
        // manager.
        mRecyclerView?.layoutManager = GridLayoutManager(context ?: throw NullPointerException(), spanCount)
        adapter.setActivity(mBaseLoadActivity)
        mRecyclerView?.adapter = adapter
        mRecyclerView?.itemAnimator?.changeDuration = 0
        ovHintView?.setHolder(otherViewHolder)
        // The loading view stays until the presenter answers: a result shows content, and a
        // failure carrying an EmptyEnum shows the empty view.
        ovHintView?.showLoadingView()
        loadData()
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    fun setGameAppID(appID: String?) {
        this.mAppID = appID
    }

    /**
     * Rounds the item count up to whole rows of spanCount. For example, 9 gives 2 full rows plus a
     * remainder of 1, so 3 rows; 8 gives 2; 0 gives 0. It must run before onResume to affect the
     * window height.
     */
    fun setGameListSize(size: Int) {
        this.lineCount = size / spanCount
        if (size % spanCount > 0) {
            lineCount += 1
        }
    }

    fun setActivity(baseLoadActivity: SupportActivity?) {
        this.mBaseLoadActivity = baseLoadActivity
    }

    override fun isShowAnim(): Boolean {
        return false
    }

    override fun initWindows() {

    }

    private fun loadData() {
        mGameAllVersionPresenter.getGameAllVersionList(mAppID)
    }

    /**
     * Replaces all adapter items with the new list, then shows the grid in place of the hint view.
     */
    override fun getGameAllVersionResult(data: List<GameBean>) {
        data?.let {
            adapter.replaceData(it)
            ovHintView?.showContentView()
        } ?: kotlin.run {
            ovHintView?.showEmptyView()
        }
    }

    fun getRecyclerView(): RecyclerView {
        return view!!.findViewById(R.id.mRecyclerView)
    }

    /**
     * The toast shows the message, or nothing when it is null. The hint view changes only when obj
     * is an EmptyEnum; otherwise it keeps its current state, for example loading.
     */
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        ToastUtils.showShort(errorInfo ?: "")
        if (obj is EmptyEnum) ovHintView?.showEmptyView(obj)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent?) {
        // With no view, the lazy adapter cannot bind to its RecyclerView, so events that arrive
        // before onViewCreated or after the view is gone are dropped.
        if (event == null || view == null) return
        // A missing extra becomes an empty id, which is passed to the adapter unchanged.
        val downloadId = event.getStringExtra("downloadId") ?: ""
        if (event.action == "ACTION_START_DOWNLOAD") {
            adapter?.notifyItemChanged(downloadId)
        } else if (event.action == "ACTION_APP_NOTIFY_STATUS") {
            adapter.deleteDownload(downloadId)
        } else if (event.action == "ACTION_DOWNLOAD_COMPLETE") {
            // Plugin downloads are not installed here, but the event is still posted for every
            // completed download.
            if (!event.getBooleanExtra("isPlugins", false)) {
                mBaseLoadActivity?.let {
                    installGameApk(
                        it,
                        event.getStringExtra("downloadPath") ?: "",
                        false, event.getStringExtra("packName")
                    )
                }
            }
            DataClient.postEvent("L_id1_3")
        } else if (event.action == "ACTION_APK_INSTALL") {
            DataClient.postEvent("L_id1_1")
            // A new install can change what the list shows, so the list is fetched again.
            mGameAllVersionPresenter.getGameAllVersionList(mAppID)
        } else if (event.action == "ACTION_APP_UNINSTALL") {
            var installAppPackageName = event.getStringExtra("packageName") ?: ""
            if (installAppPackageName.isNotEmpty()) {
                // Finds the download entry whose package name matches the event. The result is
                // null when there is no activity, no download list or no match, and then the event
                // is ignored.
                val downloadBean =
                    mBaseLoadActivity?.let { activity ->
                        GameDownloadManager.get().downloadDataList?.let { downloadList ->
                            downloadList.firstOrNull { it.app_package_name == installAppPackageName }
                        }
                    }
                downloadBean?.let { bean ->
                    val downloadTask = GameDownloadManager.get().getDownloadTask(bean.app_id)
                    val progress = downloadTask?.progress
                    mBaseLoadActivity?.let {
                        installGameApk(
                            it, progress?.filePath ?: "", true, bean.app_package_name ?: ""
                        )
                    }
                    // Refreshes the grid item keyed by the entry's app_id after the install call.
                    adapter.notifyItemChanged(bean.app_id)
                }
            }
        }
    }

    /**
     * Throws if setActivity was never called or was given null, so the activity must be set before
     * loadData runs.
     */
    override fun providerContext(): Context {
        return mBaseLoadActivity ?: throw NullPointerException()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.unregister()
        EventBus.getDefault().unregister(this)
    }

    override fun showDialog() {
        // showDialog requires setFragmentManagers to be called first. The dialog is added under
        // TAG through a plain transaction.
        if (fragmentManagers == null) throw NullPointerException("must set dialog fragmentManager!")
        fragmentManagers?.beginTransaction()?.apply {
            this.add(this@GameAllVersionListDialog, TAG)
            // Allows the commit even after the host has saved its state; in that case the added
            // fragment is not kept in the saved state.
            commitAllowingStateLoss()
        }
    }

}
