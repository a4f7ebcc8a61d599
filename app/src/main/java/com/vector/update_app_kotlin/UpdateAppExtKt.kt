package com.vector.update_app_kotlin

import android.app.Activity

import com.vector.update_app.HttpManager
import com.vector.update_app.UpdateAppManager

fun Activity.updateApp(
    updateUrl_: String,
    httpManager_: HttpManager,
    init: (UpdateAppManager.Builder.() -> Unit)? = null
): UpdateAppManager {

    val builder = UpdateAppManager.Builder()
    builder.setActivity(this)
    builder.setHttpManager(httpManager_)
    builder.setUpdateUrl(updateUrl_)
    // init runs after activity, manager and URL are set, so it can override them.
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
    // Calls the overload taking a DownloadCallback, not this extension.
    download(callback)
}
