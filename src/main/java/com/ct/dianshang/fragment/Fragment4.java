/*
 * Runs a shopping feed screen with a banner, a grid of recommended shops, a horizontal category
 * strip and a paged product list, all loaded for the current product type. initViewsAndEvents
 * wires the adapters and listeners, then starts the first product and category requests.
 * Pull-to-refresh sets page back to 1 and load-more raises it; both call getDataProducts, which
 * fills the shared lists banners, recommendBeans and mProductsBean and refreshes their views.
 * Choosing a type in the popup resets the page, changes mCurrentProductType and reloads both
 * requests. The like and collect toggles change a product's flag and count on the device only
 * after the server answers.
 */
package com.ct.dianshang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AddressActivity;
import com.ct.dianshang.activity.AllPurchaseActivity;
import com.ct.dianshang.activity.CategoryActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.SearchActivity;
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.adapter.ProductRecommendAdapter;
import com.ct.dianshang.adapter.ProductsAdapter;
import com.ct.dianshang.adapter.ProductsCategoryAdapter;
import com.ct.dianshang.bean.GoodsCategoryBean;
import com.ct.dianshang.bean.ProductBannerBean;
import com.ct.dianshang.bean.ProductRecommendBean;
import com.ct.dianshang.bean.ProductsBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.DialogUtil;
import com.ct.dianshang.utils.DpUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.view.GridViewWithScollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the search row, which is the only view that
 * initViewsAndEvents registers with it.
 */
public class Fragment4 extends BaseFragment implements View.OnClickListener {


