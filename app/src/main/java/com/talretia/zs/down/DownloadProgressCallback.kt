/*
 * One-method callback for download progress updates; the progress argument may be null.
 */
package com.talretia.zs.down

import com.lzy.okgo.model.Progress

interface DownloadProgressCallback {
    fun onProgress(progress: Progress?)
}
