/*
 * Shows an order confirmation screen for one product and submits the order. forward packs the
 * product JSON and the buyer's choices into intent extras, and onCreate reads them back to fill
 * the views and compute the shown total. onCreate then fetches a default delivery address, pickup
 * store or appointee, depending on type. address() opens a picker whose result lands in
 * onActivityResult, so address_id, shop_address_id and mNum are shared state filled from several
 * places before pay() runs addOrder. addOrder posts the order and then either returns to
 * MainActivity or opens PayActivity.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.StartOrder;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.AppManager;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view fields below are filled by ButterKnife.bind in onCreate and are null until that call
 * runs.
 */
public class QueDingOrderActivity extends BaseActivity {
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sel)
    TextView tvSel;
    @BindView(R.id.tv_buy_price)
    TextView tvBuyPrice;
    @BindView(R.id.tv_buy_price2)
    TextView tvBuyPrice2;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_num_tip)
    TextView tvNumTip;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.ed_mark)
    EditText edMark;
    @BindView(R.id.tv_postage)
    TextView tvPostage;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_ziqu)
    TextView tv_ziqu;
    @BindView(R.id.ll_postage)
    LinearLayout llPostage;
    @BindView(R.id.iv_reduce)
    ImageView iv_reduce;
    @BindView(R.id.iv_add)
    ImageView iv_add;


    /**
     * Taken from the product JSON's "id" key and sent as product_id when the order is posted.
     */
    private String product_id;
    /**
     * Sent unchanged as attr_unique in addOrder.
     */
    private String unique;
    /**
     * Every branch compares this with "配送", "自取" or "预约", so a null type throws in onCreate. Cases
     * that match none of these fall into the final else, which is not the same fallback in each
     * chain; for example, "3" gets the appointment layout but the plain price-times-count total.
     */
    private String type;
    /**
     * Assigned only in the appointment branch of onCreate and read into the appointment time text.
     */
    private String time;
    /**
     * Starts as "" so that addOrder's isEmpty check blocks submission until the default-address
     * callback or the picker sets it. It holds the delivery address id or the appointee id,
     * depending on type.
     */
    private String address_id = "";
    /**
     * Read from the product JSON and dialled by tel().
     */
    private String shop_phone;


    /**
     * Every value travels as a String extra. num must parse as an int, while price,
     * make_appointment_price and the product's postage must parse as doubles, or onCreate and the
     * click handlers throw. The keys "StARTTIME" and "PIC" must match the reads in onCreate and
     * addOrder exactly.
     */
    public static void forward(Context context, String productData, String type, String num, String
            unique, String colorAndSize, String price, String time, String startTime,String endTime,String make_appointment_price,String shop_image) {
        Intent intent = new Intent(context, QueDingOrderActivity.class);
        intent.putExtra("productData", productData);
        intent.putExtra("type", type);
        intent.putExtra("num", num);
        intent.putExtra("unique", unique);
        intent.putExtra("colorAndSize", colorAndSize);
        intent.putExtra("price", price);
        intent.putExtra("time", time);
        intent.putExtra("StARTTIME",startTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("PIC", shop_image);
        intent.putExtra("make_appointment_price", make_appointment_price);
        context.startActivity(intent);

    }
    /**
     * Set only for the pickup flow; in other flows it stays "" and is still sent as
     * shop_address_id.
     */
    String shop_address_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queding_order);
        // Binding must follow setContentView, because the bound views come from that layout.
        ButterKnife.bind(this);
        setTitle("确认订单");
        Intent intent = getIntent();
        String productData = intent.getStringExtra("productData");
        String colorAndSize = intent.getStringExtra("colorAndSize");
        String price = intent.getStringExtra("price");
        String num = intent.getStringExtra("num");
        type = intent.getStringExtra("type");
        unique = intent.getStringExtra("unique");
        mPic = intent.getStringExtra("PIC");
        // Only the label is changed here; the appointment layout itself is chosen by the later
        // type checks.
        if (type.equals("3") || type.equals("预约")) {
            tvAddress.setText("请选择预约人");

        }
        // The product JSON supplies the shop fields, postage, id, shop_phone and shop_id.
        JSONObject product = JSON.parseObject(productData);
        String shop_image = product.getString("shop_image");
        String shop_name = product.getString("shop_name");
        final String store_name = product.getString("store_name");
        product.getString("store_image");
        String postage = product.getString("postage");
        product_id = product.getString("id");
        shop_phone = product.getString("shop_phone");
        shop_id = product.getString("shop_id");
        // shop_image is a relative path and gets the URLIMG prefix, while mPic is loaded as given.
        ImgLoader.display(QueDingOrderActivity.this, HttpUrl.URLIMG + shop_image, img);
        ImgLoader.display(QueDingOrderActivity.this, mPic, imgLogo);

        tvTitle.setText(shop_name);
        tvContent.setText(store_name);
        tvSel.setText(colorAndSize);
        tvPrice.setText(price);
        tvNum.setText(num);
        // count is what the +/- buttons change; every change also copies it into mNum, which
        // addOrder sends as "number".
        count = Integer.parseInt(num);
        // Recomputes the total from count using the same formulas as onCreate. For delivery with
        // price "12.5", postage "5.00" and count 3, the total is 12.5*3+5 = 42.5.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                count++;
                mNum = count;
                tvNum.setText(count + "");
                tvNumTip.setText("共" + count + "件 实付 :");
                if (type.equals("配送")) {
                    Double total = Double.parseDouble(price) * count + Double.valueOf(postage);
                    tvBuyPrice.setText(CommonUtil.doubleToString(total)+ "");
                    tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
                } else if (type.equals("预约")) {
                    tvNumTip.setText("共" + count + "件 定金 :");
                    // The deposit is shown through Double's own toString rather than
                    // doubleToString, so make_appointment_price "20" with count 2 displays "40.0".
                    Double deposit = Double.valueOf(getIntent().getStringExtra("make_appointment_price")) * count;
                    tvBuyPrice.setText(deposit + "");
                    tvBuyPrice2.setText(deposit + "");
                } else {
                    Double total = Double.parseDouble(price) * count;
                    tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
                    tvBuyPrice.setText(CommonUtil.doubleToString(total) + "");
                }
            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the quantity at 1 or more; at 1 the tap only shows a toast.
                if (count <= 1) {
                    ToastUtil.show("最少购买一件");
                } else {
                    count--;
                    mNum = count;
                    tvNum.setText(count + "");
                    tvNumTip.setText("共" + count + "件 实付 :");
                    if (type.equals("配送")) {
                        Double total = Double.parseDouble(price) * count + Double.valueOf(postage);
                        tvBuyPrice.setText(CommonUtil.doubleToString(total)+ "");
                        tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
                    } else if (type.equals("预约")) {
                        tvNumTip.setText("共" + count + "件 定金 :");
                        Double deposit = Double.valueOf(getIntent().getStringExtra("make_appointment_price")) * count;
                        tvBuyPrice.setText(deposit + "");
                        tvBuyPrice2.setText(deposit + "");
                    } else {
                        Double total = Double.parseDouble(price) * count;
                        tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
                        tvBuyPrice.setText(CommonUtil.doubleToString(total) + "");
                    }
                }

            }
        });

        // Sets the initial label and totals from the passed num, mirroring what the click handlers
        // do after each change.
        tvNumTip.setText("共" + num + "件 实付 :");
        tvType.setText(type);
        // mNum starts from the same num string as count, so the two agree until jian or jia
        // changes mNum alone.
        mNum = Integer.valueOf(num);
        if (type.equals("配送")) {
            Double total = Double.valueOf(price) * mNum + Double.valueOf(postage);
            tvBuyPrice.setText(CommonUtil.doubleToString(total) + "");
            tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
        } else if (type.equals("预约")) {
            tvNumTip.setText("共" + num + "件 定金 :");
            Double deposit = Double.valueOf(getIntent().getStringExtra("make_appointment_price")) * mNum;
            tvBuyPrice.setText(deposit + "");
            tvBuyPrice2.setText(deposit + "");
        } else {
            Double total = Double.valueOf(price) * mNum;
            tvBuyPrice.setText(CommonUtil.doubleToString(total) + "");
            tvBuyPrice2.setText(CommonUtil.doubleToString(total) + "");
        }

        // A second type check picks the default entry to fetch and the labels for each flow.
        if (type.equals("配送")) {
            getAddress();
            tv_upload.setText("提交订单");
            tvTypeName.setText("物流配送");
            // Only the exact string "0.00" is shown as the free-shipping label; any other value,
            // such as "0", is shown as it is.
            if (postage.equals("0.00")){
                tvPostage.setText("包邮");
            }else {
                tvPostage.setText(postage);
            }

        } else if (type.equals("自取")) {
            getShangjiaAddress();
            tv_upload.setText("提交订单");
            tvTypeName.setText("到店自取");
            tvPostage.setText("到店自取");
            tv_ziqu.setText("到店时间");

        } else {
            getYuyueAddress();
            tv_upload.setText("立即预约");
            llPostage.setVisibility(View.GONE);
            tvTypeTitle.setText("预约时间");
            time = intent.getStringExtra("StARTTIME");
            tvTypeName.setText("开始时间：" + time + "\n\n结束时间：" + getIntent().getStringExtra("endTime"));
        }

    }

    /**
     * The request code chosen here tells onActivityResult which extras to read: 666 for a pickup
     * store, 777 for a delivery address and 888 for an appointee. The last branch passes the type
     * itself as the picker's title.
     */
    public void address(View v) {
        if ("自取".equals(type)) {
            Intent intent = new Intent(QueDingOrderActivity.this, DingdanAddressActivity.class);
            intent.putExtra("title", "自取");
            intent.putExtra("shop_id", shop_id);
            startActivityForResult(intent, 666);
        } else if ("配送".equals(type)) {
            Intent intent = new Intent(QueDingOrderActivity.this, DingdanAddressActivity.class);
            intent.putExtra("title", "配送");
            intent.putExtra("shop_id", shop_id);
            startActivityForResult(intent, 777);
        } else {
            Intent intent = new Intent(QueDingOrderActivity.this, DingdanAddressActivity.class);
            intent.putExtra("title", type);
            intent.putExtra("shop_id", shop_id);
            startActivityForResult(intent, 888);
        }
    }

    public void pay(View v) {
        addOrder();
    }

    private EditText mEdLoginName;
    private EditText mEdPassword;
    /**
     * The quantity sent as "number" in addOrder; the +/- listeners, jian and jia all change it.
     */
    private int mNum;
    private String shop_id;
    private String mPic;
    /**
     * The quantity that drives the shown totals in the +/- listeners.
     */
    int count;

    /**
     * ACTION_DIAL opens the dialer with the shop's number filled in and does not place the call
     * itself.
     */
    public void tel(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL); // Action_DIAL 跳转到拨号界面，同时传递电话号码
        Uri data = Uri.parse("tel:" + shop_phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Changes only mNum and the count label; count and the shown totals stay as they are.
     */
    public void jian(View v) {
        if (mNum == 1) {
            return;
        }
        mNum--;
        tvNum.setText("" + mNum);
    }

    /**
     * No upper limit is applied here, and the totals are not recomputed.
     */
    public void jia(View v) {
        mNum++;
        tvNum.setText("" + mNum);
    }

    /**
     * Checks that the id needed for the current type has been chosen, maps the type to order_type
     * 1, 2 or 3, and posts the order. If the id is missing, it shows a toast and sends nothing.
     */
    private void addOrder() {
        String mark = edMark.getText().toString();
        String order_type;
        if (type.equals("配送")) {
            order_type = "1";
            if (TextUtils.isEmpty(address_id)) {
                ToastUtil.show("请先选择收货地址");
                return;
            }
        } else if (type.equals("自取")) {
            order_type = "2";
            if (TextUtils.isEmpty(shop_address_id)) {
                ToastUtil.show("请先选择自提门店");
                return;
            }
        } else {
            order_type = "3";
            if (TextUtils.isEmpty(address_id)) {
                ToastUtil.show("请先选择预约人");
                return;
            }
        }
        // The callback needs a final copy of order_type for StartOrder or PayActivity.
        final String s = order_type;
        // address_id and shop_address_id are both always sent, and the one that does not apply to
        // this flow is usually "". The start and end dates come from the intent in every flow.
        HttpClient.getInstance().post(HttpUrl.ORDER_ADD, "order_add")
                .params("product_id", product_id)
                .params("distribution_id", "")
                .params("attr_unique", unique)
                .params("order_type", order_type)
                .params("mark", mark)
                .params("number", mNum)
                .params("address_id", address_id)
                .params("shop_address_id", shop_address_id)
                .params("pick_up_ymd", "")
                .params("start_date", getIntent().getStringExtra("StARTTIME"))
                .params("end_date", getIntent().getStringExtra("endTime"))
                .params("pick_up_his", "")
                .params("make_appointment_time", "")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        // The server's "price" for the created order decides the next step; a
                        // value below 0.01, such as 0.00, needs no payment step.
                        Double jsonObject1 = jsonObject.getDouble("price");
                        if (jsonObject1 <0.01){
                           List<Class<?>> mList = new ArrayList<>();
                            mList.add(MainActivity.class);
                            // Closes every activity except MainActivity, then posts StartOrder
                            // with the order type and "1" over EventBus.
                            AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);

                            EventBus.getDefault().post(new StartOrder(s, "1"));
                        }else {
                            // The amount passed to PayActivity is the total text currently
                            // displayed, not the server's price.
                            PayActivity.forward(QueDingOrderActivity.this, jsonObject.getString("parent_order_id"), tvBuyPrice2.getText().toString(), s);
                        }
                    }
                });
    }

    /**
     * Fetches the user's default delivery address. An empty response leaves address_id as "", so
     * addOrder will ask the user to pick one.
     */
    private void getAddress() {
        HttpClient.getInstance().post(HttpUrl.ADDRESS_DEFAULT, "address_default").execute(new HttpCallback(QueDingOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (TextUtils.isEmpty(data)) {
                    //没有地址
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(data);
                address_id = jsonObject.getString("id");
                String realName = jsonObject.getString("real_name");
                String phone = jsonObject.getString("phone");
                String province = jsonObject.getString("province");
                String city = jsonObject.getString("city");
                String district = jsonObject.getString("district");
                String detail = jsonObject.getString("detail");

                tvAddressName.setText(realName);
                tvPhone.setText(phone);
                // The address parts are joined with no separator.
                tvAddress.setText(province + city + district + detail);
            }
        });
    }

    /**
     * Handles only RESULT_OK, so a cancelled picker leaves the previous selection. The data intent
     * is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                shop_address_id = data.getStringExtra("shopaddrid");
                String phone = data.getStringExtra("phone");
                String shopname = data.getStringExtra("shopname");
                String shopaddr = data.getStringExtra("shopaddr");
                tvPhone.setText(phone);
                tvAddressName.setText(shopname);
                tvAddress.setText(shopaddr);
            } else if (requestCode == 777) {
                // The delivery picker returns its id under the "shopaddrid" key, the same key the
                // pickup picker uses.
                address_id = data.getStringExtra("shopaddrid");
                String realName = data.getStringExtra("real_name");
                String phone = data.getStringExtra("phone");
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("district");
                String detail = data.getStringExtra("detail");
                tvAddressName.setText(realName);
                tvPhone.setText(phone);
                tvAddress.setText(province + city + district + detail);
            } else if (requestCode == 888) {
                // The appointee id is read from "id" and stored in address_id, the field addOrder
                // checks for type 3.
                address_id = data.getStringExtra("id");
                String realName = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                data.getStringExtra("shop_address");
                tvAddressName.setText(realName);
                tvPhone.setText(phone);
                // For appointments, the address line shows the booked time range instead of an
                // address.
                tvAddress.setText("预约时间:"+time+"至"+getIntent().getStringExtra("endTime"));
            }
        }

    }

    /**
     * Fetches the shop's default pickup store. It relies on shop_id, which onCreate sets from the
     * product JSON before calling this.
     */
    private void getShangjiaAddress() {

        HttpClient.getInstance().post(HttpUrl.shop_default_address, "shop_default_address").params("shop_id", shop_id).execute(new HttpCallback(QueDingOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (TextUtils.isEmpty(data)) {
                    //没有地址
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(data);
                shop_address_id = jsonObject.getString("id");
                String realName = jsonObject.getString("shop_name");
                String phone = jsonObject.getString("phone");
                String address = jsonObject.getString("shop_address");

                tvAddressName.setText(realName);
                tvPhone.setText(phone);
                tvAddress.setText(address);
            }
        });
    }

    /**
     * Fetches the default appointee. The response is ignored if it is empty or has no "name", and
     * in that case address_id stays "" until the picker returns one.
     */
    private void getYuyueAddress() {
        HttpClient.getInstance().post(HttpUrl.appointmentdefault, "appointmentdefault").execute(new HttpCallback(QueDingOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject==null||jsonObject.getString("name")==null){
                    return;
                }
                address_id = jsonObject.getString("id");
                String realName = jsonObject.getString("name");
                String phone = jsonObject.getString("phone");

                tvAddressName.setText(realName);
                tvPhone.setText(phone);
                tvAddress.setText("预约时间:"+time+"至"+getIntent().getStringExtra("endTime"));
            }
        });
    }
}
