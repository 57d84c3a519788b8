/*
 * Shows a shop's home page for a shop_id passed through the intent. getData posts the stored
 * location and shop_id, then fills the banner, name, score, distance, address, avatar, QR code,
 * description and product list. In a product row, tapping the item opens the product page and
 * tapping the like or collect count toggles that state, with the local count adjusted after the
 * server answers. Tapping tvDesc runs fabulousall, which likes or unlikes every product, sets
 * isFabulousAll and the label from the response, and then reloads the page. The chat, dynamic and
 * space buttons use uid and huanxin_id, which are only set after getData succeeds.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.DianPuAdapter;
import com.ct.dianshang.bean.DianPuListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.SpUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页
 */

public class DianPuActivity extends BaseActivity {
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.img_head_portrait)
    RoundedImageView imgHeadPortrait;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
    @BindView(R.id.ll_erweima)
    LinearLayout llErweima;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.off)
    ImageView iv_off;
    /**
     * Shop id taken from the intent and sent by getData and fabulousall.
     */
    private String shop_id;
    /**
     * Shop owner ids read from the homepage response. They stay null until that response arrives
     * and are passed to the chat, dynamic and space screens.
     */
    private String uid;
    private String huanxin_id;
    @BindView(R.id.name)
    TextView codeStoreName;
    @BindView(R.id.iv_qr)
    ImageView iv_qr;

    /**
     * Banner image URLs, each built as HttpUrl.URLIMG plus a path from the response's photo array.
     */
    private List<String> mBannerPath = new ArrayList<>();
    private DianPuAdapter mAdapter;
    private List<DianPuListBean> listBeans = new ArrayList<>();
    /**
     * Same QR panel view as llErweima, looked up again with findViewById; both the close icon and
     * rightClick toggle its visibility.
     */
    private View ll_erweima;
    /**
     * True when the shop's products are all liked. It chooses the request type (2 cancels, 1
     * likes) and is reset from the server's type or all_like values.
     */
    private boolean isFabulousAll=false;
    public static void forward(Context context,String shop_id){
        Intent intent = new Intent(context, DianPuActivity.class);
        intent.putExtra("shop_id",shop_id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu);
        ButterKnife.bind(this);
        ll_erweima = findViewById(R.id.ll_erweima);
        shop_id = getIntent().getStringExtra("shop_id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        mAdapter = new DianPuAdapter(listBeans);
        recyclerview.setAdapter(mAdapter);
        // Child clicks are checked by view id. ll_item opens product detail, while the like and
        // collect counts call the toggle requests with the row's bean.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_item) {
                    ShangPinInfoActivity.forward(DianPuActivity.this,listBeans.get(position).getId());
                }
                if (view.getId() == R.id.tv_fabulous_num) {
                    productFabulous(listBeans.get(position));
                } else if (view.getId() == R.id.tv_collection_num) {
                    productCollect(listBeans.get(position));
                }
            }
        });
        iv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_erweima .setVisibility(View.GONE);
            }
        });
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabulousall();
            }
        });
        getData();
    }

    /**
     * Sends type "2" when everything is already liked and "1" otherwise. On code 200 it sets the
     * state and label from the type in the response, then calls getData so that the per-product
     * counts are refreshed.
     */
    private void fabulousall() {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_FABULOUS_ALL, "product_fabulous_all")
                .headers("Authori-zation","Bearer "+ SpUtil.getInstance().getStringValue("token"))
                .params("shop_id", shop_id)
                .params("type",isFabulousAll?"2":"1")//1点赞2取消
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (code==200){
                            // Response type 2 means the likes were removed, so the button offers
                            // liking all again; any other type means they were applied.
                            if ( JSONObject.parseObject(data).getIntValue("type")==2){//是取消点赞
                                isFabulousAll=false;
                                tvDesc.setText("一键点赞");

                            }else {
                                isFabulousAll=true;
                                tvDesc.setText("取消点赞");

                            }
                            getData();
                        }
                    }
                });
    }

    /**
     * Switches the QR panel between visible and gone.
     */
    public void rightClick(View v){
        if(ll_erweima.getVisibility()==View.VISIBLE){
            ll_erweima .setVisibility(View.GONE);
        }else {
            ll_erweima .setVisibility(View.VISIBLE);
        }
    }
    /**
     * Installs a Glide-backed loader and starts the banner with the current paths; it runs after
     * each getData success, so the banner restarts with the latest list.
     */
    private void showBanner() {
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context.getApplicationContext())
                        .load(path)
                        .into(imageView);
            }
        });
        //设置图片集合
        mBanner.setImages(mBannerPath)
                .start();
    }

    private void getData() {
        HttpClient.getInstance().post(HttpUrl.SHOP_HOMEPAGE, "shop_homepage")
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("shop_id", shop_id)
                .execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject object = JSON.parseObject(data);
                try {
                    // A missing photo array throws inside the try and is swallowed. An empty array
                    // leaves the previous banner paths in place, because clearing only happens
                    // when photos exist.
                    JSONArray photo = object.getJSONArray("photo");

                    if (photo.size() > 0) {
                        mBannerPath.clear();
                        for (int i = 0; i < photo.size(); i++) {
                            mBannerPath.add(HttpUrl.URLIMG + photo.get(i).toString());
                        }
                    }
                } catch (Exception e) {


                }
                uid = object.getString("uid");
                huanxin_id = object.getString("huanxin_id");
                showBanner();
                if (object.getString("distance") != null) {

                    // The formatted distance is parsed again and rounded to the nearest whole
                    // kilometre, so 3.6 shows as "4km".
                    String ret = CommonUtil.doubleToString(Double.parseDouble(object.getString("distance")));
                    double aDouble = Double.parseDouble(ret);
                    tv_distance.setText(Math.round(aDouble) + "km");
                }
                if (object.getString("name") != null) {

                    tvName.setText(object.getString("name"));
                    codeStoreName.setText(object.getString("name"));
                }
                if (object.getString("score") != null) {
                    tvScore.setText(object.getString("score"));
                }
                if (object.getString("address") != null) {
                    tvAddress.setText(object.getString("address"));
                }
                // all_like 0 or absent leaves the like-all state and label unchanged. 2 means not
                // liked, and any other non-zero value means liked.
                if (object.getIntValue("all_like")!=0) {
                    int type = object.getIntValue("all_like");//1点赞2取消
                    Log.d("June", "onSuccess: type:" + type);
                    if (type==2){
                        isFabulousAll=false;
                        tvDesc.setText("一键点赞");
                    }else {
                        isFabulousAll=true;
                        tvDesc.setText("取消点赞");
                    }
                }

                if (object.getString("head_portrait") != null) {
                    ImgLoader.display(DianPuActivity.this, HttpUrl.URLIMG + object.getString("head_portrait"), imgHeadPortrait);
                }
                if (object.getString("qrcode_path") != null) {
                    ImgLoader.display(DianPuActivity.this, HttpUrl.URLIMG + object.getString("qrcode_path"), iv_qr);
                }
                if (object.getString("desc") != null) {
                    // Html.fromHtml followed by toString turns the description into plain text,
                    // keeping its text and dropping tags. That text is loaded into the WebView as
                    // text/html with a null base URL.
                    webview.loadDataWithBaseURL(null, Html.fromHtml(object.getString("desc")).toString(), "text/html", "UTF-8", null);

                }
                // The product list fully replaces the previous rows each time the shop page
                // reloads.
                if (object.getString("product_list") != null) {
                    String product_list = object.getString("product_list");
                    List<DianPuListBean> dianPuListBeans = JSON.parseArray(product_list, DianPuListBean.class);
                    listBeans.clear();
                    listBeans.addAll(dianPuListBeans);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    //点赞
    private void productFabulous(final DianPuListBean product) {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_FABULOUS, "product_fabulous")
                .params("product_id", product.getId())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (product.getIs_fabulous().equals("1")) {
                            product.setIs_fabulous("0");
                            int integer = Integer.parseInt(product.getFabulous_num());
                            product.setFabulous_num(String.valueOf(integer - 1));
                        } else {
                            product.setIs_fabulous("1");
                            int integer = Integer.parseInt(product.getFabulous_num());
                            product.setFabulous_num(String.valueOf(integer + 1));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    //收藏
    private void productCollect(final DianPuListBean product) {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_COLLECT, "product_collect")
                .params("product_id", product.getId())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (product.getIs_collect().equals("1")) {
                            product.setIs_collect("0");
                            int integer = Integer.parseInt(product.getCollection_num());
                            product.setCollection_num(String.valueOf(integer - 1));
                        } else {
                            product.setIs_collect("1");
                            int integer = Integer.parseInt(product.getCollection_num());
                            product.setCollection_num(String.valueOf(integer + 1));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Chat opens with huanxin_id and mode 1, dynamic with a fixed title and uid, and space with
     * both ids; before getData returns, these ids are null.
     */
    @OnClick({R.id.iv_space, R.id.iv_chat, R.id.iv_dynamic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chat:
                ChatActivity.actionStart(mContext, huanxin_id, 1);
                break;
            case R.id.iv_dynamic:
                OurDongTaiActivity.forward(this, "他的动态", uid);
                break;
            case R.id.iv_space:
                SpaceActivity.forward(this, uid,huanxin_id);
                break;

        }
    }

}
