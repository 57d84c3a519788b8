package com.ct.dianshang;

import android.app.Application;

/**
 * Base of the app's Application. sInstance is the app context that the utils (SpUtil, ToastUtil,
 * ScreenDimenUtil) use; it is set in onCreate.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
