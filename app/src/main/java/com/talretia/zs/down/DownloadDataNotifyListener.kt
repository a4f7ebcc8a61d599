/*
 * A listener contract: it refreshes one item by an ID when download data changes, and it can be
 * unregistered.
 */
package com.talretia.zs.down

/** 下载状态接口回调 */
interface DownloadDataNotifyListener {

    fun unregister()

    fun notifyItemById(notifyId: String?)
}
