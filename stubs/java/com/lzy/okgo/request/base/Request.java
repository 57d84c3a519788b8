// Stand-in for OkGo 3's request base: url, tag, headers and params; execute() runs it on okhttp3 and reports on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** The okhttp3 request this builder stands for (method, url, body). */
    protected abstract okhttp3.Request generateRequest();

    /** Adds the headers and the tag to a builder that already has url and method. */
    protected okhttp3.Request finish(okhttp3.Request.Builder builder) {
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.tag(tag).build();
    }

    /**
     * Asynchronous: onStart on the main thread, the call on okhttp's worker, convertResponse there, then
     * onSuccess or onError followed by onFinish on the main thread. 404 and 5xx are errors and are not converted.
     * A call that OkGo.cancelTag cancels before its answer arrives reports nothing.
     */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = () -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = generateRequest();
            } catch (RuntimeException e) {
                deliver(main, callback, new Response<T>(null, e, null));
                return;
            }
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) deliver(main, callback, new Response<T>(null, e, null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    Response<T> result;
                    try {
                        if (raw.code() == 404 || raw.code() >= 500) {
                            result = new Response<>(null, new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                        } else {
                            result = new Response<>(callback.convertResponse(raw), null, raw);
                        }
                    } catch (Throwable t) {
                        result = new Response<>(null, t, raw);
                    } finally {
                        raw.close();
                    }
                    deliver(main, callback, result);
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else main.post(start);
    }

    private static <T> void deliver(Handler main, final Callback<T> callback, final Response<T> response) {
        main.post(() -> {
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
