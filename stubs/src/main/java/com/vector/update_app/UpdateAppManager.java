// Stand-in for the update-app library's UpdateAppManager (com.vector.update_app), written from the app's calls.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.vector.update_app.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the update URL through the app's HttpManager, offers a new version in a dialog and downloads and
 * installs it. Built with {@link Builder}.
 */
public class UpdateAppManager {
    private static final String PREFS = "update_app";
    private static final String KEY_IGNORED = "ignored_version";

    final Activity activity;
    final HttpManager httpManager;
    private final String updateUrl;
    private final Map<String, String> params;
    final String targetPath;
    final boolean showIgnoreVersion;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder b) {
        activity = b.activity;
        httpManager = b.httpManager;
        updateUrl = b.updateUrl;
        params = b.params;
        targetPath = b.targetPath;
        showIgnoreVersion = b.showIgnoreVersion;
    }

    /** Asks the update URL; answers through {@code callback} on the main thread (see UpdateCallback). */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        httpManager.asyncGet(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                activity.runOnUiThread(() -> {
                    callback.onAfter();
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate() && !isIgnored(bean)) {
                        updateApp = bean;
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp(bean != null && bean.isUpdate() ? "ignored version" : "no new version");
                    }
                });
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(() -> {
                    callback.onAfter();
                    callback.noNewApp(error);
                });
            }
        });
    }

    /** Downloads the version found by the last check, without the dialog, and installs it if onFinish says so. */
    public void download(DownloadService.DownloadCallback callback) {
        if (updateApp == null) {
            callback.onError("no new version checked");
            return;
        }
        DownloadService.download(activity, httpManager, updateApp, targetPath, callback);
    }

    /** Shows the update dialog for the version found by the last check. */
    public void showDialog() {
        if (updateApp != null && !activity.isFinishing()) {
            new UpdateDialog(this, updateApp).show();
        }
    }

    private boolean isIgnored(UpdateAppBean bean) {
        return showIgnoreVersion && !bean.isConstraint() && bean.getNewVersion() != null
                && bean.getNewVersion().equals(prefs().getString(KEY_IGNORED, null));
    }

    void ignoreVersion(String version) {
        prefs().edit().putString(KEY_IGNORED, version).apply();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;
        private boolean showIgnoreVersion;

        /** The activity the dialog is shown on and callbacks run on. */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Query parameters of the check. */
        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** Folder the APK is saved in (default: the app's external, else internal, cache folder). */
        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        /** The dialog offers "ignore this version", and a version so ignored is not offered again. */
        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new IllegalStateException("activity, httpManager and updateUrl are required");
            }
            return new UpdateAppManager(this);
        }
    }
}
