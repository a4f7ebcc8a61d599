/*
 * Handles a plugin authorization request delivered as an intent URI with pluginMd5, pluginGid and
 * timestamp query parameters. initEnv drops a repeated timestamp, then shows the logged-in user or
 * opens LoginActivity for a result; the submit button sends gid and md5 to
 * PluginAccreditPresenter. On the success callback the user token and an MD5 sign go into the
 * accredit content provider and every activity is finished.
 */
package com.talretia.zs.ui.accredit

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.talretia.data.model.user.UserInfo
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.app.MainActivity
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.ui.user.up.PluginAccreditPresenter
import com.talretia.zs.ui.user.up.UserPresenter
import com.talretia.zs.ui.user.uv.PluginAccreditView
import com.talretia.zs.ui.user.uv.UserView
import com.talretia.zs.ui.webview.CommonWebActivity
import com.talretia.zs.utils.ConfigUtils
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.MD5Utils
import com.pro.framework.util.StringUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_plugin_accredit.*

class PluginAccreditActivity : BaseLoadingActivity(), UserView,
    PluginAccreditView {

    private val loginPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    private val pluginAccreditPresenter: PluginAccreditPresenter by lazy {
        PluginAccreditPresenter(
            this
        )
    }

    // Filled from the launch URI in initEnv; a missing parameter leaves null, which appears as the
    // text null in the sign string.
    private var pluginMd5: String? = ""
    private var pluginGid: String? = ""

    override fun initEnv() {
        pluginMd5 = intent?.data?.getQueryParameter("pluginMd5")
        pluginGid = intent?.data?.getQueryParameter("pluginGid")
        val timestamp = intent?.data?.getQueryParameter("timestamp")

        // A launch whose timestamp equals the one stored by the previous launch is closed before
        // any UI or login work; an empty or absent timestamp never counts as a repeat.
        if (!TextUtils.isEmpty(timestamp) && timestamp == Companion.timestamp) {
            closePage()
            return
        }

        if (UserOperationUtil.whetherLogin()) { //已登录
            //沉浸式状态栏
            StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))

            val feedbackContent = getString(R.string.accredit_protocol)
            tvAccreditProtocol?.text = StringUtils.fromHtml(feedbackContent)

            tvAccreditProtocol.setOnClickListener {
                val privacy = ConfigUtils.getConfig()?.privacy ?: ""
                if (privacy.isNotEmpty()) {
                    CommonWebActivity.showClassNoExit(
                        this, privacy, getString(
                            R.string.privacy_policy
                        )
                    )
                }
            }

            // A cached user with a non-empty user_id is shown directly; otherwise the profile is
            // fetched and shown through getUserInfoSuccess.
            val userInfo = UserOperationUtil.getUserInfo()
            if (!TextUtils.isEmpty(userInfo.user_id)) {
                setUser(userInfo)
            } else {
                loginPresenter.getUserInfo()
            }
        } else {
            // Not logged in: the login screen's result comes back to onActivityResult under
            // ACCREDIT_LOGIN_REQUEST_CODE.
            startActivityForResult(
                Intent(
                    this,
                    LoginActivity::class.java
                ), ACCREDIT_LOGIN_REQUEST_CODE
            )
        }

        // Stored on both paths, so a second delivery of the same URI is rejected, and
        // saveUserToken signs with this value.
        Companion.timestamp = timestamp
    }

    override fun onResume() {
        super.onResume()

        icAccreditClose?.setOnClickListener { ActivityUtils.finishAllActivities() }
    }

    override fun getUserInfoSuccess(userRes: UserResponse?) {
        setUser(userRes?.data)
    }

    // Interpolation turns a null user or avatar into the text null for the image loader. The
    // submit listener is attached only here, so authorization cannot be sent before a user is
    // shown.
    private fun setUser(user: UserInfo?) {
        val imageLoadUtils = ImageLoadUtils(this)
        imageLoadUtils.commonCircleImage(
            "${user?.user_avatar}",
            ivAccreditHeadPic,
            R.drawable.default_head
        )
        tvAccreditUserNick?.text = user?.user_nickname

        btAccreditSubmit?.setOnClickListener {
            pluginAccreditPresenter.pluginAccredit(pluginGid, pluginMd5)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, including a cancelled login or another request code, sends the user
        // to MainActivity.
        if (resultCode == RESULT_OK && requestCode == ACCREDIT_LOGIN_REQUEST_CODE) {
            //登录
            loginPresenter.getUserInfo()
        } else {
            toPage(MainActivity::class.java)
        }
    }

    override fun requestSuccess(obj: Any?) {
        saveUserToken(UserOperationUtil.getUserToken())
    }

    override fun loadDataFail(
        errorInfo: String?,
        obj: Any?
    ) {
        showNotice(errorInfo)
    }

    /**
     * 保存UserToken
     */
    private fun saveUserToken(userToken: String?) {
        val uri =
            Uri.parse("content://com.talretia.zs.ui.accredit.AccreditContentProvider/hh_user")
        val contentValues = ContentValues()
        contentValues.clear()
        contentValues.put("_id", "")
        contentValues.put("user_token", userToken)

        // timestamp here is the companion value; for pluginMd5 ab, timestamp 123 and token t the
        // hashed text is ab123t.
        val sign = MD5Utils.MD5("$pluginMd5$timestamp$userToken")
        contentValues.put("sign", sign)

        contentResolver.insert(uri, contentValues)

        finish()
        ActivityUtils.finishAllActivities()
    }

    override fun logoutSuccess(obj: Any?) {

    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_plugin_accredit
    }

    companion object {

        /**
         * 登录页请求码
         */
        const val ACCREDIT_LOGIN_REQUEST_CODE = 0xfff
        /**
         * Shared by every instance in the process; initEnv compares against it and then overwrites
         * it.
         */
        var timestamp: String? = null

        /**
         * Starts without URI data, so all three parameters are null and the repeat check never
         * closes the page.
         */
        fun showClass() {
            ActivityUtils.startActivity(PluginAccreditActivity::class.java)
        }
    }
}
