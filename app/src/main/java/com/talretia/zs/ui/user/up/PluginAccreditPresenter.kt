/*
 * Posts a plugin's gid and md5 under Http_Tag_PluginAccredit. When the success callback reports
 * that tag, it tells the PluginAccreditView with no payload. The response is parsed as
 * UserResponse, but its content is not read here.
 */
package com.talretia.zs.ui.user.up

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.user.uv.PluginAccreditView

/**
 *  插件授权
 */
class PluginAccreditPresenter(mView: PluginAccreditView) : BasePresenter<PluginAccreditView>(mView) {

    /**
     * 插件授权
     * @param plugGid 插件gid
     * @param plugMd5 插件md5
     */
    fun pluginAccredit(plugGid: String?, plugMd5: String?) {
        val map: MutableMap<String, String> = HashMap()
        // Null arguments are sent as empty strings, so both keys are always present in the posted
        // form.
        map["plug_gid"] = plugGid ?: ""
        map["plug_md5"] = plugMd5 ?: ""
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_PluginAccredit, UserResponse::class.java, this)
    }

    /*************************************以下是网络请求回调*****************************************/
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // Only the accredit tag reaches the view; success callbacks for any other tag are dropped.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_PluginAccredit) {
            mvpView.requestSuccess()
        }
    }
}
