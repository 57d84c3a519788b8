package com.ct.dianshang.http;

import android.app.Application;
import android.content.Context;

import com.ct.dianshang.bean.JsonBean;
import com.ct.dianshang.utils.SpUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's requests to the shop server. init builds the one OkHttpClient (used by OkGo and by
 * Glide); post/get take the full URL and send the login token in the "Authori-zation" header.
 */
public class HttpClient {

    private static final int TIMEOUT = 10;
    private static final HttpClient instance = new HttpClient();
    private OkHttpClient okHttpClient;

    public static HttpClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        OkGo.getInstance().init((Application) context.getApplicationContext()).setOkHttpClient(okHttpClient);
    }

    public OkHttpClient getSSLOkHttpClient() {
        return okHttpClient;
    }

    public PostRequest<JsonBean> post(String url, String tag) {
        return OkGo.<JsonBean>post(url).tag(tag).headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
    }

    public GetRequest<JsonBean> get(String url, String tag) {
        return OkGo.<JsonBean>get(url).tag(tag).headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
    }
}
