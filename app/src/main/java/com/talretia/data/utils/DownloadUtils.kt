/*
 * Builds the download request for a game in two forms: a GET URL on HttpConstant.DOWLOAD_SWITCH
 * whose query string comes from AppCompatRepository's common parameters, and a POST form map whose
 * one "content" entry holds the game id as JSON text. The two methods share no state and can be
 * called in any order.
 */
package com.talretia.data.utils

import android.text.TextUtils
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.HttpConstant
import org.json.JSONObject

/**
 * 下载工具类
 */
object DownloadUtils {

    /**
     * 获取下载的url
     * @param gameID 游戏id
     */
    fun getDownloadUrl(gameID: String?): String {
        // An empty or null id gives an empty string without building any request, so callers
        // should check for "" before using the URL.
        if (TextUtils.isEmpty(gameID)) {
            return ""
        }
        val sb = StringBuilder(HttpConstant.DOWLOAD_SWITCH)
        sb.append('?')
        val params = HashMap<String, String>()
        params["app_id"] = gameID ?: ""
        val requestParams = AppCompatRepository().addCommonParams(params)
        val keys = requestParams.keys
        // Each entry is written as key=value followed by '&'; the values are added as the map
        // holds them.
        for (key in keys) {
            sb.append(key).append("=").append(requestParams[key]).append('&')
        }
        // Drops the last character, which is the trailing '&'. With two parameters a and b,
        // "base?a=1&b=2&" becomes "base?a=1&b=2".
        return sb.substring(0, sb.toString().length - 1)
    }

    /**
     * 获取下载的参数
     * @param gameID 游戏id
     */
    fun getPostDownloadParams(gameID: String?): HashMap<String, String> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("app_id", gameID)
        } catch (e: Exception) {
            //跳过异常
        }
        val params = HashMap<String, String>()
        // The map holds one key whose value is JSON text such as {"app_id":"123"}.
        params["content"] = jsonObject.toString()
        return params
    }
}
