package com.talretia.zs.ui.app.presenter

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.common.CheckVersionBean
import com.talretia.data.model.msg.MessageTipResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.app.view.CheckVersionView
import com.talretia.zs.utils.UpdateAppHttpUtil
import com.pro.framework.util.FileUtils
import com.vector.update_app.UpdateAppBean
import com.vector.update_app_kotlin.Callback
import com.vector.update_app_kotlin.updateApp
import org.greenrobot.eventbus.EventBus

/**
 * 版本更新
 */
class CheckVersionPresenter(mView: CheckVersionView) : BasePresenter<CheckVersionView>(mView) {

    fun checkVersion(context: Activity, isIgnoreVersion: Boolean = true, isShowDialog: Boolean = true) {
        val downFilePath: String = FileUtils.getInstance().getDesFilePath(FileUtils.FilePathType.APK)
        val params = HashMap<String, String>()
        params["os"] = "android"
        AppCompatRepository().addCommonParams(params)
        val url: String = InterfaceConfig.getHttpApiUrl(InterfaceConfig.HttpHelperTag.Http_Check_Update)
        //和UI绑定（必须）
        val manager = context.updateApp(url, UpdateAppHttpUtil()) {
            setParams(params)
            setTargetPath(downFilePath)
            if (isIgnoreVersion) {
                showIgnoreVersion()
            }
        }
        val callback = Callback()
        // Set when the reply cannot be read, so a manual check does not call it the latest version.
        var unreadable = false
        callback.onBefore { }
        callback.parseJson { response ->
            try {
                val bean = Gson().fromJson(response, CheckVersionBean::class.java)
                if (null != bean && bean.code == 200) {
                    if (null != bean.data) {
                        val appBean = UpdateAppBean()
                        var isUpdate = if (bean.data.update_type == "1") "No" else "Yes"
                        if (!isShowDialog && isUpdate == "Yes") {
                            //默认弹窗，可以将isUpdate设置为“no”，取消默认弹窗功能，自己写弹窗
                            mvpView.hasNewVersion()
                            isUpdate = "No"
                        }
                        return@parseJson appBean
                            .setUpdate(isUpdate)
                            .setNewVersion(bean.data.current_version)
                            .setApkFileUrl(bean.data.download_url)
                            .setUpdateLog(bean.data.desc)
                            //强制更新
                            .setConstraint(bean.data.update_type == "3")
                    }
                    return@parseJson UpdateAppBean()
                }
                return@parseJson UpdateAppBean()
            } catch (e: Exception) {
                unreadable = true
                return@parseJson UpdateAppBean()
            }
        }
        callback.noNewApp {
            if (!isIgnoreVersion) {
                mvpView.loadDataFail(if (unreadable) "数据异常" else "已经是最新版本")
            }
        }
        callback.onAfter { }
        manager.checkNewApp(callback)
    }

    fun getMessageTip() {
        AppCompatRepository().doGetRequestData(
            null,
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgTip,
            MessageTipResponse::class.java,
            this
        )
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgTip -> {
                val msgBean: MessageTipResponse? = modelRes as? MessageTipResponse
                val tip = msgBean?.data?.tip == "2"
                val intent = Intent("ACTION_MSG_TIP")
                intent.putExtra("msgTip", tip)
                EventBus.getDefault().post(intent)
            }
            else -> {
            }
        }
    }
}
