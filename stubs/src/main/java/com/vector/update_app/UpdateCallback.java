// Stand-in for the update-app library's UpdateCallback (com.vector.update_app), written from the app's calls.
package com.vector.update_app;

/**
 * Steps of UpdateAppManager.checkNewApp, all on the main thread: onBefore, then (when the server answers)
 * onAfter, parseJson and either hasNewApp or noNewApp. A network error gives onAfter and noNewApp(error).
 */
public abstract class UpdateCallback {

    /** Turns the server's answer into a bean; UpdateAppBean.isUpdate() decides whether a new version is offered. */
    public abstract UpdateAppBean parseJson(String json);

    /** A new version: by default shows the update dialog. */
    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog();
    }

    /** No new version (or it was ignored, or the request failed: then {@code error} says why). */
    public void noNewApp(String error) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
