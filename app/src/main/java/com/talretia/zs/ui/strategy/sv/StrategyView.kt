/*
 * Callback the strategy list screen implements to receive each loaded page, possibly null.
 */
package com.talretia.zs.ui.strategy.sv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.strategy.StrategyListResponse

interface StrategyView  :BaseView{

    /**
     * 加载数据成功回调方法
     */
    fun onLoadStrategyListComplete(res: StrategyListResponse?)

}
