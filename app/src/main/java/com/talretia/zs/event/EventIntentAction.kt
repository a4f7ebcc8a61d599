/*
 * Holds string action names that tag app-wide events: notification status, download start and
 * finish, APK install and uninstall, message tips, app-list refresh and withdrawal success.
 */
package com.talretia.zs.event

/**
 * Each value repeats its constant's name, so distinct names give distinct actions.
 */
object EventIntentAction {

    /**
     * 消息通知状态改变
     */
    const val ACTION_APP_NOTIFY_STATUS = "ACTION_APP_NOTIFY_STATUS"
    /**
     * 开始下载
     */
    const val ACTION_START_DOWNLOAD = "ACTION_START_DOWNLOAD"
    /**
     * 下载完成
     */
    const val ACTION_DOWNLOAD_COMPLETE = "ACTION_DOWNLOAD_COMPLETE"
    /**
     * APK安装完成广播值
     */
    const val ACTION_APK_INSTALL = "ACTION_APK_INSTALL"
    /**
     * APK卸载完成广播值
     */
    const val ACTION_APP_UNINSTALL = "ACTION_APP_UNINSTALL"

    /**
     * 消息盒提示
     */
    const val ACTION_MSG_TIP = "ACTION_MSG_TIP"

    /**
     * 刷新appList
     */
    const val ACTION_REFRESH_APP_LIST = "ACTION_REFRESH_APP_LIST"

    /**
     * 提现成功后
     */
    const val ACTION_PAY_WITHDRAW = "ACTION_PAY_WITHDRAW"
}
