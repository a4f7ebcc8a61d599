// Stand-in for okserver 2 (the thread pool behind OkDownload.getThreadPool()): runs download tasks, 3 at a time by default.
package com.lzy.okserver.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "download");
                t.setDaemon(true);
                return t;
            });

    public DownloadThreadPool() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** How many downloads run at once; the rest wait (status WAITING). */
    public void setCorePoolSize(int size) {
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        } else {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Takes a task out of the queue; false when it is already running or not queued. */
    public boolean remove(Runnable task) {
        return executor.remove(task);
    }
}
