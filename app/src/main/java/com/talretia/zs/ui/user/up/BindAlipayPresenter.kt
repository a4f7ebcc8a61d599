/*
 * Builds the form for binding a payment account and posts it through AppCompatRepository under
 * Http_Tag_UserBindPay, with this presenter as the callback. When the success callback fires with
 * that same tag, the TagView is told and given the tag. Any other tag is ignored.
 */
package com.talretia.zs.ui.user.up

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.user.TokenResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.user.uv.TagView

/**
 * 绑定支付宝
 */
class BindAlipayPresenter(mView: TagView) : BasePresenter<TagView>(mView) {

    /**
     * 绑定支付宝
     */
    fun bind(userRealName: String, userIdentityCard: String, userAlipayAccount: String, code: String) {
        // These four keys are the field names of the posted form, so renaming one changes what the
        // server receives.
        val map: MutableMap<String, String> = HashMap()
        map["user_realname"] = userRealName
        map["user_identity_card"] = userIdentityCard
        map["user_alipay_account"] = userAlipayAccount
        map["code"] = code
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_UserBindPay, TokenResponse::class.java, this)
    }


    /*************************************以下是网络请求回调*****************************************/
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserBindPay) {
            // No response data is read; the view learns only that the bind request succeeded.
            mvpView.requestSuccess(apiTag)
        }
    }

}
