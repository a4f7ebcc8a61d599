/*
 * Sends login and verification-code requests through AppCompatRepository, with this presenter as
 * the callback for both. A successful login first stores the returned token through
 * UserOperationUtil. Then any successful response, whatever its tag, is reported to the TagView
 * together with that tag, so the view tells login and code results apart by tag.
 */
package com.talretia.zs.ui.user.up

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.user.TokenResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.ui.user.uv.TagView

/**
 * 登录验证
 */
class LoginPresenter(mView: TagView) : BasePresenter<TagView>(mView) {

    /**
     * 登录
     */
    fun login(phone: String, code: String) {
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        map["code"] = code
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_UserLogin, TokenResponse::class.java, this)
    }

    /**
     * 获取验证码
     * @param phone 手机号
     * @param type  验证码类型 默认登录类型 提现验证，实名认证，
     */
    fun getVerifyCode(phone: String, type: String? = null) {
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        // A null type falls back to LOGIN_VERIFY_CODE, so getVerifyCode(phone) sends type "login",
        // while passing WITHDRAW_VERIFY_CODE sends "withdraw".
        map["type"] = type ?: LOGIN_VERIFY_CODE // 验证码类型，默认登录
        // The response is parsed only as BaseApiResponse, because a successful code request is
        // reported by its tag alone.
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_HelpSms, BaseApiResponse::class.java, this)
    }

    /*************************************以下是网络请求回调*****************************************/
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserLogin) {
            // The safe casts give null if modelRes, its data, or the data's type is not a
            // TokenResponse, and that null is then handed to saveUserToken.
            val response: TokenResponse? = modelRes?.data as? TokenResponse
            UserOperationUtil.saveUserToken(response?.token)
        }
        // This call sits outside the if, so SMS successes reach the view too; for login, the token
        // is already saved by the time the view hears of it.
        mvpView.requestSuccess(apiTag)
    }

    companion object {
        /**
         * These are the type values getVerifyCode can send, with "login" as the default.
         */
        const val LOGIN_VERIFY_CODE = "login" // 登录验证码类型
        const val IDENTITY_VERIFY_CODE = "identity" // 实名认证验证码类型
        const val WITHDRAW_VERIFY_CODE = "withdraw" // 提现验证码类型
    }
}
