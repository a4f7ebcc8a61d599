/*
 * Callbacks a view implements to receive a gift code response, and open-server entries with the
 * chosen day, either possibly null.
 */
package com.talretia.zs.ui.detail.dv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.gift.GiftBagCodeResponse

interface GameGiftCodeView : BaseView {
    fun onLoadGiftCodeComplete(response: GiftBagCodeResponse?)
    fun onLoadAppOpenComplete(response: List<GameBean.OpenServerBean>?, selectDay: String?)
}
