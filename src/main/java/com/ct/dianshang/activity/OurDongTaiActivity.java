/*
 * Shows a paged feed of one user's posts from the server, with pull-to-refresh and load-more, plus
 * header buttons for that user's space, shop page and chat. The "title" extra picks the feed:
 * "我的动态" means the signed-in user's own posts, and anything else means another user's posts, whose
 * id comes from the "uersid" extra. getDatas posts the current page number, and its answer either
 * replaces or extends mProductsBean, the list the outer adapter shows. The same answer sets shopid
 * and huanxin_id, which the click handlers read later. Each post row holds a three-column grid,
 * driven by ImgAdapter, that shows either a video cover or the post's pictures. A RefreshBean
 * posted on EventBus reloads from page 1; the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.XLinearLayoutManager;
import com.ct.dianshang.bean.RefreshBean;
import com.ct.dianshang.bean.dynamic_list;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OurDongTaiActivity extends BaseActivity implements View.OnClickListener{
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleview;
    dynamic_list dynamicData =null;
    private XLinearLayoutManager mLinearLayoutManager;
    ProgressDialog dialog = null;
    private MyRecycleViewAdapter mAdapter;
    /**
     * Page number sent with each request. Refresh and the RefreshBean event reset it to 1,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page=1;
    private String mUserid = "";
    private LinearLayout llMy,llHis;
    /**
     * The same list object is handed to MyRecycleViewAdapter, so clearing or appending here
     * changes the rows shown once notifyDataSetChanged runs.
     */
    List<dynamic_list.DataBean.DynamicListBean> mProductsBean =new ArrayList<>();
    private ImageView iv2,iv3;
    /**
     * Chat id taken from each successful answer; it stays null until the first answer arrives.
     */
    private String huanxin_id;
    private String shopid;//店铺id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_adertisement);
        setTitle(getIntent().getStringExtra("title"));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        iv2 = findViewById(R.id.rightImgView2);
        iv3 = findViewById(R.id.rightImgView3);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        llMy = findViewById(R.id.ll_my);
        llHis = findViewById(R.id.ll_your);
        llHis.setOnClickListener(this);
        // getDatas shows this dialog before every request and both callbacks dismiss it; touches
        // outside it do not close it.
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        ivDongtai =findViewById(R.id.iv_dongtai);
        img_is_fabulous=findViewById(R.id.img_is_fabulous);


        // On the own feed the right icon becomes the create button, and the space and shop icons
        // are hidden.
        if("我的动态".equals(getIntent().getStringExtra("title"))){
            setRightImg1(R.mipmap.chuangzuo);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
        }

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onSuccess clear the old rows before adding new ones.
                page=1;
                getDatas();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Moves to the next page; onError undoes this if the request fails.
                page++;
                getDatas();
            }
        });
        // The adapter has to be attached before any answer arrives, because onSuccess calls
        // mAdapter.notifyDataSetChanged.
        initRecycleview();
        // The own feed reads the id stored under "user_id" and ignores the "uersid" extra. Another
        // user's feed uses the extra and shows the llHis bar, whose click opens chat.
        if("我的动态".equals(getIntent().getStringExtra("title"))) {
            mUserid = SpUtil.getInstance().getStringValue("user_id");
            llMy.setVisibility(View.VISIBLE);
        }else{
            llHis.setVisibility(View.VISIBLE);
            mUserid = getIntent().getStringExtra("uersid");
        }
        getDatas();


        // This icon just closes the screen.
        ivDongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        img_is_fabulous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty (no answer yet) or "0" means there is no shop page to open, as in the
                // rightImgView3 branch.
                if(TextUtils.isEmpty(shopid)||TextUtils.equals("0",shopid)){
                    String title="我的动态".equals(getIntent().getStringExtra("title"))?"您还不是卖家,暂无卖家主页":"该用户不是卖家,暂无卖家主页";
                    new AlertView("温馨提示", title, null, new String[]{"确定"}, null, OurDongTaiActivity.this, AlertView.Style.Alert, null)
                            .show();
                }else {
                    DianPuActivity.forward(OurDongTaiActivity.this,shopid);
                }
            }
        });
        // The check stops a second registration if this code runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void setRightImg1(int img){
        ImageView img_jinru = findViewById(R.id.rightImgView);
        img_jinru.setImageResource(img);
        img_jinru.setVisibility(View.VISIBLE);
    }

    /**
     * Starts this screen. The title decides which feed is shown, and uersid is only read when the
     * title is not "我的动态".
     */
    public static void forward(Context mContext,String title,String uersid){
        Intent inte = new Intent(mContext, OurDongTaiActivity.class);
        inte.putExtra("title", title);
        inte.putExtra("uersid",uersid);
        mContext.startActivity(inte);
    }


    private void initRecycleview() {
        mRecycleview = findViewById(R.id.rl_recycleview);
        mLinearLayoutManager = new XLinearLayoutManager(OurDongTaiActivity.this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new MyRecycleViewAdapter(mProductsBean);
        mRecycleview.setAdapter(mAdapter);
        mRecycleview.setLayoutManager(mLinearLayoutManager);
    }
    private ImageView ivDongtai, img_is_fabulous;

    /**
     * Any RefreshBean posted on EventBus reloads the feed from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshBean refreshBean) {
        page=1;
        getDatas();
    }
    /**
     * Sends a multipart POST with the stored longitude and latitude, the feed's user id, the page
     * number and a bearer token read from SpUtil. The request is tagged with this activity, and
     * Gson turns the answer into a dynamic_list.
     */
    private void getDatas() {
        dialog.show();
        OkGo.<String>post(HttpUrl.dynamic_list)
                .tag(this)
                .params("lng",SpUtil.getInstance().getStringValue("longitude"))
                .params("lat",SpUtil.getInstance().getStringValue("latitude"))
                .params("user_id",mUserid)

                .params("page",""+page)
                .headers("Authori-zation","Bearer "+SpUtil.getInstance().getStringValue("token")).isMultipart(true)
        .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String body = response.body();
                Gson gson = new Gson();
                dynamicData = gson.fromJson(body, dynamic_list.class);
                // Page 1 also turns load-more back on, since an earlier empty answer may have
                // switched it off.
                if(page==1){
                    mProductsBean.clear();
                    mRefreshLayout.setNoMoreData(false);
                }
                // Every answer names the user's shop and chat id, one without posts too, so until
                // the first answer they stay null. The shop id is turned into a string, and "0" is
                // read as "not a seller" by both shop-page click handlers.
                if (dynamicData != null) {
                    shopid=dynamicData.getData().getUser_info().getShop_id()+"";
                    huanxin_id = dynamicData.getData().getUser_info().getHuanxin_id();
                }
                // An empty or missing list ends paging until page 1 is loaded again.
                if (dynamicData == null ||dynamicData.getData().getDynamic_list()==null|| dynamicData.getData().getDynamic_list().size() == 0) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    // Appending keeps earlier pages. For example, a page-2 answer with 10 posts
                    // after 10 posts from page 1 leaves 20 rows.
                    mProductsBean.addAll(dynamicData.getData().getDynamic_list());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed load-more asks for the same page next time.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the space icon, the shop icon and the llHis chat bar.
        switch (v.getId()){
            case R.id.rightImgView2:
                // huanxin_id may still be null here if no answer has arrived yet; it is passed on
                // as it is.
                SpaceActivity.forward(OurDongTaiActivity.this,mUserid,huanxin_id);

                break;
            case R.id.rightImgView3:
                if (TextUtils.isEmpty(shopid)||TextUtils.equals("0",shopid)) {
                    new AlertView("温馨提示", "该用户不是卖家,暂无卖家主页", null, new String[]{"确定"}, null, OurDongTaiActivity.this, AlertView.Style.Alert, null)
                            .show();
                } else {
                    DianPuActivity.forward(mContext,shopid);
                }
                break;
            case R.id.ll_your:
                // Before an answer has named the user's chat id there is no chat to open.
                if (TextUtils.isEmpty(huanxin_id)) break;
                ChatActivity.actionStart(mContext,huanxin_id,1);
                break;
            default:
                break;
        }

    }

    public void rightClick(View v) {
        GuangdaoActivity.forward(OurDongTaiActivity.this);
    }

    /**
     * Outer list: one row per post, built from view_dynamic and backed by the activity's shared
     * mProductsBean.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {

        List<dynamic_list.DataBean.DynamicListBean> products;

        public MyRecycleViewAdapter(List<dynamic_list.DataBean.DynamicListBean> mProductsBean) {
            this.products=mProductsBean;

        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dynamic, parent, false);
            return new MyHolder(view);
        }

        //holder  绑定每一项的布局 数据的初始化
        //position 代表的是每一项的适配器当中的position
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.tvUserName.setText(products.get(position).getNickname());
            // The avatar value is a path that is appended to HttpUrl.URLIMG.
            Glide.with(OurDongTaiActivity.this).load(HttpUrl.URLIMG + products.get(position).getAvatar())
                    .into(holder.ivAder);
            holder.tvDate.setText(TimeUtils.getStrTime(products.get(position).getAdd_time()));
            // Every row hides the address line.
            holder.tvAddress.setVisibility(View.GONE);
            holder.tvTitle.setText(products.get(position).getTitle());
            // Each bind creates a new three-column grid manager and a new ImgAdapter for the row's
            // nested list, replacing the ones a recycled holder had before.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(OurDongTaiActivity.this, 3);
            List<String> strings = new ArrayList<>();
            strings.clear();
            // Each picture entry is turned into a string, its first character is replaced by "/",
            // and every "]" is removed. For example, "xa/b.jpg]" becomes "/a/b.jpg".
            for (int i = 0; i < products.get(position).getPics().size(); i++) {
                String pic = products.get(position).getPics().get(i).toString();
                pic = "/" + pic.substring(1, pic.length());
                if(pic.indexOf("]")!=-1){
                    pic=pic.replaceAll("]","");
                }
                strings.add(pic);
            }

            // The video url and cover go along with the pictures; ImgAdapter uses them to choose
            // between video and picture mode.
            ImgAdapter mAdapter = new ImgAdapter(strings, products.get(position).getVideo_url(), products.get(position).getVideo_image());
            holder.mRecycelview.setLayoutManager(gridLayoutManager);
            holder.mRecycelview.setAdapter(mAdapter);
        }


        @Override
        public int getItemCount() {
            return products.size();
        }


        /**
         * Finds the row's views once per inflated layout, so binding does not have to search for
         * them again.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView tvUserName, tvDate, tvAddress, tvTitle;
            ImageView ivAder;

            public MyHolder(View itemView) {
                super(itemView);
                tvUserName = itemView.findViewById(R.id.tv_nickname);
                ivAder = itemView.findViewById(R.id.img);
                tvDate = itemView.findViewById(R.id.tv_time);
                tvAddress = itemView.findViewById(R.id.tv_address);
                tvTitle = itemView.findViewById(R.id.tv_title);
                mRecycelview = itemView.findViewById(R.id.recyclerview);
            }

            RecyclerView mRecycelview;
        }
    }


    /**
     * Grid for one post: it shows the video cover when the post has a video, otherwise one cell
     * per picture.
     */
    public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyHolder> {
        List<String> pictureList;
        String videoUrl;
        String videoImage;
        public ImgAdapter(List<String> pictures, String video_url, String videimage) {
            this.pictureList = pictures;
            this.videoUrl = video_url;
            this.videoImage = videimage;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_img, parent, false);
            return new MyHolder(view);
        }

        //holder  绑定每一项的布局 数据的初始化
        //position 代表的是每一项的适配器当中的position
        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Tapping any cell opens the full picture list when pictures exist and opens the
            // player when videoUrl is not "". If both are true, both screens are started. The
            // player url uses the HttpUrl.URL prefix, while images use HttpUrl.URLIMG.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureList.size() != 0) {
                        ArrayList<String> strings = new ArrayList<>();
                        strings.addAll(pictureList);
                        PhotoListActivity.forward(OurDongTaiActivity.this, strings);
                    }
                    if (!"".equals(videoUrl)) {
                        VideoViewActivity.forward(OurDongTaiActivity.this,HttpUrl.URL +videoUrl);
                    }
                }
            });
            // A video takes precedence: when videoUrl is not "", every cell shows the video cover,
            // including the single cell of a post with no pictures.
            if (!"".equals(videoUrl)) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImgLoader.displayWithError(OurDongTaiActivity.this, HttpUrl.URLIMG + videoImage, holder.imageView, R.mipmap.ic_launcher_round);
            } else if (pictureList.size() != 0) {
                try {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // In picture mode, cell n shows picture n from the list built in
                    // onBindViewHolder of the outer adapter.
                    ImgLoader.displayWithError(OurDongTaiActivity.this, HttpUrl.URLIMG + pictureList.get(position), holder.imageView, R.mipmap.ic_launcher_round);
                } catch (Exception e) {
                }

            } else {
                // With neither a video nor pictures, the one cell that getItemCount still reports
                // is hidden.
                holder.imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Always reports at least one cell, so the video cover has a cell to bind to. For
            // example, 0 pictures gives 1 cell and 4 pictures give 4.
            return pictureList.size()==0?1:pictureList.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            public MyHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
            }
        }
    }

}
