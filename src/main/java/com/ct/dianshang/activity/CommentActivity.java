/*
 * Shows one product's comments as a paged list, filtered by one of five tabs whose ids are sent to
 * the server as "total", "yes_image", "top", "in" and "bottom". The product id comes from the
 * intent extra that forward stores. onCreate wires the list and load-more, then getData posts
 * product_id, page and type. On success it fills every tab's count and either replaces or extends
 * the shared list, depending on page. A tab click resets page to 1, sets type, reloads, and moves
 * one underline drawable onto that tab's label. getData reads page and type when it is called, and
 * it drops answers for a filter that is no longer selected.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.ProductInfoPurchaseAdapter;
import com.ct.dianshang.bean.ProductInfoBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页
 */

public class CommentActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_yes_image_num)
    TextView tvYesImageNum;
    @BindView(R.id.tv_yes_image)
    TextView tvYesImage;
    @BindView(R.id.tv_top_num)
    TextView tvTopNum;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_in_num)
    TextView tvInNum;
    @BindView(R.id.tv_in)
    TextView tvIn;
    @BindView(R.id.tv_bottom_num)
    TextView tvBottomNum;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    /**
     * One-based page index. Page 1 replaces the list and any higher page appends to it; load-more
     * increments the index before requesting.
     */
    private int page = 1;
    /**
     * The adapter is given this same list instance, so clearing or adding to it and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private List<ProductInfoBean> mData = new ArrayList<>();
    private ProductInfoPurchaseAdapter adapter;
    private String product_id;
    private String title;
    /**
     * Filter sent with every request; it starts as "total", so the first load in onCreate asks for
     * all comments.
     */
    private String type = "total";
    /**
     * Single underline drawable that the tab labels share; initDrawable clears all labels before
     * one of them takes it.
     */
    private Drawable drawable;

    public static void forward(Context context, String id) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        product_id = getIntent().getStringExtra("id");
        setTitle("商品评论");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new ProductInfoPurchaseAdapter(mData);
        recyclerview.setAdapter(adapter);
        getData();
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so after the first page the call sends
                // page 2 and the result is appended.
                page++;
                getData();
            }
        });
        // Loaded once here, which means getData can run before this line; only onViewClicked uses
        // the drawable.
        drawable = getResources().getDrawable(R.drawable.bg_1869e0_15);
/// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

    }

    /**
     * Removes the compound drawables from all five tab labels, so that after a click only the
     * chosen label shows the underline.
     */
    private void initDrawable() {
        tvTotal.setCompoundDrawables(null, null, null, null);
        tvYesImage.setCompoundDrawables(null, null, null, null);
        tvTop.setCompoundDrawables(null, null, null, null);
        tvIn.setCompoundDrawables(null, null, null, null);
        tvBottom.setCompoundDrawables(null, null, null, null);

    }

    private void getData() {
        // Snapshot of the filter at send time. For example, a "top" request answered after the
        // user switched to "in" has asked "top" and type "in", so it is ignored.
        final String asked = type;
        HttpClient.getInstance().post(HttpUrl.TOTAL_COMMENT, "total_comment")
                .params("product_id", product_id)
                .params("page", page)
                .params("type", type)
                .execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // An answer for a tab that is no longer selected must not replace its list.
                if (!asked.equals(type)) {
                    return;
                }
                // With no data body, both refresh indicators stop and the current list stays as it
                // is.
                if (TextUtils.isEmpty(data)) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                JSONObject object = JSON.parseObject(data);
                // The count object supplies all five tab totals, shown as strings whatever filter
                // is selected; the bottom total is read under the key "bottom_coun".
                JSONObject count = object.getJSONObject("count");
                String total_count = count.getString("total_count");
                String yes_image_count = count.getString("yes_image_count");
                String top_count = count.getString("top_count");
                String in_count = count.getString("in_count");
                String bottom_coun = count.getString("bottom_coun");
                tvTotalNum.setText(total_count);
                tvYesImageNum.setText(yes_image_count);
                tvTopNum.setText(top_count);
                tvInNum.setText(in_count);
                tvBottomNum.setText(bottom_coun);

                List<ProductInfoBean> bean = JSON.parseArray(object.getString("data"),ProductInfoBean.class);
                mRefreshLayout.finishRefresh(0);
                // An empty page ends loading. When it is page 1, the list is emptied first so that
                // a filter with no comments shows nothing. The no-more-data flag is cleared right
                // after it is set, so a later pull can still request another page.
                if (bean == null || bean.size() == 0) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(false);
                    adapter.setNewData(mData);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A non-empty first page replaces earlier rows, for example those from another
                // filter; later pages keep them.
                if (page == 1) {
                    mData.clear();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mData.addAll(bean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each case sets page and type before getData, because getData reads both fields when the
     * request is built.
     */
    @OnClick({R.id.ll_total, R.id.ll_yes_image, R.id.ll_top, R.id.ll_in, R.id.ll_bottom})
    public void onViewClicked(View view) {
        initDrawable();
        switch (view.getId()) {
            case R.id.ll_total:
                page = 1;
                type = "total";
                getData();
                tvTotal.setCompoundDrawables(null, null, null, drawable);
                break;
            case R.id.ll_yes_image:
                page = 1;
                type = "yes_image";
                getData();
                tvYesImage.setCompoundDrawables(null, null, null, drawable);
                break;
            case R.id.ll_top:
                page = 1;
                type = "top";
                getData();
                tvTop.setCompoundDrawables(null, null, null, drawable);
                break;
            case R.id.ll_in:
                page = 1;
                type = "in";
                getData();
                tvIn.setCompoundDrawables(null, null, null, drawable);
                break;
            case R.id.ll_bottom:
                page = 1;
                type = "bottom";
                getData();
                tvBottom.setCompoundDrawables(null, null, null, drawable);
                break;
        }
    }
}
