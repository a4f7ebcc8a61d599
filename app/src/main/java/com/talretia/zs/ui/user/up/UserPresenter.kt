/*
 * Fetches, edits and logs out the current user, all through AppCompatRepository with this
 * presenter as the callback. A fetched profile is saved through UserOperationUtil and then passed
 * to the UserView. An edit does not trigger a re-fetch. Instead, the three-argument success
 * callback reads back the one field that was posted, sets it on the UserInfo from
 * UserOperationUtil, and hands the view a new UserResponse wrapping it. Logout only notifies the
 * view; nothing local is cleared here.
 */
package com.talretia.zs.ui.user.up

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.ui.user.uv.UserView

/**
 * 用户
 */
class UserPresenter(mView: UserView) : BasePresenter<UserView>(mView) {

    /**
     * These keys serve both as posted form fields and as the lookup keys read back from params in
     * the edit callback, so both sides stay in step.
     */
    private val userAvatar = "user_avatar"
    private val userSex = "user_sex"
    private val userNickname = "user_nickname"

    /*************************************以下是网络请求方法*****************************************/

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        AppCompatRepository().doGetRequestData(null, InterfaceConfig.HttpHelperTag.Http_Tag_UserIndex, UserResponse::class.java, this)
    }

    /**
     * 编辑用户资料，每次只提交一项
     * @param avatar 用户头像url
     * @param sex 用户性别
     * @param nickname 用户昵称
     */
    fun editUserData(avatar: String? = null, sex: Int? = null, nickname: String? = null) {
        // When logged out, the method returns with no request and no view callback.
        if (!UserOperationUtil.whetherLogin()) return
        val map = HashMap<String, String>()
        // Only the first non-null argument is sent, checked in the order avatar, sex, nickname.
        // For example, editUserData(sex = 1, nickname = "a") posts only user_sex=1. If all three
        // are null, the map stays empty and the request is still posted.
        when {
            // 用户头像url
            avatar != null -> map[userAvatar] = avatar
            // 用户性别
            sex != null -> map[userSex] = sex.toString()
            // 用户昵称
            nickname != null -> map[userNickname] = nickname
        }
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_UserEdit, BaseApiResponse::class.java, this)
    }

    /**
     * 退出登录
     */
    fun logout() {
        AppCompatRepository().doGetRequestData(null, InterfaceConfig.HttpHelperTag.Http_Tag_UserLogout, BaseApiResponse::class.java, this)
    }

    /*************************************以下是网络请求回调*****************************************/

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>?) {
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserEdit) {
            // The edited field is set on the object returned by getUserInfo; this method does not
            // call saveUser afterwards.
            val userInfo = UserOperationUtil.getUserInfo()
            params?.let {
                val avatarStr = it[userAvatar]
                val sexStr = it[userSex]
                val nicknameStr = it[userNickname]

                // The same priority order as in editUserData is used, so the single posted key is
                // the one applied.
                when {
                    avatarStr != null -> userInfo.user_avatar = avatarStr
                    // sexStr came from sex.toString() in editUserData, so it parses back to the
                    // Int that was posted.
                    sexStr != null -> userInfo.user_sex = sexStr.toIntOrNull()!!
                    nicknameStr != null -> userInfo.user_nickname = nicknameStr
                }
            }

            val userResponse = UserResponse()
            userResponse.data = userInfo
            mvpView.getUserInfoSuccess(userResponse)
        } else {
            // Every other tag is passed to the base class's three-argument handler, with its
            // params.
            super.onLoadDataSuccess(apiTag, modelRes, params)
        }
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserIndex) {
            val response = modelRes as? UserResponse

            // The profile is stored before the view is notified; a null data value is passed to
            // saveUser unchanged.
            UserOperationUtil.saveUser(response?.data)

            mvpView.getUserInfoSuccess(response)
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_UserLogout) {
            // Logout reports success to the view without reading the response.
            mvpView.logoutSuccess()
        }
    }
}
