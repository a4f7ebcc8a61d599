/*
 * Sets up the Umeng common, push and share SDKs at app start and wraps the push agent's tag and
 * alias calls. initSdk configures the common library first, then the share platforms, push
 * registration and custom notification-click routing, and finally binds an alias derived from the
 * device UUID. Each tag and alias helper gets PushAgent.getInstance for the given context and only
 * logs the asynchronous result. setTags clears the current tags before adding new ones, and every
 * helper returns silently on a null context or argument.
 */
package com.talretia.zs.utils.umeng

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.talretia.zs.base.listener.BannerClickImpl
import com.pro.framework.util.DeviceUuidFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.PlatformConfig

object UMUtils {

    private const val TAG = "UMUtils"

    /**
     * Expects the Application. Each call registers push again and adds the device alias again.
     */
    fun initSdk(context: Application) {
        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "channel1",
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET")
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

        UMConfigure.setLogEnabled(false)//分享打印日志
        //获取消息推送代理示例
        val mPushAgent = PushAgent.getInstance(context)
        // Caps how many of this app's notifications the push SDK keeps in the notification bar at
        // once, here three.
        mPushAgent.displayNotificationNumber = 3
        //注册推送服务
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.i(TAG, "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                Log.e(TAG, "注册失败：-------->  s:$s,s1:$s1")
            }
        })
        //使用完全自定义处理
        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            // Only custom-action clicks are overridden. The message's custom payload string goes
            // to BannerClickImpl.bannerJump, and other click actions keep the superclass
            // behaviour.
            override fun dealWithCustomAction(context: Context?, msg: UMessage) {
                //处理友盟自定义
                BannerClickImpl.bannerJump(msg.custom)
            }
        }
        //以设备唯一标识作为推送别名
        val deviceUuid = DeviceUuidFactory.getInstance().deviceUuid
        // With no UUID, no alias is bound. A UUID "abc" gives the alias "user_gid_abc".
        if (deviceUuid != null) {
            addAlias(context, "user_gid_$deviceUuid")
        }
    }

    /**
     * 添加标签
     *
     * @param context Context
     * @param tags    String
     */
    fun addTag(context: Context?, tags: String?) {
        if (context == null || tags == null) {
            return
        }
        val mPushAgent = PushAgent.getInstance(context)
        // The callback runs asynchronously and only logs, so a failed add is not retried.
        mPushAgent.tagManager.addTags({ isSuccess, result ->
            Log.i(TAG, "add Umneg tag:$tags,$isSuccess ;result=$result")
        }, tags)
    }

    /**
     * 先删除已有标签，再添加带前缀的新标签
     */
    fun setTags(context: Context?, tags: List<String>?, prefix: String? = null) {
        if (context == null) {
            return
        }
        val mPushAgent = PushAgent.getInstance(context)
        // All deletes and adds are issued inside the getTags callback, each without waiting for
        // the previous call's result.
        mPushAgent.tagManager.getTags { isSuccess, result ->
            if (isSuccess && result != null && result.isNotEmpty()) {
                for (str in result) {
                    deleteTag(context, str)
                }
            }
            // Existing tags are removed before this check, so a null or empty list clears all
            // tags.
            if (tags == null || tags.isEmpty()) return@getTags
            for (str in tags) {
                if (!TextUtils.isEmpty(str)) {
                    // Empty strings are skipped. With prefix "vip_" the tag "a" becomes "vip_a",
                    // and with a null prefix it stays "a".
                    addTag(context, (prefix ?: "") + str)
                }
            }
        }

    }

    /**
     * 打印推送标签
     *
     * @param context Context
     */
    fun printUMTags(context: Context) {
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.tagManager.getTags { isSuccess, result ->
            if (isSuccess && result != null && result.isNotEmpty()) {
                // Nothing is logged when fetching fails or no tags exist.
                LogUtils.d(result.toTypedArray())
            }
        }
    }

    /**
     * 删除标签
     *
     * @param context Context
     * @param tags    String
     */
    private fun deleteTag(context: Context?, tags: String?) {
        if (context == null || tags == null) {
            return
        }
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.tagManager.deleteTags({ isSuccess, result ->
            Log.i(TAG, "delete Umneg tag:$tags,$isSuccess ;result=$result")
        }, tags)
    }

    /**
     * 添加别名
     * @param context Context
     * @param alias   String
     */
    fun addAlias(context: Context?, alias: String?) {
        if (context == null || alias == null) {
            return
        }
        val mPushAgent = PushAgent.getInstance(context)
        // deleteAlias passes the same alias type, so both methods address the same alias entry.
        mPushAgent.addAlias(alias, "HUOHOU"
        ) { isSuccess, message -> Log.i(TAG, "add Umneg alias:$alias,$isSuccess ;result=$message") }
    }

    /**
     * 删除别名
     * @param context Context
     * @param alias   String
     */
    fun deleteAlias(context: Context?, alias: String?) {
        if (context == null || alias == null) {
            return
        }
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.deleteAlias(alias, "HUOHOU"
        ) { isSuccess, message -> Log.i(TAG, "delete Umneg Alias:$isSuccess ;result=$message") }
    }
}
