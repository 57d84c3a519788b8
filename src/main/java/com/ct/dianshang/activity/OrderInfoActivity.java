/*
 * Shows one order's details: the order id from the launching intent is posted to the order-detail
 * endpoint, and the JSON reply fills the bound views. Which rows, labels and action-button text
 * appear is chosen by order_type (1, 2 or 3) and by status. A tap on the action button acts on its
 * current text: it confirms receipt, opens the review screen, or goes to payment with an amount
 * read back from a price view. Cancelling or confirming posts to the server, then tells other
 * screens through EventBus and closes this one. An unpaid order with pay_end_time starts a
 * one-second countdown, which onDestroy cancels.
 */
package com.ct.dianshang.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.OrderProductInfoAdapter;
import com.ct.dianshang.bean.OrderInfoBean;
import com.ct.dianshang.bean.RefreshOrderListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.TimeUtils;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;

    @BindView(R.id.tv_send)
    TextView tv_send;

    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;

    @BindView(R.id.pay_time_ll)
    LinearLayout payTimeLl;

    @BindView(R.id.yunfei)
    TextView yunfei;

    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    @BindView(R.id.tv_pay_go)
    TextView tv_pay_go;

    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;

    @BindView(R.id.tv_total_postage)
    TextView tvTotalPostage;

    @BindView(R.id.tv_mark)
    TextView tvMark;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_shop_addr)
    TextView tvAddr;

    @BindView(R.id.img)
    ImageView ivShopImg;

    @BindView(R.id.tv_cancellation_order)
    TextView tvCancellationOrder;

    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.product_rv)
    RecyclerView mProductRv;

    /**
     * Read from the "order_id" extra in onCreate and sent as the order_id param by the detail,
     * cancel and confirm requests; forward is the launcher that puts it there.
     */
    private  String order_id;
    /**
     * Taken from the detail reply; it, not order_id, is the id the pay button hands to
     * PayActivity.
     */
    private  String parent_order_id;
    /**
     * Filled from the detail reply and dialed by tel; it stays null until that reply arrives.
     */
    private String shop_phone;

    /**
     * The adapter is built over infos once in onCreate; the detail reply refills that same list in
     * place rather than replacing it, so the adapter keeps seeing the current products.
     */
    private OrderProductInfoAdapter infoAdapter;
    private List<OrderInfoBean> infos = new ArrayList<>();

    @BindView(R.id.daodian_info_ll)
    LinearLayout daodianInfoLl;

    @BindView(R.id.info_ll)
    LinearLayout infoLl;

    //取消时间
    @BindView(R.id.cancel_time_ll)
    LinearLayout cancelTimeLl;

    @BindView(R.id.tv_cancel_time)
    TextView cancelTimeTv;

    //接单时间
    @BindView(R.id.receiving_time_ll)
    LinearLayout receivingTimeLl;

    @BindView(R.id.tv_receiving_time)
    TextView receivingTimeTv;

    //到店地址
    @BindView(R.id.tv_address_daodian)
    TextView mAddDaoDianTv;

    //运费
    @BindView(R.id.postage_ll)
    LinearLayout mPostAgeLl;

    //到店时间
    @BindView(R.id.go_time_daodian)
    TextView mGoTimeDaoDianTv;

    //联系电话
    @BindView(R.id.tv_phone_daodian)
    TextView mPhoneDaoDianTv;

    @BindView(R.id.shangping_zonge_tv)
    LinearLayout shangPinZongETLl;

    /**
     * Created only for an unpaid order (status 0) whose reply carries pay_end_time; onDestroy
     * cancels it so ticks stop writing into the label after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    //代付款
    @BindView(R.id.daifu_ll)
    LinearLayout mDaiFuLl;
    //代付款金额
    @BindView(R.id.tv_daifu_price)
    TextView daiFuPriceTv;

    @BindView(R.id.remaining_time_tv)
    TextView remainingTimeTv;

    //已付定金
    @BindView(R.id.yifu_dingjin_ll)
    LinearLayout mYiFuDingJinLl;

    @BindView(R.id.tv_yifu_dingjin)
    TextView mYiFuDingJinTv;

    //实付
    @BindView(R.id.paied_tv)
    TextView mPaiedTv;

    //金额单位
    @BindView(R.id.danwei_tv)
    TextView mDanWeiTv;

    //支付金额
    @BindView(R.id.total_price_tv)
    TextView mTotalPriceTv;

    /**
     * Raw status from the reply; the branches below read -1 as cancelled, 0 as unpaid, and 1 to 4
     * as later steps whose meaning depends on type.
     */
    private String status;
    //1快递 2到店
    private String type;

    //发货时间布局
    @BindView(R.id.deliver_time_ll)
    LinearLayout mDeliverTimeLl;

    //发货时间
    @BindView(R.id.tv_express_time)
    TextView mExpressTime;

    /**
     * JSON text of product_list, kept so the review button can pass the products to
     * PinglunActivity.
     */
    private String productList;

    @BindView(R.id.tv_shop_lianxi_ll)
    LinearLayout shopLianXiTLl; //联系商家


    @BindView(R.id.tv_shop_lianxi)
    TextView shopLianXiTv;

    //验证码布局
    @BindView(R.id.verify_ll)
    LinearLayout mVerifyLl;

    //验证码
    @BindView(R.id.tv_verify_code)
    TextView mVerifyCodeTv;

    //复制验证码
    @BindView(R.id.verify_code_copy)
    TextView mVerifyCodeCopyTv;

    @BindView(R.id.tv_shop_addr_ll)
    LinearLayout shopAddrLl;  //商家地址


    /**
     * Static launcher; the id must travel as the "order_id" extra because onCreate reads it from
     * there.
     */
    public static void forward(Context context, String order_id) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Binding must come before any view access below, including the listeners and the adapter
        // hookup.
        ButterKnife.bind(this);
        setTitle("订单详情");
        setRightColor(getResources().getColor(R.color.pk_blue));
        // getStringExtra gives null if the activity was started without this extra, and that null
        // is then sent as the order_id param.
        order_id = getIntent().getStringExtra("order_id");
        mProductRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before getOrder so the reply's refill of infos lands in an
        // adapter that is already on screen.
        infoAdapter = new OrderProductInfoAdapter(infos, this);
        mProductRv.setAdapter(infoAdapter);
        getOrder();
        tvCancellationOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellationOrder();
            }
        });
        findViewById(R.id.tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the order-code view holds at tap time, trimmed, and
                // confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvOrderCode.getText().toString().trim());
                ToastUtil.show("复制成功");
            }
        });

        //复制验证码
        mVerifyCodeCopyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same copy step as the order code, but for the verify code, whose row is shown
                // only for in-store orders that have one.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mVerifyCodeTv.getText().toString().trim());
                ToastUtil.show("复制成功");
            }
        });
    }

    /**
     * Posts order_id to the cancel endpoint; only on success does it post a RefreshOrderListBean
     * tagged "RefreshOrderList" with this id for list screens, then close. On failure the screen
     * stays open and HttpCallback handles the error.
     */
    private void cancellationOrder() {
        PostRequest postRequest = HttpClient.getInstance().post(HttpUrl.ORDER_CANCEL, "order_list");
        postRequest.params("order_id", order_id);
        postRequest.execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                RefreshOrderListBean bean = new RefreshOrderListBean();
                bean.setTag("RefreshOrderList");
                bean.setOrderId(order_id);
                EventBus.getDefault().post(bean);
                finish();
            }
        });
    }

    public void login(View v) {

    }

    private View layou1;
    private View layou2;
    private TextView tv1;
    private TextView tv2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                tv1.setTextColor(getResources().getColor(R.color.textColor));
                tv2.setTextColor(getResources().getColor(R.color.textColor2));
                tv1.setBackgroundResource(R.drawable.button_gray_left_e5_bg);
                tv2.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
                layou1.setVisibility(View.VISIBLE);
                layou2.setVisibility(View.GONE);
                break;
            case R.id.tv2:
                tv2.setTextColor(getResources().getColor(R.color.textColor));
                tv1.setTextColor(getResources().getColor(R.color.textColor2));
                tv2.setBackgroundResource(R.drawable.button_gray_right_e5_bg);
                tv1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
                layou1.setVisibility(View.GONE);
                layou2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the detail request, then sets the pay button listener right away without waiting for
     * the reply; that listener reads the button text, type and prices at tap time, so it acts on
     * whatever the latest reply wrote.
     */
    private void getOrder() {
        PostRequest postRequest = HttpClient.getInstance().post(HttpUrl.ORDER_DETAIL, "order_detail");
        postRequest.params("order_id", order_id);
        postRequest.execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // type and status parsed here drive every branch below and the shared tail after
                // them.
                JSONObject jsonObject = JSON.parseObject(data);
                productList = jsonObject.getJSONArray("product_list").toString();
                status = jsonObject.getString("status");
                type = jsonObject.getString("order_type");

                // Express orders (type 1): each status sets the status label, the action button
                // and the cancel button, plus any extra time rows.
                if (type.equals("1")) {
                    //快递
                    if (status.equals("-1")) {
                        tvStatus.setText("已取消");
                        tv_pay_go.setVisibility(View.GONE);
                        tvCancellationOrder.setVisibility(View.GONE);
                        cancelTimeLl.setVisibility(View.VISIBLE);
                        // TimeUtils.getStrTime turns the server's time field into display text.
                        cancelTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("cancel_time")));
                    } else if (status.equals("0")) {
                        tvStatus.setText("未支付");
                        tv_pay_go.setVisibility(View.VISIBLE);
                        tvCancellationOrder.setVisibility(View.VISIBLE);
                        remainingTimeTv.setVisibility(View.VISIBLE);
                        if (jsonObject.containsKey("pay_end_time")) {
                            Long endTime = jsonObject.getLong("pay_end_time");
                            // pay_end_time is in seconds, so it is scaled to ms before subtracting
                            // now; for example an end time 600 s ahead gives 600000 ms and a first
                            // label of "00:10:00". If the end time has already passed, the timer
                            // finishes at once, and since onFinish is empty the label keeps its
                            // old text.
                            countDownTimer = new CountDownTimer(endTime * 1000 - System.currentTimeMillis(), 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // onTick gets the milliseconds left; dividing by 1000
                                    // truncates to whole seconds before transfom formats them.
                                    remainingTimeTv.setText(transfom(millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    } else if (status.equals("1")) {
                        tvStatus.setText("待发货");
                        tv_pay_go.setVisibility(View.GONE);
                        tvCancellationOrder.setVisibility(View.GONE);
                    } else if (status.equals("2")) {
                        tvStatus.setText("待收货");
                        tv_pay_go.setVisibility(View.VISIBLE);
                        // The click handler compares against this exact text to call orderSuccess,
                        // so label and handler must change together.
                        tv_pay_go.setText("确认收货");
                        tvCancellationOrder.setVisibility(View.GONE);
                    } else if (status.equals("3")) {
                        tvStatus.setText("待评价");
                        tv_pay_go.setVisibility(View.VISIBLE);
                        // This text is the key the click handler uses to open the review screen.
                        tv_pay_go.setText("立即评价");
                        tvCancellationOrder.setVisibility(View.GONE);
                        if (jsonObject.containsKey("receiving_time")) {
                            // 接单时间
                            receivingTimeLl.setVisibility(View.VISIBLE);
                            receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                        }
                    } else if (status.equals("4")) {
                        tvStatus.setText("已完成");
                        tv_pay_go.setVisibility(View.GONE);
                        tvCancellationOrder.setVisibility(View.GONE);
                        if (jsonObject.containsKey("receiving_time")) {
                            // 接单时间
                            receivingTimeLl.setVisibility(View.VISIBLE);
                            receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                        }
                    } else {
                        // Any other status hides both buttons and leaves the status label as the
                        // layout set it.
                        tv_pay_go.setVisibility(View.GONE);
                        tvCancellationOrder.setVisibility(View.GONE);
                    }

                    // Express shows the recipient block and hides the in-store block; type 2 does
                    // the reverse.
                    infoLl.setVisibility(View.VISIBLE);
                    daodianInfoLl.setVisibility(View.GONE);

                    //手机号和送货地址
                    tvPhone.setText(jsonObject.getString("user_phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    tvAddress.setText("地址:" + jsonObject.getString("user_address"));
                } else {
                    // In-store orders (type 2): the goods-total row is hidden and the status steps
                    // differ from express.
                    if (type.equals("2")) {
                        //到店
                        shangPinZongETLl.setVisibility(View.GONE);
                        if (status.equals("-1")) {
                            tvStatus.setText("已取消");
                            tv_pay_go.setVisibility(View.GONE);
                            tvCancellationOrder.setVisibility(View.GONE);
                            if (jsonObject.containsKey("cancel_time")) {
                                cancelTimeLl.setVisibility(View.VISIBLE);
                                cancelTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("cancel_time")));
                            }
                        } else if (status.equals("0")) {
                            tvStatus.setText("待付款");
                            tv_pay_go.setVisibility(View.VISIBLE);
                            tvCancellationOrder.setVisibility(View.VISIBLE);
                            remainingTimeTv.setVisibility(View.VISIBLE);
                            if (jsonObject.containsKey("pay_end_time")) {
                                Long endTime = jsonObject.getLong("pay_end_time");
                                // Same countdown as the express branch: the end time is in
                                // seconds, and the label shows the time left as HH:MM:SS.
                                countDownTimer = new CountDownTimer(endTime * 1000 - System.currentTimeMillis(), 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        remainingTimeTv.setText(transfom(millisUntilFinished / 1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countDownTimer.start();
                            }
                        }
                        else if (status.equals("2")) {
                            // Status 2 here means the order is waiting for in-store verification;
                            // the verify-code row further down is shown for it.
                            tvStatus.setText("待核销");
                            tv_pay_go.setVisibility(View.GONE);
                            tvCancellationOrder.setVisibility(View.GONE);
                        } else if (status.equals("3")) {
                            tvStatus.setText("待评价");
                            tv_pay_go.setVisibility(View.VISIBLE);
                            tv_pay_go.setText("立即评价");
                            tvCancellationOrder.setVisibility(View.GONE);
                            if (jsonObject.containsKey("receiving_time")) {
                                // 接单时间
                                receivingTimeLl.setVisibility(View.VISIBLE);
                                receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                            }
                        }else if (status.equals("4")) {
                            tvStatus.setText("已完成");
                            tv_pay_go.setVisibility(View.GONE);
                            tvCancellationOrder.setVisibility(View.GONE);
                            if (jsonObject.containsKey("receiving_time")) {
                                // 接单时间
                                receivingTimeLl.setVisibility(View.VISIBLE);
                                receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                            }
                        }

                        else {
                            tv_pay_go.setVisibility(View.GONE);
                            tvCancellationOrder.setVisibility(View.GONE);
                        }

                        // Swaps in the in-store block and hides postage, since nothing is shipped.
                        infoLl.setVisibility(View.GONE);
                        daodianInfoLl.setVisibility(View.VISIBLE);
                        mPostAgeLl.setVisibility(View.GONE);

                        //到店地址
                        mAddDaoDianTv.setText(jsonObject.getString("shop_address"));
                        // The shop address appears in the in-store block above, so the separate
                        // shop-address row is hidden.
                        shopAddrLl.setVisibility(View.GONE);

                        //到店时间
                        mGoTimeDaoDianTv.setText("到店时间："+ jsonObject.getString("start_date") + " 至 " + jsonObject.getString("end_date"));

                        //联系电话
                        mPhoneDaoDianTv.setText(jsonObject.getString("shop_phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    } else {
                        //空闲中类型
                        if (type.equals("3")) {

                            if (status.equals("-1")) {
                                tvStatus.setText("已取消");
                                tv_pay_go.setVisibility(View.GONE);
                                tvCancellationOrder.setVisibility(View.GONE);

                                if (jsonObject.containsKey("cancel_time")) {
                                    cancelTimeLl.setVisibility(View.VISIBLE);
                                    cancelTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("cancel_time")));
                                }

                            } else if (status.equals("0")) {
                                tvStatus.setText("待付定金");
                                tv_pay_go.setVisibility(View.VISIBLE);
                                // This text does not match either special label in the click
                                // handler, so a tap goes to PayActivity; for type 3 the amount
                                // comes from mTotalPriceTv.
                                tv_pay_go.setText("支付定金");
                                tvCancellationOrder.setVisibility(View.VISIBLE);
                                mDaiFuLl.setVisibility(View.GONE);
                                remainingTimeTv.setVisibility(View.VISIBLE);
                                if (jsonObject.containsKey("pay_end_time")) {
                                    Long endTime = jsonObject.getLong("pay_end_time");
                                    countDownTimer = new CountDownTimer(endTime * 1000 - System.currentTimeMillis(), 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            remainingTimeTv.setText(transfom(millisUntilFinished / 1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            } else if (status.equals("1")) {
                                tvStatus.setText("已付定金");
                                tv_pay_go.setVisibility(View.VISIBLE);
                                // Also falls to the payment path; the price block below puts the
                                // balance (make_appointment_tail_price) into mTotalPriceTv for
                                // this status.
                                tv_pay_go.setText("支付尾款");
                                tvCancellationOrder.setVisibility(View.GONE);

                                // The balance-due row is shown only here; its amount is set after
                                // the type branches.
                                mDaiFuLl.setVisibility(View.VISIBLE);
                            } else if (status.equals("3")) {
                                tvStatus.setText("待评价");
                                tv_pay_go.setVisibility(View.VISIBLE);
                                tv_pay_go.setText("立即评价");
                                tvCancellationOrder.setVisibility(View.GONE);

                                //已付定金
                                mYiFuDingJinLl.setVisibility(View.VISIBLE);
                                mYiFuDingJinTv.setText("¥" + jsonObject.getString("make_appointment_price"));

                                if (jsonObject.containsKey("receiving_time")) {
                                    // 接单时间
                                    receivingTimeLl.setVisibility(View.VISIBLE);
                                    receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                                }

                            } else if (status.equals("4")) {
                                tvStatus.setText("已完成");
                                tv_pay_go.setVisibility(View.GONE);
                                tvCancellationOrder.setVisibility(View.GONE);
                                //已付定金
                                mYiFuDingJinLl.setVisibility(View.VISIBLE);
                                mYiFuDingJinTv.setText("¥" + jsonObject.getString("make_appointment_price"));

                                if (jsonObject.containsKey("receiving_time")) {
                                    // 接单时间
                                    receivingTimeLl.setVisibility(View.VISIBLE);
                                    receivingTimeTv.setText(TimeUtils.getStrTime(jsonObject.getString("receiving_time")));
                                }

                            } else {
                                tv_pay_go.setVisibility(View.GONE);
                                tvCancellationOrder.setVisibility(View.GONE);
                            }

                            mPostAgeLl.setVisibility(View.GONE);
                            //设置单次定金
                            infoAdapter.setDingJin(jsonObject.getString("make_appointment_price"));

                            //联系商家
                            shopLianXiTLl.setVisibility(View.VISIBLE);
                            // The contact line shows the shop's real name and phone joined by a
                            // space.
                            shopLianXiTv.setText(jsonObject.getString("shop_real_name") + " " + jsonObject.getString("shop_phone"));


                            //手机号和预约时间
                            tvPhone.setText(jsonObject.getString("user_phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                            tvAddress.setText("预约时间: " + jsonObject.getString("start_date") + " 至 " + jsonObject.getString("end_date"));


                        }
                    }
                }
                // Set for every type, but seen only where the balance-due row is visible (type 3,
                // status 1).
                daiFuPriceTv.setText("¥" + jsonObject.getString("make_appointment_tail_price"));
                // The ship-time row shows only when deliver_time is present and non-empty.
                if (jsonObject.getString("deliver_time") == null || TextUtils.isEmpty(jsonObject.getString("deliver_time"))) {
                    mDeliverTimeLl.setVisibility(View.GONE);
                } else {
                    mDeliverTimeLl.setVisibility(View.VISIBLE);
                    //发货时间
                    mExpressTime.setText(TimeUtils.getStrTime(jsonObject.getString("deliver_time")));
                }

                // The verify code shows only for in-store orders that are not unpaid and have a
                // code, e.g. type 2 with status 2 and a code shows it, while type 2 with status 0
                // hides it.
                if (jsonObject.getString("verify_code") == null || TextUtils.isEmpty(jsonObject.getString("verify_code")) || !type.equals("2") || status.equals("0")) {
                    mVerifyLl.setVisibility(View.GONE);
                } else {
                    mVerifyLl.setVisibility(View.VISIBLE);
                    //验证码
                    mVerifyCodeTv.setText(jsonObject.getString("verify_code"));
                }

                parent_order_id = jsonObject.getString("parent_order_id");
                // Falls back to the shop's real name when the reply has no real_name.
                if (jsonObject.getString("real_name") != null) {
                    tvName.setText(jsonObject.getString("real_name"));
                } else {
                    tvName.setText(jsonObject.getString("shop_real_name"));
                }
                // The image URL is the URLIMG prefix plus the relative shop_image path.
                Glide.with(OrderInfoActivity.this).load(HttpUrl.URLIMG + jsonObject.getString("shop_image")).into(ivShopImg);
                tvOrderCode.setText(jsonObject.getString("order_code"));
                tvAddr.setText(jsonObject.getString("shop_address"));
                tv_send.setText(TimeUtils.getStrTime(jsonObject.getString("add_time")));
                // The pay-time row shows only when pay_time is present and non-empty; its text is
                // set either way.
                if (jsonObject.containsKey("pay_time") && !TextUtils.isEmpty(jsonObject.getString("pay_time"))) {
                    payTimeLl.setVisibility(View.VISIBLE);
                } else {
                    payTimeLl.setVisibility(View.GONE);
                }
                tvPayTime.setText(TimeUtils.getStrTime(jsonObject.getString("pay_time")));

                yunfei.setText("¥" + jsonObject.getString("total_postage"));
                tvTotalPrice.setText("¥" + jsonObject.getString("total_price"));

                //待付款
                if (type.equals("3") && status.equals("0")) {
                    mDanWeiTv.setVisibility(View.VISIBLE);
                    mTotalPriceTv.setVisibility(View.VISIBLE);
                    mTotalPriceTv.setText(jsonObject.getString("make_appointment_price"));
                    mPaiedTv.setText("商品定金：");
                    tvPayPrice.setText("¥" + jsonObject.getString("make_appointment_price"));
                } else if (type.equals("3") && status.equals("1")) {
                    //待付款2
                    mDanWeiTv.setVisibility(View.VISIBLE);
                    mTotalPriceTv.setVisibility(View.VISIBLE);
                    // Deposit already paid: mTotalPriceTv now holds the balance due next, while
                    // tvPayPrice still shows the deposit under the "商品定金：" label.
                    mTotalPriceTv.setText(jsonObject.getString("make_appointment_tail_price"));
                    mPaiedTv.setText("商品定金：");

                    tvPayPrice.setText("¥" + jsonObject.getString("make_appointment_price"));
                } else if (type.equals("1") && status.equals("0")) {
                    //快递待付款
                    mDanWeiTv.setVisibility(View.VISIBLE);
                    mTotalPriceTv.setVisibility(View.VISIBLE);
                    // Express, unpaid: the amount due is pay_price; tvPayPrice, which the pay
                    // button reads for this type, shows it too.
                    mTotalPriceTv.setText(jsonObject.getString("pay_price"));
                    tvPayPrice.setText("¥" + jsonObject.getString("pay_price"));
                } else if (type.equals("3") && (status.equals("3") || status.equals("4"))) {
                    //  待评价   已完成
                    mPaiedTv.setText("已付尾款：");
                    tvPayPrice.setText("¥" + jsonObject.getString("make_appointment_tail_price"));
                } else {
                    // Default total is postage plus goods price, and a missing or unparseable
                    // value counts as 0; e.g. "8" and "120.5" give 128.5, shown as "¥128.5".
                    double heji = convertToDouble(jsonObject.getString("total_postage"), 0) + convertToDouble(jsonObject.getString("total_price"), 0);
                    tvPayPrice.setText("¥" + heji);
                }

                tvTotalPostage.setText("¥" + jsonObject.getString("total_postage"));
                tvMark.setText(jsonObject.getString("mark"));
                shop_phone = jsonObject.getString("shop_phone");
                // product_list is parsed again, this time into beans for the adapter.
                List<OrderInfoBean> orderInfoBeans = JSON.parseArray(jsonObject.getJSONArray("product_list").toJSONString(), OrderInfoBean.class);

                // Clearing and refilling keeps the list the adapter holds, so no new list is
                // handed over.
                infos.clear();
                infos.addAll(orderInfoBeans);
                //设置订单类型、状态和运费
                infoAdapter.setOrderType(type, status, jsonObject.getString("total_postage"));
                tv_title.setText(jsonObject.getString("shop_name"));
            }
        });

        // The button's text decides the action: "确认收货" confirms receipt, "立即评价" opens reviews, and
        // any other text goes to payment.
        tv_pay_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_pay_go.getText().toString().equals("确认收货")) {
                    orderSuccess(order_id);
                } else if (tv_pay_go.getText().toString().equals("立即评价")) {
                    PinglunActivity.forward(mContext, productList, order_id);
                } else {
                    // Type 3 sends mTotalPriceTv's bare number set by the price block; other types
                    // send tvPayPrice's text, which that block writes with a ¥ prefix.
                    PayActivity.forward(OrderInfoActivity.this, parent_order_id, type.equals("3")?mTotalPriceTv.getText().toString():tvPayPrice.getText().toString());
                }
            }
        });
    }

    private void shouhou() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if an unpaid reply with pay_end_time arrived, so it may be null
        // here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posts the id to the confirm-receipt endpoint; on success it broadcasts the string event
     * "EVALUATE" and closes, and on failure the screen stays open.
     */
    private void orderSuccess(String order_id) {
        PostRequest postRequest = HttpClient.getInstance().post(HttpUrl.ORDER_SUCCESS, "order_success");
        postRequest.params("order_id", order_id);
        postRequest.execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                EventBus.getDefault().post("EVALUATE");
                finish();
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the unmasked shop number filled in; the user still
     * places the call.
     */
    public void tel(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + shop_phone);
        intent.setData(data);
        startActivity(intent);
    }

    //把String转成double，为空或解析失败时返回默认值
    public static double convertToDouble(String number, double defaultValue) {
        // Covers null and "" before parsing; e.g. "12.5" gives 12.5, "" gives the default, and
        // "abc" is caught and gives the default.
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Turns seconds into HH:MM:SS with each part zero-padded below 10; e.g. 3725 gives 1 h, 2 min,
     * 5 s, shown as "01:02:05". Hours have no upper limit, so 90000 gives "25:00:00".
     */
    public static String transfom(long time) {
        long shi = time / 3600;
        long fen = (time % 3600) / 60;
        long miao = (time % 3600) % 60;
        return new StringBuilder().append(shi < 10 ? "0" + shi : shi).append(":").append(fen < 10 ? "0" + fen : fen).append(":").append(miao < 10 ? "0" + miao : miao).toString();
    }
}
