/*
 * Decides, from the extras of the Intent that opened an Activity, whether the app was launched to
 * jump somewhere, and performs that jump. A banner described as JSON in "pluginJson" is tried
 * first; only when that does not jump does thirdOpen read "hhUrlOrId", "hhType" and "hhWebTitle"
 * and open a game detail page, an in-app web page, the system browser or MainActivity. The result
 * tells the caller whether a jump was handled.
 */
package com.talretia.zs.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.talretia.data.convert.Convert
import com.talretia.data.model.banner.BannerBean
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.ui.app.MainActivity
import com.talretia.zs.ui.app.SplashActivity
import com.talretia.zs.ui.detail.GameDetailActivity
import com.talretia.zs.ui.webview.CommonWebActivity

class ThirdUtil {

    /**
     * 根据url或hhid初始化第三方跳转
     * @return 是否是第三方跳转
     */
    fun initThirdOpen(activity: Activity?): Boolean {
        val hhUrlOrId = activity?.intent?.getStringExtra("hhUrlOrId")
        val pluginJson = activity?.intent?.getStringExtra("pluginJson")
        var bannerBean: BannerBean? = null
        try {
            // A missing or malformed JSON string leaves bannerBean null, since the exception is
            // swallowed.
            bannerBean = Convert.fromJson(pluginJson, BannerBean::class.java)
        } catch (e: Exception) {
        }
        // The || short-circuits: thirdOpen runs only when bannerJump returns false.
        return BannerClickImpl.bannerJump(bannerBean) || thirdOpen(activity, hhUrlOrId)
    }

    /**
     * 第三方应用跳转
     * @return 是否是三方跳转
     */
    private fun thirdOpen(activity: Activity?, hhUrlOrId: String?): Boolean {
        val type = 0 //0 表示不是第三方回调  1 是游戏详情 2 是游戏下载 3 是url打开  4 是官网
        // With no activity or an empty value this returns false, because type is always 0 here.
        if (activity == null || TextUtils.isEmpty(hhUrlOrId)) {
            return type != 0
        }
        val hhWebTitle = activity.intent.getStringExtra("hhWebTitle")
        // A missing "hhType" reads as 0, which takes the else branch below.
        val hhType = activity.intent.getIntExtra("hhType", type)
        when (hhType) {
            1 -> GameDetailActivity.showClass(activity, hhUrlOrId)//game id
            3 -> CommonWebActivity.showClass(activity, hhUrlOrId, hhWebTitle)//url
            4 -> openWeb(activity, hhUrlOrId)//官网地址，直接浏览器打开
            else -> if (ActivityUtils.getActivityList().size >= 1 && ActivityUtils.getTopActivity() !is SplashActivity) {
                openWeb(activity, hhUrlOrId)
            } else {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("hhUrlOrId", hhUrlOrId)
                intent.putExtra("hhType", 4)
                activity.startActivity(intent)
                activity.finish()
            }
        }
        // The return value is true for any hhType other than 0. For example, hhType 2 takes the
        // else branch and returns true, while hhType 0 still runs that branch but returns false.
        return hhType != type
    }

    /**
     * 用浏览器打开url
     */
    private fun openWeb(activity: Activity, url: String?) {
        if (url == null) return
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // A value that no app can open (e.g. a plain game id) opens nothing.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
