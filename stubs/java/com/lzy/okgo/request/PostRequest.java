// Stand-in for OkGo 3's PostRequest<T>: an HTTP POST with a form, multipart or JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return finish(new okhttp3.Request.Builder().url(url).post(generateRequestBody()));
    }
}
