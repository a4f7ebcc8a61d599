/*
 * Builds and posts a minimum-priority, ongoing download notification for one game. Tapping it
 * opens GameDetailActivity for gameId. The constructor prepares the PendingIntent and builder
 * once. Each show() call refreshes the title, adds a ticker when the status changed, creates the
 * channel on Android O and later, and posts under id.
 */
package com.talretia.zs.down

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.talretia.zs.MGApplication
import com.talretia.zs.R
import com.talretia.zs.constant.ParamsConstants
import com.talretia.zs.ui.app.MainActivity
import com.talretia.zs.ui.detail.GameDetailActivity
import com.pro.framework.FApplication

/**
 * 显示通知
 *
 * @param id 通知ID
 * @param title 标题
 * @param gameId 点击通知后打开的游戏详情ID
 */
class DownloadNotification(id: Int, title: String, gameId: String) {

    var id: Int = 0 //通知ID
    var title: String //标题
    /**
     * Null until a caller assigns it. While it stays null, show() neither creates the channel nor
     * posts anything.
     */
    var manager: NotificationManager? = null
    var pendingIntent: PendingIntent
    var builder: NotificationCompat.Builder

    init {

        this.id = id
        this.title = title

        // The two intents form a back stack, with the detail screen on top of MainActivity, so
        // pressing back from details lands on the main screen.
        val intents = arrayOfNulls<Intent>(2)

        //默认点击通知后启动的Activity
        intents[0] = Intent.makeMainActivity(
            ComponentName(
                MGApplication.getInstance(),
                MainActivity::class.java
            )
        )
        intents[1] = Intent(MGApplication.getInstance(), GameDetailActivity::class.java)
        // The game id travels under ParamsConstants.ID, which is "id".
        intents[1]?.putExtra(ParamsConstants.ID, gameId)

        // The notification id as request code gives each game its own PendingIntent.
        pendingIntent = PendingIntent.getActivities(
            MGApplication.getInstance(),
            id, intents, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // This channel id must match the channel that show() creates, or posts on Android O and
        // later have no matching channel.
        builder = NotificationCompat.Builder(FApplication.getFApplication(), "hh_zs_channel_id")
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_MIN)
            .setContentTitle(this.title)
            .setContentText("火猴游戏助手")
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_logo)
    }

    /**
     * statusChanged only decides whether a ticker is set. The title and text are refreshed on
     * every call.
     */
    fun show(statusChanged: Boolean) {
        //设置通知信息栏上面显示的内容
        builder.setContentTitle(title).setContentText("火猴游戏助手")
        //状态变化时通知ticker显示的内容
        if (statusChanged)
            builder.setTicker("火猴游戏助手")
        //通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("hh_zs_channel_id", "下载通知", NotificationManager.IMPORTANCE_DEFAULT).apply {
                //闪光灯
                enableLights(false)
                //锁屏上不显示该渠道的通知
                setLockscreenVisibility(Notification.VISIBILITY_SECRET)
                //是否在桌面icon右上角展示小红点
                canShowBadge()
                //设置振动
                enableVibration(false)
                //获取通知组
                group
                //不使用通知铃声
                setSound(null, null)
            }.run {
                manager?.createNotificationChannel(this)
            }
        }
        val notification = builder.build()
        // Auto-cancel is also ORed into the built flags, on top of setAutoCancel on the builder.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Posting again with the same id replaces the existing notification, so repeated show()
        // calls update one entry per game.
        manager?.notify(id, notification)
    }

}
