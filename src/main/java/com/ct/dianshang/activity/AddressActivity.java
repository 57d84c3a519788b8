/*
 * Lets the user pick a city from the region data that SelectCityUtils loads. onCreate binds an
 * empty adapter to the list and starts the load with mHandler. On success the handler flattens the
 * per-province city lists into mCityList. A tap stores the chosen city and closes the screen.
 */
package com.ct.dianshang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ct.dianshang.R;
import com.ct.dianshang.bean.ProvinceBean;
import com.ct.dianshang.utils.SelectCityUtils;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker: lists the cities of the region data; the chosen one is stored as "city", which the
 * home and mall tabs read back.
 */
public class AddressActivity extends BaseActivity {

    /**
     * Filled by SelectCityUtils.initJsonData with the other two lists; only cities is read here.
     */
    private final List<ProvinceBean> provinces = new ArrayList<>();
    /**
     * One entry per province, each a list of city names, indexed the same way as provinces.
     */
    private final ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is filled in place and never reassigned.
     */
    private final ArrayList<String> mCityList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static void forward(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddressActivity.class), requestCode);
    }

    public static void forward(Activity activity) {
        activity.startActivity(new Intent(activity, AddressActivity.class));
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SelectCityUtils.MSG_LOAD_SUCCESS) {
                // Row 0 of the region data is the "请选择" placeholder.
                for (int i = 1; i < cities.size(); i++) {
                    // For example, cities [placeholder, [A, B], [C]] gives mCityList [A, B, C].
                    mCityList.addAll(cities.get(i));
                }
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == SelectCityUtils.MSG_LOAD_FAILED) {
                ToastUtil.show("位置数据获取失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setTitle("选择城市");
        ListView listView = findViewById(R.id.lv_city);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCityList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position maps straight into mCityList because the adapter shows it unchanged.
            SpUtil.getInstance().setStringValue("city", mCityList.get(position));
            // Started without a result (mall tab): the home feed is told to reload for the new city.
            if (getCallingActivity() == null) {
                EventBus.getDefault().post("LOCATION");
            }
            // The result is only read when the screen was opened through forward(activity,
            // requestCode).
            setResult(RESULT_OK);
            finish();
        });
        // The load starts after the adapter is set, so the handler's notifyDataSetChanged has a
        // list to refresh.
        SelectCityUtils.initJsonData(this, provinces, cities, districts, mHandler);
    }
}
