/*
 * Hosts the app's four main tabs (home games, rank, mine and a config-driven activity tab) as
 * fragments in one container, and tracks the visible one in showTabIndex. Tab clicks, intent
 * extras, login results and back presses all switch tabs through switchTabView. That method hides
 * the fragment at the old showTabIndex and only then stores the new index. initEnv runs the setup
 * in order: EventBus registration, creating or recovering fragments, tab wiring, loadData (version
 * check, package receiver, intent handling), then initBanner. onDestroy removes the receiver and
 * EventBus registrations made during that setup.
 */
package com.talretia.zs.ui.app

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.model.common.ConfigBean
import com.talretia.data.model.game.GameBean
import com.talretia.data.repository.UserOperationUtil.clearUserInfo
import com.talretia.data.repository.UserOperationUtil.whetherLogin
import com.talretia.data.repository.http.DefaultValue
import com.talretia.zs.R
import com.talretia.zs.base.ThirdUtil
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.broadcast.PackageReceiver
import com.talretia.zs.data.DataClient
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.ui.activi.ActiviFragment
import com.talretia.zs.ui.app.presenter.CheckVersionPresenter
import com.talretia.zs.ui.app.view.CheckVersionView
import com.talretia.zs.ui.home.HomeGameFragment
import com.talretia.zs.ui.home.presentation.DownloadCenterActivity
import com.talretia.zs.ui.mine.MineFragment
import com.talretia.zs.ui.rank.RankFragment
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.pro.framework.util.AppInfoUtils.isNotificationEnabled
import com.pro.framework.util.AppInfoUtils.openPush
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.PreferencesUtils.getBooleanPreferences
import com.pro.framework.util.PreferencesUtils.setBooleanPreferences
import com.pro.framework.util.StatusBarUtils
import com.pro.framework.util.ViewUtil.DrawablePosition
import com.pro.framework.util.ViewUtil.setDrawable
import com.pro.framework.util.ViewUtil.setTextColor
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * TabActivity(首页)
 */
