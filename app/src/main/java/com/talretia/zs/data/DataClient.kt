/*
 * Reports analytics events two ways: to MobclickAgent.onEvent, and to the backend as an event-log
 * POST with the event name under "cmd". The single-argument and package overloads report to both.
 * The map overload only posts to the server. A null event is logged and dropped.
 */
package com.talretia.zs.data

import android.util.Log

import com.talretia.data.model.BaseApiResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.MGApplication
import com.umeng.analytics.MobclickAgent

object DataClient {
    fun postEvent(event: String?) {
        if (event != null) {
            MobclickAgent.onEvent(MGApplication.getInstance(), event)
            // Delegating with a fresh empty map means the server request carries only cmd.
            DataClient.postEvent(event, HashMap<String, String>())
        } else {
            Log.e("PostEvent", "event must not be null ! ! !")
        }
    }

    fun postEvent(event: String?, params: HashMap<String, String>) {
        if (event != null) {
            // This writes into the caller's map, so a reused map keeps the cmd from this call.
            params["cmd"] = event
            AppCompatRepository().doPostRequestData(
                params,
            InterfaceConfig.HttpHelperTag.Http_Tag_Event_Log,
            BaseApiResponse::class.java,null)
        } else {
            Log.e("PostEvent", "event must not be null ! ! ")
        }
    }
    fun postEvent(event: String?, packageParams: String) {
        if (event != null) {
            MobclickAgent.onEvent(MGApplication.getInstance(), event)
            val params =  HashMap<String, String>()
            params["cmd"] = event
            // The package string is added under APP_ASSIST_PACKAGE next to cmd, in a map built
            // just for this request.
            params["APP_ASSIST_PACKAGE"] = packageParams
            AppCompatRepository().doPostRequestData(
                params,
                InterfaceConfig.HttpHelperTag.Http_Tag_Event_Log,
                BaseApiResponse::class.java,null)
        } else {
            Log.e("PostEvent", "event must not be null ! ! ")
        }
    }
}
