/*
 * Hosts a web page whose address comes from the remote config menu, and answers the page's request
 * for a list of asset-derived tags from installed apps. getPlugMd5List runs the package scan on a
 * ThreadPool thread, passing each non-system package name to isHuoHouApp, which appends matching
 * asset names to a shared StringBuilder; the joined result goes back on the UI thread as a
 * JavaScript call. Visibility drives the WebView: onSupportInvisible pauses it and its timers, and
 * onSupportVisible either opens the login screen or resumes and reloads it, rebuilding it when the
 * shared refreshActivity flag is set.
 */
package com.talretia.zs.ui.activi

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.ui.webview.CommonWebFragment
import com.talretia.zs.utils.ConfigUtils
import com.lzy.okgo.utils.HttpUtils
import com.pro.framework.thread.ThreadPool
import java.io.IOException

class ActiviFragment : CommonWebFragment() {

    companion object {
        const val MAIN_INDEX = 3
        /**
         * Shared by every instance through the companion; when true, the next visible pass
         * rebuilds the WebView with initWebView instead of reloading it, and refreshWebView clears
         * the flag again.
         */
        var refreshActivity = false
        fun newInstance(): ActiviFragment {
            val args = Bundle()
            val fragment = ActiviFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun urlIsNull() {
    }

    override fun getUrl(): String {
        // A missing config or menu yields null, which is passed on to addParamsUrl as is.
        val url = ConfigUtils.getConfig()?.menu?.bannerGoToUrl
        return AppCompatRepository.addParamsUrl(url)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    override fun getPlugMd5List(callbackFun: String?) {
        if (callbackFun != null) {
            // 获取用户apk md5的串,并执行callbackFun
            ThreadPool.execute {
                val appPackageInfo = _mActivity.packageManager?.getInstalledPackages(0)
                        ?.filter { it.applicationInfo!!.flags.and(ApplicationInfo.FLAG_SYSTEM) <= 0 }
                val sb = StringBuilder()

                if (appPackageInfo != null && appPackageInfo.isNotEmpty()) {
                    appPackageInfo.forEach {
                        isHuoHouApp(it.packageName, sb)
                    }
                }
                HttpUtils.runOnUiThread {
                    // Drops the trailing comma that isHuoHouApp leaves; for example, tags abc and
                    // def build abc,def, and become abc,def. With no match, the callback gets an
                    // empty string.
                    val sbStr = if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1).toString() else ""
                    // 文件名来自其他应用,放入JS字符串前需转义
                    val safeStr = sbStr.replace("\\", "\\\\").replace("'", "\\'")
                    val jsFun = "javascript:$callbackFun('$safeStr')"
                    webView?.loadUrl(jsFun)
                }
            }
        }
    }

    fun isHuoHouApp(packageName: String?, md5sb: StringBuilder) {
        if (TextUtils.isEmpty(packageName)) return
        try {
            // Opens a context on the other package so its asset folder can be listed; a package
            // that cannot be found is caught below and adds nothing.
            val otherContext: Context? = _mActivity.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
            val assetManager = otherContext?.assets
            val fileNames = assetManager?.list("")

            if (fileNames != null) {
                for (fileName in fileNames) {
                    if (!TextUtils.isEmpty(fileName)) {
                        // Matches the marker anywhere in the name, and replace strips every
                        // occurrence of it, not just a leading one; each kept name is followed by
                        // a comma.
                        if (fileName.contains("hhzs_")) {
                            md5sb.append(fileName.replace("hhzs_", ""))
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

    override fun onSupportVisible() {
        super.onSupportVisible()

        progressBar?.let {
            val layoutParams = it.layoutParams
            layoutParams?.height = 0
        }

        // 是否必须登录
        if (ConfigUtils.getConfig()?.menu?.is_must_login == "1" && !UserOperationUtil.whetherLogin()) {
            // When login is required and the user is signed out, the login screen opens and the
            // WebView stays paused, because it is neither resumed nor reloaded on this path.
            ActivityUtils.startActivity(LoginActivity::class.java)
        } else {
            refreshWebView()
        }
    }

    private fun refreshWebView() {
        webView?.let {
            it.onResume()
            it.resumeTimers()
        }

        // 不能每次都刷新,这里防止多次刷新
        // 如果初始化view时没有将webView初始化,需要在这里初始化
        if (refreshActivity || webView == null) {
            refreshActivity = false
            initWebView()
        } else {
            webView.reload()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        webView.onPause()
        webView.pauseTimers()
    }

}
