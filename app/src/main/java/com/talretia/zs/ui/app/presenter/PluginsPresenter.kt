/*
 * Collects the package names of installed non-system apps and reports them for configuration,
 * analytics tags and a cached list. initConfig scans packages on the calling thread, then starts
 * two ThreadPool jobs. One filters the list with PluginsAppCheckTask, posts the comma-joined
 * result to the config endpoint, and saves the returned ConfigBean in onLoadDataSuccess. The other
 * stores the full list as JSON and posts a refresh event on EventBus. getPlugMd5List separately
 * reads asset names from each installed app and sets them as tags through UMUtils.
 */
package com.talretia.zs.ui.app.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.google.gson.Gson
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.common.ConfigBean
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.MGApplication
import com.talretia.zs.shared.AppSharedPreferences
import com.talretia.zs.ui.app.view.PluginView
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.utils.PluginsAppCheckTask
import com.talretia.zs.utils.umeng.UMUtils
import com.pro.framework.thread.ThreadPool

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

import org.greenrobot.eventbus.EventBus

class PluginsPresenter(mView: PluginView) : BasePresenter<PluginView>(mView) {
    /**
     * 获取配置
     */
    fun initConfig() {
        // getInstalledPackages runs on the caller's thread before any background work starts.
        // packageList is filled once here and afterwards only read by both runnables.
        var context = MGApplication.getInstance()
        var packageManager = context.packageManager
        val packageList = mutableListOf<String>()
        val appList = packageManager.getInstalledPackages(0)
        for (appInfo in appList) {
            //所有用户安装的应用
            if ((appInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) <= 0)
                packageList.add(appInfo.packageName)
        }

        ThreadPool.execute(object : Runnable {
            override fun run() {
                //多线程处理耗时任务
                val len = packageList.size
                val threadNum = 2
                val plugsThreadLen = len / threadNum
                val builder = StringBuilder()
                val executorService = Executors.newFixedThreadPool(threadNum)
                val futures = ArrayList<Future<*>>(threadNum)
                var start = 0
                var i = 0
                // The condition i <= 0 allows at most one pass, so a single PluginsAppCheckTask is
                // submitted with range 0 to len and the whole list. An empty list submits none and
                // posts an empty packageName.
                while (i <= 0 && start < len) {
                    futures.add(executorService.submit(PluginsAppCheckTask(packageList, start, len)))
                    start += plugsThreadLen
                    i++
                }

                var whiteList = mutableListOf<String>()
                try {
                    for (future in futures)
                        // future.get blocks until the task finishes. If a get or the cast throws,
                        // the joining loop is skipped and an empty packageName is still posted.
                        whiteList.addAll(future.get() as Collection<String>)
                    for (s in whiteList) {
                        // Each name is followed by a comma, so names a and b give "a,b," with a
                        // trailing comma.
                        builder.append(s)
                        builder.append(",")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val params = HashMap<String, String>()
                params["packageName"] = builder.toString()
                val repository = AppCompatRepository()
                repository.doPostRequestData(params,
                        InterfaceConfig.HttpHelperTag.Http_Tag_System_Config,
                        ConfigBean::class.java,
                        this@PluginsPresenter)
                // shutdown is called only after the request has been issued. It stops new
                // submissions and lets the pool's threads end once idle.
                try {
                    if (!executorService.isShutdown) {
                        executorService.shutdown()
                    }
                } catch (e: Error) {
                    e.printStackTrace()
                }
            }

        })
        ThreadPool.execute(object : Runnable {
            override fun run() {
                // Saves the full unfiltered package list, not the checked result. It then posts an
                // Intent with action ACTION_REFRESH_APP_LIST as an EventBus event for subscribers.
                AppSharedPreferences.saveString(
                        "install_app_list", Gson().toJson(packageList))
                val intent = Intent("ACTION_REFRESH_APP_LIST")
                EventBus.getDefault().post(intent)
            }

        })
    }

    fun activeShumei() {
        val params = HashMap<String, String>()
        val repository = AppCompatRepository()
        // Sends an empty parameter map with a null callback, so no result from this request
        // reaches onLoadDataSuccess.
        repository.doPostRequestData(params,
                InterfaceConfig.HttpHelperTag.Http_Tag_ShuMeiActive,
                ConfigBean::class.java,
                null)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_System_Config -> {
                val bean = modelRes?.data as? ConfigBean
                if (bean != null) {
                    // The config is saved only when data is a ConfigBean, but configSuccess is
                    // called either way, including when the response or its data is null.
                    ConfigUtils.saveConfig(bean)
                }
                mvpView.configSuccess()
            }
        }
    }




    fun getPlugMd5List(activity: Activity) {

        ThreadPool.execute(object : Runnable {
            override fun run() {
                val packageManager = activity.packageManager
                val packageInfo = packageManager?.getInstalledPackages(0)
                val md5List = StringBuilder()
                // Keeps non-system apps by the same flag test as initConfig. A null manager or
                // list skips the scan and leaves md5List empty.
                packageInfo?.filter { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) <= 0 }?.apply {

                    if (isNotEmpty()) {
                        for (pack in this) {
                            isHuoHouApp(activity, pack.packageName, md5List)
                        }
                    }
                }

                // Removes the trailing comma, so "x,y," becomes "x,y". An empty builder gives "",
                // which split turns into a list holding one empty string.
                var md5 = if (md5List.isNotEmpty()) md5List.deleteCharAt(md5List.length - 1).toString() else ""
                UMUtils.setTags(activity, md5.split(","), "install_plug_")
            }
        })


    }

    /**
     * For each root asset name containing hhzs_, appends the name with every hhzs_ removed,
     * followed by a comma. A missing package or an unreadable asset list is only logged and adds
     * nothing.
     */
    private fun isHuoHouApp(activity: Activity, packageName: String, md5sb: StringBuilder) {
        if (TextUtils.isEmpty(packageName)) return
        var context: Context?
        try {
            // The other app's context is created with these flags so its assets can be listed from
            // here. Only its root folder, listed by the empty path, is scanned.
            context = activity.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
            var assets = context?.assets
            assets?.list("")?.apply {
                for (s in this) {
                    if (!TextUtils.isEmpty(s)) {
                        var filter = s.contains("hhzs_")
                        if (filter) {
                            md5sb.append(s.replace("hhzs_", ""))
                            md5sb.append(',')
                        }
                    }
                }
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


}
