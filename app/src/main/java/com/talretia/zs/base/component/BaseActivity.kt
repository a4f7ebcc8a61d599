/*
 * Base Activity for the app's screens. It supplies content-view inflation, toolbar binding,
 * slide-to-close, keyboard hiding, page navigation, a loading dialog, analytics and share hooks,
 * and permission follow-ups. onCreate runs a fixed sequence: push start, status bar colour,
 * slide-back attach, content view, toolbar lookup, and finally the subclass's initEnv. Presenters
 * registered through addPresenter are detached in onDestroy. Back presses pop the fragment back
 * stack first and then go through closePage, which may start MainActivity. ActivityHandler routes
 * messages to handleMessage through a weak reference.
 */
package com.talretia.zs.base.component

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.base.mvp.Presenter
import com.talretia.zs.MGApplication
import com.talretia.zs.R
import com.talretia.zs.base.ThirdUtil
import com.talretia.zs.base.listener.PresenterListener
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.ui.app.MainActivity
import com.talretia.zs.utils.ApkUtils
import com.talretia.zs.widget.dialog.LoadingDialog
import com.talretia.zs.widget.swipebacklayout.SlideBackHelper
import com.talretia.zs.widget.swipebacklayout.SlideConfig
import com.talretia.zs.widget.swipebacklayout.callbak.OnSlideListener
import com.talretia.zs.widget.swipebacklayout.widget.SlideBackLayout
import com.pro.framework.util.FileUtil
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.StatusBarUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.socialize.UMShareAPI
import java.lang.ref.WeakReference
import me.yokeyword.fragmentation.SupportActivity

/**
 * 所有Activity基类
 */
abstract class BaseActivity : SupportActivity(), PresenterListener, OnSlideListener {

