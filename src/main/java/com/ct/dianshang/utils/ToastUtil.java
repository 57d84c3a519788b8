package com.ct.dianshang.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct.dianshang.CommonAppContext;

/**
 * Short toast on the app context, from any thread; an empty message shows nothing.
 */
public class ToastUtil {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CommonAppContext.sInstance, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }
}
