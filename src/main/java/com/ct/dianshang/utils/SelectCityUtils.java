/*
 * Loads the region tree from an asset JSON file off the main thread and turns it into three
 * parallel lists that a picker indexes by province, then by city. Results are first collected in
 * local lists on the worker thread and only copied into the caller's lists on the handler's
 * thread, after which the success message follows. If reading or parsing fails, nothing is added
 * to the caller's lists and only the failure message is sent.
 */
package com.ct.dianshang.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.bean.ProvinceBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Region data for the address picker, read from assets/province.json:
 * [{"name":province,"city":[{"name":city,"area":[district,...]},...]},...].
 */
public class SelectCityUtils {

    public static final int MSG_LOAD_SUCCESS = 0x0022;
    public static final int MSG_LOAD_FAILED = 0x0033;

    /**
     * Reads the file on a worker thread; then, on the handler's thread, fills provinces, the
     * cities of each province and the districts of each city (same indexes), and sends
     * MSG_LOAD_SUCCESS, or MSG_LOAD_FAILED when the file cannot be read.
     */
    public static void initJsonData(final Context context, final List<ProvinceBean> provinces,
                                    final ArrayList<ArrayList<String>> cities,
                                    final ArrayList<ArrayList<ArrayList<String>>> districts, final Handler handler) {
        // The worker thread captures only the application context, so an activity passed in is not
        // held while the file loads.
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            // These are filled on the worker thread alone; the caller's lists change only in the
            // posted runnable, so a list bound to the UI never sees half-built data.
            final List<ProvinceBean> loadedProvinces = new ArrayList<>();
            final ArrayList<ArrayList<String>> loadedCities = new ArrayList<>();
            final ArrayList<ArrayList<ArrayList<String>>> loadedDistricts = new ArrayList<>();
            try (InputStream in = app.getAssets().open("province.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The whole file is buffered and decoded as UTF-8 before it is parsed.
                JSONArray array = JSON.parseArray(out.toString("UTF-8"));
                for (int i = 0; i < array.size(); i++) {
                    JSONObject province = array.getJSONObject(i);
                    ProvinceBean bean = new ProvinceBean();
                    bean.setName(province.getString("name"));
                    ArrayList<String> cityNames = new ArrayList<>();
                    ArrayList<ArrayList<String>> cityAreas = new ArrayList<>();
                    JSONArray cityArray = province.getJSONArray("city");
                    // A province without "city" still gets an empty city list and an empty
                    // district list, keeping all three lists the same length.
                    for (int j = 0; cityArray != null && j < cityArray.size(); j++) {
                        JSONObject city = cityArray.getJSONObject(j);
                        cityNames.add(city.getString("name"));
                        JSONArray area = city.getJSONArray("area");
                        // A missing "area" becomes an empty list, so districts.get(i).get(j)
                        // exists for every city j of province i.
                        cityAreas.add(area == null ? new ArrayList<String>() : new ArrayList<>(area.toJavaList(String.class)));
                    }
                    loadedProvinces.add(bean);
                    loadedCities.add(cityNames);
                    loadedDistricts.add(cityAreas);
                }
            } catch (Exception e) {
                // Any exception, such as a missing asset or malformed JSON, ends the thread here,
                // and entries already built are dropped.
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                return;
            }
            // The success message is sent from inside this runnable after the copy, so a handler
            // reacting to MSG_LOAD_SUCCESS already sees the filled lists.
            handler.post(() -> {
                provinces.addAll(loadedProvinces);
                cities.addAll(loadedCities);
                districts.addAll(loadedDistricts);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            });
        }).start();
    }
}