    /**
     * Toolbar等标题
     */
    private var mTextToolbarTitle: TextView? = null
    /**
     * Public so subclasses can set a centred title; it stays null when the layout has no view with
     * this id.
     */
    var tvCenterToolbarTitle: TextView? = null
    private var mLayoutToolbarBack: View? = null
    /**
     * Holds only the most recent dialog made by showLoading; dismissLoading acts on that one.
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Created on the first addPresenter call and walked in onDestroy.
     */
    private var presenterList: MutableList<Presenter<*>>? = null
    /**
     * Stays null when lockSwipe() returns false or the attach step throws; the two setters below
     * then do nothing.
     */
    private var mSlideBackLayout: SlideBackLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(this).onAppStart()
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white))
        initSwipeBackFinish()
        // When getContentView returns null (the default does so when getLayoutId is 0), no content
        // view is set here.
        if (getContentView(savedInstanceState) != null) {
            setContentView(getContentView(savedInstanceState)!!)
        }

        // These lookups come after setContentView so that they search the inflated layout. A
        // layout without these ids leaves the fields null, and no back click is wired.
        mTextToolbarTitle = findViewById<TextView>(R.id.text_toolbar_title)
        tvCenterToolbarTitle = findViewById<TextView>(R.id.tv_center_toolbar_title)
        mLayoutToolbarBack = findViewById<View>(R.id.layout_toolbar_back)
        mLayoutToolbarBack?.setOnClickListener { closePage() }
        // initEnv runs last, so subclasses can rely on the layout and toolbar fields being set.
        initEnv()
    }

    /**
     * Inflates getLayoutId with no parent, so the layout's root layout parameters are not applied.
     * A layout id of 0 means the subclass sets its own content.
     */
    open fun getContentView(savedInstanceState: Bundle?): View? {
        if (getLayoutId(savedInstanceState) != 0) {
            return View.inflate(this, getLayoutId(savedInstanceState), null)
        }
        return null
    }

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(savedInstanceState: Bundle?): Int

    /**
     * 初始化环境，如调用接口
     */
    abstract fun initEnv()

    /**
     * 消息处理，在子类中处理，配合 ActivityHandler 使用
     */
    open fun handleMessage(msg: Message?) {

    }

    /**
     * 加入到集合中，后期统一销毁
     */
    override fun addPresenter(presenter: Presenter<*>?) {
        // Null is ignored. The same presenter added twice is stored twice and detached twice in
        // onDestroy.
        if (presenter == null) return
        if (presenterList == null) {
            presenterList = ArrayList()
        }
        presenterList!!.add(presenter)
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusLight(color: Int) {
        StatusBarCompat.setStatusBarColor(this, color)
    }

    /**
     * 提示信息
     */
    fun showNotice(errorMsg: Int) {
        ToastUtils.showShort(errorMsg)
    }

    /**
     * A null message shows no toast.
     */
    fun showNotice(errorMsg: String?) {
        if (errorMsg != null) {
            ToastUtils.showShort(errorMsg)
        }
    }

    /**
     * 跳转页面
     * @param clz 跳转的Activity
     * @param flags -1 代表默认
     */
    @JvmOverloads
    fun toPage(clz: Class<*>, flags: Int = -1) {
        // Passes a null bundle, so only the flags rule below applies.
        toPage(clz, null, flags)
    }

    /**
     * 跳转页面
     * @param clz 跳转的Activity
     * @param flags -1 代表默认
     */
    @JvmOverloads
    fun toPage(clz: Class<*>, bundle: Bundle?, flags: Int = -1) {
        val intent = Intent(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // -1 selects FLAG_ACTIVITY_CLEAR_TOP. Any other value replaces the flags outright; for
        // example, 0 starts the page with no flags at all.
        if (flags == -1) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        } else {
            intent.flags = flags
        }
        // The keyboard is closed before the new page covers this one.
        hideSoftKeyboard()
        startActivity(intent)
    }

    /**
     * 显示加载动画
     */
    open fun showLoading() {
        // Each call makes a new dialog and overwrites the field. After two calls, dismissLoading
        // closes only the second dialog.
        mLoadingDialog = LoadingDialog()
        mLoadingDialog!!.setFragmentManagers(supportFragmentManager)
        mLoadingDialog!!.showDialog()
    }

    /**
     * 清除加载动画
     */
    open fun dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

    /**
     * 获得状态栏的高度
     */
    fun getStatusBarHeight(): Int { //获取status_bar_height资源的ID
        // Looks up the framework dimension by name; 0 means it does not exist, and the height is
        // then reported as 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    /**
     * 按下时点击输入框以外的区域则隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only a press starts the keyboard check. The event still goes through normal dispatch
        // afterwards, so the tapped view receives it.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // isShouldHideInput returned true only for a non-null EditText, so v is non-null
                // here.
                manager.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        } // 必不可少，否则所有的组件都不会有TouchEvent了
        // Events other than a press go straight to the window. If no view consumes them, the
        // Activity's own onTouchEvent gets them.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 判断是否需要隐藏键盘
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // With no focus, or focus on a view that is not an EditText, the keyboard is left alone.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0) //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Compares the touch with the field's rectangle in window coordinates, using strict
            // bounds. For a field at left 100, top 400, size 200x50, a tap at (150,420) keeps the
            // keyboard and a tap at (150,460) hides it.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * 关闭当前页面，或者跳到首页
     */
    override fun onBackPressedSupport() {
        // A fragment back stack is popped first; with none left, the page closes.
        if (supportFragmentManager.backStackEntryCount > 0) super.onBackPressedSupport()
        else closePage()
    }

    fun closePage() {
        // When a page other than MainActivity is the only tracked activity, MainActivity is
        // started before this page finishes. Backing out of a deep-linked page therefore lands on
        // the main screen.
        if (this !is MainActivity) {
            if (ActivityUtils.getActivityList().size <= 1) {
                val mainPage = Intent(this, MainActivity::class.java)
                startActivity(mainPage)
            }
        }
        hideSoftKeyboard()
        finish()
        // Image loading for this context is paused once the page is finishing.
        ImageLoadUtils.pauseRequests(this)
    }

    fun openSoftInput(v: View) {
        // The system input service is taken from the application object rather than this Activity.
        val focusView: WeakReference<View?> = WeakReference(v)
        v.requestFocus()
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        val inputManager = MGApplication.getInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(focusView.get(), InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏键盘，源自于点击屏幕空白处
     */
    fun hideSoftKeyboard() {
        // Without a focused view there is no window token, so nothing is done.
        if (currentFocus == null) return
        val focusView: WeakReference<View?> = WeakReference(currentFocus)
        val inputManager = MGApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(focusView.get()?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 设置透明状态栏
     */
    protected fun setStatusTransparent() {
        // Below Lollipop nothing changes. Above it, content is laid out under a transparent status
        // bar, and any failure is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                val decorView = window.decorView
                val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.setSystemUiVisibility(option)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.setStatusBarColor(Color.TRANSPARENT)
            } catch (e: Exception) {
            }
        }
    }

    private fun initSwipeBackFinish() {
        // A subclass returning false from lockSwipe() gets no slide-back layout at all.
        if (!lockSwipe()) return
        try {
            if (ActivityUtils.getActivityList().size > 0) {
                // With this config, a drag can start anywhere rather than only at the edge.
                // Dragging past half the width closes the page. Rotation is allowed and the slide
                // starts unlocked.
                mSlideBackLayout = SlideBackHelper.attach(this, MGApplication.getActivityHelper(), SlideConfig.Builder()
                    .rotateScreen(true)
                    .edgeOnly(false)
                    .lock(false)
                    .edgePercent(0.1F)
                    .slideOutPercent(0.5F)
                    .create(), this)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Slide callbacks are empty here; subclasses can override them.
     */
    override fun onOpen() {}
    override fun onSlide(percent: Float) {}
    override fun onClose(finishActivity: Boolean?) {}

    /**
     * 子类可覆盖，滑动监听
     */
    open fun lockSwipe(): Boolean {
        return true
    }

    /**
     * Does nothing until initSwipeBackFinish has attached the layout.
     */
    fun enableEdgeSlide(isEnable: Boolean) {
        if (mSlideBackLayout != null) {
            mSlideBackLayout!!.edgeOnly(isEnable)
        }
    }

    fun lockSwipe(isEnable: Boolean) {
        if (mSlideBackLayout != null) {
            mSlideBackLayout!!.lock(isEnable)
        }
    }

    /**
     * setIntent makes getIntent return the new Intent, and initThirdOpen reads its extras, so an
     * already-running page can still handle a new jump request.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        ThirdUtil().initThirdOpen(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 0 the grant is re-checked through PackageManager instead of
        // grantResults, and saveDid runs only if storage write access is held.
        if (requestCode == 0) {
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val hasStoragePermission = packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    packageName
                )
                if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.saveDid(this, false)
                }
            }
        } else if (requestCode == GameDownloadManager.DOWNLOAD_REQUEST_CODE
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 存储权限授予后继续下载
            GameDownloadManager.get().onPermissionGranted()
        }
    }

    override fun onResume() {
        super.onResume()
        // The analytics session is paired with the onPause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is closed whenever the page leaves the screen.
        hideSoftKeyboard()
    }

    /**
     * 针对share授权
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share authorisation results are forwarded to UMShareAPI after normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every Activity's destruction saves the did and clears the stored package names, not just
        // the last one.
        FileUtil.saveDid(this, false)
        //页面销毁时清除保存的安装包信息
        ApkUtils.cleanPackageNames()
        // Detaches each registered presenter; when none were added, nothing is detached.
        if (ObjectUtils.isNotEmpty(presenterList)) {
            for (presenter in presenterList!!) {
                presenter.detachView()
            }
        }
    }

    // 通过WeakReference持有Activity，避免Handler导致的内存泄漏
    class ActivityHandler(baseActivity: BaseActivity) : Handler() {
        /**
         * A weak reference lets the Activity be collected while messages are still queued.
         */
        private var activityWeakReference: WeakReference<BaseActivity>? = WeakReference(baseActivity)

        /**
         * Messages that arrive after the Activity is gone are dropped without calling
         * handleMessage.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activityWeakReference = this.activityWeakReference
            if (activityWeakReference != null) {
                val activity: BaseActivity? = activityWeakReference.get()
                if (activity != null) {
                    activity.handleMessage(msg)
                }
            }
        }
    }
}
