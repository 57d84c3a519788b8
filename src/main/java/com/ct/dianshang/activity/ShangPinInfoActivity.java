/*
 * Shows one product's detail page and collects what an order needs: trade mode, spec, quantity and
 * time. onCreate fires two requests. The detail response fills the banner, HTML description,
 * counters, activity tabs and the list of trade modes. The attribute response fills the spec grids
 * and the SKU table that setCartUnique searches. Pickers and +/- buttons then update shared fields
 * (num, unique, colorAndSize, startTime, endTime, pic), and next() reads them to open the order
 * screen. addCart only posts for the delivery mode.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.ProductInfoCollectionAdapter;
import com.ct.dianshang.adapter.ProductInfoPurchaseAdapter;
import com.ct.dianshang.adapter.TextAdapter;
import com.ct.dianshang.bean.ProductInfoBean;
import com.ct.dianshang.bean.ServiceBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ScreenDimenUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also the click listener for the three activity tabs and the shop row. Other buttons reach their
 * handlers (jiaoyi, jia, next, pay and so on) by name, so those public methods must keep the
 * signature (View).
 */
public class ShangPinInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.rc_color)
    RecyclerView rcColor;
    @BindView(R.id.rc_size)
    RecyclerView rcSize;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rc_fabulous)
    RecyclerView rcFabulous;
    @BindView(R.id.rc_collection)
    RecyclerView rcCollection;
    @BindView(R.id.rc_purchase)
    RecyclerView rcPurchase;
    @BindView(R.id.tv_buy)
    TextView tv_buy;
    @BindView(R.id.tv_buy_dialog)
    TextView tv_buy_dialog;
    @BindView(R.id.add_cart)
    TextView mAddCart;

    @BindView(R.id.tv_qu_type)
    TextView tvQuType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_store_info)
    TextView tvStoreInfo;
    @BindView(R.id.tv_cart_num)
    TextView tvCartNum;
    @BindView(R.id.tv_sel_name)
    TextView tvSelName;
    @BindView(R.id.tv_sel_price)
    TextView tvSelPrice;
    @BindView(R.id.tv_sel_num)
    TextView tvSelNum;
    @BindView(R.id.tv_sel_content)
    TextView tvSelContent;
    @BindView(R.id.add_cart_dialog)
    TextView mAddCartDialog;
    @BindView(R.id.img_is_collect)
    ImageView imgIsCollect;
    @BindView(R.id.img_is_fabulous)
    ImageView imgIsFabulous;
    @BindView(R.id.shop_iv)
    ImageView mShopIv;
    @BindView(R.id.dianpu_ll)
    LinearLayout mDianPuLl;
    /**
     * Trade-mode picker. It is built on the first jiaoyi call and reused after that.
     */
    private OptionsPickerView<String> pvOptions;
    /**
     * SKU table from the attribute response. Each entry has sku, stock, price, image and unique.
     * It stays null until that response arrives.
     */
    private JSONArray attr_values;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.webview)
    WebView webview;
    private EditText mEdLoginName, mEdPassword;
    /**
     * Trade modes the product offers, in the fixed order delivery (配送), pickup (自取), appointment
     * (预约). Index 0 is the mode shown by default.
     */
    List<String> mData = new ArrayList<>();
    private List<String> mBannerPath = new ArrayList<>();
    /**
     * One entry per day in ymd, each pointing to the same list of times of day. This is the
     * two-level data for the option-based time pickers.
     */
    private List<List<String>> listList;
    private List<String> ymd;
    private View ll_goumai_dialog;
    private View view1, view2, view3;
    private TextView tv1, tv2, tv3, tv_num1, tv_num2, tv_num3;
    private View layout1, layout2;
    private TextView tv_tips;
    private String product_id;
    /**
     * Selected activity tab: 1 purchases, 2 likes, 3 collections. more() reads it to pick the list
     * screen to open.
     */
    private int mCurrent = 1;
    private TextView tv_jiaoyi;
    private List<String> colorValues;
    private List<String> sizeValues;
    private ImageView img_size_image;
    private String colorAndSize;
    /**
     * Attribute id of the matched SKU. It is sent as product_attr_unique to the cart and passed to
     * the order screen.
     */
    private String unique;
    /**
     * colorPostion and sizePostion start at 0, so the first value in each grid counts as selected
     * until the user taps another.
     */
    private int colorPostion;
    private int sizePostion;
    /**
     * Raw detail JSON, kept so next() can hand it unchanged to the order screen.
     */
    private String mProductData;
    /**
     * Purchase quantity. jian keeps it at 1 or more, and jia and setCartUnique keep it at or below
     * the shown stock.
     */
    private int num = 1;
    private String mShopId;

    /**
     * Entry point for other screens. The product id goes in under the extra key "id", which
     * onCreate reads back.
     */
    public static void forward(Context context, String product_id) {
        Intent intent = new Intent(context, ShangPinInfoActivity.class);
        intent.putExtra("id", product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpin_info);
        // Must run before any @BindView field is used. The click listener on mDianPuLl below
        // depends on it.
        ButterKnife.bind(this);
        product_id = getIntent().getStringExtra("id");
        ll_goumai_dialog = findViewById(R.id.ll_goumai_dialog);
        tv_jiaoyi = findViewById(R.id.tv_jiaoyi);
        img_size_image = findViewById(R.id.img_size_image);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        tv_tips = findViewById(R.id.tv_tips);
        tv1 = findViewById(R.id.tv1);
        tv3 = findViewById(R.id.tv3);
        tv2 = findViewById(R.id.tv2);
        view1 = findViewById(R.id.view1);
        view3 = findViewById(R.id.view3);
        view2 = findViewById(R.id.view2);
        tv_num1 = findViewById(R.id.tv_num1);
        tv_num3 = findViewById(R.id.tv_num3);
        tv_num2 = findViewById(R.id.tv_num2);
        tv1.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv2.setOnClickListener(this);
        mDianPuLl.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcFabulous.setHasFixedSize(true);
        rcFabulous.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rcCollection.setHasFixedSize(true);
        rcCollection.setLayoutManager(linearLayoutManager2);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        rcPurchase.setHasFixedSize(true);
        rcPurchase.setLayoutManager(linearLayoutManager3);

        // Spec values are laid out five per row.
        GridLayoutManager colorLayoutManager = new GridLayoutManager(this, 5);
        rcColor.setHasFixedSize(true);
        rcColor.setLayoutManager(colorLayoutManager);

        GridLayoutManager sizeLayoutManager = new GridLayoutManager(this, 5);
        rcSize.setHasFixedSize(true);
        rcSize.setLayoutManager(sizeLayoutManager);
        // The two requests run independently, and either response can arrive first.
        getData();
        getProductAttr();
    }

    /**
     * Loads product details and refreshes the whole page. productFabulous and productCollect call
     * it again, so it clears and rebuilds mData, mBannerPath and all three activity adapters on
     * every call.
     */
    private void getData() {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_DETAIL, "product_detail").
                params("product_id", product_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        mProductData = data;
                        JSONObject jsonObject = JSON.parseObject(data);
                        Integer is_show = jsonObject.getInteger("is_show");
                        // is_show 1 means the product can be bought: cart button shown, buy button
                        // red and clickable. Any other value greys the buy button out and hides
                        // the cart.
                        if (is_show == 1) {
                            mAddCart.setVisibility(View.VISIBLE);
                            tv_buy.setBackgroundResource(R.drawable.button_red_20_bg);
                            tv_buy.setClickable(true);
                        } else {
                            mAddCart.setVisibility(View.GONE);
                            tv_buy.setBackgroundResource(R.drawable.button_gray_20_bg);
                            tv_buy.setClickable(false);
                        }
                        JSONArray slider_image = jsonObject.getJSONArray("slider_image");
                        tvStoreName.setText(jsonObject.getString("store_name"));
                        String store_image = jsonObject.getString("store_image");
                        mShopId = jsonObject.getString("shop_id");
                        tv_num1.setText(jsonObject.getString("purchase_num"));
                        tv_num2.setText(jsonObject.getString("fabulous_num"));
                        tv_num3.setText(jsonObject.getString("collection_num"));
                        tvStoreInfo.setText(jsonObject.getString("shop_name"));
                        String cart_num = jsonObject.getString("cart_num");
                        // The cart badge is hidden when the count is missing or "0". Otherwise it
                        // shows the number, for example "3".
                        if (TextUtils.isEmpty(cart_num) || "0".equals(cart_num)) {
                            tvCartNum.setVisibility(View.GONE);
                        } else {
                            tvCartNum.setVisibility(View.VISIBLE);
                            tvCartNum.setText(cart_num);
                        }
                        tvSelName.setText(jsonObject.getString("store_name"));
                        mData.clear();
                        // Each enabled flag adds its mode in a fixed order. With is_express 0,
                        // is_pick_up 1 and is_appointment 1, mData becomes [自取, 预约], and pickup
                        // becomes the default.
                        if ("1".equals(jsonObject.getString("is_express"))) {
                            mData.add("配送");
                            if (!TextUtils.isEmpty(jsonObject.getString("pick_up_start_date"))) {
                                tvTime.setText("每日" + jsonObject.getString("pick_up_start_date") + "-" + jsonObject.getString("pick_up_end_date"));
                            }
                        }
                        if ("1".equals(jsonObject.getString("is_pick_up"))) {
                            mData.add("自取");
                            if (!TextUtils.isEmpty(jsonObject.getString("pick_up_start_date"))) {
                                tvTime.setText("每日" + jsonObject.getString("pick_up_start_date") + "-" + jsonObject.getString("pick_up_end_date"));
                            }
                        }
                        if ("1".equals(jsonObject.getString("is_appointment"))) {
                            mData.add("预约");
                        }
                        String is_collect = jsonObject.getString("is_collect");// 0未收藏的 1已收藏
                        make_appointment_price = jsonObject.getString("make_appointment_price");
                        if (is_collect.equals("1")) {
                            imgIsCollect.setImageResource(R.mipmap.ic_red_xingxing);
                        } else {
                            imgIsCollect.setImageResource(R.mipmap.ic_white_xingxing);
                        }
                        String is_fabulous = jsonObject.getString("is_fabulous");//0未点赞的 1已点赞
                        if (is_fabulous.equals("1")) {
                            imgIsFabulous.setImageResource(R.mipmap.ic_red_dianzan);
                        } else {
                            imgIsFabulous.setImageResource(R.mipmap.ic_white_dianzan);
                        }
                        //初始化该参数
                        tv_jiaoyi.setText(mData.get(0));
                        tvQuType.setText(mData.get(0) + "时间");
                        if (mData.get(0).equals("预约")) {
                            tv_buy.setText("立即预约");
                            tv_buy_dialog.setText("立即预约");
                            mAddCartDialog.setVisibility(View.GONE);
                            mAddCart.setVisibility(View.GONE);
                        }
                        if (mData.get(0).equals("配送")) {
                            llTime.setVisibility(View.GONE);
                        }

                        mBannerPath.clear();
                        // Each slider entry is a JSON object whose url is relative. HttpUrl.URLIMG
                        // is put in front to make the address the banner loads.
                        for (int i = 0; i < slider_image.size(); i++) {
                            String url = JSON.parseObject(slider_image.get(i).toString()).getString("url");
                            mBannerPath.add(HttpUrl.URLIMG + url);
                        }

                        showBanner();
                        // JavaScript is turned on so the script injected after the page loads can
                        // shrink images.
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.setWebViewClient(new WebViewClient() {
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                super.onReceivedSslError(view, handler, error);
                            }

                            // After the description loads, this defines ResizeImages in the page
                            // and runs it. Any image wider than the body is set to the body width,
                            // so wide pictures don't scroll sideways.
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                String javascript = "javascript:"
                                        + "function ResizeImages() {"
                                        + "var myimg,oldwidth;"
                                        + "var maxwidth = document.body.clientWidth;" // 屏幕宽度
                                        + "for(i=0;i <document.images.length;i++){"
                                        + "myimg = document.images[i];"
                                        + "if(myimg.width > maxwidth){"
                                        + "oldwidth = myimg.width;"
                                        + "myimg.width = maxwidth;"
                                        + "}"
                                        + "}" + "}";
                                String fontSize = ScreenDimenUtil.getInstance().getScreenWdith() + "";
                                view.loadUrl(javascript);
                                view.loadUrl("javascript:ResizeImages();");
                            }
                        });
                        String product_description = jsonObject.getString("product_description");
                        if (!TextUtils.isEmpty(product_description)) {
                            // The description is an HTML fragment from the server, loaded straight
                            // into the WebView with no base URL.
                            webview.loadDataWithBaseURL(null, product_description, "text/html", "UTF-8", null);
                        }
                        String purchase = jsonObject.getString("purchase");
                        String fabulous = jsonObject.getString("fabulous");
                        String collection = jsonObject.getString("collection");
                        String service = jsonObject.getString("service");
                        // Service names are joined with " | ". The names A, B, C give "A | B | C",
                        // and a single name is shown alone.
                        if (!TextUtils.isEmpty(service)) {
                            List<ServiceBean> serviceBeans = JSON.parseArray(service, ServiceBean.class);
                            String tips = "";
                            for (int i = 0; i < serviceBeans.size(); i++) {
                                if (i == 0) {
                                    tips = serviceBeans.get(i).getName();
                                } else {
                                    tips = tips + " | " + serviceBeans.get(i).getName();
                                }
                            }
                            tv_tips.setText(tips);
                        }
                        // Collections and likes share one adapter class and differ only by the
                        // action text. Purchases use their own adapter.
                        ProductInfoCollectionAdapter mCollectionAdapter = new ProductInfoCollectionAdapter(JSON.parseArray(collection, ProductInfoBean.class));
                        rcCollection.setAdapter(mCollectionAdapter);
                        mCollectionAdapter.setContent("进行了收藏");
                        ProductInfoCollectionAdapter mFabulousAdapter = new ProductInfoCollectionAdapter(JSON.parseArray(fabulous, ProductInfoBean.class));
                        mFabulousAdapter.setContent("进行了点赞");
                        rcFabulous.setAdapter(mFabulousAdapter);
                        ProductInfoPurchaseAdapter mPurchaseAdapter = new ProductInfoPurchaseAdapter(JSON.parseArray(purchase, ProductInfoBean.class));
                        rcPurchase.setAdapter(mPurchaseAdapter);

                        Glide.with(ShangPinInfoActivity.this).load(HttpUrl.URLIMG + jsonObject.getString("shop_image"))
                                .error(R.mipmap.ic_launcher).into(mShopIv);
                    }
                });
    }

    /**
     * 加载主图Image
     */
    private void showBanner() {
        // Glide loads each banner path through the application context. The list of paths must be
        // filled before start() is called.
        mBanner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context.getApplicationContext())
                        .load(path)
                        .into(imageView);
            }
        }).setImages(mBannerPath).start();
    }

    /**
     * Resets all three tab headers to the unselected style: 13sp text, secondary colour, underline
     * hidden. onClick then highlights the chosen tab.
     */
    private void init() {
        tv1.setTextSize(13);
        tv3.setTextSize(13);
        tv2.setTextSize(13);
        tv1.setTextColor(getResources().getColor(R.color.textColor2));
        tv3.setTextColor(getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getResources().getColor(R.color.textColor2));

        view1.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);

        tv_num1.setTextColor(getResources().getColor(R.color.textColor2));
        tv_num3.setTextColor(getResources().getColor(R.color.textColor2));
        tv_num2.setTextColor(getResources().getColor(R.color.textColor2));
    }

    /**
     * The mode picker opens only when there is a real choice. With one mode or none, the tap does
     * nothing.
     */
    public void jiaoyi(View v) {
        if (mData.size() <= 1) {
            return;
        }
        if (pvOptions == null) {
            showPickerView(mData);
        } else {
            pvOptions.show();
        }
    }

    public void shijian(View v) {//获取时间
        getTime();
    }

    /**
     * Quantity never drops below 1.
     */
    public void jian(View v) {
        if (num == 1) {
            return;
        }
        num--;
        tvNum.setText("" + num);
    }

    /**
     * Reads the limit from the stock label, which has the form "库存：N" with a full-width colon. For
     * "库存：12", split[1] is "12", so num stops at 12.
     */
    public void jia(View v) {
        String stock = tvStock.getText().toString();
        String[] split = stock.split("：");
        if (num >= Integer.parseInt(split[1])) {
            return;
        }
        num++;
        tvNum.setText("" + num);
    }

    /**
     * Opens the in-page purchase panel. pay() and onBackPressed close it.
     */
    public void xuanzhe(View v) {
        ll_goumai_dialog.setVisibility(View.VISIBLE);
    }

    public void che(View v) {
        GouWu2Activity.forward(this);
    }

    @BindView(R.id.ll_ly)
    LinearLayout llTime;

    /**
     * Fetches the bookable days (ymd) and times of day (his) and opens the time picker for the
     * current mode. The allowed range runs from the first day at its first time to the last day at
     * its last time. Appointment and pickup use a start-then-end pair of pickers. Delivery uses
     * one picker.
     */
    private void getTime() {
        HttpClient.getInstance().post(HttpUrl.PICK_UP_DATE, "pick_up_date").
                params("product_id", product_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        ymd = JSON.parseArray(jsonObject.getString("ymd"), String.class);
                        List<String> his = JSON.parseArray(jsonObject.getString("his"), String.class);
                        listList = new ArrayList<>();
                        // Each day gets the same time list, so every day offers the same times.
                        for (String str : ymd) {
                            listList.add(his);
                        }
                        // The mode is read from the label that the mode picker and getData set,
                        // not from a separate field.
                        String mode = tv_jiaoyi.getText().toString();
                        List<String> newYMD = JSON.parseArray(jsonObject.getString("ymd"), String.class);
                        List<String> newHis = JSON.parseArray(jsonObject.getString("his"), String.class);
                        if (mode.indexOf("预约") != -1) {
                            // An empty day or time list means no slot is left. The user gets a
                            // toast, and no picker opens.
                            if (newYMD.size() == 0 || newHis.size() == 0) {
                                ToastUtil.show("预约时间已过!");
                                return;
                            }
                            showStartTimePickerView(newYMD.get(0), newYMD.get(newYMD.size() - 1),
                                    newHis.get(0), newHis.get(newHis.size() - 1), "开始时间");
                        } else if (mode.indexOf("自取") != -1) {
                            if (newYMD.size() == 0 || newHis.size() == 0) {
                                ToastUtil.show("自取时间已过!");
                                return;
                            }
                            showStartTimePickerView(newYMD.get(0), newYMD.get(newYMD.size() - 1),
                                    newHis.get(0), newHis.get(newHis.size() - 1), "开始时间");
                        } else {
                            if (newYMD.size() == 0 || newHis.size() == 0) {
                                ToastUtil.show("配送时间已过!");
                                return;
                            }
                            showPeiSongTimePickerView(newYMD.get(0), newYMD.get(newYMD.size() - 1),
                                    newHis.get(0), newHis.get(newHis.size() - 1), "配送时间");
                        }
                    }
                });
    }

    /**
     * Today's date as yyyy-MM-dd. It is joined with getCurrentTime to build the "now" bound in the
     * start picker.
     */
    private String getCurrentYMD() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    private String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    private String startTime;
    private String endTime;

    /**
     * First step of a range selection. Inside the listener, the unqualified startTime and endTime
     * are this method's parameters, the time-of-day bounds. The field is reached through
     * ShangPinInfoActivity.this. The wheels show year, month, day, hour and minute, with seconds
     * hidden.
     */
    private void showStartTimePickerView(String startYMD, String endYMD, String startTime, String endTime, String title) {
        Calendar mStartCalendar = convertCalendar(startYMD, startTime);
        Calendar mEndCalendar = convertCalendar(endYMD, endTime);
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pick must fall inside the server's range and not before now. If a check
                // fails, the toast asks the user to choose again, and the stored start is left as
                // it was.
                if (date.before(getSelectedDate(startYMD + " " + startTime))) {
                    ToastUtil.show("当前选择时间早于最早可预约时间,请重新选择");
                    return;
                }
                if (date.after(getSelectedDate(endYMD + " " + endTime))) {
                    ToastUtil.show("当前选择时间晚于最晚可预约时间,请重新选择");
                    return;
                }
                // Now is built as yyyy-MM-dd HH:mm:ss. The HH:mm pattern stops reading after the
                // minutes, so the check works to the minute.
                if (date.before(getSelectedDate(getCurrentYMD() + " " + getCurrentTime()))) {
                    ToastUtil.show("当前选择时间已过,请重新选择");
                    return;
                }
                // Stores the start as "yyyy-MM-dd HH:mm". The end picker both shows it and checks
                // against it.
                ShangPinInfoActivity.this.startTime = getSelectedTime(date);
                showEndTimePickerView(startYMD, endYMD, startTime, endTime, "截至时间", ShangPinInfoActivity.this.startTime);
            }
        })
                .setTitleText(title)
                .setRangDate(mStartCalendar, mEndCalendar)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDividerColor(0)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setTextColorCenter(Color.BLACK)
                .build();
        timePickerView.show();
    }


    /**
     * Single-step picker for delivery. It has no checks of its own beyond the wheel range. It
     * stores the pick as startTime and shows it directly as the chosen time.
     */
    private void showPeiSongTimePickerView(String startYMD, String endYMD, String startTime, String endTime, String title) {
        Calendar mStartCalendar = convertCalendar(startYMD, startTime);
        Calendar mEndCalendar = convertCalendar(endYMD, endTime);
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ShangPinInfoActivity.this.startTime = getSelectedTime(date);
                tvTime.setText(getSelectedTime(date));
            }
        })
                .setTitleText(title)
                .setRangDate(mStartCalendar, mEndCalendar)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDividerColor(0)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setTextColorCenter(Color.BLACK)
                .build();
        timePickerView.show();
    }

    /**
     * Second step of the range. It depends on showStartTimePickerView having set the startTime
     * field first, and currentStartTime is that same value, passed in for display.
     */
    private void showEndTimePickerView(String startYMD, String endYMD,
                                       String startTime, String endTime, String title, String currentStartTime) {
        Calendar mStartCalendar = convertCalendar(startYMD, startTime);
        Calendar mEndCalendar = convertCalendar(endYMD, endTime);
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (date.before(getSelectedDate(startYMD + " " + startTime))) {
                    ToastUtil.show("当前选择时间早于最早可预约时间,请重新选择");
                    return;
                }
                if (date.after(getSelectedDate(endYMD + " " + endTime))) {
                    ToastUtil.show("当前选择时间晚于最晚可预约时间,请重新选择");
                    return;
                }
                // The end must not come before the chosen start. Equal times pass.
                if (date.before(getSelectedDate(ShangPinInfoActivity.this.startTime))) {
                    ToastUtil.show("结束时间不可晚于开始时间,请重新选择");
                    return;
                }
                ShangPinInfoActivity.this.endTime = getSelectedTime(date);
                // The label becomes "start--end", for example "… 09:00--… 11:30". next() passes
                // this text as the order time.
                tvTime.setText(currentStartTime + "--" + getSelectedTime(date));

            }
        })
                .setTitleText(title)
                .setRangDate(mStartCalendar, mEndCalendar)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDividerColor(0)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setTextColorCenter(Color.BLACK)
                .build();
        timePickerView.show();
    }

    /**
     * Turns a "yyyy-MM-dd" day and an "HH:mm" time (any extra ":ss" part is ignored) into a
     * Calendar for the picker range. A leading zero is removed from each part, so month "08"
     * becomes "8" and hour "09" becomes "9". The month then has 1 taken off because Calendar
     * months count from 0. Seconds and milliseconds keep the values from getInstance().
     */
    private Calendar convertCalendar(String startYMD, String startTime) {
        String[] mStartYMD = startYMD.split("-");
        String[] mStartTime = startTime.split(":");
        Calendar mStartCalendar = Calendar.getInstance();
        String month = "";
        if (mStartYMD[1].startsWith("0")) {
            month = mStartYMD[1].replace("0", "");
        } else {
            month = mStartYMD[1];
        }
        String day = "";
        if (mStartYMD[2].startsWith("0")) {
            day = mStartYMD[2].replace("0", "");
        } else {
            day = mStartYMD[2];
        }
        String hour = "";
        if (mStartTime[0].startsWith("0")) {
            hour = mStartTime[0].replaceFirst("0", "");
        } else {
            hour = mStartTime[0];
        }
        String minute = "";
        if (mStartTime[1].startsWith("0")) {
            minute = mStartTime[1].replaceFirst("0", "");
        } else {
            minute = mStartTime[1];
        }
        mStartCalendar.set(Integer.parseInt(mStartYMD[0]), Integer.parseInt(month) - 1,
                Integer.parseInt(day),
                Integer.parseInt(hour),
                Integer.parseInt(minute));
        return mStartCalendar;
    }

    /**
     * Formats to the minute. Both picker flows store their times in this form, and getSelectedDate
     * reads it back.
     */
    private String getSelectedTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Returns null when the text does not start with the yyyy-MM-dd HH:mm form. The stack trace is
     * printed, and nothing is thrown.
     */
    private Date getSelectedDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the spec groups and the SKU table. The first group fills the colour row. Each later
     * group fills the size row, so when there are three groups the third replaces the second.
     * After the adapters are set up, setCartUnique runs once so the default selection already
     * shows a price and stock.
     */
    private void getProductAttr() {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_ATTR, "product_attr")
                .params("product_id", product_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        JSONArray attr = jsonObject.getJSONArray("attr");
                        // When there are no groups, nothing here runs. attr_values stays null and
                        // the spec grids stay empty.
                        if (attr != null && attr.size() > 0) {
                            for (int i = 0; i < attr.size(); i++) {
                                JSONObject colorObject = (JSONObject) attr.get(i);
                                if (i == 0) {
                                    tvColor.setText(colorObject.getString("attr_name"));
                                    tvColor.setVisibility(View.VISIBLE);
                                    colorValues = JSON.parseArray(colorObject.getString("values"), String.class);
                                } else {
                                    tvSize.setText(colorObject.getString("attr_name"));
                                    tvSize.setVisibility(View.VISIBLE);
                                    sizeValues = JSON.parseArray(colorObject.getString("values"), String.class);
                                }
                            }
                            attr_values = jsonObject.getJSONArray("attr_values");
                            final TextAdapter colorAdapter = new TextAdapter(colorValues);
                            rcColor.setAdapter(colorAdapter);
                            colorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The adapter keeps its own highlighted index, and the
                                    // activity keeps a copy for building the SKU. Both must change
                                    // together, or the highlight and the price will disagree.
                                    colorAdapter.mCurrentPostion = position;
                                    colorPostion = position;
                                    colorAdapter.notifyDataSetChanged();
                                    setCartUnique();
                                }
                            });
                            final TextAdapter sizeAdapter = new TextAdapter(sizeValues);
                            rcSize.setAdapter(sizeAdapter);
                            sizeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    sizeAdapter.mCurrentPostion = position;
                                    sizePostion = position;
                                    sizeAdapter.notifyDataSetChanged();
                                    setCartUnique();
                                }
                            });
                            setCartUnique();
                        }
                    }
                });
    }

    /**
     * Builds the SKU key from the selected values, joined by a comma, and copies the matching
     * entry's price, stock, image and unique into the page and the purchase panel. For colours
     * [Red, Blue], sizes [S, M], colour index 1 and size index 0, the key is "Blue,S". With only a
     * colour group, the key is just the colour. Callers must first have filled attr_values.
     */
    private void setCartUnique() {
        if (colorValues != null) {
            colorAndSize = colorValues.get(colorPostion);
        }
        if (sizeValues != null) {
            colorAndSize = colorAndSize + "," + sizeValues.get(sizePostion);
        }
        for (int i = 0; i < attr_values.size(); i++) {
            JSONObject attrValues = (JSONObject) attr_values.get(i);
            // Only the entry whose sku matches exactly is used. If none matches, every label keeps
            // its earlier value.
            if (!attrValues.getString("sku").equals(colorAndSize)) {
                continue;
            }
            // Pulls the quantity back within the new SKU's stock, but never below 1. With num 5
            // and stock 3, num becomes 3. With stock 0, num becomes 1.
            if (num > attrValues.getIntValue("stock")) {
                num = Math.max(1, attrValues.getIntValue("stock"));
                tvNum.setText("" + num);
            }
            tvSelPrice.setText(attrValues.getString("price"));
            tvSelNum.setText("库存：" + attrValues.getString("stock"));
            // Saved so the order screen can show the same image as the panel.
            pic = HttpUrl.URLIMG + attrValues.getString("image");
            ImgLoader.display(this, HttpUrl.URLIMG + attrValues.getString("image"), img_size_image);

            unique = attrValues.getString("unique");
            tvStock.setText("库存：" + attrValues.getString("stock"));
            tvPrice.setText(attrValues.getString("price"));
            // Panel summary in the form "spec,N件", for example "Blue,S,2件".
            tvSelContent.setText(colorAndSize + "," + tvNum.getText().toString() + "件");

        }
    }

    private String make_appointment_price;
    private String pic;

    /**
     * Checks the choices and opens the order confirmation. Appointment and pickup need a time to
     * be chosen. An empty price means no SKU was ever matched, and the method then returns without
     * a message. A stock of exactly 0 is refused. The panel is hidden before the price check, so
     * it closes even when the method returns early.
     */
    public void next(View v) {
        String s = tv_jiaoyi.getText().toString();
        String time = tvTime.getText().toString();
        if (s.equals("预约") && TextUtils.isEmpty(time)) {
            ToastUtil.show("请选择预约时间");
            return;
        }
        if (s.equals("自取") && TextUtils.isEmpty(time)) {
            ToastUtil.show("请选择自取时间");
            return;
        }
        // The mode label is passed on as the order type text: 配送, 自取 or 预约.
        String type = tv_jiaoyi.getText().toString();

        String price = tvSelPrice.getText().toString();
        ll_goumai_dialog.setVisibility(View.GONE);
        if (TextUtils.isEmpty(price)) {
            return;
        }
        String selNum = tvSelNum.getText().toString();
        if ("库存：0".equals(selNum)) {
            ToastUtil.show("库存为空，不支持购买");
            return;
        }
        QueDingOrderActivity.forward(this, mProductData, type, num + "", unique, colorAndSize, price,
                time, startTime, endTime, make_appointment_price, pic);
    }

    public void gouwuche(View v) {
        addCart();
    }

    /**
     * Opens the full list for the active tab. Tab 1 goes to the comments screen. Tabs 2 and 3
     * share one list screen and differ only by title.
     */
    public void more(View v) {
        if (mCurrent == 1) {
            CommentActivity.forward(this, product_id);
        } else if (mCurrent == 2) {
            CollectionActivity.forward(this, "所有点赞", product_id);
        } else {
            CollectionActivity.forward(this, "所有收藏", product_id);
        }
    }

    /**
     * The bottom buy button toggles the purchase panel open and shut.
     */
    public void pay(View v) {
        if (ll_goumai_dialog.getVisibility() == View.VISIBLE) {
            ll_goumai_dialog.setVisibility(View.GONE);
        } else {
            ll_goumai_dialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built once and kept in pvOptions. On selection it sets the mode label and switches the page
     * to that mode. Only delivery shows the cart buttons and hides the time row. Pickup and
     * appointment show the time row and hide the cart.
     */
    private void showPickerView(final List<String> optionsItems) {//条件选择器初始化
        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_jiaoyi.setText(optionsItems.get(options1));
                String s = optionsItems.get(options1);
                switch (s) {
                    case "配送":
                        llTime.setVisibility(View.GONE);
                        tvQuType.setText("配送时间");
                        tv_buy.setText("立即购买");
                        tv_buy_dialog.setText("立即购买");
                        mAddCartDialog.setVisibility(View.VISIBLE);
                        mAddCart.setVisibility(View.VISIBLE);
                        break;
                    case "自取":
                        tvQuType.setText("取货时间");
                        llTime.setVisibility(View.VISIBLE);
                        tv_buy.setText("立即购买");
                        tv_buy_dialog.setText("立即购买");
                        mAddCartDialog.setVisibility(View.GONE);
                        mAddCart.setVisibility(View.GONE);
                        break;
                    case "预约":
                        llTime.setVisibility(View.VISIBLE);
                        tvQuType.setText("预约时间");
                        tv_buy.setText("立即预约");
                        tv_buy_dialog.setText("立即预约");
                        mAddCartDialog.setVisibility(View.GONE);
                        mAddCart.setVisibility(View.GONE);
                        break;
                }
                // A time picked under another mode no longer applies, so it is cleared. next()
                // will then ask for a new one.
                tvTime.setText("");
            }
        }).
                setTitleText("选择交易模式")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK).
                        setTitleSize(15)
                .setTextColorCenter(Color.BLACK).build();
        pvOptions.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.button_white_8dp_top_bg);
        pvOptions.setPicker(optionsItems);//添加数据源
        pvOptions.show();
    }

    private OptionsPickerView<String> mTimePickerView;

    /**
     * Option-wheel form of the start picker, with days on the first wheel and that day's times on
     * the second. The choice is stored as "day time", and the end picker opens labelled with the
     * day and time joined directly. The picker shows only when there is at least one day.
     */
    private void showTimePickerView(final List<String> options1Items, final List<List<String>> options2Items, String title) {//条件选择器初始化
        //条件选择器
        mTimePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                startTime = options1Items.get(options1) + " " + options2Items.get(options1).get(option2);
                showTimePickerView2(ymd, listList, "截至时间", options1Items.get(options1) + options2Items.get(options1).get(option2));
            }
        }).
                setTitleText(title)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK).
                        setTitleSize(15)
                .setTextColorCenter(Color.BLACK).build();
        mTimePickerView.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.button_white_8dp_top_bg);
        if (options1Items.size() != 0) {
            mTimePickerView.setPicker(options1Items, options2Items);//添加数据源
            mTimePickerView.show();
        }
    }

    private OptionsPickerView<String> mTimePickerView2;

    /**
     * Single pick on the option wheels. It builds into mTimePickerView, stores the choice as
     * startTime and shows it as the chosen time.
     */
    private void showTimePickerView2(final List<String> options1Items, final List<List<String>> options2Items, String title) {//条件选择器初始化
        //条件选择器
        mTimePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                startTime = options1Items.get(options1) + "  " + options2Items.get(options1).get(option2);
                tvTime.setText(options1Items.get(options1) + " " + options2Items.get(options1).get(option2));
            }
        }).
                setTitleText(title)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK).
                        setTitleSize(15)
                .setTextColorCenter(Color.BLACK).build();
        mTimePickerView.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.button_white_8dp_top_bg);
        mTimePickerView.setPicker(options1Items, options2Items);//添加数据源
        mTimePickerView.show();
    }

    /**
     * End step of the option-wheel pair. It stores endTime, and the label becomes the start text
     * passed in, then "--", then the chosen day and time.
     */
    private void showTimePickerView2(final List<String> options1Items, final List<List<String>> options2Items, String title, final String time) {//条件选择器初始化
        //条件选择器
        mTimePickerView2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                endTime = options1Items.get(options1) + " " + options2Items.get(options1).get(option2);
                tvTime.setText(time + "--" + options1Items.get(options1) + " " + options2Items.get(options1).get(option2));
            }
        }).
                setTitleText(title)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK).
                        setTitleSize(15)
                .setTextColorCenter(Color.BLACK).build();
        mTimePickerView2.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.button_white_8dp_top_bg);
        mTimePickerView2.setPicker(options1Items, options2Items);//添加数据源
        mTimePickerView2.show();
    }

    /**
     * Tabs swap both the header style and which list is shown. Tab 1 uses layout1 and the
     * purchases list. Tabs 2 and 3 share layout2 and show likes or collections.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.tv1 == i) {
            mCurrent = 1;
            init();
            tv1.setTextColor(getResources().getColor(R.color.textColor));
            tv1.setTextSize(14);
            tv_num1.setTextColor(getResources().getColor(R.color.textColor));
            view1.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            rcFabulous.setVisibility(View.GONE);
            rcCollection.setVisibility(View.GONE);
            rcPurchase.setVisibility(View.VISIBLE);
        } else if (R.id.tv2 == i) {
            mCurrent = 2;
            init();
            tv2.setTextColor(getResources().getColor(R.color.textColor));
            tv2.setTextSize(14);
            tv_num2.setTextColor(getResources().getColor(R.color.textColor));
            view2.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            rcFabulous.setVisibility(View.VISIBLE);
            rcCollection.setVisibility(View.GONE);
            rcPurchase.setVisibility(View.GONE);
        } else if (R.id.tv3 == i) {
            mCurrent = 3;
            init();
            tv3.setTextColor(getResources().getColor(R.color.textColor));
            tv3.setTextSize(14);
            tv_num3.setTextColor(getResources().getColor(R.color.textColor));
            view3.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            rcFabulous.setVisibility(View.GONE);
            rcCollection.setVisibility(View.VISIBLE);
            rcPurchase.setVisibility(View.GONE);
        } else if (R.id.dianpu_ll == i) {
            // The shop page needs a shop id from the detail response. Before the response arrives,
            // or when the id is empty, an alert says there is no seller page.
            if (!TextUtils.isEmpty(mShopId)) {
                DianPuActivity.forward(ShangPinInfoActivity.this, mShopId);
            } else {
                new AlertView("温馨提示",
                        "该用户不是卖家,暂无卖家主页",
                        null,
                        new String[]{"确定"},
                        null,
                        ShangPinInfoActivity.this, AlertView.Style.Alert, null).show();
            }
        }
    }

    /**
     * Back first closes the purchase panel if it is open. Only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (ll_goumai_dialog.getVisibility() == View.VISIBLE) {
            ll_goumai_dialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.img_is_collect, R.id.img_is_fabulous})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_is_collect:
                productCollect();
                break;
            case R.id.img_is_fabulous:
                productFabulous();
                break;
        }
    }

    /**
     * Sends the like request, then reloads the whole detail, so the icon and counts come from the
     * server and not from a local toggle. productCollect works the same way for the star.
     */
    private void productFabulous() {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_FABULOUS, "product_fabulous")
                .params("product_id", product_id)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        getData();
                    }
                });
    }

    private void productCollect() {
        HttpClient.getInstance().post(HttpUrl.PRODUCT_COLLECT, "product_collect")
                .params("product_id", product_id)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        getData();
                    }
                });
    }

    /**
     * Only the delivery mode can go to the cart. It posts the quantity and the SKU's unique with
     * type "1" and a bearer token from SpUtil. The other two modes only show a toast saying they
     * are not supported.
     */
    private void addCart() {
        String s = tv_jiaoyi.getText().toString();
        if (s.equals("配送")) {
            String type = "1";
            HttpClient.getInstance().post(HttpUrl.ADD_CART, "add_cart")
                    .params("product_id", product_id)
                    .params("type", type)
                    .params("cart_num", num)
                    .params("product_attr_unique", unique)
                    .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                    .execute(new HttpCallback(ShangPinInfoActivity.this) {
                        @Override
                        public void onSuccess(int code, String msg, String data) {
                            ToastUtil.show("加入购物车成功");
                            ll_goumai_dialog.setVisibility(View.GONE);
                        }
                    });
        } else if (s.equals("自取")) {
            ToastUtil.show("自取不支持添加购物车");
        } else {
            ToastUtil.show("预约不支持添加购物车");
        }
    }

    /**
     * The customer service button only shows a notice. It opens no chat and sends no request.
     */
    public void kefu(View view) {
        new AlertView("温馨提示",
                "请联系后台",
                null,
                new String[]{"确定"},
                null,
                ShangPinInfoActivity.this, AlertView.Style.Alert, null).show();
    }
}
