package com.talretia.zs.ui.cash.cv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.cash.WDRecordListResponse

interface WDRocordView : BaseView {
    /**
     * wdRes is null when the response data is missing or of another type.
     */
    fun onLoadWDRocordSuccess(wdRes: WDRecordListResponse?)

}
