package com.ct.dianshang;

import android.content.Context;
import android.text.TextUtils;

import com.ct.dianshang.utils.SpUtil;
import com.hyphenate.chat.EMClient;

/**
 * Start-up of the IM (chat) part. init is called once from DemoApplication.initMultiSdk and keeps
 * the application context for the chat screens.
 */
public class DemoHelper {

    private static DemoHelper instance;
    private Context context;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            // 已登录的用户重新打开应用时自动登录环信
            String huanxinId = SpUtil.getInstance().getStringValue("huanxin_id");
            if (SpUtil.getInstance().getBooleanValue("isLogin") && !TextUtils.isEmpty(huanxinId)) {
                EMClient.getInstance().login(huanxinId);
            }
        }
    }

    /**
     * IM login after the app's login: huanxinId is the huanxin_id of the LOGIN answer; it is kept
     * for the automatic login in init.
     */
    public void login(String huanxinId) {
        SpUtil.getInstance().setStringValue("huanxin_id", huanxinId);
        EMClient.getInstance().login(huanxinId);
    }
}
