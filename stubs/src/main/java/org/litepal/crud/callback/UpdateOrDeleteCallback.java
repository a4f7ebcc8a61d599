// Stand-in for LitePal 2 (org.litepal.crud.callback.UpdateOrDeleteCallback).
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
