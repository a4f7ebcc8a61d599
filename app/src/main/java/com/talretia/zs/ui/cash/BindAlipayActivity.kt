/*
 * Collects a real name, ID card number, Alipay account and SMS code, and binds them through
 * BindAlipayPresenter. LoginPresenter requests the SMS code for the stored user phone. Both
 * presenters answer through the TagView callbacks. requestSuccess tells the two requests apart by
 * their HttpHelperTag: a bind finishes with RESULT_OK, and an SMS request starts a countdown on
 * the code button. loadDataFail shows the error and re-enables the code button only when it is
 * idle.
 */
package com.talretia.zs.ui.cash

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.talretia.data.repository.InterfaceConfig
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.user.up.BindAlipayPresenter
import com.talretia.zs.ui.user.up.LoginPresenter
import com.talretia.zs.ui.user.uv.TagView
import com.pro.framework.thread.CountDownTask
import com.pro.framework.util.VerificationUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_bind_alipay.*

/**
 * 绑定支付宝：real name, ID card number, Alipay account and an SMS code sent to the user's phone.
 * A successful bind returns RESULT_OK to the caller.
 */
class BindAlipayActivity : BaseLoadingActivity(), TagView {

    // Both presenters are built lazily on first use, once the activity exists; LoginPresenter is
    // used here only for its SMS code request.
    private val bindPresenter by lazy { BindAlipayPresenter(this) }
    private val verifyCodePresenter by lazy { LoginPresenter(this) }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_bind_alipay

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text = getString(R.string.bind_alipay_title)
        tvGetVerificationCode.setOnClickListener {
            if (VerificationUtils.isFastDoubleClick(it.id)) return@setOnClickListener
            // Disabled until the countdown ends or the request fails.
            it.isEnabled = false
            // A user without a stored phone sends an empty string, together with the
            // IDENTITY_VERIFY_CODE type.
            verifyCodePresenter.getVerifyCode(UserOperationUtil.getUserInfo().user_phone ?: "", LoginPresenter.IDENTITY_VERIFY_CODE)
        }
        tvBindSubmit.setOnClickListener {
            if (!VerificationUtils.isFastDoubleClick(it.id)) submit()
        }
    }

    private fun submit() {
        val realName = etRealName.text.toString().trim()
        val idCard = etIdCard.text.toString().trim()
        val alipayAccount = etAlipayAccount.text.toString().trim()
        val code = etVerificationCode.text.toString().trim()
        // Checked in field order; the first empty field is reported and nothing is sent.
        when {
            TextUtils.isEmpty(realName) -> showNotice(R.string.bind_real_name_hint)
            TextUtils.isEmpty(idCard) -> showNotice(R.string.bind_id_card_hint)
            TextUtils.isEmpty(alipayAccount) -> showNotice(R.string.bind_alipay_account_hint)
            TextUtils.isEmpty(code) -> showNotice(R.string.verification_code_not_empty)
            else -> bindPresenter.bind(realName, idCard, alipayAccount, code)
        }
    }

    override fun requestSuccess(obj: Any?) {
        if (obj == InterfaceConfig.HttpHelperTag.Http_Tag_UserBindPay) {
            setResult(RESULT_OK)
            finish()
        } else if (obj == InterfaceConfig.HttpHelperTag.Http_Tag_HelpSms) {
            // A 60-second countdown: each tick greys the button and shows the remaining seconds,
            // such as "42s". timerStop re-enables the button and restores its blue color and
            // original label. The ?. calls skip updates when the view lookup returns null.
            CountDownTask.newInstance().countDownSchedule(60, object : CountDownTask.CountDownCallback {
                override fun timerRun(surplusTime: Int) {
                    tvGetVerificationCode?.setTextColor(ContextCompat.getColor(this@BindAlipayActivity, R.color.text_color_C9C9C9))
                    tvGetVerificationCode?.text = "${surplusTime}s"
                }

                override fun timerStop() {
                    tvGetVerificationCode?.isEnabled = true
                    tvGetVerificationCode?.setTextColor(ContextCompat.getColor(this@BindAlipayActivity, R.color.color_009CFF))
                    tvGetVerificationCode?.text = getString(R.string.get_verify_code)
                }
            })
        }
    }

    // Called for failures of either request; errorInfo is shown as received.
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
        // A failed bind leaves a running countdown alone; only an idle button is re-enabled.
        if (tvGetVerificationCode.text.toString() == getString(R.string.get_verify_code)) tvGetVerificationCode.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        CountDownTask.newInstance().closeCountDown()
    }
}
