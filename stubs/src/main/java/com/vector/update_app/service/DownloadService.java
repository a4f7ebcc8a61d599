// Stand-in for the update-app library's DownloadService (com.vector.update_app.service), written from the app's
// calls. Not an Android Service: it downloads through the app's HttpManager and starts the package installer.
package com.vector.update_app.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

public final class DownloadService {

    /** Progress of an APK download, called on the main thread. */
    public interface DownloadCallback {
        void onStart();

        /** @param progress fraction done, 0..1; @param totalSize bytes */
        void onProgress(float progress, long totalSize);

        /** The full size in bytes, once known. */
        void setMax(long totalSize);

        /** @return true to start the installer for {@code file} */
        boolean onFinish(File file);

        void onError(String msg);
    }

    private DownloadService() {
    }

    /** Downloads {@code bean}'s APK into {@code targetPath} (or the cache folder) through {@code http}. */
    public static void download(final Activity activity, HttpManager http, UpdateAppBean bean, String targetPath,
                                final DownloadCallback callback) {
        String url = bean.getApkFileUrl();
        if (url == null || url.isEmpty()) {
            callback.onError("no APK url");
            return;
        }
        File dir = targetPath != null ? new File(targetPath)
                : activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        dir.mkdirs();
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) {
            name = "update_" + bean.getNewVersion() + ".apk";
        }
        http.download(url, dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onBefore() {
                activity.runOnUiThread(callback::onStart);
            }

            @Override
            public void onProgress(final float progress, final long total) {
                activity.runOnUiThread(() -> {
                    if (total != max) {
                        max = total;
                        callback.setMax(total);
                    }
                    callback.onProgress(progress, total);
                });
            }

            @Override
            public void onResponse(final File file) {
                activity.runOnUiThread(() -> {
                    if (callback.onFinish(file)) {
                        installApp(activity, file);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(() -> callback.onError(error));
            }
        });
    }

    /**
     * Opens the package installer on {@code apk}. From Android 7 the file goes through the app's FileProvider
     * with authority {@code <package>.fileProvider}, whose paths must cover the target folder.
     */
    public static void installApp(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
