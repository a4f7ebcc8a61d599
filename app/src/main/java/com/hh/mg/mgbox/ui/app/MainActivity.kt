/*
 * Hosts the app's bottom-tab screen and decides what happens when the back key is pressed.
 * onCreate builds one tab per title, starts the version check through the presenter, registers for
 * package install, replace and remove broadcasts, and initializes ConfigManager. The back key goes
 * through onKeyDown to showExitDialog. If no download has completed, the exit is a double press.
 * If downloads are waiting, a dialog offers to install them or to quit. The EventBus registration
 * made in onCreate is released in onDestroy, along with the package receiver.
 */
package com.hh.mg.mgbox.ui.app

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Z
import com.blankj.utilcode.util.a_2
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.db.DownloadDbHelper
import com.hh.mg.mgbox.action.DownloadAction
import com.hh.mg.mgbox.config.ConfigManager
import com.hh.mg.mgbox.ui.app.view.CheckVersionView
import com.hh.mg.mgbox.ui.user.LoginActivity
import com.hh.mg.mgbox.widget.dialog.ConfirmDialog
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity: BaseLoadActivity(), CheckVersionView {

    /**
     * initView reads the title, selector and fragment arrays by the same index, so the selector
     * and fragment arrays need at least as many entries as mTitleArray.
     */
    private val titleArrayLazy = lazy(TitleArrayInitializer)
    private val mTitleArray by titleArrayLazy

    private val selectorArrayLazy = lazy(SelectorArrayInitializer)
    private val mSelectorArray by selectorArrayLazy

    private val fragmentArrayLazy = lazy(FragmentArrayInitializer)
    private val mFragmentArray by fragmentArrayLazy

    /**
     * The presenter gets this activity as its CheckVersionView and is first built when onCreate
     * calls checkVersion.
     */
    private val checkVersionPresenterLazy = lazy(CheckVersionPresenterInitializer(this))
    private val mCheckVersionPresenter by checkVersionPresenterLazy

    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy.
     */
    private val packageReceiverLazy = lazy(PackageReceiverInitializer)
    private val mPackageReceiver by packageReceiverLazy

    private fun initView() {

        // setup must run before any addTab call.
        tabhost.setup(this, supportFragmentManager, R.id.mLayoutContent)


        for (i in 0..mTitleArray.size-1) {

            //为每一个Tab按钮设置图标、文字和内容
            val tabSpec = tabhost.newTabSpec(mTitleArray[i]).setIndicator(getTabView(i))
            //将Tab按钮添加进Tab选项卡中
            tabhost.addTab(tabSpec, mFragmentArray[i], null)

        }

        // Passing null removes the divider drawn between tab indicators.
        tabhost.tabWidget.setDividerDrawable(null)

    }

    /**
     * Starts at 0, so the first back press always sees a gap over 2000 ms.
     */
    private var lastBackPressTime: Long = 0
    private fun showExitDialog() {
        // The database is queried on every back press, so newly completed downloads change the
        // outcome at once.
        val completed = DownloadDbHelper(this@MainActivity).queryCompleted()
        if (completed.isEmpty()) {
            //退出APP
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Z.b("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u300c\u706b\u7334\u52a9\u624b\u300d")
                lastBackPressTime = System.currentTimeMillis()
            } else {
                a_2.a()
            }
        } else {

            // Config text wins when every link in the chain is non-null. Otherwise the built-in
            // string is used. With three completed downloads, "$num" becomes "3".
            val message = if (completed.size == 1) {
                ConfigManager.instance.getConfig()?.app?.no_install?.desc?.replace("\$app_name", completed[0].appName) ?: "“${completed[0].appName}”\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u7acb\u5373\u5b89\u88c5?"
            } else {
                ConfigManager.instance.getConfig()?.app?.no_install_exit?.desc?.replace("\$num", "${completed.size}") ?: "\u60A8\u6709${completed.size}\u6B3E\u6E38\u620F\u5DF2\u4E0B\u8F7D\u5B8C\u6210\uFF0C\u662F\u5426\u7ACB\u5373\u5B89\u88C5?"
            }

            //退出APP + 打开安装列表
            ConfirmDialog().apply {
                setFragmentManagers(supportFragmentManager)
                setHintText(message)
                setCancelText("直接退出")
                setConfirmText("立即安装", R.color.color_FFA310)
                setOnClickListener(object : ConfirmDialog.onClickListener {
                    override fun clickConfirm(d: ConfirmDialog) {
                        d.onCancel()
                        // A sticky post keeps the event for subscribers that register after this
                        // activity begins to finish.
                        EventBus.getDefault().postSticky(Intent().apply {
                            action = DownloadAction.actions.appExitInstallAction()
                        })
                    }

                    override fun clickCancel(d: ConfirmDialog) {
                        d.onCancel()
                        // Only this activity is finished here; the double-press branch calls
                        // a_2.a() instead.
                        this@MainActivity.finish()
                    }
                })
                showDialog()
            }

        }
    }


    /**
     * Builds the indicator view for tab index from tab_bottom_menu, using the icon and title at
     * that same index.
     */
    private fun getTabView(index: Int): View {
        val view = View.inflate(this, R.layout.tab_bottom_menu, null)
        val mImageIcon = view.findViewById<ImageView>(com.talretia.zs.R.id.mImageIcon)
        val mTextTitle = view.findViewById<TextView>(com.talretia.zs.R.id.mTextTitle)
        val defStyle = mSelectorArray[index]
        mImageIcon.setImageResource(defStyle)
        mTextTitle.text = mTitleArray[index]
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        initBaseView()
        StatusBarUtil.setTranslucent(window, true)
        initView()

        mCheckVersionPresenter.checkVersion(this)

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry package: data URIs, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package")
        registerReceiver(mPackageReceiver, filter)
        // ConfigManager is initialized after the tabs are built, which is why every getConfig()
        // reader keeps a fallback value.
        ConfigManager.instance.initialize(this)



        try {
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
            for (signature in packageInfo.signatures) {
                Log.e("====", signature.toCharsString())
            }
        } catch (e: Throwable) {

        }


    }


    override fun hashNewVersion() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // These calls undo the EventBus and receiver registrations made in onCreate.
        EventBus.getDefault().unregister(this)
        unregisterReceiver(mPackageReceiver)
    }


    override fun getRecyclerView(): RecyclerView? = null

    override fun loadData() {

    }


    /**
     * Only back key-down events are consumed. Returning true stops the default back handling, so
     * leaving depends on showExitDialog. Key-up and other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                showExitDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Every Intent posted to the default EventBus arrives here on the main thread, and only the
     * login action is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        val action = event.action
        if (action == DownloadAction.actions.loginAction()) {
            a_2.f(LoginActivity::class.java)
        }
    }

}
