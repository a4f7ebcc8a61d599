package com.talretia.zs.ui.user.uv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.user.UserInfo

//用户信息接口视图
interface UserMoneyView: BaseView{
    /**
     * Receives the reply's UserInfo, null when it holds none; failures go through BaseView instead.
     */
    fun getUserMoneySuccess(user: UserInfo?)
}
