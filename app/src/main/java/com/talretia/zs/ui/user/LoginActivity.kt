/*
 * Logs a user in with a phone number and an SMS verification code, both requested through
 * LoginPresenter. The presenter reports to requestSuccess and loadDataFail, passing a tag that
 * names the request. Both buttons ignore rapid repeated taps and check the input before any
 * request. A successful code request starts a 60-step countdown on the code button. A successful
 * login flags ActiviFragment, follows an optional banner passed in the intent, returns RESULT_OK
 * and closes the page. The protocol label opens the privacy URL from the stored config when one is
 * set.
 */
package com.talretia.zs.ui.user

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.ui.activi.ActiviFragment
import com.talretia.zs.ui.user.up.LoginPresenter
import com.talretia.zs.ui.user.uv.TagView
import com.talretia.zs.ui.webview.CommonWebActivity
import com.talretia.zs.utils.ConfigUtils
import com.pro.framework.thread.CountDownTask
import com.pro.framework.util.StringUtils
import com.pro.framework.util.VerificationUtils

class LoginActivity : BaseLoadingActivity(), TagView {

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_login

    private val loginPresenter by lazy { LoginPresenter(this) }

    /**
     * Read from the "BannerBean" intent extra. It is null when the extra is absent or of another
     * type, and then login just closes without a jump.
     */
    private var banner: BannerBean? = null

    override fun initEnv() {
        banner = intent?.getSerializableExtra("BannerBean") as? BannerBean
        findViewById<ImageView>(R.id.ivTitleBarBack).setImageResource(R.drawable.ic_close_36)
        findViewById<ImageView>(R.id.ivTitleBarBack)?.setOnClickListener { closePage() }
        findViewById<TextView>(R.id.tvGetVerifyCode).setOnClickListener {
            if (!VerificationUtils.isFastDoubleClick(it.id)) if (checkPhone()) {
                // The button stays disabled while the code request is pending. It is enabled again
                // by the countdown's timerStop or by loadDataFail.
                it.isEnabled = false
                loginPresenter.getVerifyCode(findViewById<EditText>(R.id.etPhoneNumber).text.toString())
            }
        }
        findViewById<Button>(R.id.btLogin).setOnClickListener {
            if (!VerificationUtils.isFastDoubleClick(it.id)) if (checkLogin()) {
                loginPresenter.login(
                    findViewById<EditText>(R.id.etPhoneNumber).text.toString(),
                    findViewById<EditText>(R.id.etVerificationCode).text.toString()
                )
            }
        }

        val loginProtocol = getString(R.string.login_protocol)
        // fromHtml renders the markup in the string resource as styled text.
        findViewById<TextView>(R.id.tvLoginProtocol)?.text = StringUtils.fromHtml(loginProtocol)
        findViewById<TextView>(R.id.tvLoginProtocol).setOnClickListener {
            val config = ConfigUtils.getConfig()
            // A null config or an empty privacy URL leaves the tap without effect.
            val url = config?.privacy ?: ""
            if (url.isNotEmpty()) {
                CommonWebActivity.showClassNoExit(
                    this,
                    url,
                    getString(R.string.privacy_policy)
                )
            }
        }
    }

    /**
     * 登录之前的数据检查
     */
    private fun checkLogin(): Boolean {
        // The phone number is checked again here, so a login tap shows phone errors before any
        // code error.
        if (!checkPhone()) {
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etVerificationCode).text.toString())) {
            showNotice(R.string.verification_code_not_empty)
            return false
        }
        if (!VerificationUtils.isNumber(findViewById<EditText>(R.id.etVerificationCode).text.toString())) {
            showNotice(R.string.please_input_correct_verification_code)
            return false
        }
        return true
    }

    /**
     * 获取验证码前判断手机号是否正确请求
     */
    private fun checkPhone(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhoneNumber).text.toString())) {
            showNotice(R.string.phone_number_not_empty)
            return false
        }
        if (!VerificationUtils.isMobileNO(findViewById<EditText>(R.id.etPhoneNumber))) {
            showNotice(R.string.please_input_correct_phone_number)
            return false
        }
        return true
    }

    override fun requestSuccess(obj: Any?) {
        // obj is the request tag; any tag other than the two handled here is ignored.
        if (obj == InterfaceConfig.HttpHelperTag.Http_Tag_UserLogin) {
            // Sets a static flag on ActiviFragment before the page closes.
            ActiviFragment.refreshActivity = true
            showNotice(R.string.login_success)
            // The banner jump runs before setResult and closePage, so it starts while this page is
            // still open.
            banner?.let { BannerClickImpl.bannerJump(it) }
            setResult(RESULT_OK)
            closePage()
        } else if (obj == InterfaceConfig.HttpHelperTag.Http_Tag_HelpSms) {
            // The countdown starts only after the SMS request succeeded. Each tick greys the
            // button and shows the remaining count, e.g. 42 as "42s".
            CountDownTask.newInstance().countDownSchedule(
                60,
                object : CountDownTask.CountDownCallback {
                    override fun timerRun(surplusTime: Int) {
                        findViewById<TextView>(R.id.tvGetVerifyCode).setTextColor(
                            ContextCompat.getColor(
                                this@LoginActivity,
                                R.color.text_color_C9C9C9
                            )
                        )
                        findViewById<TextView>(R.id.tvGetVerifyCode).text =
                            "${surplusTime}s"
                    }

                    // Restores the enabled state, the blue color and the original label.
                    // loadDataFail relies on that label to know that no countdown is running.
                    override fun timerStop() {
                        findViewById<TextView>(R.id.tvGetVerifyCode).isEnabled = true
                        findViewById<TextView>(R.id.tvGetVerifyCode).setTextColor(
                            ContextCompat.getColor(
                                this@LoginActivity,
                                R.color.color_009CFF
                            )
                        )
                        findViewById<TextView>(R.id.tvGetVerifyCode).text =
                            getString(R.string.get_verify_code)
                    }
                }
            )
        }
    }

    /**
     * Failed code requests and failed logins both arrive here; obj is not checked.
     */
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
        // Re-enables the verify-code button after a failed request so a code can be requested
        // again, but not while the countdown runs (e.g. a wrong code during it).
        if (findViewById<TextView>(R.id.tvGetVerifyCode).text.toString() == getString(R.string.get_verify_code)) findViewById<TextView>(R.id.tvGetVerifyCode).isEnabled = true
    }

}
