package com.talretia.zs.ui.gl.glv

import android.content.Context
import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean

/**
 * Both container and plugin lists report through onLoadRankGamesSuccess.
 */
interface GameListView : BaseView {

    /**
     * 分类游戏信息
     * @param items 游戏列表
     * @param pa 分页
     */
    fun onLoadRankGamesSuccess(items: ArrayList<GameBean>?, pa: Pagination?)

    /**
     * 提供上下文
     * @return Context
     */
    fun providerContext() : Context?
}
