// Stand-in for the Baidu map SDK's SDKInitializer: the app only initialises it, so this does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
