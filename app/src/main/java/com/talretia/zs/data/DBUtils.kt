/*
 * Reads stored download records through LitePal and prunes them while reading. A record is kept
 * only if its game is not installed and GameDownloadManager still has a task for its app_id. Every
 * other record is deleted through the manager during filtering.
 */
package com.talretia.zs.data

import android.content.Context

import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDownloadBean
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.utils.ConfigUtils

import org.litepal.LitePal

object DBUtils {
    //获取未安装且仍有下载任务的下载记录，其余记录会被删除
    fun getDownloadGameList(context: Context): MutableList<GameDownloadBean>? =
        LitePal.findAll(GameDownloadBean::class.java)?.run {
            // Deletion is a side effect inside filter, so each call can remove stored records. A
            // null result from findAll makes the whole call return null.
            this.filter {
                filterDownloadGame(context, it).also { keep ->
                    if (!keep) GameDownloadManager.get().deleteByGameBean(it)
                }
            }.toMutableList()
        }

    private fun filterDownloadGame(context: Context, downBean: GameDownloadBean): Boolean {
        return !ConfigUtils.isInstall(context, GameBean(downBean)) &&
                GameDownloadManager.get().getDownloadTask(downBean.app_id) != null
    }
}
