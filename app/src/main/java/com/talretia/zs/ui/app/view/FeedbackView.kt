package com.talretia.zs.ui.app.view

import com.talretia.data.base.mvp.BaseView

/**
 * 反馈页面操作
 */
interface FeedbackView : BaseView{
    /**
     * 文件上传成功返回
     */
    fun onUploadFileSuccess(url: String)

    /**
     * 问题反馈成功返回
     */
    fun onFeedbackSuccess()
}
