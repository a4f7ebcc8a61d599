// Stand-in for okserver 2 (com.lzy.okserver.download.DownloadTask): fetches one URL over okhttp3 into folder/fileName,
// resuming a partial file with a Range header, keeping its Progress in DownloadManager and telling listeners on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private boolean stopped, removed;
    private Call call;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    /** The name of the file inside the task's folder. */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        progress.filePath = new File(progress.folder, fileName).getAbsolutePath();
        return this;
    }

    /** Stores the task's Progress so DownloadManager and OkDownload.restore find it after a restart. */
    public synchronized DownloadTask save() {
        if (!removed) DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /** Queues the download (WAITING, onStart) unless it is already queued or running. */
    public void start() {
        synchronized (this) {
            if (removed || progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
            stopped = false;
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        save();
        tell((l, p) -> l.onStart(p));
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops a queued or running download; it ends as PAUSE with the bytes so far kept for a later start. */
    public void pause() {
        synchronized (this) {
            int s = progress.status;
            if (s != Progress.WAITING && s != Progress.LOADING) return;
            stopped = true;
            if (call != null) call.cancel();
            // a running download reports its own pause when its thread sees the cancel
            if (s != Progress.WAITING || !OkDownload.getInstance().getThreadPool().remove(this)) return;
        }
        paused();
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the task, drops it from OkDownload and from the store, deletes the file if asked, then calls onRemove. */
    public DownloadTask remove(boolean deleteFile) {
        List<DownloadListener> ls;
        synchronized (this) {
            removed = stopped = true;
            if (call != null) call.cancel();
            OkDownload.getInstance().getThreadPool().remove(this);
            progress.status = Progress.NONE;
            DownloadManager.getInstance().delete(progress.tag);
        }
        synchronized (listeners) {
            ls = new ArrayList<>(listeners.values());
            listeners.clear();
        }
        OkDownload.getInstance().getTaskMap().remove(progress.tag, this);
        if (deleteFile && progress.filePath != null) new File(progress.filePath).delete();
        Progress p = progress.snapshot();
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : ls) l.onRemove(p);
        });
        return this;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING || removed) return;
            progress.status = Progress.LOADING;
        }
        tell((l, p) -> l.onProgress(p));
        try {
            if (progress.fileName == null) {
                List<String> segments = HttpUrl.get(progress.url).pathSegments();
                String name = segments.get(segments.size() - 1);
                fileName(name.isEmpty() ? progress.tag : name);
            }
            File file = new File(progress.filePath);
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            long start = file.length();
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) b.header("Range", "bytes=" + start + "-");
            Call c = OkGo.getInstance().getOkHttpClient().newCall(b.build());
            synchronized (this) {
                if (stopped) c.cancel();
                call = c;
            }
            try (Response response = c.execute()) {
                if (response.code() == 416 && start > 0 && start == progress.totalSize) {
                    finished(file, start);
                    return;
                }
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                boolean append = response.code() == 206;
                if (!append) start = 0;
                long length = response.body().contentLength();
                long total = length < 0 ? -1 : start + length;
                long current = start;
                progress.update(current, total);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    long last = System.currentTimeMillis();
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 300) {
                            last = now;
                            progress.update(current, total);
                            if (isStopped()) break;
                            save();
                            tell((l, p) -> l.onProgress(p));
                        }
                    }
                }
                progress.update(current, total);
                if (isStopped()) paused();
                else finished(file, current);
            }
        } catch (Throwable t) {
            if (isStopped()) {
                paused();
            } else {
                progress.status = Progress.ERROR;
                progress.exception = t;
                save();
                tell((l, p) -> l.onError(p));
            }
        } finally {
            synchronized (this) {
                call = null;
            }
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    private void finished(File file, long size) {
        synchronized (this) {
            if (removed) return;
            progress.status = Progress.FINISH;
        }
        progress.currentSize = progress.totalSize = size;
        progress.fraction = 1f;
        progress.speed = 0;
        save();
        tell((l, p) -> l.onFinish(file, p));
    }

    private void paused() {
        synchronized (this) {
            if (removed) return;
            progress.status = Progress.PAUSE;
        }
        progress.speed = 0;
        save();
        tell((l, p) -> l.onProgress(p));
    }

    private interface Listen {
        void on(DownloadListener l, Progress p);
    }

    /** Calls each listener on the main thread with a copy of the progress as it is now. */
    private void tell(Listen action) {
        Progress p = progress.snapshot();
        HttpUtils.runOnUiThread(() -> {
            List<DownloadListener> ls;
            synchronized (listeners) {
                ls = new ArrayList<>(listeners.values());
            }
            for (DownloadListener l : ls) action.on(l, p);
        });
    }
}
