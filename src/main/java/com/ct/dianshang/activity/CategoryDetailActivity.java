/*
 * Lists shops for one subcategory, in pages and sorted by one of six filter tabs. FilterLayout
 * drives a ViewPager of FilterFragment pages, and results go into a single RecyclerView. Every tab
 * or paging change goes through fetchData(int), which maps the tab index to a builder that
 * assembles the search parameters. fetchData(HttpParams) then posts them and merges the response
 * into shopList. mCurrentPage and mCurrentPosition are shared between calls: tab changes and
 * pull-to-refresh reset the page to 1, load-more increments it, and a failed load-more steps it
 * back.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.CategoryDetailAdapter;
import com.ct.dianshang.bean.CategoryBean;
import com.ct.dianshang.bean.ShopBean;
import com.ct.dianshang.fragment.FilterFragment;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.inter.OnTabSelectListener;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.view.FilterLayout;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener, OnTabSelectListener {
    /**
     * onCreate reads the subcategory back with getSerializableExtra and uses its id in every
     * search and its name as the title.
     */
    public static void forward(Context context, CategoryBean.SonBeanX.SonBean category) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    private CategoryBean.SonBeanX.SonBean category;
    private ProgressDialog mLoadingDialog;
    /**
     * Order matters: index i is the position fetchData(int) switches on. 0 is the default search,
     * and 1 to 5 map to price, distance, sales, likes and collections.
     */
    private final String[] mTitles = {"综合", "价格", "距离", "销量", "点赞", "收藏"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FilterLayout mFilterView;
    private RecyclerView mBeanRv;
    private SmartRefreshLayout mRefresh;
    /**
     * 1-based page sent with every search. Page 1 replaces the list; higher pages append to it.
     */
    private int mCurrentPage = 1;
    private List<ShopBean.DataBean> shopList = new ArrayList<>();
    private CategoryDetailAdapter detailAdapter;
    /**
     * Active tab index, which refresh and load-more reuse so they repeat the same sort.
     */
    private int mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        category = (CategoryBean.SonBeanX.SonBean) getIntent().getSerializableExtra("category");
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setMessage("加载中...");
        // One page per title, so the pager's count matches the number of tabs.
        for (int i = 0; i < mTitles.length; i++) {
            mFragments.add(new FilterFragment());
        }
        mFilterView = findViewById(R.id.filter);
        ViewPager mVp = findViewById(R.id.vp);
        FilterPagerAdapter adapter = new FilterPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(adapter);
        mFilterView.setViewPager(mVp);
        mFilterView.setOnTabSelectListener(this);
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        TextView mTitleTv = findViewById(R.id.title_tv);
        mTitleTv.setText(category.getCate_name());
        mBeanRv = findViewById(R.id.bean_rv);
        mBeanRv.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new CategoryDetailAdapter(this, shopList);
        mBeanRv.setAdapter(detailAdapter);
        // The first load uses the default search with page 1, which matches tab 0 and
        // mCurrentPosition 0.
        fetchDefault();
    }

    /**
     * Every sort goes through this one request path. Both callbacks end the refresh and load-more
     * animations, so the layout stops spinning after either success or error, whichever gesture
     * started it.
     */
    private void fetchData(HttpParams params) {
        mLoadingDialog.show();
        HttpClient.getInstance().post(HttpUrl.search, "search").params(params).execute(new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                mLoadingDialog.dismiss();
                mRefresh.finishRefresh();
                mRefresh.finishLoadMore();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<ShopBean.DataBean> beans = JSONObject.parseArray(data, ShopBean.DataBean.class);
                // Page 1 replaces the results, so a refresh or tab change drops rows from the
                // previous sort. For example, page 1 with 10 rows shows 10, and page 2 with 10
                // more shows 20.
                if (mCurrentPage == 1) {
                    shopList.clear();
                }
                shopList.addAll(beans);
                detailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
                mLoadingDialog.dismiss();
                mRefresh.finishRefresh();
                mRefresh.finishLoadMore();
                // A failed load-more asks for the same page next time.
                if (mCurrentPage > 1) {
                    mCurrentPage -= 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    /**
     * The default search sends no type. The other builders differ from it only by the type code
     * they add.
     */
    private void fetchDefault() {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        // Coordinates are read as stored strings from SpUtil and sent unchanged.
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }

    /**
     * Each sort builder turns the direction from FilterLayout.isDown() into one of two type codes.
     * Here true sends "3" and false "4". Price uses 1/2, sales 5/6, likes 7/8 and collections
     * 9/10.
     */
    private void fetchDistance(boolean isDown) {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        params.put("type", isDown ? "3" : "4");
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }

    private void fetchPrice(boolean isDown) {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        params.put("type", isDown ? "1" : "2");
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }

    private void fetchSales(boolean isDown) {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        params.put("type", isDown ? "5" : "6");
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }

    private void fetchDianzan(boolean isDown) {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        params.put("type", isDown ? "7" : "8");
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }

    private void fetchCollection(boolean isDown) {
        HttpParams params = new HttpParams();
        params.put("page", mCurrentPage);
        params.put("category_id", category.getId());
        params.put("type", isDown ? "9" : "10");
        params.put("lng", SpUtil.getInstance().getStringValue("longitude"));
        params.put("lat", SpUtil.getInstance().getStringValue("latitude"));
        fetchData(params);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts paging at 1 and keeps the current tab's sort and direction.
        mCurrentPage = 1;
        fetchData(mCurrentPosition);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request because the builders read mCurrentPage while assembling
        // the parameters.
        mCurrentPage += 1;
        fetchData(mCurrentPosition);
    }

    /**
     * Dispatches on the tab index. An index outside 0 to 5 matches no case, so no request is sent.
     */
    private void fetchData(int position) {
        mCurrentPosition = position;
        switch (position){
            case 0:
                fetchDefault();
                break;
            case 1:
                fetchPrice(mFilterView.isDown());
                break;
            case 2:
                fetchDistance(mFilterView.isDown());
                break;
            case 3:
                fetchSales(mFilterView.isDown());
                break;
            case 4:
                fetchDianzan(mFilterView.isDown());
                break;
            case 5:
                fetchCollection(mFilterView.isDown());
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Restyles the tabs and restarts at page 1 before fetching with the chosen tab and the
        // direction isDown() now reports.
        mFilterView.updateTabStyles();
        mCurrentPage = 1;
        mCurrentPosition = position;
        fetchData(position);
    }

    @Override
    public void onTabReselect(int position) {
        mFilterView.updateTabStyles();
        mCurrentPage = 1;
        mCurrentPosition = position;
        fetchData(position);
    }

    /**
     * Page count comes from mFragments and titles from mTitles, both six long as built in
     * onCreate, so a position indexes both safely.
     */
    private class FilterPagerAdapter extends FragmentPagerAdapter {

        public FilterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
