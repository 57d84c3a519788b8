/*
 * Hosts a five-tab home screen: one instance of each tab's fragment lives in a single container,
 * and switching hides the current fragment and then shows or adds the target while that tab's
 * label and icon are highlighted. Tabs 2, 3 and 5 check a stored login flag and open the login
 * screen instead when it is false. On creation the activity builds a location client and checks
 * location permission, explaining and requesting it when missing. A successful one-shot fix stores
 * the city and coordinates, shows the city in the first fragment and posts a "LOCATION" event. The
 * activity also reacts to EventBus order and String events and needs two back presses within two
 * seconds to exit.
 */
package com.ct.dianshang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.alertview.AlertView;
import com.ct.dianshang.R;
import com.ct.dianshang.base.BaseInitActivity;
import com.ct.dianshang.bean.StartOrder;
import com.ct.dianshang.fragment.Fragment1;
import com.ct.dianshang.fragment.Fragment2;
import com.ct.dianshang.fragment.Fragment3;
import com.ct.dianshang.fragment.Fragment4;
import com.ct.dianshang.fragment.Fragment5;
import com.ct.dianshang.utils.LocationUtil;
import com.ct.dianshang.utils.QuickAppManager;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseInitActivity {

    /**
     * Kept as its concrete type so the location listener can reach tv_address and onActivityResult
     * can be forwarded to it; the other tabs are only ever shown or hidden.
     */
    private Fragment1 mFragment1 = new Fragment1();
    private Fragment mFragment2 = new Fragment2();
    private Fragment mFragment3 = new Fragment3();
    private Fragment mFragment4 = new Fragment4();
    private Fragment mFragment5 = new Fragment5();

    /**
     * Starts as a plain fragment that is never added, so the first loadFragment call differs from
     * it and hides nothing that is on screen.
     */
    private Fragment currentFragment = new Fragment();

    private FragmentManager supportFragmentManager;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;

    private ImageView img_1;
    private ImageView img_2;
    private ImageView img_3;
    private ImageView img_4;
    private ImageView img_5;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);

        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        img_5 = findViewById(R.id.img_5);

        supportFragmentManager = getSupportFragmentManager();
        // The views must be looked up first, because changeTextColor writes to all ten of them.
        changeTextColor(0);
        changetoFragment1();

        initLocation();
        // After initLocation, so that an already granted permission starts a client that exists.
        check();

        QuickAppManager.getInstance().clearToTop();

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the location client created in initLocation; onCreate always creates it, so it
        // is not null here.
        GaoDeLocationClient.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(StartOrder bean) {
        OrderActivity.forward(this, bean.getOrder_type(), bean.getIsStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(String logout) {
        changetoFragment1();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    //==============高德地图==========
    private AMapLocationClient GaoDeLocationClient;

    public void initLocation() {
        GaoDeLocationClient = LocationUtil.getLocationClient(this);
        GaoDeLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A failed fix has no city and zero coordinates: the stored ones stay.
                if (aMapLocation.getErrorCode() != 0) {
                    GaoDeLocationClient.stopLocation();
                    return;
                }
                String city = aMapLocation.getCity();
                // Assumes the first fragment's view is already inflated; onCreate loads it before
                // location starts.
                mFragment1.tv_address.setText(city);
                // The latitude and longitude are stored as strings from String.valueOf, for
                // example "30.25", so readers must parse them back.
                SpUtil.getInstance().setStringValue("city", city);
                SpUtil.getInstance().setStringValue("latitude", String.valueOf(aMapLocation.getLatitude()));
                SpUtil.getInstance().setStringValue("longitude", String.valueOf(aMapLocation.getLongitude()));
                EventBus.getDefault().post("LOCATION");
                // Stopping after one fix makes startLoc behave as a single position request.
                GaoDeLocationClient.stopLocation();
            }
        });
    }

    public void startLoc() {
        // Guards against a call before initLocation has created the client.
        if (null != GaoDeLocationClient) {
            // A running client is stopped first so that startLocation always begins a fresh
            // request.
            if (GaoDeLocationClient.isStarted())
                GaoDeLocationClient.stopLocation();
            GaoDeLocationClient.startLocation();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000 and 2000 belong to the first fragment's own requests, and 10001 returns to
        // the home tab.
        if (requestCode == 1000 || requestCode == 2000) {
            mFragment1.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10001) {
            changetoFragment1();
        }
    }

    private final String[] mPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void check() {
        // Location starts only if both fine and coarse permissions are granted; if either is
        // missing, the explanation dialog is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            //有权限
            startLoc();
        } else {
            init();
        }
    }

    private void init() {
        // The system permission request is made only after the user taps the dialog's single
        // button, using request code 2000.
        new AlertView("定位权限说明", "示例商城希望根据您当前城市展示首页相关数据动态,定位权限仅作获取APP首页数据动态使用!", null, new String[]{"确定"}, null, this, AlertView.Style.Alert, (o, position) -> ActivityCompat.requestPermissions(this, mPermissions,
                2000)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is restarted for every request code and whatever the grant results are, so on a
        // denial the client's error path in the listener handles it.
        startLoc();
    }

    /**
     * Resets all five tabs to the gray label and the normal icon, so that exactly one tab can then
     * be highlighted.
     */
    private void initTextColor() {
        tv_1.setTextColor(getResources().getColor(R.color.gray3));
        tv_2.setTextColor(getResources().getColor(R.color.gray3));
        tv_3.setTextColor(getResources().getColor(R.color.gray3));
        tv_4.setTextColor(getResources().getColor(R.color.gray3));
        tv_5.setTextColor(getResources().getColor(R.color.gray3));

        img_1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nor_1));
        img_2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nor_2));
        img_3.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nor_3));
        img_4.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nor_4));
        img_5.setImageDrawable(getResources().getDrawable(R.mipmap.ic_nor_5));
    }

    public void loadFragment(Fragment toFragment) {
        // Reselecting the tab that is already shown does nothing, which avoids an empty
        // transaction.
        if (currentFragment != toFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added once, tagged with its class name, and is only hidden and shown
            // after that, so it keeps its state between tab switches.
            if (!toFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(R.id.framelayout
                        , toFragment, toFragment.getClass().getName());
            } else {
                fragmentTransaction.hide(currentFragment).show(toFragment);
            }
            currentFragment = toFragment;
            // Allowing state loss lets a switch from an EventBus callback or an activity result
            // commit even after the state has been saved, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void changetoFragment1() {
        changeTextColor(0);
        loadFragment(mFragment1);
    }

    public void changetoFragment2() {
        // Without the stored isLogin flag the tab stays unchanged and the login screen opens
        // instead; tabs 3 and 5 follow the same rule.
        if (!SpUtil.getInstance().getBooleanValue("isLogin")) {
            LoginActivity.forward(this);
        } else {
            changeTextColor(1);
            loadFragment(mFragment2);
        }
    }

    public void changetoFragment3() {
        if (!SpUtil.getInstance().getBooleanValue("isLogin")) {
            LoginActivity.forward(this);
        } else {
            changeTextColor(2);
            loadFragment(mFragment3);
        }
    }

    /**
     * This tab, like the first, is open without login.
     */
    public void changetoFragment4() {
        changeTextColor(3);
        loadFragment(mFragment4);
    }

    public void changetoFragment5() {
        if (!SpUtil.getInstance().getBooleanValue("isLogin")) {
            LoginActivity.forward(this);
        } else {
            changeTextColor(4);
            loadFragment(mFragment5);
        }
    }

    /**
     * The index is zero-based, with 0 for tab 1 and 4 for tab 5; any other value leaves all five
     * tabs gray.
     */
    private void changeTextColor(int index) {
        initTextColor();
        switch (index) {
            case 0:
                tv_1.setTextColor(getResources().getColor(R.color.pk_blue));
                img_1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_1));
                break;
            case 1:
                tv_2.setTextColor(getResources().getColor(R.color.pk_blue));
                img_2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_2));
                break;
            case 2:
                tv_3.setTextColor(getResources().getColor(R.color.pk_blue));
                img_3.setImageDrawable(getResources().getDrawable(R.mipmap.ic_3));
                break;
            case 3:
                tv_4.setTextColor(getResources().getColor(R.color.pk_blue));
                img_4.setImageDrawable(getResources().getDrawable(R.mipmap.ic_4));
                break;
            case 4:
                tv_5.setTextColor(getResources().getColor(R.color.pk_blue));
                img_5.setImageDrawable(getResources().getDrawable(R.mipmap.ic_5));
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always seen as more than 2000 ms after the last one.
     */
    private long firstPressedTime;

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 ms stores 10000, and a second press at 11500 ms gives a gap
        // of 1500, which is under 2000, so the app finishes and exits the process; a press at
        // 12500 ms would only show the toast again.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
            System.exit(0);
        } else {
            ToastUtil.show("再按一次退出");
            firstPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * Dispatches a click by the tapped view's id to the matching tab switch; unknown ids are
     * ignored.
     */
    public void changeFragment(View v) {
        switch (v.getId()) {
            case R.id.home_rb1:
                changetoFragment1();
                break;
            case R.id.home_rb2:
                changetoFragment2();
                break;
            case R.id.home_rb3:
                changetoFragment3();
                break;
            case R.id.home_rb4:
                changetoFragment4();
                break;
            case R.id.home_rb5:
                changetoFragment5();
                break;
            default:
                break;
        }
    }
}
