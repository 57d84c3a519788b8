/*
 * Builds the home feed screen, which turns a city name into coordinates and then loads nearby
 * content for them. A city comes from stored preferences or from the address text and goes to
 * getLatlon, which geocodes it asynchronously. On a match, the coordinates are stored and passed
 * to getData. getData posts them with the current type and page, rebuilds the advert flipper from
 * the response, and fills or extends the shared item list. The fields type, page and city are
 * shared by tab clicks, refresh, load-more, location events and activity results, and each of
 * these resets or advances page before it geocodes.
 */
package com.ct.dianshang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AddressActivity;
import com.ct.dianshang.activity.AdvertActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.FindActivity;
import com.ct.dianshang.activity.JiGouActivity;
import com.ct.dianshang.activity.OurAdertisementActivity;
import com.ct.dianshang.activity.OurDongTaiActivity;
import com.ct.dianshang.adapter.DynamicAdapter;
import com.ct.dianshang.bean.DynamicBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.DpUtil;
import com.ct.dianshang.utils.SpUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment1 extends Fragment implements View.OnClickListener {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private View view1;
    private View view2;
    private View view3;
    private View ll1;
    private View ll2;
    private View ll3;
    /**
     * Feed category, 1, 2 or 3, sent as the "type" request parameter and used to pick where an
     * item click leads. Only the ll1, ll2 and ll3 clicks change it, and it starts at 1 to match
     * the tab highlighted in onCreateView.
     */
    private int type = 1;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerview;
    public TextView tv_address;
    /**
     * City that the next geocode uses. init() and getCurLocationData set it from the stored "city"
     * value, and a tab click sets it from the address text.
     */
    private String city;
    private View layout2;
    private View layout3;
    private View layout1;
    /**
     * 1-based page number sent with each request. Refresh, tab switches and location changes set
     * it to 1, and load-more adds one. A geocode failure takes one back when it is above 1. When
     * it is 1, getData replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Replaced by a new instance on every getLatlon call, so only the latest search's listener is
     * kept here.
     */
    private GeocodeSearch geocodeSearch;

    private GeoCoder mSearch;
    private ViewFlipper mViewFlipper;
    private LinearLayout mFlipperLl;
    private TextView mNoGuanggaoDataTv;
    private View img_guanggao;
    private View ll_find;
    private DynamicAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and with the item click handler. getData clears and
     * appends in place, so the adapter and the click positions always refer to this same list
     * object.
     */
    private List<DynamicBean> mDynamicBean = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_1, null);
        // Paired with the unregister call in onDestroyView, so location events reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        mViewFlipper = view.findViewById(R.id.messsage_viewflipper);
        mFlipperLl = view.findViewById(R.id.ll_scroll);
        mNoGuanggaoDataTv = view.findViewById(R.id.no_guanggao);
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        ll3 = view.findViewById(R.id.ll3);
        ll_find = view.findViewById(R.id.ll_find);
        tv_address = view.findViewById(R.id.tv_address);
        img_guanggao = view.findViewById(R.id.img_guanggao);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerview = view.findViewById(R.id.recyclerview);
        img_guanggao.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        ll_find.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        layout3 = view.findViewById(R.id.layout3);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        // init() sets all three tab labels to the unselected style and reads the stored city. The
        // lines after it then mark tab 1 as selected, which matches the starting type of 1.
        init();
        tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor));
        tv1.setTextSize(15);
        view1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置排列方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);

        mAdapter = new DynamicAdapter(mDynamicBean);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For type 1, the item's numeric user_id is compared as a string with the stored
                // "user_id". For example, a stored "42" and a user_id of 42 open the own-dynamics
                // title with no id. Any other value opens the other-user title and passes the id
                // under the key "uersid".
                if (type == 1) {
                    int user_id = mDynamicBean.get(position).getUser_id();
                    if (SpUtil.getInstance().getStringValue("user_id").equals(String.valueOf(user_id))) {
                        Intent intent = new Intent(getContext(), OurDongTaiActivity.class);
                        intent.putExtra("title", "我的动态");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), OurDongTaiActivity.class);
                        intent.putExtra("title", "他的动态");
                        intent.putExtra("uersid", String.valueOf(user_id));
                        startActivity(intent);
                    }

                }

                // Types 2 and 3 pass the item's shop_id to two different forward methods. Type 1
                // is handled above, so each click starts at most one screen.
                if (type == 2) {
                    DianPuActivity.forward(getActivity(), mDynamicBean.get(position).getShop_id());
                } else if (type == 3) {
                    JiGouActivity.forward(getActivity(), mDynamicBean.get(position).getShop_id());
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before geocoding. If the geocode fails, onGeocodeSearched
                // lowers it again, so the same page is requested on the next try.
                page++;
                getLatlon(city);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Going back to page 1 makes getData clear the list before it adds the response,
                // so a pull-to-refresh replaces the items instead of duplicating them.
                page = 1;
                getLatlon(city);
            }
        });
        // The first load uses the same stored-city path as location events and activity results.
        getCurLocationData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the three tab labels to the 14sp unselected colour and hides all three underline
     * views. It also reloads city from storage, although the tab click handlers overwrite city
     * with the address text right afterwards.
     */
    private void init() {
        city = SpUtil.getInstance().getStringValue("city");
        tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv3.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv1.setTextSize(14);
        tv2.setTextSize(14);
        tv3.setTextSize(14);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
    }

    /***
     * 公告滚动
     */
    private void initFlipper(final JSONArray advertisement) {
        //如果是正在翻页过程中
        if (mViewFlipper.isFlipping()) {
            //停止翻页
            mViewFlipper.stopFlipping();
        }
        // getData already empties the flipper before each request. Emptying it again here keeps
        // the rows from stacking if responses overlap.
        mViewFlipper.removeAllViews();
        // Shown again here, since an earlier empty list hid the row.
        mFlipperLl.setVisibility(View.VISIBLE);
        //设置是否自动开始播放
        mViewFlipper.setAutoStart(true);
        //开始翻页
        mViewFlipper.startFlipping();

        // Each row slides in from one full screen width to the left and slides out one full width
        // to the right over 3500 ms. The 3600 ms flip interval leaves about 100 ms between the end
        // of one animation and the next flip.
        TranslateAnimation inAnimation = new TranslateAnimation(-getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        inAnimation.setDuration(3500);


        TranslateAnimation outAnimation = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels, 0, 0);
        outAnimation.setDuration(3500);

        mViewFlipper.setFlipInterval(3600);
        //进入
        mViewFlipper.setInAnimation(inAnimation);
        //出去
        mViewFlipper.setOutAnimation(outAnimation);

        // Whichever row is showing, a click opens the adverts of the first entry's user_id.
        mViewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject jsonObject = (JSONObject) advertisement.get(0);
                OurAdertisementActivity.forward(getActivity(), "他的广告", jsonObject.getString("user_id"));
            }
        });

        // With a single advert, the loop builds two identical rows from entry 0, so the flipper
        // has two children to alternate between.
        if (advertisement.size() == 1) {

            mNoGuanggaoDataTv.setVisibility(View.GONE);

            for (int i = 0; i < 2; i++) {
                JSONObject jsonObject = (JSONObject) advertisement.get(0);
                //每个控件容器
                LinearLayout layout = new LinearLayout(getActivity());

                layout.setOrientation(LinearLayout.HORIZONTAL);

                layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                layout.setLayoutParams(LP_MM);

                RoundedImageView imageView = new RoundedImageView(getActivity());

                // The avatar value is appended to the HttpUrl.URLIMG prefix to form the image
                // address that ImgLoader loads.
                ImgLoader.display(getActivity(), HttpUrl.URLIMG + jsonObject.getString("avatar"), imageView);

                imageView.setOval(true);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // The avatar is a 45dp square converted to pixels, so it keeps the same physical
                // size on any screen density.
                int dp2px = DpUtil.dp2px(getActivity(), 45);

                LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(dp2px, dp2px);

                imageView.setLayoutParams(PARA);

                layout.addView(imageView);

                TextView textView = new TextView(getActivity());
                // The nickname is shown in blue followed by a colon, and the title in grey.
                // setSingleLine keeps each flipper row to one line.
                String content = "<font color='#1869E0'>" + jsonObject.getString("nickname") + ": </font ><font color='#999999'>" + jsonObject.getString("title") + "</font>";

                textView.setSingleLine(true);

                textView.setText(Html.fromHtml(content));

                textView.setTextColor(getResources().getColor(R.color.textColor));

                // This padding is in raw pixels, not dp, so its visible width changes with screen
                // density.
                textView.setPadding(12, 0, 12, 0);

                layout.addView(textView);

                mViewFlipper.addView(layout);
            }
        } else if (advertisement.size() == 0) {
            // With no adverts, the placeholder text is shown and the whole flipper row is hidden.
            // The next non-empty response makes the row visible again near the top of this method.
            mNoGuanggaoDataTv.setVisibility(View.VISIBLE);
            mFlipperLl.setVisibility(View.GONE);
        } else {
            mNoGuanggaoDataTv.setVisibility(View.GONE);
            for (int i = 0; i < advertisement.size(); i++) {
                JSONObject jsonObject = (JSONObject) advertisement.get(i);
                //每个控件容器
                LinearLayout layout = new LinearLayout(getActivity());

                layout.setOrientation(LinearLayout.HORIZONTAL);

                layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                layout.setLayoutParams(LP_MM);

                RoundedImageView imageView = new RoundedImageView(getActivity());

                ImgLoader.display(getActivity(), HttpUrl.URLIMG + jsonObject.getString("avatar"), imageView);

                imageView.setOval(true);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                int dp2px = DpUtil.dp2px(getActivity(), 45);

                LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(dp2px, dp2px);

                imageView.setLayoutParams(PARA);

                layout.addView(imageView);

                TextView textView = new TextView(getActivity());
                String content = "<font color='#1869E0'>" + jsonObject.getString("nickname") + ": </font ><font color='#999999'>" + jsonObject.getString("title") + "</font>";

                textView.setSingleLine(true);

                textView.setText(Html.fromHtml(content));

                textView.setTextColor(getResources().getColor(R.color.textColor));

                textView.setPadding(12, 0, 12, 0);

                layout.addView(textView);

                mViewFlipper.addView(layout);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // The three tab cases follow the same order: set type, reset page to 1, restyle through
        // init(), highlight the chosen label and underline, show the matching layout, take the
        // city from the address text, and geocode it.
        switch (v.getId()) {
            case R.id.ll1:
                type = 1;
                page = 1;
                init();
                tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor));
                tv1.setTextSize(15);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                // The address text is what getCurLocationData last set from storage, so the tab
                // reloads the city currently shown.
                city = tv_address.getText().toString();
                getLatlon(city);
                break;
            case R.id.ll2:
                page = 1;
                type = 2;
                init();
                tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor));
                tv2.setTextSize(15);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                city = tv_address.getText().toString();
                getLatlon(city);
                break;
            case R.id.ll3:
                type = 3;
                page = 1;
                init();
                tv3.setTextColor(getActivity().getResources().getColor(R.color.textColor));
                tv3.setTextSize(15);
                view3.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                city = tv_address.getText().toString();
                getLatlon(city);
                break;
            case R.id.ll_find:
                FindActivity.forward(getActivity());
                break;
            case R.id.tv_address:

                // The request code 2000 is matched in onActivityResult, which reloads the feed
                // when the address screen returns RESULT_OK.
                AddressActivity.forward(getActivity(), 2000);
                break;
            case R.id.img_guanggao:
                //跳转到广告界面
                AdvertActivity.forward(getActivity(), 1000);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, isFirstIn is set to false in the "myActivityName" preferences. commit()
        // writes it synchronously on the main thread.
        final SharedPreferences pref = getActivity().getSharedPreferences("myActivityName", 0);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }


    /**
     * Runs on the main thread because it touches views. Only the exact string "LOCATION" triggers
     * a reload, and every other String event posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(String event) {
        if (event.equals("LOCATION")) {
            //当前位置变化，重新获取数据
            getCurLocationData();
        }
    }

    /**
     * Shows the stored city and geocodes it. Both branches query the stored value; the else branch
     * also brings the city field in line with it. The list starts again from page 1, so a new city
     * replaces it rather than adding its later page to the old city's items.
     */
    private void getCurLocationData() {
        page = 1;
        String storedCity = SpUtil.getInstance().getStringValue("city");
        tv_address.setText(storedCity);
        if (city.equals(storedCity)) {
            getLatlon(storedCity);
        } else {
            city = SpUtil.getInstance().getStringValue("city");
            getLatlon(storedCity);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for the two request codes started from onClick, and only on
        // RESULT_OK. A cancelled screen leaves the feed unchanged.
        if ((requestCode == 1000 || requestCode == 2000) &&
                resultCode == Activity.RESULT_OK) {
            getCurLocationData();
        }
    }

    /**
     * Fetches one page of nearby content for the given coordinates. It uses the type and page
     * values current at call time, so a tab or page change during a request affects only the next
     * call.
     */
    private void getData(String lat, String lng) {
        mViewFlipper.removeAllViews();
        // The request is a POST tagged "nearby_list" with the parameters lng, lat, type and page.
        // The callback is created with the activity.
        HttpClient.getInstance().post(HttpUrl.NEARBY_LIST, "nearby_list").params("lng", lng).params("lat", lat).
                params("type", type).params("page", page).
                execute(new HttpCallback(getActivity()) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The response data is expected as an object whose "list" field holds an
                        // "advertisement" array and a "dynamic" array.
                        JSONObject jsonObject = JSON.parseObject(data).getJSONObject("list");

                        JSONArray list = jsonObject.getJSONArray("advertisement");

                        // The flipper is rebuilt from the adverts of every page, load-more pages
                        // included.
                        initFlipper(list);

                        String dynamic = jsonObject.getString("dynamic");

                        List<DynamicBean> dynamicBean = JSON.parseArray(dynamic, DynamicBean.class);

                        mRefreshLayout.finishRefresh(0);

                        // Clearing only on page 1 means a refresh, tab switch or city change
                        // replaces the list, while later pages append to it.
                        if (page == 1) {
                            mDynamicBean.clear();
                        }

                        // On an empty page, the footer is marked as having no more data and the
                        // flag is then cleared again, so load-more can still be triggered. The
                        // page number stays advanced in this case.
                        if (dynamicBean == null || dynamicBean.size() == 0) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(false);
                            // The same list object is handed back to the adapter, so on page 1 the
                            // adapter shows the now-empty list.
                            mAdapter.setNewData(mDynamicBean);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            // A non-empty page is appended after the existing items, and both
                            // refresh and load-more are closed first.
                            mDynamicBean.addAll(dynamicBean);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Geocodes a city or address string asynchronously. Only a successful match continues to
     * getData, so this is the single entry point for every feed load.
     */
    public void getLatlon(String msg) {
        // msg 是地址
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // 1000 is AMap's success code; a failed search (e.g. no network) hands back no result.
                if (i == 1000 && geocodeResult != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                    // Only the first match is used, even when the search returns several
                    // addresses.
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    double latitude = geocodeAddress.getLatLonPoint().getLatitude();
                    double longitude = geocodeAddress.getLatLonPoint().getLongitude();
                    Log.d("Fragment1", "onGeocodeSearched: 选择完地址的经纬度：" + longitude + "--" + latitude);

                    // The coordinates are saved as strings under "latitude" and "longitude", so
                    // later reads see the most recently geocoded city.
                    SpUtil.getInstance().setStringValue("latitude", String.valueOf(latitude));
                    SpUtil.getInstance().setStringValue("longitude", String.valueOf(longitude));
                    // The coordinates are passed latitude first and longitude second, matching
                    // getData's parameter order.
                    getData(latitude + "", longitude + "");
                } else {
                    //关闭刷新
                    mRefreshLayout.finishRefresh(1000);
                    // With no match, no request is sent; refresh and load-more are closed after
                    // 1000 ms, and a load-more gives its page back so the next one asks for it again.
                    mRefreshLayout.finishLoadMore(1000);
                    if (page > 1) {
                        page--;
                    }

                }
            }
        });
        // name表示地址，第二个参数表示查询城市
        GeocodeQuery geocodeQuery = new GeocodeQuery(msg.trim(), msg);
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }
}
