/*
 * Fetches one strategy article for a StrategyDetailView. getStrategyDetail sends a GET tagged
 * Http_Tag_NewsDetail with this presenter as the callback, and onLoadDataSuccess routes the parsed
 * response's data back to the view.
 */
package com.talretia.zs.ui.strategy.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.strategy.StrategyDetailResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.strategy.sv.StrategyDetailView

/**
 * 攻略详情
 */
class StrategyDetailPresenter(mView: StrategyDetailView) : BasePresenter<StrategyDetailView>(mView) {

    /**
     * 获取文章详情
     */
    fun getStrategyDetail(newsId:String?) {
        val params = HashMap<String, String>()
        // A null id is still sent, as an empty news_id.
        params["news_id"] = newsId ?: ""
        AppCompatRepository().doGetRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_NewsDetail,
                StrategyDetailResponse::class.java, this)
    }


    /**
     * 加载数据成功回调方法
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_NewsDetail -> {
                // as? yields null for a missing or differently typed response, so the view then
                // receives null.
                mvpView.onLoadStrategyDetailComplete((modelRes as? StrategyDetailResponse)?.data)
            }
            else -> {}
        }
    }
}
