/*
 * Reports the screen width in pixels from the application's display metrics, through one shared
 * instance.
 */
package com.ct.dianshang.utils;

import com.ct.dianshang.CommonAppContext;

/**
 * Screen size in pixels.
 */
public class ScreenDimenUtil {

    private static final ScreenDimenUtil instance = new ScreenDimenUtil();

    public static ScreenDimenUtil getInstance() {
        return instance;
    }

    public int getScreenWdith() {
        // Reads CommonAppContext.sInstance, so the application must have set it before the first
        // call.
        return CommonAppContext.sInstance.getResources().getDisplayMetrics().widthPixels;
    }
}
