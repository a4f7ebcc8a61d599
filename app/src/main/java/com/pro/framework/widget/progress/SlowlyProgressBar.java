/*
 * Wraps a ProgressBar so that each progress update animates from the current value to the new one
 * over 300 ms, and the bar hides once the animated value reaches 100. Every update cancels the
 * previous animator first, so only one runs at a time. After destroy, the bar reference is null
 * and the progress methods return at once.
 */
package com.pro.framework.widget.progress;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：进度变化时平滑过渡，到 100 后隐藏。
 */
public class SlowlyProgressBar {

    private ProgressBar progressBar;
    private ValueAnimator animator;

    public SlowlyProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 开始加载：进度归零并显示
     */
    public void onProgressStart() {
        if (progressBar == null) return;
        cancel();
        progressBar.setProgress(0);
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onProgressChange(final int newProgress) {
        if (progressBar == null) return;
        cancel();
        progressBar.setVisibility(View.VISIBLE);
        // The animation starts from the bar's present value. For example, if an animation is
        // cancelled at 40 and 80 arrives next, the bar animates from 40 to 80.
        animator = ValueAnimator.ofInt(progressBar.getProgress(), newProgress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(value);
                if (value >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    public void destroy() {
        cancel();
        progressBar = null;
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
