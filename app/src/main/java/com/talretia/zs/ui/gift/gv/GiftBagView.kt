/*
 * Callback a view implements to receive a loaded gift list, possibly null.
 */
package com.talretia.zs.ui.gift.gv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.gift.GiftBagListResponse

interface GiftBagView : BaseView {
    fun onLoadGiftListComplete(response: GiftBagListResponse?)
}
