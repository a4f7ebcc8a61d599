/*
 * Fetches money records for one withdrawal type and hands the parsed list to a WDRecordView when
 * the repository answers with the record tag.
 */
package com.talretia.zs.ui.cash.cp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.cash.WDRecordListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.cash.WithdrawDepositActivity
import com.talretia.zs.ui.cash.cv.WDRecordView

import java.util.HashMap

class WDRecordPresenter(mView: WDRecordView) : BasePresenter<WDRecordView>(mView) {
     fun getWDRecordList(wdType:String?=null) {
        var reqGetMap: MutableMap<String, String> = HashMap<String, String>()
        // For example, wdType equal to CASH_WD sends type "100", while null, the default, or any
        // other value sends "1".
        reqGetMap["type"] = if (wdType == WithdrawDepositActivity.CASH_WD) "100" else "1"
        AppCompatRepository().doGetRequestData(
            reqGetMap,
            InterfaceConfig.HttpHelperTag.Http_Tag_UserMoneyRecord,
            WDRecordListResponse::class.java,
            this
        )
    }

    override  fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag?,
        modelRes: BaseApiResponse<*>?
    ) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_UserMoneyRecord -> {
                // The safe cast gives null when data is missing or of another type, and the view
                // is still called with that null.
                var wdRes = modelRes?.data as? WDRecordListResponse
                mvpView.onLoadWDRecordSuccess(wdRes)
            }
            else -> {}
        }
    }
}
