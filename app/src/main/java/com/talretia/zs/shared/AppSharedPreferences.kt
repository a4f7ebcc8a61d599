/*
 * Reads and writes typed values in one private SharedPreferences file reached through the
 * application instance, with the key constants below naming the stored entries. Each save opens
 * the file and commits synchronously, returning whether the write reached storage, while clearInfo
 * wipes every key without a result.
 */
package com.talretia.zs.shared

import android.content.Context
import com.talretia.zs.MGApplication

/**
 * SharedPreferences的操作类
 */
object AppSharedPreferences {
    /**
     * Every method opens the file by this name, so a different value would point all reads and
     * writes at a separate file.
     */
    private var SP_NAME = "app_set"

    /**
     * APP是否激活
     */
    const val APP_ACTIVE_ONCE = "app_active_once"
    /**
     * 记录已安装的应用列表
     */
    const val INSTALL_APP_LIST = "install_app_list"
    /**
     * 用来判断是否显示"安装引导对话框"
     */
    const val IS_INSTALL_GUIDE_DIALOG = "IS_INSTALL_GUIDE_DIALOG"
    /**
     * 获取权限只执行一次
     */
    const val APP_PERMISSION_ONLY_ONE = "app_permission_only_one"

    /**
     * 配置信息
     */
    const val CONFIG_JSON = "CONFIG_JSON"


    /**
     * commit() writes on the calling thread and returns false if the write fails, so callers learn
     * whether the value persisted.
     */
    fun saveString(key: String, value: String): Boolean {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value)
                .commit()
    }

    /**
     * The elvis fallback only turns a null platform result into an empty string; a missing key
     * still yields defvalue.
     */
    fun getString(key: String, defvalue: String): String {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defvalue)
                ?: ""
    }

    fun saveBoolean(key: String, value: Boolean): Boolean {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, value)
                .commit()
    }

    fun getBoolean(key: String, defvalue: Boolean): Boolean {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defvalue)
    }

    fun saveInt(key: String, value: Int): Boolean {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(key, value)
                .commit()
    }

    fun getInt(key: String, defvalue: Int): Int {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defvalue)
    }

    fun saveLong(key: String, value: Long): Boolean {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, value)
                .commit()
    }

    fun getLong(key: String, defvalue: Long): Long {
        return MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defvalue)
    }

    /**
     * 方法描述：清除原有的信息
     */
    fun clearInfo() {
        // Unlike the save methods this uses apply(): the in-memory values are cleared at once, the
        // disk write runs in the background and no success flag is returned.
        MGApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

}
