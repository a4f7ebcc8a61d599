// Part of the stand-in for the update-app library (com.vector.update_app): its update dialog, built in code.
package com.vector.update_app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.DrawableUtil;

import java.io.File;

/** New version, its log and an update button that downloads and installs it; closable unless forced. */
class UpdateDialog extends Dialog {
    private static final int THEME = 0xFF2D8CF0;

    /**
     * This is a plain Dialog built in code, so it is lost when the activity is recreated. The
     * library's update dialog is a DialogFragment with an XML layout.
     */
    UpdateDialog(final UpdateAppManager manager, final UpdateAppBean bean) {
        super(manager.activity);
        final Activity activity = manager.activity;
        final float dp = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        TextView title = new TextView(activity);
        title.setText("是否升级到" + (bean.getNewVersion() == null ? "新" : bean.getNewVersion()) + "版本？");
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        ScrollView scroll = new ScrollView(activity);
        TextView log = new TextView(activity);
        log.setText(bean.getUpdateLog());
        log.setTextColor(0xFF555555);
        log.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        scroll.addView(log);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        final ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(View.GONE);
        root.addView(progress);

        final TextView update = new TextView(activity);
        update.setText("立即升级");
        update.setGravity(Gravity.CENTER);
        DrawableUtil.setTextSolidTheme(update, 0, (int) (6 * dp), THEME);
        root.addView(update, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (42 * dp)));

        if (!bean.isConstraint()) {
            if (manager.showIgnoreVersion) {
                root.addView(link(activity, "忽略此版本", dp, v -> {
                    manager.ignoreVersion(bean.getNewVersion());
                    dismiss();
                }));
            }
            root.addView(link(activity, "以后再说", dp, v -> dismiss()));
        }

        update.setOnClickListener(v -> {
            update.setEnabled(false);
            update.setText("正在下载…");
            progress.setVisibility(View.VISIBLE);
            // The APK downloads in-process through the app's HttpManager, with progress shown only
            // on this button and bar. The library instead downloads in its own Android Service and
            // shows a notification.
            DownloadService.download(activity, manager.httpManager, bean, manager.targetPath,
                    new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                            progress.setProgress(0);
                        }

                        @Override
                        public void onProgress(float fraction, long totalSize) {
                            progress.setProgress(Math.round(fraction * 100));
                            update.setText("正在下载 " + Math.round(fraction * 100) + "%");
                        }

                        @Override
                        public void setMax(long totalSize) {
                        }

                        @Override
                        public boolean onFinish(File file) {
                            progress.setProgress(100);
                            update.setEnabled(true);
                            update.setText("安装");
                            update.setOnClickListener(v2 -> DownloadService.installApp(activity, file));
                            if (!bean.isConstraint()) {
                                dismiss();
                            }
                            return true;
                        }

                        @Override
                        public void onError(String msg) {
                            update.setEnabled(true);
                            update.setText("下载失败，点击重试");
                            progress.setVisibility(View.GONE);
                        }
                    });
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        setCancelable(!bean.isConstraint());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView link(Activity activity, String text, float dp, View.OnClickListener click) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF888888);
        view.setPadding(0, (int) (10 * dp), 0, 0);
        view.setOnClickListener(click);
        return view;
    }
}
