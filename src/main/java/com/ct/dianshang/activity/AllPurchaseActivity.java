/*
 * Shows every purchase of one product in a vertical list. onCreate reads the product id from the
 * "id" extra, connects the adapter and click listener to the beans list, then requests PAY_LIST.
 * The response replaces the list contents, and tapping a buyer opens that user's space page.
 */
package com.ct.dianshang.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.AllPurchaseAdapter;
import com.ct.dianshang.bean.PurchaseItemBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有购买
 */
public class AllPurchaseActivity extends BaseActivity implements AllPurchaseAdapter.OnUserClickListener {
    private RecyclerView mPurchaseRv;
    private AllPurchaseAdapter adapter;
    /**
     * This instance is passed to the adapter at construction. getData clears and refills it, then
     * notifies the adapter; it never assigns a new list.
     */
    private List<PurchaseItemBean> beans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_purchase);
        setTitle("所有购买");
        String id = getIntent().getStringExtra("id");
        mPurchaseRv = findViewById(R.id.recyclerview);
        mPurchaseRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllPurchaseAdapter(beans);
        mPurchaseRv.setAdapter(adapter);
        adapter.setOnUserClickListener(this);
        // The request starts only after the adapter and listener are in place, so a response
        // always has a list to fill.
        getData(id);
    }

    private void getData(String id) {
        HttpClient.getInstance().post(HttpUrl.PAY_LIST, "pay_list")
                .params("product_id", id)
                .execute(new HttpCallback(AllPurchaseActivity.this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response leaves the rows already on screen.
                        if (TextUtils.isEmpty(data)) return;
                        beans.clear();
                        List<PurchaseItemBean> list = JSON.parseArray(data, PurchaseItemBean.class);
                        beans.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onUserClickListener(String mUserId) {
        // Opens the tapped buyer's space page, passing an empty string as the third argument.
        SpaceActivity.forward(this,mUserId,"");
    }
}
