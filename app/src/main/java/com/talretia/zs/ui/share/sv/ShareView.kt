/*
 * View callback for the share screen, receiving a possibly null ShareResponse once loading
 * succeeds.
 */
package com.talretia.zs.ui.share.sv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.share.ShareResponse

interface ShareView : BaseView {
    /**
     * 加载数据成功
     */
    fun getShareIndexSuccess(shareRes: ShareResponse?)
}
