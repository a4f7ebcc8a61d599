/*
 * Callback a view implements to receive the loaded game detail response.
 */
package com.talretia.zs.ui.detail.dv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.game.GameDetailsResponse

interface GameDetailView : BaseView {
    fun onLoadGameDetailComplete(response :GameDetailsResponse)
}
