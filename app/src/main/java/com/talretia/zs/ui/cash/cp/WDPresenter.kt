/*
 * Posts a withdrawal request with the amount and code, picking the endpoint from the withdrawal
 * type, then tells the TagView of success. Each request builds a new repository and passes this
 * presenter as the receiver of the result.
 */
package com.talretia.zs.ui.cash.cp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.cash.WithdrawDepositActivity
import com.talretia.zs.ui.user.uv.TagView

import java.util.HashMap

class WDPresenter(mView: TagView) : BasePresenter<TagView>(mView) {
    /**
     * A null money or code is sent as an empty string. wdType equal to CASH_WD selects the
     * red-packet tag; null, the default, or any other value selects the plain withdrawal tag.
     */
    fun payWithdraw(money:String?,code:String?,wdType:String?=null) {
        var map: MutableMap<String, String> = HashMap<String, String>()
        map["money"] = money?:""
        map["code"] = code?:""
        if (wdType == WithdrawDepositActivity.CASH_WD) {
            AppCompatRepository().doPostRequestData(
                map,
                InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdrawRedPacket,
                BaseApiResponse::class.java,
                this
            )
        } else {
            AppCompatRepository().doPostRequestData(
                map,
                InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdraw,
                BaseApiResponse::class.java,
                this
            )
        }
    }

    override  fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag?,
        modelRes: BaseApiResponse<*>?
    ) {
        when (apiTag) {
            // Both withdrawal tags report success the same way: the view gets only the tag, and
            // the response body is never read.
            InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdraw,InterfaceConfig.HttpHelperTag.Http_Tag_PayWithdrawRedPacket -> {
                mvpView.requestSuccess(apiTag)
            }
            else -> {}
        }
    }
}