class MainActivity : BaseLoadingActivity(), CheckVersionView {
    companion object {
        const val TAB_INDEX = "showTabIndex"

        /**
         * Opens MainActivity on the given tab. CLEAR_TOP finishes any activities above an existing
         * MainActivity in the task. Whether that instance receives onNewIntent or is recreated
         * depends on its launch mode, but both paths read TAB_INDEX in initIntent.
         */
        fun showClass(activity: Activity, showTabIndex: Int) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra(TAB_INDEX, showTabIndex)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    //上次点击返回按键时刻
    private var exitTime: Long = 0

    //当前显示Fragment下标
    private var showTabIndex = 0

    //所有Tab的Fragment
    private val mFragments = arrayOfNulls<SupportFragment>(4)
    /**
     * Created lazily on first use. It is the same presenter for the version check in loadData and
     * the message tip in every onResume.
     */
    private val mCheckVersionPresenter by lazy { CheckVersionPresenter(this) }
    /**
     * One lazily built instance, so the object registered in loadData is the same one that
     * onDestroy passes to unregisterReceiver.
     */
    private val mPackageReceiver by lazy { PackageReceiver() }

    /**
     * The layout must contain every view id looked up below, including flHomContainer, which is
     * the container all four tab fragments are loaded into.
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun lockSwipe(): Boolean = false

    /**
     * Runs once from initEnv, after the fragments exist and tabs are wired, so initIntent can
     * switch to a requested tab straight away.
     */
    private fun loadData() {
        //检查版本更新
        mCheckVersionPresenter.checkVersion(this)

        //注册[应用状态]监听广播
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI as their data, so the filter only matches once
        // this scheme is added.
        filter.addDataScheme("package")
        registerReceiver(mPackageReceiver, filter)

        ConfigUtils.pushGHSupportPlugins()

        //页面初始化智能跳转
        initIntent()
        // A link handed on by SplashActivity (onNewIntent hands it on through BaseActivity).
        ThirdUtil().initThirdOpen(this)
        // Handled once: a recreated page (e.g. on rotation) must not open it again.
        intent.removeExtra("hhUrlOrId")
        intent.removeExtra("pluginJson")
    }

    /**
     * Runs when an already existing MainActivity is launched again, for example through showClass.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so initIntent reads the new extras rather than those of the
        // intent that first created the activity.
        setIntent(intent)
        //页面初始化智能跳转
        initIntent()
    }

    //页面初始化智能跳转
    private fun initIntent() {
        // -1 is the default when no tab was requested, and the check below then leaves the current
        // tab untouched.
        val tabIndex = intent?.getIntExtra(TAB_INDEX, -1)
        if (tabIndex != null && tabIndex >= 0) {
            switchTabView(tabIndex)
        }
        //用户被顶退显示重新登录， -1 账号在其他地方登录
        val offLine = intent?.getIntExtra("OffLine", if (whetherLogin()) 1 else 0)
        // The default is 1 when logged in and 0 otherwise, so only an explicit OffLine extra of -1
        // opens the dialog.
        if (offLine == -1) {
            showOffLineDialog()
        }
    }

    /**
     * Order matters here. The fragments must be in mFragments before switchTabView indexes into
     * them, and initBanner may switch tabs again after initIntent has already applied the intent's
     * tab.
     */
    override fun initEnv() {
        //注册 EventBus
        EventBus.getDefault().register(this)

        //沉浸式，设置状态栏文字颜色为黑色
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setTextDark(this, true)

        // If the fragment manager already holds a HomeGameFragment (the activity was recreated
        // from saved state), the existing fragments are looked up instead of being loaded a second
        // time. This keeps mFragments pointing at the instances actually on screen.
        val findFragment = findFragment(HomeGameFragment::class.java)
        if (findFragment == null) {
            //【首页】游戏
            mFragments[0] = HomeGameFragment.newInstance()
            mFragments[1] = RankFragment.newInstance()
            //【我的】个人中心
            mFragments[2] = MineFragment.newInstance()
            mFragments[3] = ActiviFragment.newInstance()
            //启动时默认显示第一页
            loadMultipleRootFragment(R.id.flHomContainer, showTabIndex, mFragments[0], mFragments[1], mFragments[2], mFragments[3])
        } else {
            // 这里我们需要拿到mFragments的引用,也可以通过getChildFragmentManager.getFragments)自行进行判断查找(效率更高些),用下面的方法查找更方便些
            mFragments[0] = findFragment
            mFragments[1] = findFragment(RankFragment::class.java)
            //【我的】个人中心
            mFragments[2] = findFragment(MineFragment::class.java)
            mFragments[3] = findFragment(ActiviFragment::class.java)
        }

        //切换视图显示
        switchTabView(showTabIndex)

        //设置Tab点击切换
        setTabClickListener()

        //APP版本检查等初始化
        loadData()

        //加载活动节目
        initBanner()
    }

    //设置Tab点击切换
    private fun setTabClickListener() {
        // Every tab goes through switchTabView, so tapping the tab that is already shown counts as
        // a reselect rather than a switch.
        findViewById<TextView>(R.id.tvMainHome).setOnClickListener {
            //【首页】游戏
            switchTabView(0)
        }
        findViewById<TextView>(R.id.tvMainRank).setOnClickListener {
            //【排行】榜单
            switchTabView(1)
        }
        findViewById<RelativeLayout>(R.id.rlMainMine).setOnClickListener {
            //【我的】个人中心
            switchTabView(2)
        }
        //【活动】的点击事件在setMenuBanner中设置
        findViewById<LinearLayout>(R.id.llMainActivi).setOnClickListener(null)
    }

    //切换视图显示
    private fun switchTabView(showIndex: Int) {
        //检查配置[活动]是否需要登录
        if (showIndex == 3) {
            // The activity tab can require login when the config menu has is_must_login "1". In
            // that case LoginActivity starts with request code 3, and the method returns before
            // showTabIndex changes, so the current tab stays visible.
            val config = ConfigUtils.getConfig()
            val menu = config?.menu
            if (menu?.is_must_login == "1" && !whetherLogin()) {
                startActivityForResult(Intent(this@MainActivity, LoginActivity::class.java), 3)
                return
            }
        }
        // On the first call from initEnv both values are 0, so the tabs are not reset and the home
        // tab is only marked as selected.
        val isSame = showIndex == showTabIndex
        if (!isSame) {
            //重置所有Tab为未选中状态
            refreshHomeTabView()
        }
        // Each branch marks its own tab as selected and calls showHideFragment(new, old) while
        // showTabIndex still holds the old index. For example, going from 0 to 1 resets all tabs,
        // highlights rank, shows mFragments[1] and hides mFragments[0].
        when (showIndex) {
            1 -> {
                //【排行】榜单
                setDrawable(this, findViewById(R.id.tvMainRank), R.drawable.rank_select, DrawablePosition.TOP)
                setTextColor(this, findViewById(R.id.tvMainRank), R.color.text_color_2C2C2C)
                // Tapping the rank tab while it is already shown scrolls its list to the top
                // instead of switching.
                if (isSame) {
                    val findFragment = findFragment(RankFragment::class.java)
                    if (ObjectUtils.isNotEmpty(findFragment)) {
                        findFragment.scrollToTop()
                    }
                } else {
                    showHideFragment(mFragments[1], mFragments[showTabIndex])
                }
            }
            // The mine tab does nothing when reselected, since there is no scroll-to-top here.
            2 -> {
                //【我的】个人中心
                if (!isSame) {
                    setDrawable(this, findViewById(R.id.tvMainMine), R.drawable.mine_select, DrawablePosition.TOP)
                    setTextColor(this, findViewById(R.id.tvMainMine), R.color.text_color_2C2C2C)
                    showHideFragment(mFragments[2], mFragments[showTabIndex])
                }
            }
            // Only the text colour changes here, because this tab's icon is a remote image loaded
            // in setMenuBanner. The event is posted on each switch into this tab.
            3 -> {
                //加载活动节目
                if (!isSame) {
                    setTextColor(this, findViewById(R.id.tvMainActivi), R.color.text_color_2C2C2C)
                    showHideFragment(mFragments[3], mFragments[showTabIndex])
                    //活动事件上报
                    DataClient.postEvent("O_id1_1")
                }
            }
            else -> {
                //【首页】游戏
                setDrawable(this, findViewById(R.id.tvMainHome), R.drawable.game_select, DrawablePosition.TOP)
                setTextColor(this, findViewById(R.id.tvMainHome), R.color.text_color_2C2C2C)
                if (isSame) {
                    val findFragment = findFragment(HomeGameFragment::class.java)
                    if (ObjectUtils.isNotEmpty(findFragment)) {
                        findFragment.scrollToTop()
                    }
                } else {
                    showHideFragment(mFragments[0], mFragments[showTabIndex])
                }
            }
        }
        // Stored last so the branches above could still hide the previous tab's fragment.
        showTabIndex = showIndex
    }

    //重置所有Tab为未选中状态
    private fun refreshHomeTabView() {
        // The activity tab only gets its text colour reset, because its icon is not a local
        // drawable.
        setDrawable(this, findViewById(R.id.tvMainHome), R.drawable.game_unselect, DrawablePosition.TOP)
        setTextColor(this, findViewById(R.id.tvMainHome), R.color.text_color_9F9F9F)
        setDrawable(this, findViewById(R.id.tvMainRank), R.drawable.rank_unselect, DrawablePosition.TOP)
        setTextColor(this, findViewById(R.id.tvMainRank), R.color.text_color_9F9F9F)
        setDrawable(this, findViewById(R.id.tvMainMine), R.drawable.mine_unselect, DrawablePosition.TOP)
        setTextColor(this, findViewById(R.id.tvMainMine), R.color.text_color_9F9F9F)
        setTextColor(this, findViewById(R.id.tvMainActivi), R.color.text_color_9F9F9F)
    }

    //加载活动节目
    private fun initBanner() {
        // The config is read once here. The same top_search_icon value goes to both the home
        // fragment and the rank fragment, each of which is skipped if it has not been found.
        val config = ConfigUtils.getConfig()
        val menu = config?.menu

        //底部【活动】banner显示设置
        setMenuBanner(menu)

        //首页[活动]显示设置
        findFragment(HomeGameFragment::class.java)?.notifyActivityIcon(config?.top_search_icon)

        //排行[活动]显示设置
        findFragment(RankFragment::class.java)?.notifyActivityIcon(config?.top_search_icon)

        //延迟提示开启通知权限
        Handler().postDelayed(object : Runnable {
            // The Handler is built on the main thread in initEnv, so the hint dialog opens on the
            // main thread about one second after setup.
            override fun run() {
                showNotifyPermissionHintDialog()
            }
        }, 1000)
    }

    //底部【活动】banner显示设置
    private fun setMenuBanner(menu: BannerBean?) {
        // The activity tab is shown only when the config menu has a target URL; otherwise it stays
        // hidden. If the launch intent asked for tab 3, initIntent has already switched there, so
        // this branch falls back to home.
        if (menu != null && menu.getBannerGoToUrl() != null) {
            findViewById<TextView>(R.id.viewMainActivi)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llMainActivi)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMainActivi)?.text = menu.getBannerTitle()
            ImageLoadUtils(this).commonDisplayImage(menu.getBannerImageUrl(),
                findViewById<ImageView>(R.id.ivMainActiviIcon), DefaultValue.HEAD)

            // Replaces the null listener set in setTabClickListener, so the activity tab responds
            // to taps only when a valid menu banner exists.
            findViewById<LinearLayout>(R.id.llMainActivi).setOnClickListener {
                switchTabView(3)
            }
        } else {
            findViewById<TextView>(R.id.viewMainActivi)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMainActivi)?.visibility = View.GONE
            val intentTabIndex = intent?.getIntExtra(TAB_INDEX, -1)
            if (intentTabIndex == 3) {
                switchTabView(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        //首页消息提醒
        mCheckVersionPresenter.getMessageTip()
    }

    //【我的】消息提醒
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intent: Intent?) {
        // Receives every Intent posted on the EventBus. Only ACTION_MSG_TIP affects this screen:
        // it toggles the mine tab's dot from msgTip, and a missing extra hides the dot.
        if (intent == null) return
        if (intent.action == "ACTION_MSG_TIP") {
            findViewById<ImageView>(R.id.ivMainMineHint)?.visibility =
                if (intent.getBooleanExtra("msgTip", false)) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressedSupport() {
        // Back on any non-home tab returns to home. Only the home tab goes on to the exit flow.
        if (showTabIndex != 0) {
            //非首页[游戏]--点击返回时跳转
            switchTabView(0)
        } else {
            showExitDialog()
        }
    }

    //提示开启通知权限
    private fun showNotifyPermissionHintDialog() {
        // The hint is offered only while notifications are off and the flag is unset. The flag is
        // saved before the dialog shows, so it appears at most once whatever the user picks.
        if (!isNotificationEnabled(this)
            && !getBooleanPreferences("hintNotifyPermission", false)) {
            val title = getString(R.string.permission_notify_title)
            val hint = getString(R.string.permission_notify_hint)
            val cancel = getString(R.string.cancel)
            val confirm = getString(R.string.permission_notify_conform)
            setBooleanPreferences("hintNotifyPermission", true)
            val dialog = ConfirmDialog()
            dialog.setFragmentManagers(supportFragmentManager)
            dialog.setTitleText(title)
            dialog.setHintText(hint)
            dialog.setCancelText(cancel)
            dialog.setConfirmText(confirm, R.color.color_FF9C20)
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    openPush(this@MainActivity)
                    dialog.dismiss()
                }

                override fun onCancelClicked() {
                    dialog.dismiss()
                }
            })
            dialog.showDialog()
        }
    }

    //退出时提示安装已下载的游戏
    private fun showExitDialog() {
        //下载列表
        val downloadDataList = GameDownloadManager.get().getDownloadDataList()
            ?.filter {
                //过滤已安装的游戏，并删除其下载记录
                val install = ConfigUtils.isInstall(this@MainActivity, GameBean(it))
                // Filtering also has a side effect: download records of games that are already
                // installed are deleted, so only uninstalled downloads remain in the list.
                if (install) {
                    GameDownloadManager.get().deleteByGameBean(it)
                }
                !install
            }

        //下载中进行列表
        val downAllTask = GameDownloadManager.get().getDownAllTask(this)

        //存在未安装的游戏时提示安装，否则点击两次退出程序
        if (downloadDataList?.isNotEmpty() == true && (downAllTask?.size
                ?: 0) != 0) {
            // The install prompt needs both uninstalled downloads and a non-empty task list.
            // Otherwise the code falls through to the two-press exit below.
            val hintMessage = when {
                downloadDataList.size == 1 -> {
                    // For a single game, the config's no_install desc replaces $app_name with
                    // name-channel. For example, "Install $app_name?" with name A and channel B
                    // gives "Install A-B?". Without that config the localized string is used.
                    getString(R.string.exit_hint1, downloadDataList[0].app_name).run {
                        //自定义配置设置
                        val noInstall: ConfigBean.AppBean.NoInstallBean? = ConfigUtils.getConfig()?.app?.no_install
                        noInstall?.desc?.replace("\$app_name",
                            "${downloadDataList[0].app_name}-${downloadDataList[0].app_channel}")
                            ?: this
                    }
                }
                else -> {
                    // For several games, $num in the no_install_exit desc becomes the count, for
                    // example 3. Without that config the localized string with the count is used.
                    getString(R.string.exit_hint2, downloadDataList.size).run {
                        //自定义配置设置
                        val noInstallExit: ConfigBean.AppBean.NoInstallExitBean? = ConfigUtils.getConfig()?.app?.no_install_exit
                        noInstallExit?.desc?.replace("\$num", downloadDataList.size.toString())
                            ?: this
                    }
                }
            }
            val exitNow = getString(R.string.now_exit)
            val installNow = getString(R.string.now_install)
            val dialog = ConfirmDialog()
            dialog.setFragmentManagers(supportFragmentManager)
            dialog.setHintText(hintMessage)
            dialog.setCancelText(exitNow)
            dialog.setConfirmText(installNow, R.color.color_FFA310)
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                // Opens the download center and leaves the dialog open.
                override fun onConfirmClicked() {
                    //跳转下载界面
                    dialog.startActivity(
                        Intent(this@MainActivity, DownloadCenterActivity::class.java))
                }

                // The exit button closes every activity, without the second back press the plain
                // exit path needs.
                override fun onCancelClicked() {
                    //关闭应用
                    ActivityUtils.finishAllActivities()
                }
            })
            dialog.showDialog()
        } else {
            // A press more than 2000 ms after the last stored one shows a toast and records the
            // time. For example, presses at 10000 and 11500 ms are 1500 apart and exit, while a
            // press at 12500 is 2500 later and only shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort(R.string.press_exit_again)
                exitTime = System.currentTimeMillis()
            } else {
                //两秒内再次按下返回键，则退出
                moveTaskToBack(true)
                //完全退出所有activity
                ActivityUtils.finishAllActivities()
            }
        }
    }

    //账号被顶退
    private fun showOffLineDialog() {
        // Confirm opens login and leaves the dialog up. Cancel clears the stored user info and
        // then dismisses it.
        val title = getString(R.string.user_off_line_title)
        val hint = getString(R.string.user_off_line_hint)
        val cancel = getString(R.string.user_off_line_logout)
        val confirm = getString(R.string.user_off_line_again_login)
        val dialog = ConfirmDialog()
        dialog.setFragmentManagers(supportFragmentManager)
        dialog.setTitleText(title)
        dialog.setHintText(hint)
        dialog.setCancelText(cancel)
        dialog.setConfirmText(confirm, R.color.color_FF9C20)
        dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }

            override fun onCancelClicked() {
                clearUserInfo()
                dialog.dismiss()
            }
        })
        dialog.showDialog()
    }

    override fun hasNewVersion() {
    }

    /**
     * Request code 3 comes only from the login redirect in switchTabView. A successful login
     * retries the activity tab, while any other result keeps the current tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            //活动登录结束跳转对应场景
            resultCode == Activity.RESULT_OK && requestCode == 3 -> switchTabView(3)
        }
    }

    //注销应用
    override fun onDestroy() {
        // Undoes the registrations made in loadData and initEnv.
        super.onDestroy()
        //取消状态监听广播
        unregisterReceiver(mPackageReceiver)
        //移除注册
        EventBus.getDefault().unregister(this)
    }
}
