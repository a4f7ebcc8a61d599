// Stand-in for OkGo 3 (com.lzy.okgo.model.Progress): state of an upload or of a download task.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    /** bytes; -1 while unknown */
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second */
    public long speed;
    public int status = NONE;
    public long date = System.currentTimeMillis();
    public transient Throwable exception;
    private transient long lastSize, lastTime;

    /** Sets the sizes and derives fraction, and speed over the time since the previous call. */
    public void update(long current, long total) {
        long now = System.nanoTime();
        if (lastTime != 0 && now > lastTime && current >= lastSize) speed = (current - lastSize) * 1_000_000_000L / (now - lastTime);
        lastSize = current;
        lastTime = now;
        currentSize = current;
        totalSize = total;
        fraction = total > 0 ? Math.min(1f, (float) current / total) : 0f;
    }

    /** A copy to hand to a callback, so later changes don't show through. */
    public Progress snapshot() {
        Progress p = new Progress();
        p.tag = tag;
        p.url = url;
        p.folder = folder;
        p.filePath = filePath;
        p.fileName = fileName;
        p.fraction = fraction;
        p.totalSize = totalSize;
        p.currentSize = currentSize;
        p.speed = speed;
        p.status = status;
        p.date = date;
        p.exception = exception;
        return p;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", filePath=" + filePath + "}";
    }
}
