/*
 * Lists withdrawal records for one withdrawal type in a refreshable list. showClass stores the
 * type under the "wdType" extra. Each refresh reads it into wdType and asks the presenter for
 * records, which arrive in onLoadWDRecordSuccess. The adapter reads wdType while binding rows, and
 * setWDStatus maps each status code to a text, a colour and the hint row.
 */
package com.talretia.zs.ui.cash

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.Pagination
import com.talretia.data.model.cash.WDRecordBean
import com.talretia.data.model.cash.WDRecordListResponse
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshActivity
import com.talretia.zs.ui.cash.cp.WDRecordPresenter
import com.talretia.zs.ui.cash.cv.WDRecordView
import com.pro.framework.util.ViewUtil
import com.pro.framework.widget.statusbar.StatusBarCompat

/**
 * 提现记录
 */
class WDRecordActivity : BaseRefreshActivity<WDRecordBean, BaseViewHolder>() ,WDRecordView{

    /**
     * Created on first use and given this activity, which implements WDRecordView.
     */
    private val recordPresenter: WDRecordPresenter by lazy { WDRecordPresenter(this) }

    /**
     * Set by refreshDataList before each request and read by the adapter when binding rows; it
     * stays null if the intent has no "wdType" extra.
     */
    private var wdType: String? = null

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        setCenterTitle(R.string.withdraw_deposit_record)
        super.initEnv()
    }

    override fun refreshDataList() {
        val intent = intent
        wdType = intent?.getStringExtra("wdType")
        recordPresenter.getWDRecordList(wdType)
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<WDRecordBean, BaseViewHolder> {
        findViewById<RecyclerView>(R.id.can_content_view)?.layoutManager = LinearLayoutManager(this)
        return object : BaseQuickAdapter<WDRecordBean, BaseViewHolder>(R.layout.item_wd_record){
            override fun convert(helper: BaseViewHolder?, item: WDRecordBean?) {
                if(helper != null && item != null){
                    // setGone shows the divider when its flag is true, so with three items rows 0
                    // and 1 keep the divider and row 2 hides it.
                    helper.setGone(R.id.tvWDItemLine, helper.adapterPosition != itemCount - 1)
                    helper.setText(R.id.tvWDAmount, getString(R.string.wd_amount, item.money))
                    // The sign depends only on status "300": a cash record with money "10" shows
                    // "+¥10" for "300" and "-¥10" otherwise, while other types show userCoin with
                    // no ¥.
                    val desCoin : String = if(wdType == WithdrawDepositActivity.CASH_WD){
                        (if(item.status == "300")  "+¥" else "-¥") + item.money
                    }else {
                        (if(item.status == "300")  "+" else "-") + item.userCoin
                    }
                    helper.setText(R.id.tvWDCoin, desCoin)
                    // Cash records pass 0 as the resource, and every other type gets
                    // icon_wd_record on the right.
                    val rightIconRes =  if(wdType == WithdrawDepositActivity.CASH_WD) 0 else R.drawable.icon_wd_record
                    ViewUtil.setDrawable(this@WDRecordActivity,  helper.getView(R.id.tvWDCoin),
                            rightIconRes, ViewUtil.DrawablePosition.RIGHT)
                    helper.setText(R.id.tvWDResidueCount, getString(R.string.wd_order_id, item.orderId))
                    setWDStatus(helper.getView(R.id.tvWDStatus), item.status, helper.getView(R.id.llWDAbnormalHint))
                    helper.setText(R.id.tvWDTime, item.createTime)
                }
            }
        }
    }

    /**
     *  审核状态，200是已同意、300是被拒绝、其他为审核中
     */
    private fun  setWDStatus( tvStatus :  TextView? , status : String ?,  llWDAbnormalHint : LinearLayout?){
        // Reset first because rows are recycled; only the "300" branch makes the hint visible
        // again.
        llWDAbnormalHint?.visibility = View.GONE
        when(status){
            "200" ->{
                ViewUtil.setTextColor(this, tvStatus, R.color.text_color_9F9F9F)
                tvStatus?.text =  getString(R.string.wd_success)
            } else ->{
                when(status){
                    "300" ->{
                        ViewUtil.setTextColor(this, tvStatus, R.color.color_FF6152)
                        tvStatus?.text =  getString(R.string.wd_fail)
                        llWDAbnormalHint?.visibility = View.VISIBLE
                    }else ->{
                        ViewUtil.setTextColor(this, tvStatus, R.color.color_009CFF)
                        tvStatus?.text =  getString(R.string.wd_in_auditor)
                    }
                }
            }
        }

    }

    /**
     * A fresh Pagination goes with every response, and a null response passes a null list.
     */
    override fun onLoadWDRecordSuccess(wdRes: WDRecordListResponse?) {
        loadDataSuccess(wdRes?.list,  Pagination())
    }

    /**
     * A failure is passed on as a null list with null pagination; errorInfo and errorTag are not
     * used.
     */
    override fun loadDataFail(errorInfo: String?, errorTag: Any?) {
        loadDataSuccess(null,  null)
    }

    companion object {
      /**
       * Puts wdType under the "wdType" extra that refreshDataList reads back; WDSuccessActivity
       * calls this with the type it received.
       */
      fun showClass(wdType : String?) {
          val bundle = Bundle()
          bundle.putString("wdType", wdType)
          ActivityUtils.startActivity(bundle, WDRecordActivity::class.java)
      }
    }
}
