package com.talretia.zs.down

import com.lzy.okgo.model.Progress

interface DownloadProgressCallback {
    /**
     * The progress parameter is non-null here, unlike the parameters of the download listener
     * callbacks.
     */
    fun onProgress(progress: Progress)
}
