/*
 * Sends a GET for the message tip with no parameters, parsed as a MessageListResponse, and passes
 * itself to the repository with the Http_Tag_MsgTip tag so the reply is matched back by that tag.
 * Unlike MessagePresenter, it is built with no view.
 */
package com.talretia.zs.ui.msg.gp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.msg.MessageListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.msg.gv.MessageView

/**
 * 消息中心的 请求presenter
 */
class MessageTipPresenter : BasePresenter<MessageView>() {

    /**
     * 获取 消息弹出框的 内容
     */
    fun getMessageTip() {
        // Requests the tip with no parameters and parses the reply as a MessageListResponse.
        AppCompatRepository().doGetRequestData(
            null,
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgTip,
            MessageListResponse::class.java,
            this
        )
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // Any tag other than Http_Tag_MsgTip goes to the empty else branch.
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgTip -> {

            }
            else -> {}
        }
    }
}
