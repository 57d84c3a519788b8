/*
 * Loads one page of search results into a vertical list and reloads it when a sort event arrives.
 * onCreateView builds a progress dialog, registers with EventBus and starts the first request.
 * onSortEvent changes the type and requests again. Each reply is parsed into the shopBean field,
 * which the inner adapter reads for every row. onDestroyView undoes the registration and cancels
 * any pending request tagged with this fragment.
 */
package com.ct.dianshang.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.SearchActivity;
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.bean.ShopBean;
import com.ct.dianshang.bean.TabSelectedEvent;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists search results for the keyword from SearchActivity.getWord(), sorted by type 3 or 4. The
 * type is switched by TabSelectedEvent.
 */
public class PriceFragment extends Fragment {

    private static final String EXTRA_CONTENT = "content";

    private View rootView;
    /**
     * Shown on each request and dismissed by its reply or by onDestroyView.
     */
    ProgressDialog dialog = null;
    /**
     * Holds the latest parsed reply; the adapter reads rows straight from this field.
     */
    private ShopBean shopBean = null;
    int pageIndex = 0;
    /**
     * The sort type sent to the server. It starts at 3, and only onSortEvent changes it, to 3 or
     * 4.
     */
    private int type = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_price, null);
        // Registered once per view and unregistered in onDestroyView, keeping the two calls paired
        // when the view is re-created.
        EventBus.getDefault().register(this);
        mRecycleview = rootView.findViewById(R.id.rl_recycleview);
        dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");

        // The request completes asynchronously, so the adapter and layout manager set up below
        // exist before its reply is handled.
        getDatas();

        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new MyRecycleViewAdapter();
        mRecycleview.setLayoutManager(mLinearLayoutManager);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(TabSelectedEvent event) {
        // Events with any other type are ignored, so they neither change the sort nor trigger a
        // request.
        if (event.getType() == 3 || event.getType() == 4) {
            type = event.getType();
            Log.d("ceshi", "onSortEvent:" + type);
            getDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A search still pending goes with the view, and so does its dialog.
        OkGo.getInstance().cancelTag(this);
        dialog.dismiss();
    }

    private void getDatas() {
        // A search still pending (an earlier sort) is cancelled, so only the latest one answers,
        // and it dismisses the dialog on both success and error.
        OkGo.getInstance().cancelTag(this);
        dialog.show();
        // Always asks for page 1. The keyword is read from SearchActivity at call time, so a new
        // keyword only takes effect on the next call. The location comes from the stored longitude
        // and latitude strings.
        OkGo.<String>post(HttpUrl.search)
                .tag(this)
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("page", 1)
                .params("keyword", SearchActivity.getWord())
                .params("type", type)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        JSON.parseObject(result);
                        Gson gson = new Gson();
                        // Replaces shopBean as a whole, so the list shows only the newest results.
                        shopBean = gson.fromJson(result, ShopBean.class);

                        dialog.dismiss();
                        // Setting the adapter again makes the RecyclerView drop its rows and bind
                        // them afresh from the new shopBean.
                        initRecycleview(shopBean);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        dialog.dismiss();
                    }
                });
    }


    private RecyclerView mRecycleview;
    private MyRecycleViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    private void initRecycleview(ShopBean shopBean) {
        mRecycleview.setAdapter(mAdapter);

    }

    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shang_search, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Rows read shopBean.getData() by position. The adapter is attached only after
            // shopBean has been set, so shopBean is non-null whenever the list asks for rows.
            holder.textView.setText(shopBean.getData().get(position).getPrice());
            holder.tvName.setText(shopBean.getData().get(position).getStore_name());
            Glide.with(getContext()).load(HttpUrl.URLIMG + shopBean.getData().get(position).getImage()).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product id is passed to the detail screen as a string.
                    ShangPinInfoActivity.forward(getContext(), String.valueOf(shopBean.getData().get(position).getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the size of the latest reply's data list.
            return shopBean.getData().size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            /**
             * textView shows the price and tvName the store name.
             */
            TextView textView, tvName;
            ImageView imageView;

            public MyHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_price);
                tvName = itemView.findViewById(R.id.tv_title);
                imageView = itemView.findViewById(R.id.img);

            }
        }
    }
}
