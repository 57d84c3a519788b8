// Stand-in for OkGo 3's Callback<T>: the steps of one request, onStart/onSuccess/onError/onFinish on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    /** Runs on the okhttp worker thread; its result becomes Response.body(). */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
