// Stand-in for LitePal 2 (org.litepal.crud.async.SaveExecutor).
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean> {
    public SaveExecutor(Callable<Boolean> job) {
        super(job, false);
    }

    public void listen(SaveCallback callback) {
        setListener(callback::onFinish);
    }
}
