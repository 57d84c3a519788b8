/*
 * Shows the home page of one shop, identified by the `shop_id` extra that `forward` puts into the
 * launching intent. `onCreate` wires the views and calls `getData`, which posts the shop id and
 * the stored longitude and latitude. Its callback fills the profile texts, the images and a
 * four-column product grid, and saves the chat id and merchant uid that the contact buttons use.
 * The like-all button calls `fabulousall`, which flips the shop-wide like state on the server,
 * updates the button label and then reloads the whole page through `getData`.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.JiGouBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class JiGouActivity extends BaseActivity {

    private EditText mEdPassword;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.iv_oo)
    ImageView ivoo;
    @BindView(R.id.iv_gg)
    ImageView iv_gg;
    private View ll_erweima;
    private RecyclerView recyclerView;
    ImageView ic_guanbi;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Filled only by a successful `getData`; until then it is null, and the customer-service
     * button refuses to open a chat.
     */
    private String mHuanxin_id;

    /**
     * `onCreate` reads the id back under the same "shop_id" key, so the two spellings must stay
     * identical.
     */
    public static void forward(Context context,String shop_id) {
        Intent intent = new Intent(context, JiGouActivity.class);
        intent.putExtra("shop_id",shop_id);
        context.startActivity(intent);
    }
    @BindView(R.id.tv_bangong)
    TextView tv_bangong;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_company)
    TextView tvCompany;

    @BindView(R.id.distance)
    TextView tvDistance;

    /**
     * Mirrors the server's like-all state; `fabulousall` sends "2" when it is true and "1" when it
     * is false, and each server reply overwrites it.
     */
    private boolean isFabulousAll = false;

    private String shop_id;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigou);
        ButterKnife.bind(this);
        setTitle("机构主页");
        setRightImg(R.mipmap.ic_erweima);
        // Every request on this page sends this id, so a launch without the extra sends a null
        // shop id.
        shop_id = getIntent().getStringExtra("shop_id");
        ll_erweima = findViewById(R.id.ll_erweima);
        recyclerView = findViewById(R.id.ll_pro);
        //布局方向默认垂直
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        ic_guanbi = findViewById(R.id.ic_guanbi);
        // The close icon and `rightClick` share the same toggle, so either one can open or close
        // the QR panel.
        ic_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_erweima.getVisibility() == View.VISIBLE) {
                    ll_erweima.setVisibility(View.GONE);
                } else {
                    ll_erweima.setVisibility(View.VISIBLE);
                }
            }
        });
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabulousall();
            }
        });
        // The page stays empty until this request returns; the callback replaces every field and
        // the grid adapter.
        getData();
    }

    // 点赞全部机构的商品
    private void fabulousall() {
        // The login token from `SpUtil` is sent as a bearer value under the header name written
        // below.
        HttpClient.getInstance()
                .post(HttpUrl.PRODUCT_FABULOUS_ALL, "product_fabulous_all")
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("shop_id", shop_id)
                .params("type", isFabulousAll ? "2" : "1")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Any other code leaves the label and flag unchanged and skips the reload.
                        if (code == 200) {
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            // A reply type of 2 means nothing is liked, so the next tap sends "1";
                            // any other type means everything is liked, so the next tap sends "2".
                            if (jsonObject.getIntValue("type") == 2) { //未点赞
                                isFabulousAll = false;
                                tvDesc.setText("一键点赞");
                            } else {                                   //已点赞
                                isFabulousAll = true;
                                tvDesc.setText("取消点赞");
                            }
                            // The page is reloaded so that the product list shows the new like
                            // state.
                            getData();
                        }
                    }
                });
    }

    /**
     * Does the same toggle as the close-icon listener set in `onCreate`.
     */
    public void rightClick(View v) {
        if (ll_erweima.getVisibility() == View.VISIBLE) {
            ll_erweima.setVisibility(View.GONE);
        } else {
            ll_erweima.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.iv_kefu, R.id.iv_kefu2, R.id.iv_pengyouquan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_kefu:
                // Only the chat path is guarded; the other two buttons pass `uid` on even before
                // `getData` has filled it.
                if (TextUtils.isEmpty(mHuanxin_id)){
                    ToastUtil.show("环信ID为空");
                    return;
                }
                ChatActivity.actionStart(JiGouActivity.this, mHuanxin_id, 1);
                break;
            case R.id.iv_kefu2:
                // `uid` is the merchant's user id taken from the last `getData` reply.
                OurDongTaiActivity.forward(this, "他的动态", uid);
                break;
            case R.id.iv_pengyouquan:
                SpaceActivity.forward(JiGouActivity.this, uid, mHuanxin_id);
                break;
        }
    }

    private void getData() {
        HttpClient.getInstance()
                .post(HttpUrl.SHOP_HOMEPAGE, "shop_homepage")
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("shop_id", shop_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The `data` string is expected to be a JSON object holding the shop
                        // fields, `product_list` and `all_like`.
                        JSONObject object = JSON.parseObject(data);
                        desc.setText(object.getString("desc"));
                        tv_name.setText(object.getString("corporate_name"));
                        tvCompany.setText(object.getString("name"));
                        tv_bangong.setText("办公时间: "+object.getString("business_hours"));
                        tv_addr.setText(object.getString("address") + "");
                        // The distance is rounded to whole kilometres, so "3.6" is shown as "4km"
                        // and "0.4" as "0km".
                        double n = Double.parseDouble(object.getString("distance"));
                        tvDistance.setText(Math.round(n) + "km");
                        // Image fields hold server-relative paths that are prefixed with `URLIMG`;
                        // the launcher icon is shown if loading fails.
                        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + object.getString("head_portrait"), iv_gg,
                                R.mipmap.ic_launcher_round);
                        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + object.getString("qrcode_path"), ivoo,
                                R.mipmap.ic_launcher_round);
                        mHuanxin_id = object.getString("huanxin_id");

                        // 获取商家的uid
                        uid = object.getString("uid");
                        // A fresh adapter is built on every reload and replaces the old one along
                        // with its data.
                        List<JiGouBean> bean = JSON.parseArray(object.getString("product_list"), JiGouBean.class);
                        recyclerView.setAdapter(new GridAdapter(bean));

                        // 当前用户是否已经点赞全部商品
                        if (object.getIntValue("all_like") != 0) {
                            // An `all_like` of 0 leaves the button label and flag as they were; 2
                            // means not liked and any other non-zero value means liked.
                            int type = object.getIntValue("all_like");
                            Log.d("June", "onSuccess: type:" + type);
                            if (type == 2) {
                                isFabulousAll = false;
                                tvDesc.setText("一键点赞");
                            } else {
                                isFabulousAll = true;
                                tvDesc.setText("取消点赞");
                            }
                        }
                    }
                });

    }


    /**
     * Binds each `JiGouBean` to one grid cell showing its image, name and price; it holds the list
     * it is given and does not copy it.
     */
    class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {
        private List<JiGouBean> beans;

        public GridAdapter(List<JiGouBean> bean) {
            beans = bean;
        }

        @Override
        public GridAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GridAdapter.Holder(LayoutInflater.from(JiGouActivity.this).inflate(R.layout.layout_jigou, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final GridAdapter.Holder holder, int position) {
            // The image path is relative, so it is prefixed with `URLIMG` in the same way as the
            // shop images.
            ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + beans.get(position).getImage(), holder.ivLogo,
                    R.mipmap.ic_launcher_round);
            holder.tvName.setText(beans.get(position).getStore_name());
            holder.tvPrice.setText("¥ " + beans.get(position).getPrice());
        }

        @Override
        public int getItemCount() {
            // This relies on `product_list` parsing to a non-null list.
            return beans.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private ImageView ivLogo;
            private TextView tvName;
            private TextView tvPrice;

            public Holder(View itemView) {
                super(itemView);
                ivLogo = itemView.findViewById(R.id.iv_logo);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPrice = itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
