/*
 * Shows a launch screen with a tablet or phone image, starts the presenter's system config load,
 * asks once for any missing runtime permissions and then runs startNext. Whether permissions were
 * already requested is kept in SharedPrefs under "app_permission_only_one". startNext schedules
 * delayed tasks on the main thread and, if the launch intent names a plugin, opens it and finishes
 * at once. Each resume reports a stats event carrying the activation code.
 */
package com.hh.mg.mgbox.ui.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.stats.EventReporter
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.data.SharedPrefs
import com.hh.mg.mgbox.utils.ActivateCodeUtils
import com.hh.mg.mgbox.ui.app.presenter.PluginsPresenter
import com.hh.mg.mgbox.ui.app.view.PluginView
import com.pro.framework.utils.DeviceUtils
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseLoadActivity(), PluginView {

    private val requestPermissionCode = 10086//请求权限的请求码
    private val permissions = arrayListOf<String>()//定义一个集合，存放所有需要检查的权限

    // Created on first access, which here is the loadSystemConfig call in onCreate or a call to
    // getPresenter.
    private val mPresenter: PluginsPresenter by lazy { PresenterInitializer(this).invoke() }

    override fun providerContext(): Context {
        return this
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun loadData() {

    }

    override fun initThirdOpen() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        //沉浸式状态栏
        initStatusBar()
        StatusBarUtil.setImmersive(window, true)

        // Set to true just before the system dialog is shown, so later launches skip the request
        // even if the user denied everything. It stays false while nothing was missing.
        val hasAllPermission = SharedPrefs.instance.getBoolean("app_permission_only_one", false)
        //启动页
        if (DeviceUtils.isTablet(this)) {
            mImageView.setBackgroundResource(R.drawable.img_splash_big)
        } else {
            mImageView.setBackgroundResource(R.drawable.img_splash_normal)
        }

        //获取系统配置
        mPresenter.loadSystemConfig()
        // The config load starts before either branch, so it runs whether or not permissions are
        // requested.
        if (hasAllPermission) {
            startNext()
        } else {
            requestPermission()        //请求权限
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any request code and whatever the grant results, so denying permissions does
        // not block startup.
        startNext()

    }

    /**
     * 开始后续流程
     */
    private fun startNext() {
        // The 1000 ms task is posted on both paths below, including the one that finishes right
        // away.
        Handler().postDelayed(FirstDelayTask(this), 1000)

        // A non-null "hhUrlOrId" extra, even an empty one, takes the plugin path and skips the
        // 2000 ms task.
        val intentPlugStr = intent.getStringExtra("hhUrlOrId")
        if (intentPlugStr != null) {
            openPlugin(intentPlugStr)

            finish()
        } else {
            Handler().postDelayed(SecondDelayTask(this), 2000)
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        //1.获取当前的权限状态
        //phone permission
        val permissionCheckPhone = this.packageManager
            .checkPermission(Manifest.permission.READ_PHONE_STATE, this.packageName) == PackageManager.PERMISSION_GRANTED
        //read permission
        val permissionCheckRead = this.packageManager
            .checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.packageName) == PackageManager.PERMISSION_GRANTED
        //write permission
        val permissionCheckWrite = this.packageManager
            .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.packageName) == PackageManager.PERMISSION_GRANTED

        //location permission
        val permissionCheckLocation = this.packageManager
            .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this.packageName) == PackageManager.PERMISSION_GRANTED

        //2.如果当前系统版本不小于5.0，则去请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!permissionCheckPhone) permissions.add(Manifest.permission.READ_PHONE_STATE)
            if (!permissionCheckWrite) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!permissionCheckRead) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (!permissionCheckLocation) permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

            // The list is only filled on API 21 and above. If, say, only location is missing, a
            // single-item array is requested.
            if (permissions.size > 0) {
                SharedPrefs.instance.putBoolean("app_permission_only_one", true)
                // 请求尚未获得的权限
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestPermissionCode)
            } else {
                //全部获取后继续后续流程
                startNext()
            }
        } else {
            //如果系统版本小于5.0，就执行后续流程
            startNext()
        }
    }

    override fun onResume() {
        super.onResume()

        val extras = HashMap<String, String>()
        val activateCode = ActivateCodeUtils.getActivateCode(this)
        // Only a non-empty code of exactly 32 characters is sent. A code of 31 characters, or an
        // empty one, is reported as "". The code is read a second time when it is put into the
        // map.
        if (!TextUtils.isEmpty(activateCode) && activateCode.length == 32) {
            extras.put("activateCode", ActivateCodeUtils.getActivateCode(this))
        } else {
            extras["activateCode"] = ""
        }
        // Runs on every resume, so returning to this screen reports "G" again.
        EventReporter.StatsEvent.report("G", extras)

    }

    companion object {
        @JvmStatic
        fun getPresenter(activity: SplashActivity): PluginsPresenter {
            return activity.mPresenter
        }
    }
}
