/*
 * Sends a user's game version to the server and tells the view when it is accepted. postMyVersion
 * builds the form and posts it; onLoadDataSuccess ignores the response body and calls
 * addMyVersionSuccess.
 */
package com.talretia.zs.ui.search.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.search.sv.AddMyVersionView

class AddMyVersionPresenter(view: AddMyVersionView) : BasePresenter<AddMyVersionView>(view) {

    fun postMyVersion(gameID: String?, version: String?) {
        // The version goes under the platform key, and null inputs become empty strings, so both
        // keys are always sent.
        val map = hashMapOf<String, String>().apply {
            put("platform", version ?: "")
            put("app_id", gameID ?: "")
        }
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Add_Game_Version, BaseApiResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        getMvpView().addMyVersionSuccess()
    }

}
