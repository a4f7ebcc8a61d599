package com.talretia.zs.ui.gl.glv

import android.content.Context
import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean

/**
 * Both container and plugin lists report through onLoadGamesSuccess.
 */
interface GameListView : BaseView {

    /**
     * 分类游戏信息
     * @param items 游戏列表
     * @param pagination 分页
     */
    fun onLoadGamesSuccess(items: ArrayList<GameBean>?, pagination: Pagination?)

    /**
     * 提供上下文
     * @return Context
     */
    fun providerContext() : Context?
}
