/*
 * OkGo callback that parses the response body with Gson into the caller's class. When that parse
 * throws, it keeps a BaseEmptyApiResponse parse of the same text so that its msg can reach
 * onSuccess(response, msg).
 */
package com.talretia.data.callback;

import com.talretia.data.convert.Convert;
import com.talretia.data.model.BaseEmptyApiResponse;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AppCompatCallback<M> extends AbsCallback<M> {

    private BaseEmptyApiResponse emptyApiResponse;

    private Class<M> clazz;

    public AppCompatCallback(Class<M> clazz) {
        this.clazz = clazz;
    }

    @Override
    public M convertResponse(Response response) {
        try {
            ResponseBody responseBody = response.body();
            if (null == responseBody) {
                return null;
            }
            // The body is read into a string once and reused for both parse attempts, since an
            // OkHttp body can only be consumed once.
            String json = responseBody.string();
            try {
                return Convert.fromJson(json, clazz);
            } catch (Throwable e) {

            }
            // Reached only when parsing into clazz throws; the result then is null while the
            // message is kept.
            emptyApiResponse = Convert.fromJson(json, BaseEmptyApiResponse.class);
        } catch (Throwable t) {

        }

        return null;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<M> response) {
        // An empty string is passed when no fallback parse was stored.
        if (null != emptyApiResponse) {
            onSuccess(response, emptyApiResponse.getMsg());
        } else {
            onSuccess(response, "");
        }
    }

    public abstract void onSuccess(com.lzy.okgo.model.Response<M> response, String msg);

}
