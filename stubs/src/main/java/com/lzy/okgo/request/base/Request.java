// Stand-in for OkGo 3 (com.lzy.okgo.request.base.Request): common part of GET/POST requests run over okhttp3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    /** Text parameters; null values are left out. */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) params.put(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    /** Builds the okhttp request; a body may report upload progress to the callback. */
    protected abstract okhttp3.Request buildRequest(AbsCallback<T> callback);

    /**
     * Sends the request. convertResponse runs on okhttp's thread; onSuccess, onError and uploadProgress
     * on the main thread. A transport failure, a non-2xx status or a throwing convertResponse give onError.
     */
    public void execute(final AbsCallback<T> callback) {
        final okhttp3.Request request;
        try {
            request = buildRequest(callback);
        } catch (final Throwable t) {
            HttpUtils.runOnUiThread(() -> callback.onError(Response.<T>error(t, null)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpUtils.runOnUiThread(() -> callback.onError(Response.<T>error(e, null)));
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        result = Response.error(new IOException("HTTP " + response.code() + " " + response.message()), response);
                    } else {
                        result = Response.success(callback.convertResponse(response), response);
                    }
                } catch (Throwable t) {
                    result = Response.error(t, response);
                } finally {
                    response.close();
                }
                final Response<T> r = result;
                HttpUtils.runOnUiThread(() -> {
                    if (r.isSuccessful()) callback.onSuccess(r);
                    else callback.onError(r);
                });
            }
        });
    }
}
