package com.talretia.zs.ui.app.presenter

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.common.CheckVersionBean
import com.talretia.data.model.msg.MessageTipResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.app.view.CheckVersionView
import com.talretia.zs.utils.UpdateAppHttpUtil
import com.ishumei.smantifraud.SmAntiFraud
import com.pro.framework.util.DeviceUuidFactory
import com.pro.framework.util.FileUtils
import com.pro.framework.util.MD5Utils
import com.vector.update_app.UpdateAppBean
import com.vector.update_app_kotlin.Callback
import com.vector.update_app_kotlin.updateApp
import org.greenrobot.eventbus.EventBus
import java.util.UUID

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
                            mvpView.hashNewVersion()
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
                return@parseJson UpdateAppBean()
            }
        }
        callback.noNewApp {
            if (!isIgnoreVersion) {
                mvpView.loadDataFail("已经是最新版本")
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


    /**
     * 添加公共请求参数及签名
     */
    private fun addCommonParams(params: MutableMap<String, String>): Map<String, String> {
        try {
            params["APP_VERSION"] = AppUtils.getAppVersionName()
            params["APP_GID"] = DeviceUuidFactory.getInstance().getDeviceUuid()
            // 取不到IMEI时使用随机UUID
            try {
                params["APP_UID"] = PhoneUtils.getIMEI()
            } catch (e: Throwable) {
                params["APP_UID"] = UUID.randomUUID().toString()
            }
            params["APP_PHONE_MODEL"] = DeviceUtils.getModel()
            params["APP_PHONE_SYSTEM"] = DeviceUtils.getSDKVersionName()
            params["APP_PHONE_CHANNEL"] = AppCompatRepository.getAppChannel()
            params["APP_OS_TYPE"] = "android"
            params["APP_DEVICE_TYPE"] = "手机"
            params["APP_SHUMEI_DEVICE"] = SmAntiFraud.getDeviceId()
            params["sign"] = getSign(params)
        } catch (e: Throwable) {
        }
        return params
    }

    private fun getSign(params: Map<String, String>): String {
        val key: MutableList<String> = ArrayList()
        for (k in params.keys) {
            key.add(k)
        }
        //升序排序
        key.sort()
        //拼接字符串
        val buffer = StringBuffer()
        for (stringKey in key) {
            buffer.append(stringKey).append("=").append(params[stringKey]).append(",")

        }
        //去掉末尾的，
        val url = buffer.toString().subSequence(0, buffer.length - 1).toString()
        //加密请求参数
        val originStr = "SIGN_SALT_PREFIX" + url + "SIGN_SALT_SUFFIX"
        val md5Str: String? = MD5Utils.MD5(originStr)
        val s = if (null != md5Str) {
            Base64.encodeToString(md5Str.toByteArray(), Base64.NO_WRAP)
        } else {
            ""
        }
        return s
    }
}
