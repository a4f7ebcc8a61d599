/*
 * Base activity for list pages that binds shared views, drives paging and pull-to-refresh, shows
 * hint and empty states, hides the keyboard on outside touches, and routes pages opened from
 * outside the app. setContentView finds the views, wires the refresh handler and empty-state
 * listener, shows the loading state, then calls the subclass's loadData and initThirdOpen. The
 * subclass fetches page number `page` and passes the result to processLoadDataAdapter, which fills
 * the adapter, sets the hint and load-more state, and advances `page`. autoRefresh resets `page`
 * to 1 before reloading, and the adapter's load-more callback calls loadData for the next page.
 */
package com.hh.mg.mgbox.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.loadmore.DefaultLoadMoreView
import com.hh.mg.mgbox.ui.app.MainActivity
import com.hh.mg.mgbox.ui.app.SplashActivity
import com.hh.mg.mgbox.ui.home.presentation.GameDetailActivity
import com.hh.mg.mgbox.ui.webview.CommonWebActivity
import com.hh.mg.mgbox.widget.dialog.LoadingDialog
import com.pro.framework.helper.FrameworkHelper
import com.pro.framework.widget.emptyview.EmptyState
import com.pro.framework.widget.emptyview.EmptyViewHolder
import com.pro.framework.widget.emptyview.OtherView
import com.umeng.analytics.MobclickAgent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

import java.lang.ref.WeakReference

import me.yokeyword.fragmentation.SupportActivity

/**
 * Implementing RequestLoadMoreListener lets processLoadDataAdapter register this activity with the
 * adapter, so scrolling to the list end calls onLoadMoreRequested.
 */
