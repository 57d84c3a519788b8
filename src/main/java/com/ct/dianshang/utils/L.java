/*
 * Sends error-level log lines under one fixed tag.
 */
package com.ct.dianshang.utils;

import android.util.Log;

/**
 * Log shortcut.
 */
public class L {

    private static final String TAG = "dianshang";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.e.
        Log.e(TAG, String.valueOf(msg));
    }
}
