/*
 * Takes the payment for a VIP purchase or a balance recharge. The "type" extra decides the mode:
 * non-empty means VIP, with the price shown and the balance row offered; empty means a recharge
 * with an amount field. onClick keeps pay_type and the three check marks in step. pay either sends
 * a balance payment after a password dialog, or asks the server for a WeChat or Alipay order and
 * hands it to that SDK. Each success path ends in paid, directly or through the PayState event.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.JsonBean;
import com.ct.dianshang.bean.PayResult;
import com.ct.dianshang.bean.PayState;
import com.ct.dianshang.dialog.AlertDialog;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Pays for VIP (type "0.5"/"1" years, price shown) by balance, WeChat Pay or Alipay, or recharges the
 * balance (type "", amount typed in) by WeChat Pay or Alipay. A completed payment opens the result page,
 * whose button pops it and this screen and posts "RefreshBalance".
 */
public class PayYuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as "type" to vip_balance_pay and vip_pay; empty or null means a recharge.
     */
    private String type;
    /**
     * 1 WeChat, 2 Alipay, 3 balance (VIP only).
     */
    private int pay_type;
    /**
     * Only shown and read for a recharge.
     */
    private EditText ed_money;
    private ImageView img2, img3, img4;
    /**
     * Built once in onCreate and reused for each balance payment.
     */
    private AlertDialog myDialog;

    public static void forward(Context context, String type) {
        forward(context, type, null);
    }

    public static void forward(Context context, String type, String price) {
        Intent intent = new Intent(context, PayYuActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_yu);
        type = getIntent().getStringExtra("type");
        // VIP mode depends only on type being non-empty; a null type is a recharge.
        boolean vip = !TextUtils.isEmpty(type);
        setTitle(vip ? "选择支付方式" : "充值");
        TextView tv_price = findViewById(R.id.tv_price);
        tv_price.setText(getIntent().getStringExtra("price"));
        tv_price.setVisibility(vip ? View.VISIBLE : View.GONE);
        ed_money = findViewById(R.id.ed_money);
        ed_money.setVisibility(vip ? View.GONE : View.VISIBLE);
        // The balance row is hidden for a recharge, so pay_type 3 can only be chosen in VIP mode.
        findViewById(R.id.ll4).setVisibility(vip ? View.VISIBLE : View.GONE);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.ll3).setOnClickListener(this);
        findViewById(R.id.ll4).setOnClickListener(this);
        // Balance is the default for VIP, WeChat for a recharge.
        onClick(findViewById(vip ? R.id.ll4 : R.id.ll2));
        myDialog = new AlertDialog(this).builder("请输入资金密码");
        // Receives the PayState posted after a WeChat payment; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // ll2 gives 1 and ll3 gives 2; any other view, here ll4, gives 3. For example, the default
        // onClick(ll4) in VIP mode gives 3.
        pay_type = v.getId() == R.id.ll2 ? 1 : v.getId() == R.id.ll3 ? 2 : 3;
        // Exactly one of the three rows shows the selected mark.
        img2.setImageResource(pay_type == 1 ? R.mipmap.xuanzhong : R.mipmap.ic_nor_xuanzhong);
        img3.setImageResource(pay_type == 2 ? R.mipmap.xuanzhong : R.mipmap.ic_nor_xuanzhong);
        img4.setImageResource(pay_type == 3 ? R.mipmap.xuanzhong : R.mipmap.ic_nor_xuanzhong);
    }

    public void pay(View v) {
        // The balance payment is settled by the server alone, so no third-party SDK is involved.
        if (pay_type == 3) {
            // The password is read from the dialog only when 确定 is pressed, by getEtText.
            myDialog.setGone().setTitle("温馨提示").setMsg("请输入资金密码").setNegativeButton("取消", null)
                    .setPositiveButton("确定", view -> HttpClient.getInstance().post(HttpUrl.vip_balance_pay, "vip_balance_pay")
                            .params("type", type).params("money_pwd", myDialog.getEtText())
                            .execute(new HttpCallback(this) {
                                @Override
                                public void onSuccess(int code, String msg, String info) {
                                    paid();
                                }
                            })).show();
            myDialog.showKeyBoard();
            return;
        }
        PostRequest<JsonBean> request;
        // A recharge needs a typed amount; VIP sends only its type, and the server sets the price.
        if (TextUtils.isEmpty(type)) {
            String money = ed_money.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtil.show("请输入充值金额");
                return;
            }
            request = HttpClient.getInstance().post(HttpUrl.recharge_pay, "recharge_pay").params("money", money);
        } else {
            request = HttpClient.getInstance().post(HttpUrl.vip_pay, "vip_pay").params("type", type);
        }
        // pay_type is added to either request, and the answer's info is read according to the same
        // value.
        request.params("pay_type", pay_type).execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (pay_type == 1) {
                    // WeChat answers later through WXPayEntryActivity, which posts PayState.
                    JSONObject object = JSONObject.parseObject(info);
                    PayReq req = new PayReq();
                    req.appId = object.getString("appid");
                    req.partnerId = object.getString("partnerid");
                    req.prepayId = object.getString("prepayid");
                    // A fixed value, not taken from the server answer.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = object.getString("noncestr");
                    req.timeStamp = object.getString("timestamp");
                    req.sign = object.getString("sign");
                    IWXAPI api = WXAPIFactory.createWXAPI(PayYuActivity.this, req.appId);
                    api.registerApp(req.appId);
                    // false means the request could not be handed to WeChat, so no PayState will
                    // come.
                    if (!api.sendReq(req)) {
                        ToastUtil.show("微信支付失败");
                    }
                } else {
                    // payV2 blocks until Alipay ends, so it runs off the main thread.
                    new Thread(() -> {
                        Map<String, String> result = new PayTask(PayYuActivity.this).payV2(info, true);
                        runOnUiThread(() -> {
                            // "9000" is the result status Alipay uses for a successful payment.
                            if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                                paid();
                            } else {
                                ToastUtil.show("支付失败");
                            }
                        });
                    }).start();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayState(PayState state) {
        // isType true means the WeChat payment succeeded.
        if (state.isType()) {
            paid();
        } else {
            ToastUtil.show("支付失败");
        }
    }

    /**
     * WanChengActivity matches this title to pop two screens (itself and this one) and post
     * "RefreshBalance".
     */
    private void paid() {
        // For example, an empty type gives the recharge text "充值金额已存入余额"; any VIP type gives
        // "VIP会员已开通".
        WanChengActivity.forward(this, "恭喜您充值成功！", TextUtils.isEmpty(type) ? "充值金额已存入余额" : "VIP会员已开通", "支付成功");
    }
}