abstract class BaseLoadActivity : SupportActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    private var mLoadingDialog: LoadingDialog? = null

    private var mLayoutToolbarBack: View? = null
    private var mTextToolbarTitle: TextView? = null

    /**
     * Next page to request, starting at 1; processLoadDataAdapter increments it after each result
     * and autoRefresh resets it.
     */
    var page: Int = 1
    private var ovHintView: OtherView? = null
    private var ptrFrame: PtrClassicFrameLayout? = null
    /**
     * State shown by showEmptyView when the first page comes back empty; subclasses change it
     * through setCustomEmptyEnum.
     */
    var emptyEnum = EmptyState.ContentEmpty

    /**
     * resolveActivity returns null when no installed app can handle the URI, and then nothing is
     * started and nothing is shown.
     */
    private fun openWeb(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return scheme.equals("http", true) || scheme.equals("https", true)
    }

    /**
     * 供子类自定义头部
     */
    protected fun setStatusTransparent() {
        // Only on API 21+, where statusBarColor exists; translucent flags are cleared so the
        // transparent colour applies, and content is laid out under the status bar. Any exception
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = option
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } catch (e: Exception) {
            }
        }
    }

    open fun autoRefresh() {
        page = 1
        // 必须放在 页码重置成功后
        loadData()
    }

    fun showEmptyView() {
        showEnumView(emptyEnum)
    }

    open fun showLoadingView() {
        ovHintView?.showLoading()
    }

    open fun setRefreshEnable(enable: Boolean) {
        ptrFrame?.setPullToRefresh(enable)
    }

    fun closePage() {
        ovHintView?.hide()
        ptrFrame?.refreshComplete()
    }

    /**
     * Does nothing unless the list's adapter is a BaseQuickAdapter.
     */
    open fun loadMoreFail() {
        if (getRecyclerView() != null && getRecyclerView()!!.adapter != null && getRecyclerView()!!.adapter is BaseQuickAdapter<*, *>) {
            (getRecyclerView()?.adapter as? BaseQuickAdapter<*, *>)?.loadMoreFail()
        }
    }

    /**
     * 供子类设置
     */
    fun setCustomEmptyEnum(emptyEnum: EmptyState) {
        this.emptyEnum = emptyEnum
    }

    abstract fun loadData()

    abstract fun getRecyclerView(): RecyclerView?

    /**
     * 如果用户必须进行某些操作，请重写该方法，然后调用其父类方法
     */
    override fun onBackPressedSupport() {
        // With a fragment on the back stack, super pops it and the page stays.
        val popsFragment = supportFragmentManager.backStackEntryCount > 0
        super.onBackPressedSupport()
        // The back-stack count is read before super because super pops the entry; when no fragment
        // was popped the whole page closes.
        if (!popsFragment) {
            exitToMain()
        }
    }

    /**
     * On ACTION_DOWN the keyboard is hidden if the touch falls outside the focused EditText, and
     * the event is then dispatched as usual; other actions go straight to the window and then
     * onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, 0)//隐藏软键盘
            }
            return super.dispatchTouchEvent(ev)
        }

// 必不可少，否则所有的组件都不会有TouchEvent了
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    fun setToolbarTitle(id: Int) {
        mTextToolbarTitle?.text = getString(id)
    }

    fun setToolbarTitle(title: String) {
        mTextToolbarTitle?.text = title
    }

    fun showNotice(msgRes: Int) = ToastUtils.showShort(getString(msgRes))

    /**
     * Each call creates a new dialog and replaces the stored one, so dismissLoading reaches only
     * the most recent dialog.
     */
    open fun showLoading() {
        mLoadingDialog = LoadingDialog()
        mLoadingDialog?.setFragmentManagers(supportFragmentManager)
        mLoadingDialog?.showDialog()
    }

    open fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    /**
     * For request 10001 a RESULT_OK reloads from page 1 and any other result shows the empty
     * state; for 10002 only RESULT_OK reloads; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10001 ->
                if (resultCode == Activity.RESULT_OK) {
                    autoRefresh()
                } else {
                    showEmptyView()
                }
            10002 ->
                if (resultCode == Activity.RESULT_OK) {
                    autoRefresh()
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FrameworkHelper.handle(this, false)
    }

    /**
     * page is not changed here because processLoadDataAdapter already advanced it after the
     * previous result.
     */
    override fun onLoadMoreRequested() {
        loadData()
    }

    /**
     * 第三方唤醒app是被调用的方法
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes initThirdOpen read the extras of the new launch instead of the intent
        // that first created the activity.
        setIntent(intent)
        initThirdOpen()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only for request code 0 when WRITE_EXTERNAL_STORAGE was in the request and the
        // package now holds it.
        if (requestCode == 0 && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED)
            FrameworkHelper.handle(this, false)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * 打开键盘
     */
    fun openSoftInput(v: View) {
        val view = WeakReference(v)
        v.requestFocus()
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view.get(), InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 请求刷新页面
     */
    fun refreshData() {
        // Scrolls to the top before starting the pull-to-refresh animation, so the refreshed first
        // page is visible.
        getRecyclerView()?.scrollToPosition(0)
        ptrFrame?.autoRefresh()
    }

    fun exitToMain() {
        // If this is the only tracked activity and not MainActivity, MainActivity is started first
        // so that closing this page leaves the app open; for example a page opened alone from a
        // link.
        if (this !is MainActivity && ActivityUtils.getActivityList().size <= 1) {
            startActivity(Intent(this@BaseLoadActivity, MainActivity::class.java))
        }
        finish()
    }

    /**
     * 供子类自定义自己的布局
     */
    override fun setContentView(layoutResID: Int) {
        // View lookups need the inflated layout, so they follow super; every view is optional, and
        // a layout without one leaves it null. Because loadData runs at the end, whatever loadData
        // needs must be ready before a subclass calls setContentView.
        super.setContentView(layoutResID)

        ovHintView = findViewById(R.id.ovHintView)
        ptrFrame = findViewById(com.talretia.zs.R.id.ptrFrame)
        mTextToolbarTitle = findViewById(R.id.mTextToolbarTitle)
        mLayoutToolbarBack = findViewById(R.id.mLayoutToolbarBack)
        mLayoutToolbarBack?.setOnClickListener(BackClickListener(this))

        val emptyViewHolder = EmptyViewHolder(this)
        emptyViewHolder.setListener(EmptyStateListener(this))
        ovHintView?.setHolder(emptyViewHolder)
        ptrFrame?.setPtrHandler(RefreshHandler(this))
        ptrFrame?.setLastUpdateTimeRelateObject(this)
        // Pull must be 1.7 times the finger travel to move the header, refresh starts once the
        // pull passes 1.2 times the header height, and the close durations are in milliseconds.
        ptrFrame?.setResistance(1.7f)
        ptrFrame?.setRatioOfHeaderHeightToRefresh(1.2f)
        ptrFrame?.setDurationToClose(200)
        ptrFrame?.setDurationToCloseHeader(1000)

        showLoadingView()
        loadData()
        initThirdOpen()
    }

    /**
     * 获取状态栏的高度
     */
    fun getStatusBarHeight(): Int {
        // Reads the platform's status_bar_height dimension; returns 0 when the resource is not
        // found.
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun hideSoftKeyboard() {
        val focus = currentFocus
        if (focus != null) {
            val view = WeakReference(focus)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.get()?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 第三方跳转过来的统一处理
     */
    protected open fun initThirdOpen() {
        // Extras come from the current intent, which onNewIntent replaces for later launches.
        val hhUrlOrId = intent.getStringExtra("hhUrlOrId")
        if (hhUrlOrId != null) {
            thirdOpen(hhUrlOrId)
            // Handled once: a recreated page (e.g. on rotation) must not open it again.
            intent.removeExtra("hhUrlOrId")
        }
    }

    /**
     * 处理页码的，以及页面状态的
     */
    fun <T, K : BaseViewHolder> processLoadDataAdapter(listData: List<T>?, adapter: BaseQuickAdapter<T, K>?, isEmpty: Boolean = true,
                                                       loadMoreView: LoadMoreView? = null) {
        // Without an adapter the page counter is left unchanged and only a toast is shown.
        if (adapter == null) {
            showToast("数据适配器不可以为null")
            return
        }
        // 先检查是空数组
        var validData = listData ?: ArrayList()
        // A list whose first element is null is handled as empty.
        if (!validData.isEmpty() && validData[0] == null)
            validData = ArrayList()
        ovHintView?.hide()
        // First page: load-more is registered and re-enabled, the refresh header closes, and the
        // list is replaced; an empty first page shows emptyEnum only when isEmpty is true.
        if (page == 1) {
            adapter.setOnLoadMoreListener(this, getRecyclerView())
            adapter.setEnableLoadMore(true)
            ptrFrame?.refreshComplete()
            adapter.setLoadMoreView(if (loadMoreView == null) DefaultLoadMoreView() else loadMoreView)
            if (validData.isEmpty()) {
                if (isEmpty)
                    showEmptyView()
                adapter.loadMoreComplete()
            } else {
                adapter.setNewData(validData)
                if (!validData.isEmpty())
                    adapter.loadMoreComplete()
                else
                    adapter.loadMoreEnd()
            }
        } else if (!validData.isEmpty()) {
            adapter.addData(validData)
            if (!validData.isEmpty())
                adapter.loadMoreComplete()
            else
                adapter.loadMoreEnd()
        } else {
            adapter.loadMoreEnd()
        }
        // Runs on every path past the null check; for example page 1 with 20 items leaves page at
        // 2, and an empty page 3 ends load-more and leaves page at 4.
        page++
    }

    /**
     * 弹吐司
     */
    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * 显示提示Toast
     */
    fun showNotice(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun thirdOpen(hhUrlOrId: String) {
        // hhType selects the target: 1 opens game detail, 3 opens http or https links in the
        // in-app web page and other schemes externally, 4 opens externally. Any other value, when
        // no activity is tracked or the splash screen is on top, relaunches MainActivity with type
        // 4 so its initThirdOpen opens the link externally.
        val hhWebTitle = intent.getStringExtra("hhWebTitle")
        // 1:游戏id，3:网页，4:外部链接
        when (intent.getIntExtra("hhType", 0)) {
            1 -> GameDetailActivity.start(this, hhUrlOrId) // 游戏详情
            3 -> if (isWebUrl(hhUrlOrId)) CommonWebActivity.start(this, hhUrlOrId, hhWebTitle) else openWeb(hhUrlOrId)
            4 -> openWeb(hhUrlOrId)
            else -> if (ActivityUtils.getActivityList().size < 1 || ActivityUtils.getTopActivity() is SplashActivity) { // app唤醒处理
                // This local intent shadows the activity's intent within the block.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("hhUrlOrId", hhUrlOrId)
                intent.putExtra("hhType", 4)
                startActivity(intent)
                finish()
            } else
                openWeb(hhUrlOrId)
        }
    }

    /**
     * 空布局定义
     */
    open fun showCustomView(customEnum: EmptyState) {
        showEnumView(customEnum)
    }

    /**
     * 提示框定义
     */
    private fun showEnumView(customEnum: EmptyState) {
        // showEmptyView and showCustomView both go through here, and nothing is shown when the
        // layout has no ovHintView.
        ovHintView?.show(customEnum)
    }

    /**
     * 加载数据失败
     */
    open fun loadDataFail(errorStr: String) {
        // Only shows the message; the hint view and refresh header stay as they are unless the
        // subclass also calls closePage or loadMoreFail.
        showToast(errorStr)
    }

    /**
     * 供子类实现需要展示该布局时调用，默认不作任何处理
     */
    open fun showContentView() {

    }


    /**
     * 判断是否需要隐藏
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Compares the touch with the EditText's window bounds using strict inequalities, so its
        // border counts as outside. For example, with the field at left 40, top 300, width 200 and
        // height 50, a touch at (100, 320) keeps the keyboard and a touch at (100, 400) hides it.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // 点击的是输入框区域，保留点击EditText的事件
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // Focus on anything other than an EditText never hides the keyboard.
        return false
    }
}
