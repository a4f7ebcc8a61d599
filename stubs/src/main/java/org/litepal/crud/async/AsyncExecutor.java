// Stand-in for LitePal 2 (the async executors behind *Async calls): runs one database job on LitePal's background thread
// and hands its result to the listener on the main thread, whether listen() comes before or after the job ends.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class AsyncExecutor<R> {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal");
        t.setDaemon(true);
        return t;
    });

    private R result;
    private boolean done;
    private Consumer<R> listener;

    AsyncExecutor(Callable<R> job, R onFailure) {
        POOL.execute(() -> {
            R r;
            try {
                r = job.call();
            } catch (Exception e) {
                Log.w("LitePal", "async job failed", e);
                r = onFailure;
            }
            synchronized (this) {
                result = r;
                done = true;
                if (listener != null) deliver();
            }
        });
    }

    synchronized void setListener(Consumer<R> l) {
        listener = l;
        if (done) deliver();
    }

    private void deliver() {
        Consumer<R> l = listener;
        R r = result;
        new Handler(Looper.getMainLooper()).post(() -> l.accept(r));
    }
}
