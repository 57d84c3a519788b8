/*
 * Shows the entries for a product's likes or collections. The caller passes a title and a product
 * id. The title labels the screen and also decides, by whether it contains a fixed substring,
 * which list endpoint getData calls. On success the RecyclerView is set up with a new adapter over
 * the parsed entries, with action text that matches the list type and a tap handler that opens the
 * entry's user space.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.ProductInfoCollectionAdapter;
import com.ct.dianshang.bean.ProductInfoBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;

import java.util.List;

public class CollectionActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Sent as the product_id request parameter.
     */
    private String product_id;

    /**
     * Serves both as the screen title and as the switch between the like and collection lists. It
     * must be non-null, because getData calls contains on it.
     */
    private String title;

    public static void forward(Context context, String title, String id) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_info);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        product_id = getIntent().getStringExtra("id");
        setTitle(title);
        getData();

    }


    private void getData() {

        String url = "";
        // onSuccess repeats the same substring test to pick the adapter's action text, which keeps
        // the endpoint and the label in step.
        if (title.contains("点赞")){
            url = HttpUrl.FABULOUS_LIST;
        }else {
            url = HttpUrl.COLLECTION_LIST;
        }

        HttpClient.getInstance().post(url,"list").params("product_id", product_id).execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The layout manager and adapter are attached only on success, so before a
                // response, or after a failure, the list has no adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(CollectionActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerview.setHasFixedSize(true);
                recyclerview.setLayoutManager(layoutManager);
                List<ProductInfoBean> beans= JSON.parseArray(data,ProductInfoBean.class);
                ProductInfoCollectionAdapter adapter = new ProductInfoCollectionAdapter(beans);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // beans is the list parsed from this response, the same one the adapter
                        // was built from, so position indexes the row that was tapped.
                        SpaceActivity.forward(CollectionActivity.this,beans.get(position).getUid(),"");
                    }
                });
                if (title.contains("点赞")){
                    adapter.setContent("进行了点赞");
                }else {
                    adapter.setContent("进行了收藏");
                }

                recyclerview.setAdapter(adapter);

            }
        });
    }


}
