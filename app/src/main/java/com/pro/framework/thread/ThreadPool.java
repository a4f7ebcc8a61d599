/*
 * Runs background Runnables on one shared cached pool, which makes threads as needed and reuses
 * idle ones.
 */
package com.pro.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池：任务在共享的线程池里执行，空闲线程会被回收。
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
