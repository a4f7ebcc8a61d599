/*
 * Validates and sends user feedback and uploads attachment files through AppCompatRepository. This
 * presenter is passed as the callback, so results come back into onLoadDataSuccess or
 * loadDataFail, keyed by the request tag. feedback and uploadFile each build a fresh parameter map
 * and repository. Only the upload path shows and hides a loading indicator, and only when the view
 * is a loading-capable activity.
 */
package com.talretia.zs.ui.app.presenter

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.set.UploadFileBean
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.app.view.FeedbackView

class FeedbackPresenter(mView: FeedbackView) : BasePresenter<FeedbackView>(mView) {

    /**
     * An empty desc or contact stops before any request is made and sends a message to the view.
     * imgs defaults to an empty string and is still sent. app_id is added only when appId is
     * non-null.
     */
    fun feedback(desc: String, imgs: String = "", contact: String, appId: String? = null) {
        if (desc.isEmpty()) {
            getMvpView().loadDataFail("请描述你遇到的问题")
            return
        }
        if (contact.isEmpty()) {
            getMvpView().loadDataFail("请输入联系方式")
            return
        }
        val params = HashMap<String, String>()
        params["desc"] = desc
        params["imgs"] = imgs
        params["contact"] = contact
        appId?.let {
            params["app_id"] = it
        }
        val repository = AppCompatRepository()
        repository.doPostRequestData(params,
                InterfaceConfig.HttpHelperTag.Http_Tag_System_Feedback,
                BaseApiResponse::class.java,
                this)
    }

    /**
     * The file at filePath goes out under the form field name "file", with type as the only extra
     * parameter. Its result arrives under Http_Tag_Upload_File.
     */
    fun uploadFile(filePath: String, type: String) {
        (mvpView as? BaseLoadingActivity)?.showLoading()
        val params = HashMap<String, String>()
        params["type"] = type
        val repository = AppCompatRepository()
        repository.doUpdateFileRequestData(params, "file", filePath,
                InterfaceConfig.HttpHelperTag.Http_Tag_Upload_File,
                UploadFileBean::class.java,
                this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_System_Feedback -> {
                mvpView.onFeedbackSuccess()
            }
            InterfaceConfig.HttpHelperTag.Http_Tag_Upload_File -> {
                (mvpView as? BaseLoadingActivity)?.dismissLoading()
                // A null response, or data of another type, falls through to the failure message.
                // This way the view gets either the url or an error after every successful upload
                // response.
                val bean = modelRes?.data as? UploadFileBean
                if (bean != null) {
                    mvpView.onUploadFileSuccess(bean.url)
                } else {
                    mvpView.loadDataFail("图片上传失败")
                }
            }

        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        // Base handling already tells the view (one message); the upload also ends its loading.
        super.loadDataFail(apiTag, errorCode, params, errorMsg)

        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Upload_File -> {
                (mvpView as? BaseActivity)?.dismissLoading()
            }

        }
    }
}
