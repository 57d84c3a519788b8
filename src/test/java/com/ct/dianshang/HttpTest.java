package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules every request of the app rests on: HttpClient's token, and what HttpCallback hands on. */
public class HttpTest extends AppTest {

    private final List<String> got = new ArrayList<>();

    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                got.add(info);
            }

            @Override
            public void onError() {
                got.add("error");
            }
        };
    }

    private void post(String url) {
        got.clear();
        ShadowToast.reset();
        HttpClient.getInstance().post(url, "test").execute(recorder());
        idleUntil(() -> !got.isEmpty() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void onlyStatus200ReachesTheScreenRefusalsAndDropsAreToasted() {
        // the token the login stored goes with every request, and the data is handed on
        loginAsBuyer();
        post(HttpUrl.USERDATA);
        assertEquals("13800000001", JSON.parseObject(got.get(0)).getString("phone"));
        // empty data ("[]") is handed on as ""
        SpUtil.getInstance().setStringValue("token", shop.shop().tokenFor("13800000002"));
        got.clear();
        HttpClient.getInstance().get(HttpUrl.ADDRESSLIST, "test").execute(recorder());
        idleUntil(() -> !got.isEmpty());
        assertEquals("", got.get(0));
        // a refused status only shows the server's message
        SpUtil.getInstance().setStringValue("token", "");
        post(HttpUrl.USERDATA);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
        // a dropped connection is toasted and reported to the screen
        shop.stop();
        post(HttpUrl.USERDATA);
        idleUntil(() -> !got.isEmpty());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals("error", got.get(0));
    }
}
