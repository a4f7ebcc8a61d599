// Stand-in for the update-app library's HttpManager (com.vector.update_app), written from the app's calls.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * The network side of the update check, implemented by the app (UpdateAppHttpUtil).
 * Callbacks may be answered on any thread; UpdateAppManager moves them to the main thread.
 */
public interface HttpManager {

    /** GETs {@code url} with {@code params} as query parameters and answers the body as text. */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /** Downloads {@code url} into {@code path}/{@code fileName}, reporting progress and the finished file. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** Before the transfer starts. */
        void onBefore();

        /** @param progress fraction done, 0..1; @param total the full size in bytes (or -1 if unknown) */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
