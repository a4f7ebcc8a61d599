package com.talretia.zs.ui.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.talretia.zs.MGApplication
import com.talretia.zs.R
import com.talretia.zs.base.ThirdUtil
import com.talretia.zs.data.DataClient
import com.talretia.zs.shared.AppSharedPreferences
import com.talretia.zs.ui.app.presenter.PluginsPresenter
import com.talretia.zs.ui.app.view.PluginView
import com.talretia.zs.utils.ClipboardUtils
import com.talretia.zs.widget.dialog.PrivacyDialog
import com.pro.framework.util.PreferencesUtils
import com.pro.framework.util.StatusBarUtils
import com.umeng.message.PushAgent

/**
 * 程序启动页
 */
class SplashActivity : Activity(), PluginView {

    private var privacyDialog: PrivacyDialog? = null
    private val permissions = ArrayList<String>()

    private val mPresenter: PluginsPresenter by lazy {
        PluginsPresenter(
            this
        )
    }

    //默认延迟1秒进入下一页
    private val splashTime: Long = 1000
    private val isShowPrivacy = "isShowPrivacy"

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setTransparent(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT < 21) {
            //设置状态栏颜色
            StatusBarUtils.setColor(window, 0, true)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //友盟统计埋点
        PushAgent.getInstance(this).onAppStart()
        initEnv()
    }

    private fun initEnv() {
        //发起获取远端配置文件请求
        mPresenter.initConfig()
        //插件表
        mPresenter.getPlugMd5List(this)
        //第一次安装激活数美
        if (!AppSharedPreferences.getBoolean("app_active_once", false)) {
            mPresenter.activeShumei()
            AppSharedPreferences.saveBoolean("app_active_once", true)
        }
    }

    override fun onResume() {
        super.onResume()
        val jsonMap = HashMap<String, String>()
        val copyContent = ClipboardUtils.getCopyContent(this)
        if (!TextUtils.isEmpty(copyContent) && copyContent.length == 32) {
            jsonMap["activateCode"] = ClipboardUtils.getCopyContent(this)
        } else {
            jsonMap["activateCode"] = ""
        }
        DataClient.postEvent("G", jsonMap)
        showPrivacyDialog()
    }

    override fun providerContext(): Context {
        return this
    }

    /**
     * 权限申请
     */
    private fun requestPermission() {
        val permission_phone =
            packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED
        val permission_read =
            packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        val permission_write =
            packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        val permission_location =
            packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上版本
            if (!permission_phone) {
                permissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (!permission_write) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!permission_read) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (!permission_location) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            //有权限没有通过，需要申请
            if (permissions.size > 0) {
                AppSharedPreferences.saveBoolean("app_permission_only_one", true)
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 10086)
            } else {
                startNext()
            }
        } else {
            startNext()
        }
    }

    /**
     * 请求配置文件回调
     */
    override fun configSuccess() {
        if (AppSharedPreferences.getBoolean("app_permission_only_one", false)) {
            startNext()
        } else {
            requestPermission()
        }
    }

    override fun loadDataFail(errorInfo: String?, tag: Any?) {
        ToastUtils.showShort(errorInfo)
        startNext()
    }

    private fun startNext() {
        if (!ThirdUtil().initThirdOpen(this)) {
            //距离启动，过去xx秒赶紧启动APP，否则，延迟启动，用于展示闪屏
            val subTime = System.currentTimeMillis() - MGApplication.launcherTime
            Handler().postDelayed(Runnable {
                // Config, permission and privacy callbacks each post this; the first to run
                // starts main and finishes, the later ones start nothing.
                if (isFinishing) return@Runnable
                // 如果没有同意隐私协议，则不进入主页面
                // (not while the dialog still shows; once it is refused, main opens and the
                // dialog shows again on the next launch)
                if (PreferencesUtils.getBooleanPreferences(isShowPrivacy, false)) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    val mDialog = privacyDialog
                    if (null != mDialog && !mDialog.isShowing) {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                }
            }, if (subTime >= splashTime) 0 else splashTime)
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        startNext()
    }

    private fun showPrivacyDialog() {
        if (!PreferencesUtils.getBooleanPreferences(isShowPrivacy, false)) {
            if (null == privacyDialog) {
                privacyDialog = PrivacyDialog(this@SplashActivity)
                privacyDialog?.setDismissCallbackListener(object : PrivacyDialog.PrivacyDismissListener {
                    override fun onDismiss(agreed: Boolean, isCancel: Boolean) {
                        PreferencesUtils.setBooleanPreferences(isShowPrivacy, agreed)
                        // 同意了则，进入主页面，禁止后续弹出
                        if (!isCancel) {
                            startNext()
                        }
                    }
                })
            }
            privacyDialog?.let {
                if (!it.isShowing) {
                    privacyDialog?.show()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        privacyDialog?.dismiss()
        privacyDialog = null
    }
}
