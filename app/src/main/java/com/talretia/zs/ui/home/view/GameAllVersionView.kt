/*
 * View contract that supplies a Context and receives every game version as a list of GameBean.
 */
package com.talretia.zs.ui.home.view

import android.content.Context
import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.game.GameBean

interface GameAllVersionView : BaseView {

    fun providerContext(): Context

    /**
     *  获取所有游戏版本
     */
    fun getGameAllVersionResult(data: List<GameBean>)

}
