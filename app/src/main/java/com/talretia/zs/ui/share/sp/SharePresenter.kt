/*
 * Requests share details for a share type and platform and hands the parsed response to the view.
 * getShareInfo builds the query and issues a GET; onLoadDataSuccess forwards results only for the
 * share request tag, casting the body to ShareResponse or passing null.
 */
package com.talretia.zs.ui.share.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.share.ShareResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.share.sv.ShareView

class SharePresenter(mView: ShareView) : BasePresenter<ShareView>(mView) {
    fun getShareInfo(type: String?, platformName: String?, appId: String?) {
        // With a null or empty type or platform, no request is made and the view gets no callback;
        // app_id is only left out when null, so an empty id is still sent.
        if (type.isNullOrEmpty() || platformName.isNullOrEmpty())
            return
        val map = hashMapOf(
            "type" to type.toString(),
            "platform" to platformName.toString()
        )
        if (appId != null) {
            map["app_id"] = appId
        }
        AppCompatRepository().doGetRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_share_index, ShareResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_share_index) {
            getMvpView().getShareIndexSuccess(modelRes?.data as? ShareResponse)
        }
    }
}
