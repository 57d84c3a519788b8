/*
 * Runs a keyword search and lists the matching goods in a RecyclerView. onCreateView registers for
 * EventBus, builds a spinner dialog and starts the first request, and each matching
 * TabSelectedEvent stores the new type and requests again. Each reply is parsed into searchResult,
 * which the adapter reads for every row, so the rows come from the latest successful reply.
 * onDestroyView unregisters, drops pending requests by tag and closes the dialog.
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
 * Fifth search-result page (收藏): results for SearchActivity.getWord() with type 9 or 10, reloaded on a
 * TabSelectedEvent with either type.
 */
public class CountFragment extends Fragment {
    private RecyclerView mRecycleview;
    private LinearLayoutManager mLinearLayoutManager;
    private MyRecycleViewAdapter mAdapter;
    private View rootView;
    ProgressDialog dialog = null;
    /**
     * Null until the first successful reply. The adapter is attached only after that, since it
     * reads this field for its count and its rows.
     */
    private ShopBean searchResult = null;
    /**
     * Sent as the search type. It starts at 9 and changes only to 9 or 10, through onSortEvent.
     */
    private int type = 9;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroyView, so a recreated view can
        // register again without being registered twice.
        rootView = inflater.inflate(R.layout.fragment_tab_count, null);
        //注册事件(订阅者)
        EventBus.getDefault().register(this);

        mRecycleview = rootView.findViewById(R.id.rl_recycleview);
        dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        // The request is asynchronous, so the layout manager set below is in place before a reply
        // can attach the adapter.
        getDatas();
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new MyRecycleViewAdapter();
        mRecycleview.setLayoutManager(mLinearLayoutManager);
        return rootView;
    }

    /**
     * Delivered on the main thread, because getDatas shows the dialog and the reply touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(TabSelectedEvent event) {
        //先判断是否是需要自己处理的消息
        if (event.getType() == 9 || event.getType() == 10) {
            type = event.getType();
            Log.d("ceshi","onSortEvent:"+type);
            getDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册事件
        EventBus.getDefault().unregister(this);
        // A search still pending goes with the view, and so does its dialog.
        OkGo.getInstance().cancelTag(this);
        dialog.dismiss();
    }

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
                        JSON.parseObject(s);
                        Gson gson = new Gson();
                        // A new ShopBean replaces the old one, so rows from an earlier sort are
                        // not kept.
                        searchResult = gson.fromJson(s, ShopBean.class);
                        dialog.dismiss();
                        // Setting the adapter again makes the RecyclerView rebind every row from
                        // the new searchResult.
                        initRecycleview(searchResult);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure only the spinner closes, and the list keeps the previous
                        // results.
                        dialog.dismiss();
                    }
                });
    }

    private void initRecycleview(ShopBean searchResult) {
        mRecycleview.setAdapter(mAdapter);
    }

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
            // Each row reads entry position of searchResult's data list: the price, the name, and
            // an image whose path is appended to URLIMG.
            holder.textView.setText(searchResult.getData().get(position).getPrice());
            holder.tvName.setText(searchResult.getData().get(position).getStore_name());
            Glide.with(getContext()).load(HttpUrl.URLIMG + searchResult.getData().get(position).getImage()).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product id is passed as a string, so id 42 becomes "42".
                    ShangPinInfoActivity.forward(getContext(), String.valueOf(searchResult.getData().get(position).getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count equals the size of the parsed data list.
            return searchResult.getData().size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;
            TextView tvName;


            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public MyHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_price);
                tvName = itemView.findViewById(R.id.tv_title);
                imageView = itemView.findViewById(R.id.img);
            }
        }

    }
}
