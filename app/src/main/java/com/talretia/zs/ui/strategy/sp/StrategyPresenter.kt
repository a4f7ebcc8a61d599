/*
 * Loads one page of the strategy list. getStrategyList sends a GET tagged Http_Tag_NewsGame with
 * this presenter as the callback, and onLoadDataSuccess passes the response's data to the
 * StrategyView while ignoring other tags.
 */
package com.talretia.zs.ui.strategy.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.strategy.StrategyListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.strategy.sv.StrategyView

/**
 * 攻略列表
 */
class StrategyPresenter(mView: StrategyView) : BasePresenter<StrategyView>(mView) {

    /**
     * 获取攻略列表数据
     */
    fun getStrategyList(page: Int, appId:String?, typeId:String?) {
        val params = HashMap<String, String>()
        // The page goes out as text, so page 2 becomes "2"; null type and app ids become empty
        // values.
        params["page"] = page.toString()
        params["news_type_id"] = typeId ?: ""
        params["app_id"] = appId ?: ""
        AppCompatRepository().doGetRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_NewsGame,
                StrategyListResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_NewsGame -> {
                // A null or differently typed response reaches the view as null.
                mvpView.onLoadStrategyListComplete((modelRes as? StrategyListResponse)?.data)
            }
            else -> {}
        }
    }
}
