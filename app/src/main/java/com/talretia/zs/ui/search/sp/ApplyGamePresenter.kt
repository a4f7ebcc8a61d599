/*
 * Submits a request for a game to be added and reports success to the view. postApplyGame posts
 * four form fields; onLoadDataSuccess ignores the response contents and only calls
 * postApplyGameSuccess.
 */
package com.talretia.zs.ui.search.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.search.sv.ApplyGameView

/**
 *@描述    申请游戏Presenter
 */
class ApplyGamePresenter(view: ApplyGameView) : BasePresenter<ApplyGameView>(view) {

    fun postApplyGame(
        name: String?, platform: String?, url: String?,
        contact: String?
    ) {
        // Each null argument is sent as an empty string, so all four keys are always present in
        // the request.
        val map = hashMapOf<String, String>().apply {
            put("name", name ?: "")
            put("platform", platform ?: "")
            put("url", url ?: "")
            put("contact", contact ?: "")
        }
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Apply_Game, BaseApiResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        getMvpView().postApplyGameSuccess()
    }
}
