/*
 * Drives the account tab: initEnv sets up the click handlers and registers with EventBus, and
 * onSupportVisible refreshes the cache label and profile each time the fragment is shown.
 * UserPresenter reports the profile back through getUserInfoSuccess or loadDataFail, and
 * CheckVersionPresenter reports an update through hasNewVersion. The EventBus registration in
 * initEnv is paired with unregistration in onDestroy, and in between, Intent events toggle the
 * message hint dot.
 */
package com.talretia.zs.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.common.ConfigBean
import com.talretia.data.model.user.UserInfo
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.about.AboutUsActivity
import com.talretia.zs.ui.app.FeedbackActivity
import com.talretia.zs.ui.app.ShareActivity
import com.talretia.zs.ui.app.presenter.CheckVersionPresenter
import com.talretia.zs.ui.app.view.CheckVersionView
import com.talretia.zs.ui.gift.GiftBagActivity
import com.talretia.zs.ui.msg.MessageActivity
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.ui.user.PersonalCenterActivity
import com.talretia.zs.ui.user.up.UserPresenter
import com.talretia.zs.ui.user.uv.UserView
import com.talretia.zs.ui.webview.CommonWebActivity
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.utils.umeng.UMUtils
import com.pro.framework.util.CleanDataUtils
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.ViewUtil
import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseLoadingFragment(), UserView,
    CheckVersionView {

    companion object {
        const val MAIN_INDEX = 2
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both presenters are created lazily on first use, with this fragment as the view that
     * receives their callbacks.
     */
    private val mCheckVersionPresenter: CheckVersionPresenter by lazy {
        CheckVersionPresenter(this)
    }

    private val userPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    /**
     * Stays null until a profile load succeeds. It is not cleared when getUserInfoSuccess(null)
     * resets the views, so it can still hold an earlier user, and the avatar click passes it on as
     * is.
     */
    private var user: UserInfo? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_mine
    }

    override fun initEnv(view: View) {
        EventBus.getDefault().register(this)
        val statusHeight = ViewUtil.getStatusBarHeight(_mActivity)
        // The top margin is the status bar height plus 24dp. For example, a 72px status bar at 3x
        // density gives 72 + 72 = 144px.
        ViewUtil.setMargin(ivHeadPic, 0, statusHeight + SizeUtils.dp2px(24f), 0, 0)

        tvMineGiftBag.setOnClickListener {
            // The gift bag and messages need a logged-in user; otherwise the tap opens
            // LoginActivity instead.
            if (UserOperationUtil.whetherLogin()) {
                startActivity(Intent(_mActivity, GiftBagActivity::class.java))
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
        llMineMsg.setOnClickListener {
            if (UserOperationUtil.whetherLogin()) {
                startActivity(Intent(_mActivity, MessageActivity::class.java))
                DataClient.postEvent("P_id1_1")
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
        tvMineShare.setOnClickListener {
            startActivity(Intent(_mActivity, ShareActivity::class.java))
        }
        llAboutHuoHou.setOnClickListener {
            ActivityUtils.startActivity(AboutUsActivity::class.java)
        }
        llCheckVersion.setOnClickListener {
            mCheckVersionPresenter.checkVersion(_mActivity, false)
        }
        // A silent check runs once on setup, and the row click repeats the same silent check. Only
        // the update dot shown via hasNewVersion signals a result.
        mCheckVersionPresenter.checkVersion(_mActivity, isShowDialog = false)

        setCacheSize()
        llCleanCache.setOnClickListener {
            // The label doubles as state: setCacheSize blanks it for "0KB", so empty text means
            // there is nothing to clear.
            val cacheText = tvCacheSize.text.toString()
            if (TextUtils.isEmpty(cacheText)) {
                showNotice(getString(R.string.no_cache_data))
            } else {
                CleanDataUtils.clearAllCache(_mActivity)
                setCacheSize()
                // cacheText was read before clearing, so the notice reports the size that was
                // removed, not the new one.
                showNotice(_mActivity.getString(R.string.cache_data_success, cacheText))
            }
        }
        tvFeedback.setOnClickListener {
            startActivity(Intent(_mActivity, FeedbackActivity::class.java))
        }

        //用户使用协议
        tvUserProtocol?.setOnClickListener {
            // A missing config or a null disclaimer leaves the empty string, and then no page
            // opens. The privacy handler below follows the same rule.
            var disclaimer: String? = ""
            val config: ConfigBean? = ConfigUtils.getConfig()
            config?.let {
                disclaimer = config.disclaimer ?: ""
            }

            if (disclaimer!!.isNotEmpty())
                CommonWebActivity.showClassNoExit(
                    _mActivity, disclaimer, getString(R.string.disclaimers)
                )
        }

        //隐私协议
        tvPrivacyProtocol?.setOnClickListener {
            var privacy: String? = ""
            val config: ConfigBean? = ConfigUtils.getConfig()
            config?.let {
                privacy = config.privacy ?: ""
            }
            if (privacy!!.isNotEmpty())
                CommonWebActivity.showClassNoExit(
                    _mActivity, privacy, getString(R.string.privacy_policy)
                )
        }


        ivHeadPic?.setOnClickListener {
            if (UserOperationUtil.whetherLogin()) {
                val bundle = Bundle()
                bundle.putSerializable("UserInfo", user)
                ActivityUtils.startActivity(bundle, PersonalCenterActivity::class.java)
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
    }

    private fun setCacheSize() {
        // The default covers a size lookup that throws, so a failure shows the same blank label as
        // an empty cache.
        var cacheSize = "0KB"
        try {
            cacheSize = CleanDataUtils.getTotalCacheSize(_mActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvCacheSize.text = if (cacheSize == "0KB") "" else cacheSize
    }

    /**
     * Runs on every return to this tab, so the cache size and profile reflect changes made in
     * other screens. When logged out, it passes null to getUserInfoSuccess to show the
     * placeholder.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        setCacheSize()
        if (UserOperationUtil.whetherLogin()) {
            userPresenter.getUserInfo()
        } else {
            getUserInfoSuccess(null)
        }
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
    }

    override fun getUserInfoSuccess(userRes: UserResponse?) {
        // 展示用户信息
        userRes?.data?.let {
            if (it is UserInfo) {
                user = it
                tvUserNick.text = user?.user_nickname
                ImageLoadUtils(this).commonCircleImage(
                    user?.user_avatar.toString(),
                    ivHeadPic,
                    R.drawable.default_head
                )
                // The alias is "user_" plus the id, so id 42 becomes "user_42", and it is added
                // again on every successful load.
                user?.user_id?.let { userId ->
                    UMUtils.addAlias(_mActivity, "user_" + userId)
                }
            }
        } ?: let {
            tvUserNick.text = getString(R.string.please_login_)
            ivHeadPic.setImageResource(R.drawable.default_head)
        }
    }

    override fun hasNewVersion() {
        mViewUpdatePoint.visibility = View.VISIBLE
    }


    override fun onRefresh() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // The expected event is an Intent with action ACTION_MSG_TIP and a boolean extra msgTip. A
        // missing extra reads as false and hides the hint, and other actions are ignored.
        if (intent.action == "ACTION_MSG_TIP") {
            ivMineMsgHint?.run {
                visibility =
                    if (intent.getBooleanExtra("msgTip", false)) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun logoutSuccess(obj: Any?) {

    }
}
