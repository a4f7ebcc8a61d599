/*
 * Binds each WDAmount row of the amount list: the money goes into the _rmb string and the
 * new-exclusive badge follows isNewExclusive.
 */
package com.talretia.zs.ui.cash.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.cash.WDAmount
import com.talretia.zs.R

class WithdrawDepositAdapter : BaseQuickAdapter<WDAmount, BaseViewHolder>(R.layout.item_withdraw_deposit) {

    override fun convert(helper: BaseViewHolder?, item: WDAmount?) {
        if (helper != null && item != null) {
            // With no context the label is set to an empty string, not to the bare number.
            val rmbValue = mContext?.getString(R.string._rmb, item.money) ?: ""
            helper.setText(R.id.tvRmbValue, rmbValue)
            helper.setVisible(R.id.ivNewExclusive, item.isNewExclusive)
        }
    }

}
