/*
 * Declares callbacks for a loaded user response and for a finished logout.
 */
package com.talretia.zs.ui.user.uv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.user.UserResponse

//用户信息视图
interface UserView: BaseView{
    fun getUserInfoSuccess(userRes: UserResponse?)
    fun logoutSuccess(obj: Any? = null)
}
