/*
 * Callback that receives the withdrawal option list, which may be null.
 */
package com.talretia.zs.ui.cash.cv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.cash.WDListResponse

interface WDView : BaseView {
    fun onLoadWDSuccess(wdRes: WDListResponse?)

}
