/*
 * Takes payment for an existing order by WeChat, Alipay or account balance. onCreate reads the
 * order id, price and type from the Intent. It then starts a one-hour countdown shown across three
 * text views, fetches the balance and registers with EventBus. Row clicks set pay_type, and the
 * pay button calls login, which calls pay to get payment data from the server. That data goes to
 * the WeChat SDK, to the Alipay SDK on a worker thread, or to a password dialog for balance.
 * Alipay results come back through mHandler and PayState events through onRefresh; each outcome
 * either finishes this screen or calls deleteExceptAnyActivity with MainActivity and posts
 * StartOrder with "1" on success or "2" otherwise.
 */
package com.ct.dianshang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ct.dianshang.CommonAppContext;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.AuthResult;
import com.ct.dianshang.bean.PayResult;
import com.ct.dianshang.bean.PayState;
import com.ct.dianshang.bean.StartOrder;
import com.ct.dianshang.bean.UserMoneyBean;
import com.ct.dianshang.dialog.AlertDialog;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.AppManager;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so the four payment rows share onClick, which tells them apart by
 * view id.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private View ll1, ll2, ll3,ll4;
    /**
     * tvR1, tvR2 and tvR show the hours, minutes and seconds of the countdown; tv4 shows the
     * balance that getMoney fetches.
     */
    private TextView tv1, tv2, tv3, tv4, tv_price, tvR, tvR1, tvR2;
    /**
     * img1 to img4 are the check marks of rows ll1 to ll4; init resets all of them before the
     * tapped row is marked.
     */
    private ImageView img1, img2, img3, img4;
    /**
     * 1 is WeChat, 2 Alipay and 3 balance. Balance is the default, and it is what pay sends unless
     * another row is picked. The bank card row (暂不可用) has no method and sends 0, which the server
     * refuses.
     */
    private int pay_type = 3;
    /**
     * Read from the Intent extra in onCreate and sent unchanged by pay.
     */
    private String parent_order_id;
    /**
     * Built once in onCreate and reused: each balance payment sets its title, message and both
     * buttons again before showing it.
     */
    private AlertDialog myDialog;
    private EditText mEdLoginName;
    private IWXAPI api;
    /**
     * Starts as "1", but onCreate overwrites it with the "type" extra, which is null when the
     * two-argument forward was used; it becomes the first StartOrder argument.
     */
    private String order_type = "1";

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Map returned by Alipay payV2, and
     * SDK_AUTH_FLAG carries an auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that pay's worker thread got from payV2; PayResult
                    // reads the status out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        List<Class<?>> mList = new ArrayList<>();
                        mList.add(MainActivity.class);
                        AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
                        EventBus.getDefault().post(new StartOrder(order_type, "1"));
                    } else {
                        // On any other status, this screen just finishes if OrderActivity is open
                        // in the AppManager stack; otherwise deleteExceptAnyActivity is called
                        // with MainActivity and StartOrder is posted with "2" instead of "1".
                        if (AppManager.getAppManager().isAppManager(OrderActivity.class)) {
                            finish();
                        } else {
                            List<Class<?>> mList = new ArrayList<>();
                            mList.add(MainActivity.class);
                            AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
                            EventBus.getDefault().post(new StartOrder(order_type, "2"));
                        }

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen without a "type" extra, so order_type is null after onCreate.
     */
    public static void forward(Context mContext, String parent_order_id, String price) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("parent_order_id", parent_order_id);
        intent.putExtra("price", price);
        mContext.startActivity(intent);
    }

    /**
     * Same as the other forward, but it also passes type, which becomes order_type and goes into
     * every StartOrder event.
     */
    public static void forward(Context mContext, String parent_order_id, String price, String type) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("parent_order_id", parent_order_id);
        intent.putExtra("price", price);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle("选择支付方式");
        setFlBg(getResources().getColor(R.color.gray4));
        tv_price = findViewById(R.id.tv_price);
        String price = getIntent().getStringExtra("price");
        parent_order_id = getIntent().getStringExtra("parent_order_id");
        order_type = getIntent().getStringExtra("type");
        // The price is shown without the currency sign; for example, "¥12.50" becomes "12.50".
        tv_price.setText(price.replace("¥", ""));
        ll1 = findViewById(R.id.ll1);
        tvR = findViewById(R.id.tv_rr);
        tvR2 = findViewById(R.id.tv_rr2);
        tvR1 = findViewById(R.id.tv_rr1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        tv1 = findViewById(R.id.tv1);
        ll4 = findViewById(R.id.ll4);
        tv4 = findViewById(R.id.tv4);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        // All four rows route to onClick, which switches on the view id.
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        // The WeChat API is created and registered here, before pay can call sendReq on it.
        api = WXAPIFactory.createWXAPI(PayActivity.this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // Counts down one hour (60 * 60 * 1000 = 3,600,000 ms) with a tick every 1000 ms; onFinish
        // does nothing, so the labels keep the last tick's values.
        countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Example: l = 3,599,000 gives 3599 seconds and transfom returns "00:59:59", so
                // "00" goes to tvR1, "59" to tvR2 and the last "59" to tvR.
                String timeText = transfom(l / 1000);
                String[] mStr = timeText.split(":");
                tvR.setText(mStr[mStr.length - 1]);
                tvR2.setText(mStr[1]);
                tvR1.setText(mStr[0]);
            }

            @Override
            public void onFinish() {
            }

        };
        countDownTimer.start();
        myDialog = new AlertDialog(PayActivity.this).builder("请输入资金密码");
        // The balance request runs while the user picks a method; tv4 is filled in whenever the
        // reply arrives.
        getMoney();
        // The guard avoids a second registration, which EventBus rejects with an exception;
        // registration is what lets onRefresh receive PayState events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Posts to now_money with the stored token as a Bearer header, parses the reply with Gson into
     * UserMoneyBean and shows getNow_money in tv4; onError does nothing, so on failure tv4 keeps
     * its layout text.
     */
    private void getMoney() {
        PostRequest mRequest = OkGo.<String>post(HttpUrl.now_money).tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body().toString();
                JSON.parseObject(s);
                Gson gson = new Gson();
                UserMoneyBean myclass = gson.fromJson(s, UserMoneyBean.class);
                tv4.setText(myclass.getData().getNow_money());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling stop onRefresh and onTick from reaching this activity after
        // it is destroyed; without cancel, the timer would keep firing for the rest of the hour.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Pay button handler: it shows a toast and stops when tvR reads "支付失败", and otherwise calls
     * pay.
     */
    public void login(View view) {
        String status = tvR.getText().toString();
        if ("支付失败".equals(status)) {
            ToastUtil.show("超过支付时间，支付失败");
            return;
        }

        pay();
    }



    /**
     * Each row stores its code in pay_type, clears all marks with init, then marks itself; only
     * ll1 shows tv1 again. Because pay tests only for 1 and 2, the 0 set by ll1 falls into the
     * balance branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll1:
                pay_type = 0;
                init();
                tv1.setVisibility(View.VISIBLE);
                img1.setImageResource(R.mipmap.xuanzhong);
                break;
            case R.id.ll2:
                pay_type = 1;
                init();
                img2.setImageResource(R.mipmap.xuanzhong);
                //微信

                break;
            case R.id.ll3:
                pay_type = 2;
                init();
                img3.setImageResource(R.mipmap.xuanzhong);
                //支付宝
                break;
            case R.id.ll4:
                pay_type = 3;
                init();
                img4.setImageResource(R.mipmap.xuanzhong);
                //余额
                break;
            default:
                break;
        }
    }

    /**
     * Formats seconds as hh:mm:ss, padding any field under 10 with a zero. For example, 3725 gives
     * hours 3725 / 3600 = 1, minutes 62 % 60 = 2 and seconds 5, so "01:02:05". Hours of 100 or
     * more print as three digits, and onTick still splits the result into three parts.
     */
    public static String transfom(long num) { // 单位为秒
        long hours = num / 60 / 60;
        long minutes = (num / 60) % 60;
        long second = num % 60;

        return (hours < 10 ? ("0" + hours) : hours) + ":" + (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (second < 10 ? ("0" + second) : second);
    }


    /**
     * Hides tv1 to tv3 and resets all four marks; tv4 is left alone because it holds the balance.
     */
    private void init() {
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        img1.setImageResource(R.mipmap.ic_nor_xuanzhong);
        img2.setImageResource(R.mipmap.ic_nor_xuanzhong);
        img3.setImageResource(R.mipmap.ic_nor_xuanzhong);
        img4.setImageResource(R.mipmap.ic_nor_xuanzhong);
    }

    /**
     * Scans every installed package for a case-insensitive name match; a null or empty name
     * returns false without querying the PackageManager.
     */
    public boolean isAppExist(String pkgName) {
        boolean isAppExist = false;
        if (!TextUtils.isEmpty(pkgName)) {
            final PackageManager packageManager = CommonAppContext.sInstance.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            for (PackageInfo info : pinfo) {
                if (pkgName.equalsIgnoreCase(info.packageName)) {
                    isAppExist = true;
                    break;
                }
            }
        }
        return isAppExist;
    }

    /**
     * Asks the server to start payment for parent_order_id with the current pay_type. The reply's
     * bean is read differently for each type: JSON fields for WeChat, a raw order string for
     * Alipay, and JSON holding out_trade_no for any other type.
     */
    private void pay() {
        HttpClient.getInstance().post(HttpUrl.ORDER_PAY_ENTRANCE, "order_pay_entrance")
                .params("parent_order_id", parent_order_id).params("pay_type", pay_type)
                .execute(new HttpCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(int code, String msg, String bean) {
                        // WeChat: stops with a toast if the WeChat package is not installed,
                        // before the bean is parsed.
                        if (pay_type == 1) {
                            if (!isAppExist("com.tencent.mm")) {
                                ToastUtil.show("未安装微信");
                                return;
                            }
                            // The PayReq fields come straight from the server JSON; only
                            // packageValue is the fixed "Sign=WXPay".
                            JSONObject object = JSONObject.parseObject(bean);
                            PayReq request = new PayReq();
                            request.appId = object.getString("appid");
                            request.partnerId = object.getString("partnerid");
                            request.prepayId = object.getString("prepayid");
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = object.getString("noncestr");
                            request.timeStamp = object.getString("timestamp");
                            request.sign = object.getString("sign");
                            if (api == null) {
                                ToastUtil.show("失败");
                                return;
                            }
                            // sendReq only reports whether the request was handed to WeChat; no
                            // payment result is read here.
                            boolean sent = api.sendReq(request);
                            if (!sent) {
                                ToastUtil.show("失败");
                            }

                        } else if (pay_type == 2) {
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread;
                            // the result map goes to mHandler as SDK_PAY_FLAG and is handled on
                            // the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    Map<String, String> result = alipay.payV2(bean, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            // Parsed now so the confirm handler can read out_trade_no from it
                            // later.
                            JSONObject object = JSONObject.parseObject(bean);
                            myDialog.setGone().setTitle("温馨提示").setMsg("请输入资金密码").setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel follows the same rule as a failed Alipay payment:
                                    // finish if OrderActivity is open, otherwise call
                                    // deleteExceptAnyActivity and post StartOrder with "2".
                                    if (AppManager.getAppManager().isAppManager(OrderActivity.class)) {
                                        finish();
                                    } else {
                                        List<Class<?>> mList = new ArrayList<>();
                                        mList.add(MainActivity.class);
                                        AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
                                        EventBus.getDefault().post(new StartOrder(order_type, "2"));
                                    }
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm sends out_trade_no and the password typed into the
                                    // dialog to the balance endpoint; this callback overrides only
                                    // onSuccess, which posts StartOrder with "1".
                                    HttpClient.getInstance().post(HttpUrl.ORDER_PAY_BALANCE_PAY, "order_pay_entrance")
                                            .params("out_trade_no", object.getString("out_trade_no")).params("money_pwd", myDialog.getEtText())
                                            .execute(new HttpCallback() {
                                                @Override
                                                public void onSuccess(int code, String msg, String bean) {
                                                    List<Class<?>> mList = new ArrayList<>();
                                                    mList.add(MainActivity.class);
                                                    AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
                                                    EventBus.getDefault().post(new StartOrder(order_type, "1"));
                                                }
                                            });
                                }
                            }).show();
                            // Called after show, once the dialog is on screen.
                            myDialog.showKeyBoard();
                        }
                    }
                });
    }

    /**
     * Receives PayState on the main thread. When isType is true it calls deleteExceptAnyActivity
     * and posts StartOrder with "1", with no OrderActivity check. When false, it finishes if
     * OrderActivity is open, and otherwise calls deleteExceptAnyActivity and posts StartOrder with
     * "2".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PayState bean) {
        List<Class<?>> mList = new ArrayList<>();
        mList.add(MainActivity.class);
        // As after Alipay: the stack is cleared only after the check for an open order screen.
        if (bean.isType()) {
            AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
            EventBus.getDefault().post(new StartOrder(order_type, "1"));
        } else {
            if (AppManager.getAppManager().isAppManager(OrderActivity.class)) {
                finish();
            } else {
                AppManager.getAppManager().deleteExceptAnyActivity(MainActivity.class);
                EventBus.getDefault().post(new StartOrder(order_type, "2"));
            }

        }
    }
}
