/*
 * Shows the user's withdrawable balance, in either coin or cash mode, together with a grid of
 * fixed withdrawal amounts, and starts a withdrawal when an amount is tapped. The presenter
 * fetches a WDListResponse and calls back onLoadWDSuccess, which fills the header, the grid and
 * the Alipay binding label, then caches the response in wdRes. A tap on an amount is checked
 * against that cached response: if the balance is too low a hint dialog opens, if the account is
 * not in status "2" the bind screen opens, and otherwise the bottom withdrawal dialog opens. The
 * data is fetched again on resume, after binding, and on an "ACTION_PAY_WITHDRAW" EventBus event.
 */
package com.talretia.zs.ui.cash

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.cash.WDAmount
import com.talretia.data.model.cash.WDListResponse
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.cash.adapter.WithdrawDepositAdapter
import com.talretia.zs.ui.cash.cp.WithdrawDepositPresenter
import com.talretia.zs.ui.cash.cv.WDView
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.ui.webview.CommonWebActivity
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.talretia.zs.widget.dialog.WDBottomDialog
import com.talretia.zs.widget.rv.WDItemDecoration
import com.pro.framework.util.VerificationUtils
import com.pro.framework.util.ViewUtil
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.OtherView
import com.pro.framework.widget.emptyview.OtherViewHolder
import kotlinx.android.synthetic.main.activity_withdraw_deposit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : 提现PageActivity
 * </pre>
 */
class WithdrawDepositActivity : BaseLoadingActivity(), WDView {
    private val wdAdapter: WithdrawDepositAdapter by lazy { WithdrawDepositAdapter() }
    /**
     * The presenter gets this activity as its WDView, so results come back through onLoadWDSuccess
     * or loadDataFail.
     */
    private val wdPresenter: WithdrawDepositPresenter by lazy { WithdrawDepositPresenter(this) }

    /**
     * Created on the first showWDDialog call and reused for later withdrawals.
     */
    private var wdDialog: WDBottomDialog? = null

    /**
     * The last successful response, which is null until the first load completes; while it is
     * null, amount taps do nothing.
     */
    private var wdRes: WDListResponse? = null

