/*
 * Callback the presenter calls once a game application posts successfully.
 */
package com.talretia.zs.ui.search.sv

import com.talretia.data.base.mvp.BaseView

/**
 *@描述   申请游戏ui视图
 */
interface ApplyGameView : BaseView {
    fun postApplyGameSuccess()
}
