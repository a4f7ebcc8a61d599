package com.vector.update_app_kotlin

import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateCallback
import com.vector.update_app.service.DownloadService
import java.io.File

/**
 * Update check callback whose steps are given as blocks: parseJson turns the reply into an
 * UpdateAppBean; a step without a block does nothing.
 */
class Callback : UpdateCallback() {

    private var onBefore: () -> Unit = {}
    private var parseJson: (String?) -> UpdateAppBean = { UpdateAppBean() }
    private var noNewApp: () -> Unit = {}
    private var onAfter: () -> Unit = {}

    fun onBefore(block: () -> Unit) {
        onBefore = block
    }

    fun parseJson(block: (String?) -> UpdateAppBean) {
        parseJson = block
    }

    fun noNewApp(block: () -> Unit) {
        noNewApp = block
    }

    fun onAfter(block: () -> Unit) {
        onAfter = block
    }

    override fun onBefore() = onBefore.invoke()

    override fun parseJson(json: String?): UpdateAppBean = parseJson.invoke(json)

    override fun noNewApp(error: String?) = noNewApp.invoke()

    override fun onAfter() = onAfter.invoke()
}

/**
 * Download callback of UpdateAppManager.download: the finished file goes to the installer.
 */
class DownloadCallback : DownloadService.DownloadCallback {

    override fun onStart() {}

    override fun onProgress(progress: Float, totalSize: Long) {}

    override fun setMax(totalSize: Long) {}

    override fun onFinish(file: File): Boolean = true

    override fun onError(msg: String?) {}
}
