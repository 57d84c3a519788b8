/*
 * Wraps one private preferences file behind a lazily created singleton. Every write uses apply,
 * which returns before the value reaches disk, while reads in this process already see the new
 * value.
 */
package com.ct.dianshang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct.dianshang.CommonAppContext;

/**
 * The app's preferences (token, isLogin, city, latitude, longitude, phone, user_id ...). A missing
 * string reads as "", a missing boolean as false.
 */
public class SpUtil {

    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil() {
        // Uses CommonAppContext.sInstance, so the first getInstance call must come after the
        // application has set it.
        sp = CommonAppContext.sInstance.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call together still create only one instance.
     */
    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
