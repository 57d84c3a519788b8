/*
 * Shows a paged, growing list of advertisement posts for one user, each with its pictures or video
 * cover in a three-column grid. onCreate picks the user id: the signed-in user from SpUtil when
 * the title is the own-ads title, otherwise the id passed through forward. getDatas then posts the
 * page, location and token to the advertisement list endpoint. Each successful page is appended to
 * mProductsBean and shown through MyRecycleViewAdapter, which nests an ImgAdapter per post.
 * Load-more raises page and calls getDatas again, an error lowers it back, and the last response
 * feeds the two header buttons.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.my_adervise;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.TimeUtils;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OurAdertisementActivity extends BaseActivity {


    /**
     * Latest parsed response, replaced on every success. It is null until one arrives or when the
     * body parses to null.
     */
    my_adervise advertiseInfo = null;

    /**
     * One spinner shared by all loads: shown at the start of getDatas and dismissed in both the
     * success and error callbacks.
     */
    ProgressDialog dialog = null;
    private RecyclerView mRecycleview;
    private LinearLayoutManager mLinearLayoutManager;
    private MyRecycleViewAdapter mAdapter;
    /**
     * Page number sent to the server, starting at 1. It is incremented before each load-more and
     * decremented again when that request fails.
     */
    private int page = 1;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * All posts loaded so far, in page order; pages are appended and nothing here clears the list.
     */
    List<my_adervise.DataBean.AdvertisementListBean> mProductsBean = new ArrayList<>();

    /**
     * Whose ads are listed; the same id is also handed to SpaceActivity from the second header
     * button.
     */
    private String mUserid = "";
    /**
     * The shop and space buttons are made visible only in the else branch of onCreate, that is,
     * when viewing another user's ads.
     */
    @BindView(R.id.rightImgView)
    ImageView rightImgView;
    @BindView(R.id.rightImgView2)
    ImageView rightImgView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_our_adertisement1);
        ButterKnife.bind(this);
        // The same title extra also decides, further down, whose ads are loaded.
        setTitle(getIntent().getStringExtra("title"));

        mRefreshLayout = findViewById(R.id.refreshLayout);


        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");


        // Each load-more asks for the next page; the response then either appends entries or ends
        // loading.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {


            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getDatas();
            }
        });
        // The list needs its layout manager before the first getDatas response attaches an
        // adapter.
        initRecycleview();
        // Matching the title against this fixed literal selects own-ads mode. In that mode the id
        // comes from local storage instead of the intent, and the header buttons keep whatever
        // visibility the layout gives them.
        if ("我的广告".equals(getIntent().getStringExtra("title"))) {
            mUserid = SpUtil.getInstance().getStringValue("user_id");
        } else {
            // The key is spelled "uersid" to match forward, so both must change together.
            mUserid = getIntent().getStringExtra("uersid");
            rightImgView.setVisibility(View.VISIBLE);
            rightImgView2.setVisibility(View.VISIBLE);
        }
        getDatas();
    }

    /**
     * Starts this screen; title and uersid arrive as the extras that onCreate reads.
     */
    public static void forward(Context context, String title, String uersid) {
        Intent intent = new Intent(context, OurAdertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uersid", uersid);
        context.startActivity(intent);
    }


    private void initRecycleview() {

        mRecycleview = findViewById(R.id.rl_recycleview);
        // Vertical and not reversed, so posts appear top to bottom in the order they were
        // received.
        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        mRecycleview.setLayoutManager(mLinearLayoutManager);

    }

    /**
     * 加载广告列表的下一页
     */
    private void getDatas() {

        // The spinner is shown for every load-more too, not just the first page.
        dialog.show();
        // Sends the coordinates and token saved in SpUtil, plus the chosen user id and the page,
        // as multipart form fields. tag(this) lets OkGo cancel the request by the activity tag.
        OkGo.<String>post(HttpUrl.advertisement_list)
                .tag(this)
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("user_id", mUserid)
                .params("page", "" + page)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String body = response.body();
                JSON.parseObject(body);
                Gson gson = new Gson();
                // Gson maps the whole response body onto my_adervise.
                advertiseInfo = gson.fromJson(body, my_adervise.class);
                // Gson returns null for an empty body, and a refusal (such as a guest's own ads) has
                // no data; both are treated the same as a page with no entries.
                mRefreshLayout.finishRefresh(0);
                // An empty list ends load-more in the no-more-data state. For example, asking for
                // page 3 when the server only has two pages lands here.
                if (advertiseInfo == null || advertiseInfo.getData() == null || advertiseInfo.getData().getAdvertisement_list().size() == 0) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(false);
                } else {
                    // New entries go after those already shown, so the positions of earlier posts
                    // never shift.
                    mProductsBean.addAll(advertiseInfo.getData().getAdvertisement_list());
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    // A new adapter over the same accumulated list is attached on every page, so
                    // the list is rebound from its first item each time.
                    mAdapter = new MyRecycleViewAdapter(mProductsBean);
                    mRecycleview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
                // Ends the load-more indicator so the user can pull again.
                mRefreshLayout.finishLoadMore();
                // A failed load-more asks for the same page next time.
                if (page > 1) {
                    page--;
                }
            }
        });

    }


    /**
     * Both buttons read user_info from the most recent response held in advertiseInfo.
     */
    @OnClick({R.id.rightImgView, R.id.rightImgView2})
    public void onViewClicked(View view) {
        // Before a page has arrived there is no user_info to go on.
        if (advertiseInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rightImgView:
                // The shop id is turned into a string by concatenation before it is passed on.
                DianPuActivity.forward(mContext, "" + advertiseInfo.getData().getUser_info().getShop_id());
                break;
            case R.id.rightImgView2:
                // Passes the listed user's id together with the huanxin_id taken from the
                // response.
                SpaceActivity.forward(OurAdertisementActivity.this, mUserid, advertiseInfo.getData().getUser_info().getHuanxin_id());
                break;
        }
    }


    /**
     * Binds one post per row. products is the activity's own mProductsBean list, so appends made
     * there show up once notifyDataSetChanged runs.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {
        List<my_adervise.DataBean.AdvertisementListBean> products;

        public MyRecycleViewAdapter(List<my_adervise.DataBean.AdvertisementListBean> mProductsBean) {
            products = mProductsBean;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dynamic, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            holder.tvUserName.setText(products.get(position).getNickname());
            // The avatar path is relative and gets HttpUrl.URLIMG in front of it.
            Glide.with(OurAdertisementActivity.this).load(HttpUrl.URLIMG + products.get(position).getAvatar()).into(holder.ivAder);
            holder.tvDate.setText(TimeUtils.getStrTime(products.get(position).getAdd_time()));
            // The address line is always hidden in this list, whatever the post holds.
            holder.tvAddress.setVisibility(View.GONE);
            holder.tvTitle.setText(products.get(position).getTitle());

            // A fresh three-column grid manager and picture adapter are built on every bind, so a
            // recycled row shows the new post's media rather than the old one's.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(OurAdertisementActivity.this, 3);
            List<String> strings = new ArrayList<>();
            strings.clear();
            // Strip the leading character and any "]" from each picture path
            for (int i = 0; i < products.get(position).getPics().size(); i++) {
                String s = products.get(position).getPics().get(i).toString();
                // Each entry needs at least one character for substring(1, ...). For example,
                // "[uploads/a.jpg" becomes "/uploads/a.jpg", and "[uploads/b.jpg]" becomes
                // "/uploads/b.jpg]" here before the next step.
                s = "/" + s.substring(1, s.length());
                if (s.indexOf("]") != -1) {
                    // replaceAll takes a regex, but a lone ] matches literally, so every ] in the
                    // path is removed.
                    s = s.replaceAll("]", "");

                }
                strings.add(s);
            }
            // The video URL and its cover travel with the picture list so ImgAdapter can choose
            // which to show.
            ImgAdapter mAdapter = new ImgAdapter(strings, products.get(position).getVideo_url(), products.get(position).getVideo_image());
            holder.mRecycelview.setLayoutManager(gridLayoutManager);
            holder.mRecycelview.setAdapter(mAdapter);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tvUserName, tvAddress, tvDate,tvTitle;
            ImageView ivAder;
            RecyclerView mRecycelview;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                tvUserName = itemView.findViewById(R.id.tv_nickname);
                ivAder = itemView.findViewById(R.id.img);
                tvDate = itemView.findViewById(R.id.tv_time);
                tvAddress = itemView.findViewById(R.id.tv_address);
                tvTitle = itemView.findViewById(R.id.tv_title);
                mRecycelview = itemView.findViewById(R.id.recyclerview);

            }
        }
    }

    /**
     * Shows a post's media cells. When the post has a video, each cell shows the video cover;
     * otherwise each cell shows one picture.
     */
    public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyHolder> {
        List<String> pictureList;
        String videoUrl;
        String videoImage;

        public ImgAdapter(List<String> strings, String video_url, String videimage) {
            pictureList = strings;
            videoUrl = video_url;
            videoImage = videimage;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_img, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // The listener captures position, so a click opens the picture at the position bound
            // at that moment.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picture and video checks are independent, so for a post with both, one
                    // click opens the picture viewer and then the video viewer.
                    if (pictureList.size() != 0) {
                        PhotoViewActivity.forward(OurAdertisementActivity.this, HttpUrl.URLIMG + pictureList.get(position));
                    }
                    if (!("").equals(videoUrl)) {
                        // Video paths are prefixed with HttpUrl.URL, while images use
                        // HttpUrl.URLIMG.
                        VideoViewActivity.forward(OurAdertisementActivity.this, HttpUrl.URL + videoUrl);
                    }
                }
            });

            // A null videoUrl also passes this test, because only the empty string counts as
            // having no video.
            if (!"".equals(videoUrl)) {
                ImgLoader.displayWithError(OurAdertisementActivity.this, HttpUrl.URLIMG + videoImage, holder.imageView, R.mipmap.ic_launcher_round);
                holder.imageView.setVisibility(View.VISIBLE);

            } else {
                // With no video and no pictures, the single placeholder cell from getItemCount is
                // what gets hidden below.
                if (pictureList.size() != 0) {
                    try {
                        // Any exception thrown while loading is ignored, and the cell keeps its
                        // previous visibility.
                        ImgLoader.displayWithError(OurAdertisementActivity.this, HttpUrl.URLIMG + pictureList.get(position), holder.imageView, R.mipmap.ic_launcher_round);
                        holder.imageView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Always at least one cell, so a video-only post still shows its cover. For example, 0
            // pictures gives 1 cell and 4 pictures give 4.
            return pictureList.size() == 0 ? 1 : pictureList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
            }
        }
    }
}
