// Stand-in for okserver 2 (com.lzy.okserver.download.DownloadListener): a task's callbacks, all on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {
    /** A task keeps one listener per tag: registering another with an equal tag replaces it. */
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    /** The task was queued (status WAITING). */
    public abstract void onStart(Progress progress);

    /** Bytes arrived (LOADING, at most every 300 ms), or the task was paused (PAUSE). */
    public abstract void onProgress(Progress progress);

    /** The download failed (ERROR); progress.exception says why. */
    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    /** The task was removed (status NONE). */
    public abstract void onRemove(Progress progress);
}
