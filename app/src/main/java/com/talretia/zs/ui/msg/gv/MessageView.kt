/*
 * Declares the view callback for a loaded message list, which may be null.
 */
package com.talretia.zs.ui.msg.gv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.msg.MessageListResponse

interface MessageView : BaseView {

    fun onLoadMsgListComplete(msgRes: MessageListResponse?)
}
