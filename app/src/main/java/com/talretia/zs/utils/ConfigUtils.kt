/*
 * Persists the global ConfigBean as JSON in AppSharedPreferences and reads it back, and decides
 * whether a game's app counts as installed. getConfig parses the stored string on every call, so
 * it returns null until saveConfig has run; pushGHSupportPlugins depends on it and on a separately
 * stored installed-app list. The install checks open another app's package context and search its
 * root assets for "hhzs_" files, treating lookup failures as not installed.
 */
package com.talretia.zs.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talretia.data.model.common.ConfigBean
import com.talretia.data.model.game.GameBean
import com.talretia.zs.MGApplication
import com.talretia.zs.data.DataClient
import com.talretia.zs.shared.AppSharedPreferences
import java.io.IOException

object ConfigUtils {

    //保存全局配置数据
    fun saveConfig(config: ConfigBean){
        // Written before returning, so configSuccess and MainActivity read the new value.
        run {
            // Serialization errors are only logged, and the previously stored JSON stays in place.
            try {
                AppSharedPreferences.saveString("CONFIG_JSON", Gson().toJson(config))
            } catch (e: Throwable) {
                Log.i("GSONError",e.message)
            }
        }
    }

    //获取全局配置数据
    fun getConfig(): ConfigBean? {
        val result = AppSharedPreferences.getString("CONFIG_JSON","")
        // An empty string means nothing was saved; malformed JSON is logged and also yields null.
        if (result != ""){
            try {
                return Gson().fromJson(result, ConfigBean::class.java)
            }catch (e: Throwable){
                e.printStackTrace()
                Log.i("GSONError", e.message)
                return null
            }
        }
        return null
    }

    //已安装应用列表包含 com.gh.gamecenter 时上报事件
    fun pushGHSupportPlugins() {

        val result = AppSharedPreferences.getString("install_app_list","")
        val config = getConfig()
        val check = config?.check
        // Does nothing unless an app list is stored and the config's check list holds at least
        // three entries.
        if (result != "" && check!= null && check.size >= 3){
            try {
                // Parse failures are printed and swallowed, so no event is posted.
                val appList: List<String> = Gson().fromJson(result, object : TypeToken<List<String>>() {}.type)
                if (appList.contains("com.gh.gamecenter")) {
                    DataClient.postEvent("K")
                }
            } catch (e: Throwable){
                e.printStackTrace()
            }
        }
    }

    fun isInstall(context: Context?,game: GameBean?): Boolean{
        // A null context or game gives false; package type "2" selects the asset check below.
        context?.let {
            game?.let {
                return isInstall(it.app_package_name,it.app_package_md5,it.app_package_type == "2",context,it.app_special_status)
            }
        }
        return false
    }

    private fun isInstall(packetName: String?, packageMd5: String?, isSupport: Boolean?,context: Context?,status: String?): Boolean{
        var newPacketName = packetName
        // Status "3" makes the lookup use the package name with ".hhvxqq" appended.
        if (TextUtils.equals(status,"3")){
            newPacketName += ".hhvxqq"
        }
        // The expected asset is "hhzs_" plus the package md5.
        val assetsFile = "hhzs_${packageMd5}"
        val available = ApkUtils.isAvailable(context,newPacketName)
        if (isSupport == true) {
            var hasPlugin = false
            // In this mode being installed is not enough: the asset must also be listed, and any
            // failure opening the package leaves false.
            if (available) {
                try {
                    val applyContext = context?.createPackageContext(newPacketName,Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
                    hasPlugin = applyContext?.resources?.assets?.list("")?.contains(assetsFile) ?: false
                }catch (e: Throwable){
                    e.printStackTrace()
                }
            }
            return hasPlugin
        }
        return available
    }

    fun isHuoHouApp(packageName : String):Boolean{
        // Empty names return at once; otherwise any root asset whose name contains "hhzs_" counts,
        // and a missing package or unreadable assets give false.
        if (TextUtils.isEmpty(packageName)){
            return false
        }
        try{
            val application = MGApplication.getInstance()
            val context = application.createPackageContext(packageName,Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
            val list = context?.assets?.list("")
            if (list != null) {
                for (fileName in list) {
                    if (!TextUtils.isEmpty(fileName)){
                        if (fileName.contains("hhzs_")) {
                            return true
                        }
                    }
                }
            }
        }catch (e : PackageManager.NameNotFoundException){
            e.printStackTrace()
        }catch (e : IOException){
        }
        return false
    }
}