    private var wdType: String? = HH_COIN_WD

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_withdraw_deposit
    }

    override fun initEnv() {
        // 占位布局有异常露出
        val holder = OtherViewHolder(this)
        // Retry from the error view switches back to the loading view before requesting again.
        ovEmptyHint?.setErrorAnewRequestListener { ovEmptyHint?.showLoadingView(); refreshData() }
        ovEmptyHint?.setHolder(holder)

        // If the extra is missing, this replaces the default with null, and the title branch below
        // then shows the coin-mode labels.
        wdType = intent?.getStringExtra(WD_TYPE)

        // When logged out, only the login screen is started, and a RESULT_OK from it runs initEnv
        // again.
        if (UserOperationUtil.whetherLogin()) {
            EventBus.getDefault().register(this)
            // 提现记录
            tvToolbarRight?.visibility = View.VISIBLE
            tvToolbarRight?.background = ContextCompat.getDrawable(this, R.drawable.shape_ffe785_radius_90)
            tvToolbarRight?.text = getString(R.string.withdraw_deposit_record)
            tvToolbarRight?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvToolbarRight?.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF9C20))
            ViewUtil.setTextSizeForDip(tvToolbarRight, 13F)
            ViewUtil.setMarginEnd(tvToolbarRight, SizeUtils.dp2px(13F))
            tvToolbarRight?.layoutParams?.height = SizeUtils.dp2px(27F)

            tvCenterToolbarTitle?.visibility = View.VISIBLE
            // Only CASH_WD ("4") shows the balance labels and hides the RMB line; any other value,
            // null included, shows the coin labels.
            if (wdType == CASH_WD) {
                tvCenterToolbarTitle?.text = getString(R.string.withdraw_deposit)
                tvCurrentCoin?.text = getString(R.string.my_balance)
                tvMineHHCoin?.text = getString(R.string.rmb_zero)
                tvThatIsRMB?.visibility = View.INVISIBLE
            } else {
                tvCenterToolbarTitle?.text = getString(R.string.mine_hh_coin)
                tvCurrentCoin?.text = getString(R.string.current_hh_coin)
                tvMineHHCoin?.text = getString(R.string.number_zero)
                tvThatIsRMB?.visibility = View.VISIBLE
            }

            // 间距
            val itemSpacing = SizeUtils.dp2px(12F)
            // The decoration and the layout manager both use 3 columns, so the spacing matches the
            // grid.
            rvWithdrawDeposit?.addItemDecoration(WDItemDecoration(3, itemSpacing))
            rvWithdrawDeposit?.layoutManager = GridLayoutManager(this, 3) //创建布局管理
            rvWithdrawDeposit?.adapter = wdAdapter
            ovEmptyHint?.showLoadingView()

            refreshData()
            setListener()
        } else {
            // 未登录时跳转登录界面
            startActivityForResult(Intent(this, LoginActivity::class.java), WD_LOGIN_REQUEST_CODE)
        }
    }

    private fun setListener() {
        // The record page opens with the same wdType, so it lists the matching kind of
        // withdrawals.
        tvToolbarRight?.setOnClickListener { WDRecordActivity.showClass(wdType) }
        tvRuleDescription?.setOnClickListener {
            // The URL comes from the config; if the config or the field is missing, the string is
            // empty and the click does nothing.
            val deposit = ConfigUtils.getConfig()?.deposit_web ?: ""
            if (deposit.isNotEmpty()) {
                CommonWebActivity.showClassNoExit(this, deposit, getString(R.string.rule_description))
            }
        }
        tvWDProtocol?.setOnClickListener {
            val deposit = ConfigUtils.getConfig()?.deposit_rule_web ?: ""
            if (deposit.isNotEmpty()) {
                CommonWebActivity.showClassNoExit(this, deposit, getString(R.string.wd_protocol))
            }
        }

        // 绑定适配器的ItemClick监听
        wdAdapter.setOnItemClickListener { adapter, _, position ->
            if (VerificationUtils.isFastDoubleClick()) return@setOnItemClickListener
            // The amount string is parsed to an Int; a non-numeric or missing money value gives
            // null, which withdrawDeposit treats as 0.
            this.withdrawDeposit((adapter.data[position] as? WDAmount)?.money?.toIntOrNull())
        }
    }

    private fun refreshData() {
        wdPresenter.getWdList(wdType)
    }

    private fun setBindAlipay(alipay_status: String?) {
        // "1" or null offers binding, "2" is shown as bound and not clickable, and "3" offers
        // rebinding; any other value leaves the label unchanged.
        when (alipay_status) {
            "1", null -> {
                ViewUtil.setTextColor(this, tvBindAlipayAccount, R.color.color_009CFF)
                tvBindAlipayAccount?.text = getString(R.string.go_bind_account)
                ViewUtil.setDrawable(this, tvBindAlipayAccount, R.drawable.ic_set_forward, ViewUtil.DrawablePosition.RIGHT)
                tvBindAlipayAccount?.setOnClickListener { // 去绑定
                    startActivityForResult(Intent(this, BindAlipayActivity::class.java), BIND_ALIPAY_REQUEST_CODE)
                }
            }
            "2" -> {
                ViewUtil.setTextColor(this, tvBindAlipayAccount, R.color.text_color_9F9F9F)
                tvBindAlipayAccount?.text = getString(R.string.is_bind_account)
                ViewUtil.setDrawable(this, tvBindAlipayAccount, 0, ViewUtil.DrawablePosition.RIGHT)
                // Clearing the listener stops a bound label from reopening the bind screen.
                tvBindAlipayAccount?.setOnClickListener(null)
            }
            "3" -> {
                ViewUtil.setTextColor(this, tvBindAlipayAccount, R.color.color_FF6152)
                tvBindAlipayAccount?.text = getString(R.string.again_bind_account)
                ViewUtil.setDrawable(this, tvBindAlipayAccount, R.drawable.ic_set_forward, ViewUtil.DrawablePosition.RIGHT)
                tvBindAlipayAccount?.setOnClickListener { // 去绑定
                    startActivityForResult(Intent(this, BindAlipayActivity::class.java), BIND_ALIPAY_REQUEST_CODE)
                }
            }
        }

    }

    /**
     * 提现弹出提现信息框
     */
    private fun withdrawDeposit(money: Int?) {
        // Example: in coin mode with amount 30, tapping 50 gives 50 > 30, so the not-enough-funds
        // dialog opens; tapping 20 goes on to the Alipay check.
        val wdCost: Int = money ?: 0
        val wdListResponse: WDListResponse? = this.wdRes
        if (null != wdListResponse) {
            // Coin mode compares against amount and every other type against money, so the balance
            // used depends on wdType matching HH_COIN_WD exactly.
            val wd = if (wdType == HH_COIN_WD) wdListResponse.amount else wdListResponse.money
            if (wdCost > wd) {
                showHintDialog()
            } else if ("2" != wdListResponse.alipay_status) {
                // 提醒绑定账号
                startActivityForResult(Intent(this, BindAlipayActivity::class.java), BIND_ALIPAY_REQUEST_CODE)
            } else {
                // Reached only with enough balance and alipay_status "2".
                showWDDialog(wdCost)
            }
        }
    }

    /**
     * 余额不足框
     */
    private fun showHintDialog() {
        val message = getString(R.string.not_sufficient_funds)
        val know = getString(R.string.i_know)
        val confirmDialog = ConfirmDialog()
        // The fragment manager must be set before showDialog so the dialog can attach itself.
        confirmDialog.setFragmentManagers(supportFragmentManager)
        confirmDialog.setHintText(message)
        confirmDialog.setConfirmText(know, R.color.color_FF9C20, false)
        confirmDialog.showDialog()
    }

    override fun onLoadWDSuccess(wdRes: WDListResponse?) {
        ovEmptyHint?.showContentView()
        if (wdType == CASH_WD) {
            // In cash mode a missing money value shows "0" inside the currency string.
            tvMineHHCoin?.run { text = getString(R.string._rmb, (wdRes?.money?.toString() ?: "0")) }
        } else {
            tvMineHHCoin?.text = wdRes?.user_coin?.toString()
            tvThatIsRMB?.text = getString(R.string.that_rmb, wdRes?.amount?.toString())
        }
        // A null list leaves the grid's previous items in place.
        wdRes?.list?.run { wdAdapter.setNewData(this) }
        setBindAlipay(wdRes?.alipay_status)
        // The response is cached last, after the UI is filled from the parameter, so later taps
        // use this fresh data.
        this.wdRes = wdRes
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        // Every failure swaps the content for the network-empty view, whose retry listener was set
        // in initEnv.
        ovEmptyHint?.showEmptyView(EmptyEnum.NetEmpty)
    }

    private fun showWDDialog(money: Int) {
        if (wdDialog == null) wdDialog = WDBottomDialog()
        wdDialog?.setFragmentManagers(supportFragmentManager)
        val coin = money.toString()
        // A missing account is passed as an empty string instead of null.
        val alipayAccount = wdRes?.alipay_account ?: ""
        wdDialog?.setBindWD(coin, alipayAccount, wdType)
        wdDialog?.showDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so a cancelled login leaves the screen without
        // initialization.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            WD_LOGIN_REQUEST_CODE -> initEnv()
            BIND_ALIPAY_REQUEST_CODE -> {
                // This centres the shared default toast maker as well; onPause resets it.
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, -1, -1)
                ToastUtils.make().setGravity(Gravity.CENTER, -1, -1).setDurationIsLong(true).show(View.inflate(this, R.layout.view_bind_success_toast, null))
                // Refetching updates alipay_status, so the label and the next amount tap see the
                // new binding.
                wdPresenter.getWdList(wdType) // 刷新支付宝账号状态
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 刷新数据
        refreshData()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the centred gravity set after binding, so toasts on other screens use their own
        // gravity.
        ToastUtils.getDefaultMaker().setGravity(-1, -1, -1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intent: Intent?) {
        if (null == intent) return
        // Only an Intent carrying this action triggers a reload; other posted Intents are ignored.
        if ("ACTION_PAY_WITHDRAW" == intent.action) refreshData()
    }

    override fun onDestroy() {
        // 解绑EventBus
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The two request codes only need to differ, so onActivityResult can route each result.
         */
        const val WD_LOGIN_REQUEST_CODE = 0xFF1
        const val BIND_ALIPAY_REQUEST_CODE = 0xFF2

        // 跳转key
        const val WD_TYPE = "wdType"
        /**
         * The wdType values; the same string is sent to the presenter, the record page and the
         * withdrawal dialog.
         */
        const val HH_COIN_WD = "3"
        const val CASH_WD = "4"

        /**
         * 跳转提现PageActivity
         */
        fun showClass(wdType: String) {
            // The type travels as an extra under WD_TYPE, which initEnv reads back.
            val bundle = Bundle()
            bundle.putString(WD_TYPE, wdType)
            ActivityUtils.startActivity(bundle, WithdrawDepositActivity::class.java)
        }
    }
}
