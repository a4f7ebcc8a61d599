/*
 * Confirms a withdrawal with an SMS code in a bottom sheet. It shows the target account and the
 * masked bound phone. The code button asks LoginPresenter for a code, and the keyboard's Done or
 * Enter sends money, code and wdType to WDPresenter. Both presenters answer through the TagView
 * callbacks. requestSuccess switches on the returned tag: an SMS success starts a 60-step
 * countdown on the code button, and a withdraw success posts an EventBus Intent and opens
 * WDSuccessActivity. Callers must call setBindWD and setFragmentManagers before showDialog.
 */
package com.talretia.zs.widget.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.repository.InterfaceConfig
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.ui.cash.WDSuccessActivity
import com.talretia.zs.ui.cash.cp.WDPresenter
import com.talretia.zs.ui.user.up.LoginPresenter
import com.talretia.zs.ui.user.uv.TagView
import com.pro.framework.thread.CountDownTask
import com.pro.framework.util.NumberUtils
import com.pro.framework.util.VerificationUtils

import org.greenrobot.eventbus.EventBus

class WDBottomDialog : BottomSheetDialogFragment(), TagView {
    private val TAG = "GiftBottomSheetDialog"
    private var fragmentManagers: FragmentManager? = null
    /**
     * Passed both to payWithdraw and to WDSuccessActivity.showClass; stays null unless setBindWD
     * supplies it.
     */
    private var wdType:String? = null
    //提现金额
    private var money:String = ""
    //支付宝手机号
    private var bindAccount:String = ""

    /**
     * Built on first use with this dialog as its TagView, so its results come back through
     * requestSuccess and loadDataFail.
     */
    private val verifyCodePresenter: LoginPresenter by lazy {
        LoginPresenter(this)
    }
    private val wdPresenter: WDPresenter by lazy { WDPresenter(this) }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment has no context, i.e. before it is attached.
        return context?.let {
            BottomSheetDialog(it, R.style.CustomerDialog)
        }?: throw NullPointerException()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //关闭 点击事件
        requireView().findViewById<ImageView>(R.id.ivDialogClose)?.apply {
            setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }

            })
        }
        // bindPhone falls back to an empty string when there is no user info or phone; the same
        // value is used for both the masked display and the code request.
        var userInfo = UserOperationUtil.getUserInfo()
        var bindPhone =  userInfo?.user_phone?:""
        requireView().findViewById<TextView>(R.id.tvAlipayPhone)?.apply {
            // bindAccount is only filled into the text here, so setBindWD has to be called before
            // the view is created.
            text = this@WDBottomDialog.context?.getString(R.string.bind_alipay_phone,bindAccount)
        }
        requireView().findViewById<TextView>(R.id.tvBindPhone)?.apply {
            text = NumberUtils.hiddenPhoneNumber(bindPhone)
        }
        //获取短信验证码
        requireView().findViewById<TextView>(R.id.tvGetVerificationCode)?.apply {
            setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Disables the button so repeated taps cannot send more requests; it is
                    // enabled again by loadDataFail or by the countdown's timerStop.
                    requireView().findViewById<TextView>(R.id.tvGetVerificationCode)?.apply {
                        isEnabled = false
                    }
                    // The string "withdraw" is passed as the second argument, alongside the bound
                    // phone.
                    verifyCodePresenter.getVerifyCode(bindPhone,"withdraw")
                }

            })
        }
        //完成键
        requireView().findViewById<EditText>(R.id.etVerificationCode)?.apply {

            setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Reacts to the Done action or an Enter key event; any other action returns
                    // false so default handling continues.
                    return if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                        val code = requireView().findViewById<EditText>(R.id.etVerificationCode)

                        // An empty code shows a toast and returns false, leaving the event
                        // unconsumed and sending no request.
                        if (VerificationUtils.isEmpty(code)) {
                            ToastUtils.showShort(R.string.please_input_verification_code)
                            return false
                        }
                        // money and wdType come from setBindWD; the result arrives later through
                        // requestSuccess or loadDataFail.
                        wdPresenter.payWithdraw(money, code?.text?.toString(), wdType)
                        true
                    } else false

                }
            })
        }
    }

    fun setBindWD(money:String, bindAccount:String, wdType:String? = null){
        this.money = money
        this.bindAccount = bindAccount
        this.wdType = wdType
    }

    fun showDialog(){
        // The login check comes first, so a logged-out user gets the toast even when no fragment
        // manager has been set.
        if(!UserOperationUtil.whetherLogin()) {
            ToastUtils.showShort("请登录")
            return
        }
        val fragmentManager: FragmentManager? = fragmentManagers
        if (fragmentManager == null)
            throw  NullPointerException("must set dialog fragmentManager!")

        // 已添加时先移除，再重新添加
        if (isAdded && fragmentManager != null) {
            // Queued before the add, so transactions run remove then add and an attached instance
            // is not added twice.
            fragmentManager.beginTransaction()?.remove(this)?.commit()
        }

        fragmentManager?.apply {
            beginTransaction().apply{
                add(this@WDBottomDialog, TAG)
            }.run{
                commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return inflater.inflate(R.layout.dialog_wd_bottom, container, false)
    }

    /**
     * 设置FragmentManager
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    /**
     * obj is the request tag. Both withdraw tags lead to the same success path, the SMS tag starts
     * the countdown, and any other tag is ignored.
     */
    override fun requestSuccess(obj: Any?) {
        when(obj){
            InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdraw,
            InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdrawRedPacket->{
                // Broadcasts an Intent with action "ACTION_PAY_WITHDRAW" on the default EventBus
                // for any subscriber that listens for it.
                EventBus.getDefault().post(Intent("ACTION_PAY_WITHDRAW"))
                wdSuccess()
            }
            InterfaceConfig.HttpHelperTag.Http_Tag_HelpSms -> countDownSchedule()

        }
    }
    private fun countDownSchedule() {
        // With 60, timerRun shows each remaining count in grey, for example "59s". timerStop
        // re-enables the button and restores its blue colour and original text. The colours are
        // resolved against the top activity.
        CountDownTask.newInstance().countDownSchedule(60,
                object : CountDownTask.CountDownCallback {
                    override fun timerRun(surplusTime: Int) {
                        requireView().findViewById<TextView>(R.id.tvGetVerificationCode)?.apply{
                            setTextColor(
                                    ContextCompat.getColor(ActivityUtils.getTopActivity(), R.color.text_color_C9C9C9)
                            )
                            text = "${surplusTime}s"
                        }
                    }

                    override fun timerStop() {
                        requireView().findViewById<TextView>(R.id.tvGetVerificationCode)?.apply{
                            isEnabled = true
                            setTextColor(
                                    ContextCompat.getColor(ActivityUtils.getTopActivity(), R.color.color_009CFF)
                            )
                            text = getString(R.string.get_verify_code)
                        }
                    }
                }
        )
    }

    private fun wdSuccess() {
        // Opens the success screen with the same wdType before closing this sheet.
        WDSuccessActivity.showClass(wdType)
        dismiss()
    }
    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss, clears the entered code and then calls closeCountDown on
        // CountDownTask.
        requireView().findViewById<EditText>(R.id.etVerificationCode)?.setText("")
        CountDownTask.newInstance().closeCountDown()
    }
    /**
     * Every failed request, withdraw or SMS, shows the error text and re-enables the code button
     * so the user can try again.
     */
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        ToastUtils.showShort(errorInfo)
        requireView().findViewById<TextView>(R.id.tvGetVerificationCode)?.isEnabled = true

    }
}
