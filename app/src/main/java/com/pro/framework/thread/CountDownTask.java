/*
 * Runs at most one main-thread countdown at a time through a shared instance. countDownSchedule
 * cancels any running tick, then posts a Runnable that reports the remaining seconds and posts
 * itself again after 1000 ms. When the count reaches zero it clears tick and calls timerStop.
 */
package com.pro.framework.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒级倒计时（如验证码按钮）。newInstance() 返回同一个实例，所以任何地方调用
 * newInstance().closeCountDown() 都会停掉正在走的倒计时；回调都在主线程执行。
 */
public class CountDownTask {

    private static CountDownTask instance;

    /**
     * A Handler on the main looper, so callbacks run on the main thread even when scheduled from
     * another one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public interface CountDownCallback {
        /**
         * 每秒一次，参数为剩余秒数（从 seconds 递减到 1）
         */
        void timerRun(int surplusTime);

        /**
         * 倒计时走完时调用；closeCountDown 取消时不调用
         */
        void timerStop();
    }

    public static synchronized CountDownTask newInstance() {
        if (instance == null) {
            instance = new CountDownTask();
        }
        return instance;
    }

    /**
     * 开始新的倒计时，之前未走完的倒计时被取消。第一次 timerRun(seconds) 立即执行。
     */
    public void countDownSchedule(final int seconds, final CountDownCallback callback) {
        closeCountDown();
        tick = new Runnable() {
            private int surplus = seconds;

            @Override
            public void run() {
                if (surplus > 0) {
                    // The post-decrement passes the current count: seconds 3 gives timerRun(3),
                    // (2), (1), then timerStop one second later. Zero or fewer seconds calls
                    // timerStop at once.
                    callback.timerRun(surplus--);
                    handler.postDelayed(this, 1000);
                } else {
                    // Cleared first so a later closeCountDown has nothing to remove.
                    tick = null;
                    callback.timerStop();
                }
            }
        };
        handler.post(tick);
    }

    public void closeCountDown() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
