/*
 * Kotlin DSL wrappers: updateApp fills a Builder with the activity, HTTP manager and URL, applies
 * the optional init block, then builds. check and download configure a new callback through a
 * receiver lambda before passing it on.
 */
package com.vector.update_app_kotlin

import android.app.Activity

import com.vector.update_app.HttpManager
import com.vector.update_app.UpdateAppManager

fun Activity.updateApp(
    updateUrl: String,
    httpManager: HttpManager,
    init: (UpdateAppManager.Builder.() -> Unit)? = null
): UpdateAppManager {

    val builder = UpdateAppManager.Builder()
    builder.setActivity(this)
    builder.setHttpManager(httpManager)
    builder.setUpdateUrl(updateUrl)
    // Runs after the required setters, so the block can override them.
    init?.invoke(builder)
    return builder.build()
}

fun UpdateAppManager.check(init: Callback.() -> Unit) {
    val callback = Callback()
    init.invoke(callback)
    checkNewApp(callback)
}

fun UpdateAppManager.download(init: DownloadCallback.() -> Unit) {
    val callback = DownloadCallback()
    init.invoke(callback)
    download(callback)
}