    /**
     * A TextView, not an image: it shows the label of the chosen product type and opens the type
     * popup when tapped.
     */
    @BindView(R.id.img_guanggao)
    TextView imgGuanggao;
    @BindView(R.id.banner_product)
    Banner mProductBanner;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_find)
    LinearLayout llFind;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.rv_goods_category)
    RecyclerView rvGoodsCategory;
    @BindView(R.id.recommend_gv)
    GridViewWithScollView mRecommendGv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.no_data_ll)
    LinearLayout mNoDataLl;
    /**
     * Built on the first tap of the type label and reused after that.
     */
    private PopupWindow popupWindow;

    /**
     * Backing list of ProductsAdapter. The click handlers look items up in it by adapter position,
     * so it is only cleared and appended to and never reassigned.
     */
    List<ProductsBean> mProductsBean = new ArrayList<>();

    /**
     * One-based page sent with the products request. Page 1 replaces the list and higher pages
     * append to it.
     */
    private int page = 1;

    private ProductsAdapter        mProductsBeanadapter;
    private ProductsCategoryAdapter mProductsCategoryadapter;

    private List<ProductBannerBean>   banners = new ArrayList<>();
    private ProductRecommendAdapter     recommendAdapter;
    private List<ProductRecommendBean>  recommendBeans = new ArrayList<>();
    /**
     * Sent as product_type to the products request and as type to the category request. The type
     * popup changes it.
     */
    private int mCurrentProductType = 1; //1.个人 2.企业 3.机构

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_4;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        mProductBanner.isAutoPlay(true);

        //商品 前端列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size lets the list skip re-measuring itself when its content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        mProductsBeanadapter = new ProductsAdapter(mProductsBean);

        recyclerView.setAdapter(mProductsBeanadapter);
        // Opens the product detail screen for the id of the tapped row.
        mProductsBeanadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShangPinInfoActivity.forward(getActivity(),mProductsBean.get(position).getId());
            }
        });
        //推荐店铺列表
        recommendAdapter = new ProductRecommendAdapter(mContext, recommendBeans);
        mRecommendGv.setAdapter(recommendAdapter);

        LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(getActivity());
        layoutManagerHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGoodsCategory.setHasFixedSize(true);
        rvGoodsCategory.setLayoutManager(layoutManagerHorizontal);
        // First load at page 1 for the default type 1.
        getDataProducts();
        getGoodsCategory();
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raising page before the request makes the response append the next page rather
                // than replace the list.
                page++;
                getDataProducts();

            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getDataProducts();
            }
        });
        llFind.setOnClickListener(this);

        // Sorts taps by child view: the like count toggles a like, the collection count toggles a
        // collect, and the purchase count opens the purchase list with the product id.
        mProductsBeanadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.tv_fabulous_num  ){
                    ProductsBean bean = mProductsBean.get(position);
                    productFabulous(bean);
                }else if(view.getId() == R.id.tv_collection_num  ){
                    ProductsBean bean = mProductsBean.get(position);
                    productCollect(bean);
                }else if(view.getId() == R.id.tv_purchase_num  ){
                    Intent intent = new Intent(getContext(), AllPurchaseActivity.class);
                    intent.putExtra("id",mProductsBean.get(position).getId());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * banner广告
     */
    private void showBanner() {
        // Runs each time a non-empty banner list arrives. It sets the loader and click listener
        // again and restarts the banner. The loader receives each element of banners as path,
        // casts it to ProductBannerBean, and loads HttpUrl.URLIMG plus its image path with corners
        // of 15 dp converted to pixels.
        mProductBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                RoundedCorners roundedCorners=new RoundedCorners(DpUtil.dp2px(mContext,15));
                RequestOptions options=RequestOptions.bitmapTransform(roundedCorners);
                ProductBannerBean bean = (ProductBannerBean) path;
                Glide.with(context.getApplicationContext())
                        .load(HttpUrl.URLIMG + bean.getImage())
                        .apply(options)
                        .into(imageView);
            }
        });
        mProductBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked position indexes banners, so the list must match what setImages was
                // given. The shop id is passed on as a string.
                ProductBannerBean bean = banners.get(position);
                DianPuActivity.forward(mContext, String.valueOf(bean.getShop_id()));
            }
        });
        mProductBanner.setImages(banners).start();
    }
    /**
     * 点赞
     */
    private void productFabulous(ProductsBean bean) {
        // Posts the product id, and on success flips is_fabulous and moves the count by one. For
        // example, "1" with count "12" becomes "0" with "11". Any value other than "1" is treated
        // as not liked and counts up.
        HttpClient.getInstance().post(HttpUrl.PRODUCT_FABULOUS, "product_fabulous")
                .params("product_id", bean.getId())
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if(bean.getIs_fabulous().equals("1")){
                    bean.setIs_fabulous("0");
                    int num = Integer.parseInt(bean.getFabulous_num());
                    bean.setFabulous_num(String.valueOf(num - 1));
                }else{
                    bean.setIs_fabulous("1");
                    int num = Integer.parseInt(bean.getFabulous_num());
                    bean.setFabulous_num(String.valueOf(num + 1));

                }
                // Redraws every row, not just the changed one.
                mProductsBeanadapter.notifyDataSetChanged();
            }
        });


    }
    /**
     * 收藏
     */
    private void productCollect(ProductsBean bean) {
        // Follows the same pattern as the like toggle, using is_collect and collection_num. For
        // example, "0" with count "4" becomes "1" with "5".
        HttpClient.getInstance().post(HttpUrl.PRODUCT_COLLECT, "product_collect")
                .params("product_id", bean.getId())
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if(bean.getIs_collect().equals("1")){
                    bean.setIs_collect("0");
                    int num = Integer.parseInt(bean.getCollection_num());
                    bean.setCollection_num(String.valueOf(num - 1));
                }else{
                    bean.setIs_collect("1");
                    int num = Integer.parseInt(bean.getCollection_num());
                    bean.setCollection_num(String.valueOf(num + 1));

                }
                mProductsBeanadapter.notifyDataSetChanged();
            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a city chosen in AddressActivity shows up when the user comes
        // back.
        String city = SpUtil.getInstance().getStringValue("city");
        tvAddress.setText(city);

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.forward(getActivity());
            }
        });
    }

    /**
     * 获取 banner、推荐店铺 和 商品列表
     */
    private void getDataProducts() {
        // Sends the current type and page. The reply's data object carries the banner,
        // recommend_shop and goods arrays.
        HttpClient.getInstance().post(HttpUrl.PRODUCTS, "products")
                .params("product_type", mCurrentProductType)
                .params("page", page)
                .execute(new HttpCallback(getActivity()) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                List<ProductBannerBean> banner = JSON.parseArray(jsonObject.getString("banner"), ProductBannerBean.class);

                // A missing or empty banner array leaves the previous banners on screen.
                if (banner != null && banner.size() > 0) {
                    banners.clear();
                    banners.addAll(banner);
                    showBanner();
                }
                List<ProductRecommendBean> recommendShop = JSON.parseArray(jsonObject.getString("recommend_shop"), ProductRecommendBean.class);
                // Every page's answer carries the same recommended shops, so only the first page's
                // replace them; later pages would add them again.
                if (page == 1) {
                    recommendBeans.clear();
                    recommendBeans.addAll(recommendShop);
                }
                // Runs for every page, even when the shop list was left unchanged.
                recommendAdapter.notifyDataSetChanged();
                List<ProductsBean> bean = JSON.parseArray(jsonObject.getString("goods"), ProductsBean.class);
                // Stops the refresh animation at once, whatever the reply holds.
                mRefreshLayout.finishRefresh(0);
                // An empty page clears the list only on page 1. Load-more ends in its no-more-data
                // state, then the flag is cleared so a later pull can request again.
                if (bean == null || bean.size() == 0) {
                    if(page == 1)
                        mProductsBean.clear();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(false);
                    // Hands the adapter the same list object, so the list the click handlers index
                    // stays the adapter's data.
                    mProductsBeanadapter.setNewData(mProductsBean);
                } else {
                    if (page == 1) {
                        mProductsBean.clear();
                    }
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    // 去掉不展示的商品
                    for (int i = 0; i < bean.size(); i++) {
                        if (bean.get(i).getIs_show().equals("0")) {
                            bean.remove(i);
                            i--;
                        }
                    }
                    // Appended after filtering, so a page made only of hidden products adds
                    // nothing.
                    mProductsBean.addAll(bean);
                }
                // Switches between the list and the empty view based on the total list, not just
                // this page.
                if (mProductsBean.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    mNoDataLl.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLl.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                mProductsBeanadapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 获取分类
     */
    private void getGoodsCategory() {
        // Asks for top-level categories (pid "0") of the current type. Each reply builds a new
        // adapter that replaces the old one. A tap passes the category position and the type to
        // CategoryActivity.
        HttpClient.getInstance().post(HttpUrl.GOODS_CATEGORY, "goods_category")
                .params("pid", "0")
                .params("type", mCurrentProductType)
                .execute(new HttpCallback(getActivity()) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                List<GoodsCategoryBean> bean = JSON.parseArray(data, GoodsCategoryBean.class);
                mProductsCategoryadapter = new ProductsCategoryAdapter(bean);
                rvGoodsCategory.setAdapter(mProductsCategoryadapter);
                mProductsCategoryadapter.setOnGoodsCategoryItemClickListener(new ProductsCategoryAdapter.OnGoodsCategoryItemClickListener() {
                    @Override
                    public void OnGoodsCategoryItemClickListener(int position) {
                        CategoryActivity.forward(mContext, position,mCurrentProductType);
                    }
                });
            }
        });
    }


    /**
     * 选择商品类型
     */
    @OnClick(R.id.img_guanggao)
    public void onViewClicked() {
        // Builds the popup once. Each of its three choices sets page to 1, stores type 1, 2 or 3,
        // reloads products and categories, updates the label and closes the popup.
        if (popupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sel_type, null);
            view.findViewById(R.id.tv_person).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    page = 1;
                    mCurrentProductType = 1;
                    getDataProducts();
                    getGoodsCategory();
                    imgGuanggao.setText("个人");
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.tv_company).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    mCurrentProductType = 2;
                    getDataProducts();
                    getGoodsCategory();
                    imgGuanggao.setText("企业");
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.tv_mechanism).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    mCurrentProductType = 3;
                    getDataProducts();
                    getGoodsCategory();
                    imgGuanggao.setText("机构");
                    popupWindow.dismiss();

                }
            });
            popupWindow = DialogUtil.showPopuWindow(imgGuanggao, view);
        }
        // Showing happens only when the popup is not already visible, so repeated taps do not
        // stack it.
        if (!popupWindow.isShowing()) {
            DialogUtil.showPopu(popupWindow, imgGuanggao);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search row is handled here; other views have their own listeners.
        switch (v.getId()) {
            case R.id.ll_find:
                SearchActivity.forward(getActivity());
                break;
        }
    }
}
