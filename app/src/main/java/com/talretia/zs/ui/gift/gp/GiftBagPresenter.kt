/*
 * Requests one page of the user's gift list through AppCompatRepository and forwards the parsed
 * list data to the GiftBagView.
 */
package com.talretia.zs.ui.gift.gp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.gift.GiftBagListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.gift.gv.GiftBagView

class GiftBagPresenter(mView: GiftBagView) : BasePresenter<GiftBagView>(mView) {

    fun getGiftList(page: Int, status : String?) {
        val map = hashMapOf<String, String>()
        map["page"] = page.toString()
        // A null status is sent as an empty string, so the key is always present in the query.
        map["status"] = status ?: ""

        AppCompatRepository()
                .doGetRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_GiftUserList, GiftBagListResponse::class.java, this) }

    /**
     * Responses for other tags are ignored. A response that is not a GiftBagListResponse reaches
     * the view as null.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when(apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_GiftUserList -> mvpView.onLoadGiftListComplete((modelRes as? GiftBagListResponse)?.data)
            else -> {}
        }
    }
}
