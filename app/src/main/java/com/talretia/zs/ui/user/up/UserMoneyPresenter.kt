/*
 * Supplies the user's coin balance to a UserMoneyView. When logged in, it makes a parameterless
 * GET and hands the response's data to the view from the success callback. When logged out, it
 * answers at once with a new UserInfo whose user_coin is "0". Either way, the view receives the
 * same getUserMoneySuccess call.
 */
package com.talretia.zs.ui.user.up

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.user.UserInfo
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.ui.user.uv.UserMoneyView

/**
 * @Packagename com.talretia.zs.ui.user.up
 * @Description 用户金额
 *
 */
class UserMoneyPresenter(mView: UserMoneyView) : BasePresenter<UserMoneyView>(mView) {

    //获取用户金额，未登录时返回0
    fun getUserMoney() {
        if (UserOperationUtil.whetherLogin()) {
            AppCompatRepository().doGetRequestData(null, InterfaceConfig.HttpHelperTag.Http_Tag_UserMoney, UserResponse::class.java, this)
        } else {
            // No request is made on this path, so the view is called back synchronously, inside
            // getUserMoney itself.
            val userInfo = UserInfo()
            userInfo.user_coin = "0"
            mvpView.getUserMoneySuccess(userInfo)
        }
    }


    /*************************************以下是网络请求回调*****************************************/
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserMoney) {
            // If modelRes is null or not a UserResponse, the view receives null, so
            // getUserMoneySuccess must accept a null UserInfo.
            val response: UserResponse? = modelRes as? UserResponse
            mvpView.getUserMoneySuccess(response?.data)
        }

    }
}
