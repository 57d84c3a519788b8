/*
 * Fetches search results for the keyword held by SearchActivity and shows them as a vertical list,
 * starting with type 5 and switching between 5 and 6 on TabSelectedEvent. onCreateView sets up the
 * list and progress dialog, subscribes, and sends the first request. Each successful response
 * replaces searchResult and reattaches the adapter, whose rows read from that field. The event
 * subscription and any pending request end with the view in onDestroyView.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Shows search results for the keyword from SearchActivity.getWord() with type 5 or 6. It reloads
 * when a TabSelectedEvent with either type is posted.
 */
public class StoreFragment extends Fragment {
    private static final String EXTRA_CONTENT = "content";
    private RecyclerView mRecycleview;
    private LinearLayoutManager mLinearLayoutManager;
    private MyRecycleViewAdapter mAdapter;
    private View rootView;
    ProgressDialog dialog = null;
    /**
     * Filled by the success callback; the adapter is attached only after that, so its reads never
     * start before a response.
     */
    private ShopBean searchResult = null;
    int pageIndex = 0;
    /**
     * 5 is used for the first search; later it holds the type of the last accepted event.
     */
    private int type = 5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches it. The EventBus registration
        // below is paired with unregister in onDestroyView.
        rootView = inflater.inflate(R.layout.fragment_tab_store, null);
        //注册事件(订阅者)
        EventBus.getDefault().register(this);

        mRecycleview = rootView.findViewById(R.id.rl_recycleview);
        // The spinner dialog lives on the activity; the no-title feature is requested before any
        // show.
        dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        // The callback arrives on the main thread only after this method returns, so mAdapter
        // below is already set when the response is handled.
        getDatas();
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new MyRecycleViewAdapter();
        mRecycleview.setLayoutManager(mLinearLayoutManager);
        return rootView;
    }

    /**
     * Main-thread delivery lets it show the dialog directly; an event of type 6, say, sets type to
     * 6 and searches again, while 1, 2, 7 or 8 are left to the sibling fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(TabSelectedEvent event) {
        //先判断是否是需要自己处理的消息
        if (event.getType() == 5 || event.getType() == 6) {
            type = event.getType();
            Log.d("ceshi","onSortEvent:"+type);
            getDatas();
        }
    }

    /**
     * The view can be destroyed while the fragment survives; the next onCreateView registers again
     * with a new dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册事件
        EventBus.getDefault().unregister(this);
        // A search still pending goes with the view, and so does its dialog.
        OkGo.getInstance().cancelTag(this);
        dialog.dismiss();

    }

    /**
     * Always asks for page 1 with the stored coordinates, the keyword and the current type, so
     * each response stands for the full list; the fragment tag lets cancelTag find the request.
     */
    private void getDatas() {
        // A search still pending (an earlier sort) is cancelled, so only the latest one answers.
        OkGo.getInstance().cancelTag(this);
        dialog.show();
        OkGo.<String>post(HttpUrl.search)
                .tag(this)

                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("page", 1)
                .params("keyword", SearchActivity.getWord())
                .params("type", type)
                .isMultipart(true)       // 强制使用 multipart/form-data 表单上传

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        // The fastjson parse result is not used; the list data is the Gson
                        // ShopBean.
                        JSON.parseObject(s);
                        Gson gson = new Gson();
                        searchResult = gson.fromJson(s, ShopBean.class);
                        dialog.dismiss();
                        initRecycleview(searchResult);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed search only hides the spinner, leaving the list on the previous
                        // result.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Re-setting the adapter makes RecyclerView discard its rows and bind fresh ones from the
     * field searchResult; the argument goes unused.
     */
    private void initRecycleview(ShopBean searchResult) {
        mRecycleview.setAdapter(mAdapter);
    }

    /**
     * Turns searchResult.getData() into rows of price, store name and image.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shang_search, parent, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // Reads the entry at position from the current searchResult at bind time, so a
            // reattached adapter shows the latest response.
            holder.textView.setText(searchResult.getData().get(position).getPrice());
            holder.tvName.setText(searchResult.getData().get(position).getStore_name());
            // Prefixes the entry's image path with HttpUrl.URLIMG before loading it.
            Glide.with(getContext()).load(HttpUrl.URLIMG + searchResult.getData().get(position).getImage()).into(holder.imageView);
            // Each bind installs a new listener for the shown position; a tap passes that entry's
            // id as a string to ShangPinInfoActivity.forward.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShangPinInfoActivity.forward(getContext(), String.valueOf(searchResult.getData().get(position).getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only reached once the adapter is attached, after searchResult has a value.
            return searchResult.getData().size();
        }

        /**
         * Looks up the row's price, title and image views once, at creation.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;
            TextView tvName;


            public MyHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_price);
                tvName = itemView.findViewById(R.id.tv_title);
                imageView = itemView.findViewById(R.id.img);
            }
        }

    }
}
