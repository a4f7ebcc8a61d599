/*
 * Callback a record presenter uses to deliver a possibly null record list.
 */
package com.talretia.zs.ui.cash.cv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.cash.WDRecordListResponse

interface WDRecordView : BaseView {
    fun onLoadWDRecordSuccess(wdRes: WDRecordListResponse?)

}
