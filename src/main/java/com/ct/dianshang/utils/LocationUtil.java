package com.ct.dianshang.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * The location client of the home page; the caller sets the listener and starts and stops it.
 */
public class LocationUtil {

    public static AMapLocationClient getLocationClient(Context context) {
        return new AMapLocationClient(context.getApplicationContext());
    }
}
