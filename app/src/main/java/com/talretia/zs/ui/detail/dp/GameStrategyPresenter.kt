/*
 * Sends two requests for a GameGiftCodeView: a gift code by gift id, and an open-server list by
 * day and app id. Replies arrive in the overload of onLoadDataSuccess that receives the request's
 * parameters. It uses those parameters to label each result: the gift id is written into the
 * returned code data, and the day goes to the view with the list. This lets the view match replies
 * to requests even when several are in flight.
 */
package com.talretia.zs.ui.detail.dp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.gift.GiftBagCodeResponse
import com.talretia.data.model.strategy.StrategyOpenServerResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.detail.dv.GameGiftCodeView

class GameStrategyPresenter(mView: GameGiftCodeView) : BasePresenter<GameGiftCodeView>(mView) {

    /**
     * 获取礼包码
     */
    fun getGameGiftCode(giftId: String?) {
        val params = hashMapOf<String, String>()
        // A null id is sent as an empty string rather than being omitted.
        params["gift_id"] = giftId ?: ""
        AppCompatRepository().doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_GiftGetCode,
            GiftBagCodeResponse::class.java,
            this
        )
    }

    /**
     * 获取开服表
     */
    fun getGameAppOpen(date: String?, appId: String?) {
        val params = hashMapOf<String, String>()
        // Both values go out as empty strings when null.
        params["day"] = date ?: ""
        params["app_id"] = appId ?: ""
        AppCompatRepository().doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_AppOpen,
            StrategyOpenServerResponse::class.java,
            this
        )
    }

    /**
     * Left empty; all results are handled in the overload below that receives the parameters.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>?) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_GiftGetCode -> {
                val response = modelRes as? GiftBagCodeResponse
                response?.data?.apply {
                    // The response does not carry the gift id, so it is copied from the request.
                    gift_id = params?.get("gift_id")
                }
                // The view is still called, with null, when the cast fails or the data is missing.
                mvpView.onLoadGiftCodeComplete(response?.data)
            }
            InterfaceConfig.HttpHelperTag.Http_Tag_AppOpen -> {
                val response = modelRes as? StrategyOpenServerResponse
                mvpView.onLoadAppOpenComplete(
                    response?.data?.list,
                    params?.get("day")
                )
            }
            else -> {}
        }
    }

}
