package com.talretia.zs.down

import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener

import java.io.File

/**
 * Start, progress, error and finish go to one callback. The second argument is the file only on
 * finish and null otherwise. A removed task is not passed on: its NONE status would turn a button
 * to "continue". The default callback does nothing.
 */
class GameDownloadListenerImpl(tag: Any?, val callback: (Progress?, Any?) -> Unit = {_, _ ->}) :
    DownloadListener(tag) {
    override fun onRemove(progress: Progress?) {
    }

    override fun onProgress(progress: Progress?) {
        callback.invoke(progress, null)
    }

    override fun onError(progress: Progress?) {
        callback.invoke(progress, null)
    }

    override fun onStart(progress: Progress?) {
        callback.invoke(progress, null)
    }

    override fun onFinish(file: File?, progress: Progress?) {
        callback.invoke(progress, file)
    }
}
