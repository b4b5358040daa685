// Stand-in for OkGo 3's Request: tag, params and an asynchronous execute through OkHttp 4; written for this project.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Replaces earlier values of the key unless isReplace is false. */
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) params.put(key, values = new ArrayList<>());
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** The method, URL and body; execute adds the tag and the common headers. */
    protected abstract okhttp3.Request.Builder build();

    public void execute(final Callback<T> callback) {
        HttpUtils.runOnUiThread(() -> callback.onStart(this));
        Call call;
        try {
            okhttp3.Request.Builder builder = build().tag(tag);
            for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        } catch (RuntimeException e) {
            deliver(callback, null, e, null);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This stub never retries. OkGo re-enqueues a call that timed out, up to its retry
                // count, before it reports onError.
                deliver(callback, null, e, call);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Any status outside 200 to 299 ends in onError here. OkGo's callback path reports
                // an error only for 404 and for codes of 500 and above, and it still converts the
                // body for other codes.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, null, new IOException("HTTP " + response.code() + " " + response.message()), call);
                    return;
                }
                try {
                    deliver(callback, callback.convertResponse(response), null, call);
                } catch (Throwable e) {
                    deliver(callback, null, e, call);
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final T body, final Throwable e, final Call call) {
        HttpUtils.runOnUiThread(() -> {
            Response<T> response = new Response<>(body, e, call);
            if (e == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
