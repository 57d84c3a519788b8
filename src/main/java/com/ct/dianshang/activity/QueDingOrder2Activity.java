/*
 * Shows an order-confirmation screen for one product and posts it as an order. forward packs the
 * product JSON, order type, quantity, spec, price, product id and a time range into extras.
 * onCreate reads them, fills the views, starts the product-detail and attribute requests, and
 * loads a default delivery or shop address depending on the type. The quantity buttons keep count
 * and mNum equal and recompute the totals, and picker results come back through onActivityResult
 * into address_id or shop_address_id. pay calls addOrder, which opens PayActivity with the
 * returned parent order id and the displayed total.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.ct.dianshang.bean.CarBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class QueDingOrder2Activity extends BaseActivity {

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
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ed_mark)
    EditText edMark;
    @BindView(R.id.tv_buy_price)
    TextView tvBuyPrice;
    @BindView(R.id.tv_buy_price2)
    TextView tvBuyPrice2;
    @BindView(R.id.tv_postage)
    TextView tvPostage;
    @BindView(R.id.ll_postage)
    LinearLayout llPostage;
    @BindView(R.id.tv_num_tip)
    TextView tvNumTip;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    /**
     * Read from productData in onCreate and sent to the address picker and to
     * shop_default_address; stays null if productData lacks it.
     */
    private String shop_id;
    private EditText mEdLoginName;
    private EditText mEdPassword;
    /**
     * Empty until the default-address response or a picker result sets it; sent as address_id by
     * addOrder.
     */
    private String address_id = "";
    private String type;
    /**
     * Starts from the "unique" extra and is replaced by the first attribute's unique once
     * getProductAttr answers; sent as attr_unique.
     */
    private String unique;
    /**
     * Set from productData, then overwritten by each product_detail response; the delivery totals
     * add it through Double.valueOf.
     */
    String postage = null;
    private String product_id;
    /**
     * Set only in getProductDetail's callback, so tel dials whatever it holds at that moment.
     */
    private String shop_phone;
    int count;
    /**
     * Quantity sent as "number" by addOrder and used as the multiplier for totals in
     * getProductDetail.
     */
    private int mNum;
    private String time;
    /**
     * Set only by the pickup picker (request 666); for other types it is sent empty.
     */
    String shop_address_id = "";

    /**
     * The "time" extra carries the product id: it is posted as product_id by getProductAttr,
     * getProductDetail and addOrder. "num" must parse as an int and "type" must be non-null, or
     * onCreate throws.
     */
    public static void forward(Context context, String productData, String type, String num, String unique, String colorAndSize,String price,String productId,String startTime, String endTime) {
        Intent intent = new Intent(context, QueDingOrder2Activity.class);
        intent.putExtra("productData", productData);
        intent.putExtra("type", type);
        intent.putExtra("num", num);
        intent.putExtra("unique",unique);
        intent.putExtra("colorAndSize",colorAndSize);
        intent.putExtra("price",price);
        intent.putExtra("time",productId);
        intent.putExtra("StARTTIME",startTime);
        intent.putExtra("endTime",endTime);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queding_order);
        ButterKnife.bind(this);
        setTitle("确认订单");
        Intent intent = getIntent();
        String productData = intent.getStringExtra("productData");
        String colorAndSize = intent.getStringExtra("colorAndSize");
        String price = intent.getStringExtra("price");
        String num = intent.getStringExtra("num");
        type = intent.getStringExtra("type");
        unique=intent.getStringExtra("unique");
        // Both requests are asynchronous, so their callbacks usually run after the views below are
        // filled and then override tvPrice, tvTitle and tvPostage.
        getProductDetail(getIntent().getStringExtra("time"));
        getProductAttr(getIntent().getStringExtra("time"));

        // A failure partway through the reads leaves the later fields null, and the empty catch
        // lets the screen carry on.
        JSONObject object = JSON.parseObject(productData);
        String shop_name = null;
        // The StARTTIME extra is shown in tvContent and is sent again as start_date by addOrder.
        String store_name = getIntent().getStringExtra("StARTTIME");
        try {
            object.getString("shop_image");
            shop_name = object.getString("shop_name");
            object.getString("store_image");
            postage=object.getString("postage");
            product_id = object.getString("id");
            shop_id = object.getString("shop_id");

        } catch (Exception e) {

        }
        // The colorAndSize extra is used as an image path appended to URLIMG.
        ImgLoader.display(QueDingOrder2Activity.this, HttpUrl.URLIMG + colorAndSize, imgLogo);
        tvTitle.setText(shop_name);
        tvContent.setText(store_name);
        tvPrice.setText(price);

        tvNum.setText(num);

        // count drives the quantity and totals shown by iv_add and iv_reduce; each change is copied
        // into mNum, which addOrder sends as "number".
        count = Integer.parseInt(num);

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                mNum = count;
                tvNum.setText(count + "");
                tvNumTip.setText("共" + count + "件 实付 :");
                //如果是配送，加上邮费
                if (type.equals("配送")) {
                    Double priceDouble = Double.parseDouble(price);
                    // Delivery total is price times quantity plus postage, e.g. price "12.50",
                    // count 3, postage "5.00" gives 42.5. A null postage throws here.
                    Double total = priceDouble * count + Double.valueOf(postage);
                    tvBuyPrice.setText("" + CommonUtil.doubleToString(total));
                    tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                } else {
                    Double priceDouble = Double.parseDouble(price);
                    Double total = priceDouble * count;
                    tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                    tvBuyPrice.setText("" + CommonUtil.doubleToString(total));

                }
            }
        });

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count <= 1) {
                    ToastUtil.show("最少购买一件");

                } else {
                    count--;
                    mNum = count;
                    tvNum.setText(count + "");
                    tvNumTip.setText("共" + count + "件 实付 :");
                    //如果是配送，加上邮费
                    if (type.equals("配送")) {
                        Double priceDouble = Double.parseDouble(price);
                        Double total = priceDouble * count + Double.valueOf(postage);
                        tvBuyPrice.setText("" + CommonUtil.doubleToString(total));
                        tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                    } else {
                        Double priceDouble = Double.parseDouble(price);
                        Double total = priceDouble * count;
                        tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                        tvBuyPrice.setText("" + CommonUtil.doubleToString(total));

                    }
                }

            }
        });


        // The initial texts use the raw num string; the totals are only computed by the buttons
        // and by getProductDetail.
        tvNumTip.setText("共" + num + "件 实付 :");
        tvType.setText(type);
        mNum = Integer.valueOf(num);

        // The type text picks the branch: 配送 is delivery and 自取 is pickup, and any other text,
        // including an unknown one, gets the appointment layout.
        if (type.equals("配送")) {
            getAddress();
            tv_upload.setText("提交订单");
            tvTypeName.setText("物流配送");
            // postage is null here when no productData is passed (the space's 购买同款); product_detail
            // fills it in. Only the exact text "0.00" shows 包邮; "0" or "0.0" is shown as a number.
            if ("0.00".equals(postage)){
                tvPostage.setText("包邮");
            }else {
                tvPostage.setText(postage);
            }

        } else if (type.equals("自取")) {
            getShangjiaAddress();
            tv_upload.setText("提交订单");
            tvTypeName.setText("到店自取");
            tvPostage.setText("到店自取");
        } else {
            // Sends product_detail with an empty product_id; whichever detail response arrives
            // last sets the price, postage and title views.
            getProductDetail("");
            tv_upload.setText("预约订单");
            llPostage.setVisibility(View.GONE);
            tvTypeTitle.setText("预约时间");
            // For appointments the start time is shown where the address type would be.
            time = intent.getStringExtra("StARTTIME");
            tvTypeName.setText(time);

        }
    }

    /**
     * Pickup waits for a result under request code 666, delivery under 777 and appointments under
     * 888.
     */
    public void address(View v) {
        if ("自取".equals(type)) {
            Intent intent = new Intent(QueDingOrder2Activity.this, DingdanAddressActivity.class);
            intent.putExtra("title", "自取");
            intent.putExtra("shop_id", shop_id);
            startActivityForResult(intent, 666);

        } else if ("配送".equals(type)) {
            Intent intent = new Intent(QueDingOrder2Activity.this, DingdanAddressActivity.class);
            intent.putExtra("title", "配送");
            intent.putExtra("shop_id", shop_id);
            startActivityForResult(intent, 777);
        } else {
            DingdanAddressActivity.forward(QueDingOrder2Activity.this, type, shop_id, 888);
        }
    }

    public void pay(View v) {
        addOrder();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the address on screen and its ids
        // stay as they were.
        if (resultCode == RESULT_OK) {
            // Pickup fills shop_address_id and the shop's name and address, and leaves address_id
            // untouched.
            if (requestCode == 666) {
                shop_address_id = data.getStringExtra("shopaddrid");
                String phone = data.getStringExtra("phone");
                String shopname = data.getStringExtra("shopname");
                String shopaddr = data.getStringExtra("shopaddr");
                tvPhone.setText(phone);
                tvAddressName.setText(shopname);
                tvAddress.setText(shopaddr);
            } else if (requestCode == 777) {
                // The picked user address arrives under "shopaddrid", as in QueDingOrderActivity.
                address_id = data.getStringExtra("shopaddrid");
                tvAddressName.setText(data.getStringExtra("real_name"));
                tvPhone.setText(data.getStringExtra("phone"));
                tvAddress.setText(data.getStringExtra("province") + data.getStringExtra("city")
                        + data.getStringExtra("district") + data.getStringExtra("detail"));
            } else if (requestCode == 888) {
                // The picked appointment person arrives under "id", as in QueDingOrderActivity.
                address_id = data.getStringExtra("id");
                tvAddressName.setText(data.getStringExtra("name"));
                tvPhone.setText(data.getStringExtra("phone"));
            }

        }

    }

    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.iv_reduce)
    ImageView iv_reduce;


    /**
     * The parameter is posted as product_id. The callback reads only the first attribute value, if
     * there is one.
     */
    public void getProductAttr(String product_id) {
        // The token stored in SpUtil is sent as a bearer header, and the request is multipart.
        PostRequest<String> post = OkGo.<String>post(HttpUrl.PRODUCT_ATTR).tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("product_id", product_id)
                .isMultipart(true);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {


                String body = response.body();

                JSON.parseObject(body);
                Gson gson = new Gson();
                // The same body is mapped with Gson into CarBean to reach the attribute list.
                CarBean carBean = gson.fromJson(body, CarBean.class);

                if (!carBean.getData().getAttr_values().isEmpty()) { // a product without specs keeps the unique it came with
                    unique=carBean.getData().getAttr_values().get(0).getUnique();
                    // The first attribute's sku is shown as the selected spec.
                    tvSel.setText(carBean.getData().getAttr_values().get(0).getSku());
                }

            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }


    public void tel(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // Only opens the dialer with the number filled in; nothing is called directly.
        Uri data = Uri.parse("tel:" + shop_phone);
        intent.setData(data);
        startActivity(intent);
    }

    public void jian(View v) {
        // Stops at 1. It changes mNum and the shown quantity, but not count or the totals.
        if (mNum == 1) {
            return;
        }
        mNum--;
        tvNum.setText(mNum + "");
    }

    public void jia(View v) {
        // Like jian, this changes only mNum and tvNum; count and the totals are unchanged.
        mNum++;
        tvNum.setText(mNum + "");
    }

    /**
     * 添加订单
     * /index.php/api/index/order_add
     */
    private void addOrder() {
        String mark = edMark.getText().toString();
        // Order type codes: 配送 gives 1, 自取 gives 2, and every other type gives 3.
        String order_type = "";
        if (type.equals("配送")) {
            order_type = "1";
        } else if (type.equals("自取")) {
            order_type = "2";
        } else {
            order_type = "3";
        }

        // product_id is read again from the "time" extra, not from the id in productData.
        // distribution_id, pick_up_ymd, pick_up_his and make_appointment_time are always sent
        // empty.
        HttpClient.getInstance().post(HttpUrl.ORDER_ADD, "order_add")
                .params("product_id", getIntent().getStringExtra("time"))
                .params("distribution_id", "")
                .params("attr_unique", unique)
                .params("order_type", order_type)
                .params("mark", mark)
                .params("number", mNum)
                .params("address_id", address_id)
                .params("shop_address_id",shop_address_id)
                .params("pick_up_ymd", "")
                .params("start_date", getIntent().getStringExtra("StARTTIME"))
                .params("end_date", getIntent().getStringExtra("endTime"))
                .params("pick_up_his", "")
                .params("make_appointment_time", "")
                .execute(new HttpCallback(QueDingOrder2Activity.this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        // The amount handed to PayActivity is the text in tvBuyPrice, so it is
                        // whatever the last total computation displayed.
                        PayActivity.forward(QueDingOrder2Activity.this, jsonObject.getString("parent_order_id"), tvBuyPrice.getText().toString());
                    }
                });
    }


    /**
     * 获取默认地址
     */
    private void getAddress() {
        HttpClient.getInstance().post(HttpUrl.ADDRESS_DEFAULT, "address_default")
                .execute(new HttpCallback(QueDingOrder2Activity.this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // A null parse result means the user has no default address, and the
                        // fields keep their current values.
                        JSONObject jsonObject = JSON.parseObject(data);
                        if (jsonObject == null) return; // no address yet

                        // address_id is set here, so submitting without opening the picker uses
                        // the default address.
                        address_id = jsonObject.getString("id");
                        String real_name = jsonObject.getString("real_name");
                        String phone = jsonObject.getString("phone");
                        String province = jsonObject.getString("province");
                        String city = jsonObject.getString("city");
                        String district = jsonObject.getString("district");
                        String detail = jsonObject.getString("detail");
                        tvAddressName.setText(real_name);
                        tvPhone.setText(phone);
                        // The four address parts are joined with no separators.
                        tvAddress.setText(province + city + district + detail);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pickup and delivery fetch nothing here (onCreate loads the default), so an address chosen
        // through onActivityResult stays on screen.
        if (type.equals("配送")) {
        } else if (type.equals("自取")) {
        } else {
            // Together with the two detail calls in onCreate, an appointment screen sends three
            // product_detail requests when it opens and one more on each return, each with
            // whatever product_id its caller passes.
            getProductDetail("");
        }
    }

    /**
     * 到店自取：
     * /index.php/api/index/shop_default_address
     */
    private void getShangjiaAddress() {
        PostRequest post = HttpClient.getInstance().post(HttpUrl.shop_default_address, "shop_default_address");
        // shop_id comes from productData, so the shop's default address depends on that JSON
        // carrying shop_id.
        post.params("shop_id", shop_id);
        post.execute(new HttpCallback(QueDingOrder2Activity.this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject jsonObject = JSON.parseObject(data);

                // The shop name fills the address-name view, so the pickup screen shows the shop
                // in place of a person.
                String real_name = jsonObject.getString("shop_name");
                String phone = jsonObject.getString("phone");
                String shop_address = jsonObject.getString("shop_address");
                tvAddressName.setText(real_name);
                tvPhone.setText(phone);
                tvAddress.setText(shop_address);
            }
        });

    }

    /**
     * productId is posted as product_id. Every call overwrites postage, the price text, the shop image,
     * shop_phone and the title.
     */
    private void getProductDetail(String productId) {
        PostRequest post = HttpClient.getInstance().post(HttpUrl.PRODUCT_DETAIL, "product_detail");
        post.params("product_id", productId);
        post.execute(new HttpCallback(QueDingOrder2Activity.this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject jsonObject = JSON.parseObject(data);

                jsonObject.getJSONArray("slider_image");


                // The raw postage text replaces the 包邮 choice made in onCreate, so a free delivery
                // then shows its number.
                tvPostage.setText(jsonObject.getString("postage"));
                postage=jsonObject.getString("postage");
                // The shop image goes into img, not into imgLogo, which holds the spec image.
                ImgLoader.display(QueDingOrder2Activity.this, HttpUrl.URLIMG + jsonObject.getString("shop_image"), img);

                // The price view takes the server price, but the totals below still use the price
                // extra.
                tvPrice.setText(jsonObject.getString("price"));
                //如果是配送，加上邮费
                if (type.equals("配送")) {
                    // This uses the original price extra and mNum, which the button handlers keep
                    // equal to count. The total is printed to two places, e.g. 12.5 times 2 plus 5
                    // shows "30.00", as in the button handlers.
                    Double priceDouble = Double.valueOf(getIntent().getStringExtra("price"));
                    // Delivery total is the price extra times mNum plus postage, e.g. price
                    // "12.5", mNum 2 and postage "5" give 30.0 before formatting.
                    Double total = priceDouble * mNum + Double.valueOf(postage);
                    tvBuyPrice.setText("" + CommonUtil.doubleToString(total));
                    tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                } else {
                    // Pickup and appointments have no postage; addOrder passes this total on.
                    Double total = Double.valueOf(getIntent().getStringExtra("price")) * mNum;
                    tvBuyPrice.setText("" + CommonUtil.doubleToString(total));
                    tvBuyPrice2.setText("" + CommonUtil.doubleToString(total));
                }
                // Updates the number tel dials and the shop name in the title, which replaces the
                // name read from productData.
                shop_phone=jsonObject.getString("shop_phone");
                tvTitle.setText(jsonObject.getString("shop_name"));
            }
        });

    }
}
