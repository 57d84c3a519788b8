package com.ct.dianshang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * String lists kept in their own preferences file (the search history, key "tt"), stored as JSON.
 */
public class SharePreference {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
    }

    /**
     * The stored list, or a new empty one; the caller may change it.
     */
    public static List<String> getString(Context context, String key) {
        String json = sp(context).getString(key, "");
        List<String> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * Stores the list under key. extra is not stored (callers pass "").
     */
    public static void setString(Context context, String key, List<String> list, String extra) {
        sp(context).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    /**
     * Removes key; an empty key removes every stored list.
     */
    public static void delete(Context context, String key) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (TextUtils.isEmpty(key)) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.apply();
    }
}
