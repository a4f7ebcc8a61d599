// Stand-in for okserver 2 (com.lzy.okserver.OkDownload): the process-wide set of download tasks, keyed by tag.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task under tag, or a new unsaved one (status NONE) that will fetch request's URL into the folder. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                Progress p = new Progress();
                p.tag = tag;
                // Only the URL is taken from request, so its parameters and headers never reach
                // the download, whereas okserver keeps the whole request in the Progress.
                p.url = request.getUrl();
                p.folder = INSTANCE.getFolder();
                task = new DownloadTask(p);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** The live task for progress.tag, or a new one made from the stored progress (a stored WAITING/LOADING becomes PAUSE). */
    public static DownloadTask restore(Progress progress) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) progress.status = Progress.PAUSE;
                if (progress.folder == null) progress.folder = INSTANCE.getFolder();
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress p : progressList) tasks.add(restore(p));
        return tasks;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        // This does not create the folder, unlike okserver, which creates its default download
        // folder when OkDownload is built.
        if (folder == null) folder = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();
        return folder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    /** Stops the task and drops it and its stored row; the file stays. */
    public DownloadTask removeTask(String tag) {
        // okserver's removeTask only takes the tag out of the map. Here the task's remove(false)
        // runs, or the stored row is deleted when no task is live.
        DownloadTask task = taskMap.get(tag);
        if (task != null) task.remove(false);
        else DownloadManager.getInstance().delete(tag);
        return task;
    }

    public void pauseAll() {
        List<DownloadTask> tasks;
        synchronized (taskMap) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (DownloadTask t : tasks) t.pause();
    }
}
