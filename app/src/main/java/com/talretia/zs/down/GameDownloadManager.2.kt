package com.talretia.zs.down

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.SupportActivity
import android.support.v4.content.FileProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.talretia.data.model.game.GameBean
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.data.DataClient
import com.talretia.zs.shared.AppSharedPreferences
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.utils.InstallUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.talretia.zs.widget.dialog.InstallGuideDialog
import com.talretia.zs.widget.dialog.WechatLoginInstallDialog
import com.pro.framework.util.VerificationUtils
import java.io.File

fun SupportActivity.wechatDownloadHint(callback: (Boolean) -> Unit = {}) {
    val topActivity = ActivityUtils.getTopActivity()
    // If the top activity is not a BaseActivity, no dialog shows and callback is never called.
    if (topActivity is BaseActivity) {
        topActivity.supportFragmentManager?.let {
            val wechatLogin = WechatLoginInstallDialog()
            wechatLogin.fragmentManagers = topActivity.supportFragmentManager
            wechatLogin.titleText = ConfigUtils.config?.weixin_pop?.title ?: "提示"
            wechatLogin.hintText = ConfigUtils.config?.weixin_pop?.desc ?: "微信安装提示"
            wechatLogin.setOnClickListener(object : WechatLoginInstallDialog.OnConfirmClickListener {
                override fun onCancelClicked() {
                    // Off Wi-Fi, the callback waits for the answer from the Wi-Fi hint dialog. On
                    // Wi-Fi it gets true at once.
                    if (!NetworkUtils.isWifiConnected()) {
                        GameDownloadManager.get().showWifiHintDialog(it) {
                            callback(it)
                        }
                    } else {
                        callback(true)
                    }
                }
            })
            wechatLogin.showDialog()
        }
    }
}

fun SupportActivity.installGameApk(savePath: String?, game: GameBean?) {
    // A null path or game drops the request, and this overload always skips the guide.
    if (savePath != null && game != null) {
        installGameApk(savePath, false, game.app_package_name)
    }
}

fun SupportActivity.installGameApk(savePath: String, isGuide: Boolean = false, packetName: String) {
    // An empty path or a rapid repeat tap returns here with no dialog, so a double tap never opens
    // two installers.
    if (savePath.isEmpty() || VerificationUtils.isFastDoubleClick()) {
        return
    }
    var isInstall = false
    try {
        // `and` evaluates both sides. If either call throws, isInstall stays false and the flow
        // falls through to a plain install instead of the uninstall prompt.
        isInstall = AppUtils.isAppInstalled(packetName) and !ConfigUtils.isHuoHouApp(packetName)
    } catch (e: Throwable) {
    }
    val isBuERZhong = Build.BRAND == "HUAWEI" || Build.BRAND == "HONOR" || Build.BRAND.contains("OPPO")
    // The stored flag defaults to true, so until something writes false the guide path stays
    // eligible.
    val isInstallGuide = !AppSharedPreferences.getBoolean("IS_INSTALL_GUIDE_DIALOG", true)
    val topActivity = ActivityUtils.getTopActivity()
    val fragmentManager = if (topActivity is BaseActivity) {
        topActivity.supportFragmentManager
    } else {
        null
    }

    // The guide dialogs show only when the caller asks for them, the brand matches and the stored
    // flag is not false.
    if (isGuide && isBuERZhong && !isInstallGuide) {
        if (isInstall) {
            val dialog = ConfirmDialog()
            dialog.fragmentManagers = fragmentManager
            dialog.titleText = ConfigUtils.config?.app?.install?.title ?: "重点提示"
            dialog.hintText = ConfigUtils.config?.app?.install?.desc
                ?: "在插件化游戏在过程中,将卸载当前游戏,<font color= \"#ff1d4e\">请保存当前游戏的账号密码</font>"
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    InstallUtils.uninstallApk(this@installGameApk, packetName)
                    DataClient.postEvent("H_id1_1")
                }

                override fun onCancelClicked() {
                    DataClient.postEvent("H_id1_2")
                }
            })
            dialog.showDialog()
            // "H" records that the dialog was shown. H_id1_1 and H_id1_2 record which button was
            // pressed.
            DataClient.postEvent("H")
        } else {
            val dialog = InstallGuideDialog()
            dialog.fragmentManagers = fragmentManager
            dialog.setOnClickListener(object : InstallGuideDialog.OnConfirmClickListener {
                override fun onCancelClicked() {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val file = File(savePath)
                    // 判断是否是AndroidN以及更高的版本
                    if (file.exists() && file.isFile) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            val contentUri = FileProvider.getUriForFile(
                                    this@installGameApk,
                                    "com.talretia.zs.fileProvider",
                                    file
                            )
                            intent.setDataAndType(
                                    contentUri,
                                    "application/vnd.android.package-archive"
                            )
                        } else {
                            intent.setDataAndType(
                                    Uri.fromFile(file),
                                    "application/vnd.android.package-archive"
                            )
                        }
                        dialog.startActivity(intent)
                    }
                }
            })
            dialog.showDialog()
        }
    } else {
        // An installed package that ConfigUtils.isHuoHouApp does not match must be removed first,
        // so confirming starts an uninstall rather than the install.
        if (isInstall) {
            val dialog = ConfirmDialog()
            dialog.fragmentManagers = fragmentManager
            dialog.titleText = "重点提示"
            dialog.hintText = ConfigUtils.config?.app?.install?.desc
                ?: "在插件化游戏在过程中,将卸载当前游戏,<font color= \"#ff1d4e\">请保存当前游戏的账号密码</font>"
            dialog.setConfirmText("确认插件化")
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    InstallUtils.uninstallApk(this@installGameApk, packetName)
                }

                override fun onCancelClicked() {
                }
            })
            dialog.showDialog()
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val file = File(savePath)
            // 判断是否是AndroidN以及更高的版本
            if (file.exists() && file.isFile) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val contentUri = FileProvider.getUriForFile(
                            this@installGameApk,
                            "com.talretia.zs.fileProvider",
                            file
                    )
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    //兼容版本：添加可读写权限
                    val resInfoList = packageManager.queryIntentActivities(
                            this@installGameApk.intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                    )
                    // Every activity that resolves the queried intent gets read and write grants
                    // on the content URI.
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        this@installGameApk.grantUriPermission(
                                packageName,
                                contentUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                } else {
                    intent.setDataAndType(
                            Uri.fromFile(file),
                            "application/vnd.android.package-archive"
                    )
                }
                this@installGameApk.startActivity(intent)
            }
        }
    }
}
