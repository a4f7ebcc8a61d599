/*
 * Callback a StrategyDetailView receives with the loaded article, or null when none was parsed.
 */
package com.talretia.zs.ui.strategy.sv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.strategy.StrategyDetailBean

interface StrategyDetailView : BaseView{

    /**
     * 加载数据成功回调方法
     */
    fun onLoadStrategyDetailComplete(res: StrategyDetailBean?)
}
