/*
 * Loads the withdrawal option list from one of two GET endpoints chosen by the type, then passes
 * the parsed list to a WDView. Both tags share one success branch, so the callback does not reveal
 * which endpoint answered.
 */
package com.talretia.zs.ui.cash.cp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.cash.WDListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.cash.WithdrawDepositActivity
import com.talretia.zs.ui.cash.cv.WDView

class WithdrawDepositPresenter(mView: WDView) : BasePresenter<WDView>(mView) {
    /**
     * No query parameters are sent. wdType equal to CASH_WD picks the red-packet endpoint, and
     * anything else, including null, picks the plain one.
     */
    fun getWdList(wdType:String?) {
        if (wdType == WithdrawDepositActivity.CASH_WD) {
            AppCompatRepository().doGetRequestData(
                null,
                InterfaceConfig.HttpHelperTag.Http_Tag_UserWithdrawRedPacket,
                WDListResponse::class.java,
                this
            )
        } else {
            AppCompatRepository().doGetRequestData(
                null,
                InterfaceConfig.HttpHelperTag.Http_Tag_UserWithdraw,
                WDListResponse::class.java,
                this
            )
        }
    }

    override  fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag?,
        modelRes: BaseApiResponse<*>?
    ) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_UserWithdraw,
            InterfaceConfig.HttpHelperTag.Http_Tag_UserWithdrawRedPacket-> {
                // A null result reaches the view when data is absent or is not a WDListResponse.
                var wdRes = modelRes?.data as? WDListResponse
                mvpView.onLoadWDSuccess(wdRes)
            }
            else -> {}
        }
    }
}
