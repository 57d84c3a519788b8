/*
 * Shows the signed-in user's account page. onCreateView finds the entry views and routes their
 * clicks to onClick, and ButterKnife then binds the profile and badge fields in onViewCreated.
 * Each onResume with isLogin set calls getData, which posts to the user endpoint and fills those
 * fields from the JSON reply. onClick mostly opens other activities, logout clears the stored
 * login, and the scan button starts a scanner whose text comes back through onActivityResult. The
 * static mQrCode carries the QR path from getData to the QR screen.
 */
package com.ct.dianshang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AboutUsActivity;
import com.ct.dianshang.activity.GouWu2Activity;
import com.ct.dianshang.activity.LoginActivity;
import com.ct.dianshang.activity.MaijActivity;
import com.ct.dianshang.activity.OrderActivity;
import com.ct.dianshang.activity.QRcodeActivity;
import com.ct.dianshang.activity.UserInfoActivity;
import com.ct.dianshang.activity.VipActivity;
import com.ct.dianshang.activity.WalletActivity;
import com.ct.dianshang.activity.YaoQingActivity;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.zxing.activity.CaptureActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fragment5 extends Fragment implements View.OnClickListener {

    private View ll_order_more;
    private View rl_user_info;
    private View my_wallet;
    private View ll_maijia;
    private View ll_gouwuche;
    private View ll_vip;
    private View ll_yaoqing;
    private View ll_order;
    private View tv_logout;
    private LinearLayout ll_about_us;
    private ImageView mVipChargedIv;
    private TextView tvStaus;
    /**
     * Static, so every Fragment5 instance and every caller of getmQrCode share it; it stays null
     * until a getData reply sets it from qrcode_path.
     */
    private static String mQrCode;
    /**
     * Holds the cart_count string from the latest getData reply.
     */
    private String mCartCount;
    @BindView(R.id.img)
    RoundedImageView img;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.tv_cart_count)
    TextView tv_cart_count;
    @BindView(R.id.tv_cumulative_profit)
    TextView tvCumulativeProfit;
    @BindView(R.id.tv_now_money)
    TextView tvNowMoney;
    @BindView(R.id.tv_space_heat)
    TextView tvSpaceHeat;
    @BindView(R.id.tv_red_1)
    TextView tvRed1;
    @BindView(R.id.tv_red_2)
    TextView tvRed2;
    @BindView(R.id.tv_red_3)
    TextView tvRed3;
    @BindView(R.id.tv_red_4)
    TextView tvRed4;
    @BindView(R.id.tv_vip_time)
    TextView tvVipTime;
    @BindView(R.id.openQrCodeScan)
    ImageView openQrCodeScan;
    /**
     * Passed to the scanner and checked again in onActivityResult to pick out its result.
     */
    private int REQUEST_CODE = 1;

    public static String getmQrCode() {
        return mQrCode;
    }

    /**
     * Public static setter; whatever it stores is what the QR screen gets on the next tap, until
     * getData overwrites it.
     */
    public static void setmQrCode(String mQrCode) {
        Fragment5.mQrCode = mQrCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_5, null);
        rl_user_info = view.findViewById(R.id.rl_user_info);
        my_wallet = view.findViewById(R.id.my_wallet);
        ll_vip = view.findViewById(R.id.ll_vip);
        ll_order_more = view.findViewById(R.id.ll_order_more);
        ll_maijia = view.findViewById(R.id.ll_maijia);
        ll_yaoqing = view.findViewById(R.id.ll_yaoqing);
        ll_gouwuche = view.findViewById(R.id.ll_gouwuche);
        tvStaus = view.findViewById(R.id.chongzi_staus);
        // iv_qr_code and openQrCodeScan are also @BindView fields. They are looked up here because
        // the listeners below are set before onViewCreated runs the binding, which then assigns
        // the same views again.
        iv_qr_code = view.findViewById(R.id.iv_qr_code);
        ll_about_us = view.findViewById(R.id.ll_about_us);
        ll_order = view.findViewById(R.id.ll_order);
        tv_logout = view.findViewById(R.id.tv_logout);
        mVipChargedIv = view.findViewById(R.id.vip_charged_iv);
        openQrCodeScan = view.findViewById(R.id.openQrCodeScan);

        // The four order tabs; onClick maps them to order states "1" to "4", while ll_order_more
        // uses "0".
        view.findViewById(R.id.tv_1).setOnClickListener(this);
        view.findViewById(R.id.tv_2).setOnClickListener(this);
        view.findViewById(R.id.tv_3).setOnClickListener(this);
        view.findViewById(R.id.tv_4).setOnClickListener(this);

        tv_logout.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_gouwuche.setOnClickListener(this);
        rl_user_info.setOnClickListener(this);
        ll_order_more.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_maijia.setOnClickListener(this);
        ll_yaoqing.setOnClickListener(this);
        iv_qr_code.setOnClickListener(this);
        openQrCodeScan.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigns every @BindView field. getData's callback needs them, and getData only runs from
        // onResume, which comes after this.
        ButterKnife.bind(this, view);

    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (R.id.rl_user_info == vid) {
            UserInfoActivity.forward(getActivity());
        } else if (R.id.my_wallet == vid) {
            WalletActivity.forward(getActivity());
        } else if (R.id.ll_vip == vid) {
            VipActivity.forward(getActivity());
        } else if (R.id.ll_order_more == vid) {
            OrderActivity.forward(getActivity(), "0");
        } else if (R.id.tv_1 == vid) {
            OrderActivity.forward(getActivity(), "1");
        } else if (R.id.tv_2 == vid) {
            OrderActivity.forward(getActivity(), "2");
        } else if (R.id.tv_3 == vid) {
            OrderActivity.forward(getActivity(), "3");
        } else if (R.id.tv_4 == vid) {
            OrderActivity.forward(getActivity(), "4");
        } else if (R.id.ll_maijia == vid) {
            MaijActivity.forward(getActivity());
        } else if (R.id.ll_yaoqing == vid) {
            YaoQingActivity.forward(getActivity());
        } else if (R.id.ll_gouwuche == vid) {
            GouWu2Activity.forward(getActivity());
        } else if (R.id.tv_logout == vid) {
            // Overwrites the stored token and clears isLogin, so the next onResume skips getData
            // and the page keeps its old values until a new login.
            SpUtil.getInstance().setStringValue("token", "");
            SpUtil.getInstance().setBooleanValue("isLogin", false);
            LoginActivity.forwardResult(getActivity());
        } else if (R.id.iv_qr_code == vid) {
            // Passes the static QR path, which is null if no reply has arrived yet, together with
            // the phone text shown on screen.
            QRcodeActivity.forward(getActivity(), getmQrCode(), tvPhone.getText().toString());
        } else if (R.id.openQrCodeScan == vid) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // Started from the fragment rather than the activity, so the result returns to this
            // fragment's onActivityResult with REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        } else if (R.id.ll_about_us == vid) {
            AboutUsActivity.forward(getActivity(), 1);
        }
    }

    /**
     * The scanner's answer: the text of the code under "result". The app's QR codes carry an
     * invite link, which opens as a link does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            // Only http or https text is opened, by whatever app handles ACTION_VIEW for it; any
            // other scanned text is dropped without notice.
            if (URLUtil.isNetworkUrl(result)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so badges and balances refresh after coming back from
        // the screens it opens. When logged out, no request goes out.
        if (SpUtil.getInstance().getBooleanValue("isLogin")) {
            getData();
        }
    }

    private void getData() {
        // The token saved at login is sent as a Bearer value, and the reply's data arrives in
        // onSuccess as the bean string.
        HttpClient.getInstance().post(HttpUrl.USER_MY, "user_my")
                .headers("Authori-zation",
                        "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new HttpCallback(getActivity()) {
                    @Override
                    public void onSuccess(int code, String msg, String bean) {
                        JSONObject jsonObject = JSON.parseObject(bean);
                        String stay_pay_count = jsonObject.getString("stay_pay_count");
                        // All four order badges follow the same rule. An empty or missing count,
                        // or "0", hides the badge but keeps its space (INVISIBLE). Any other
                        // string is shown as it is, so "3" shows a badge reading 3.
                        if (TextUtils.isEmpty(stay_pay_count) || "0".equals(stay_pay_count)) {
                            tvRed1.setVisibility(View.INVISIBLE);
                        } else {
                            tvRed1.setVisibility(View.VISIBLE);
                            tvRed1.setText(stay_pay_count);
                        }
                        String stay_deliver_count = jsonObject.getString("stay_deliver_count");
                        if (TextUtils.isEmpty(stay_deliver_count) || "0".equals(stay_deliver_count)) {
                            tvRed2.setVisibility(View.INVISIBLE);
                        } else {
                            tvRed2.setVisibility(View.VISIBLE);
                            tvRed2.setText(stay_deliver_count);
                        }
                        String stay_receiving_count = jsonObject.getString("stay_receiving_count");
                        if (TextUtils.isEmpty(stay_receiving_count) || "0".equals(stay_receiving_count)) {
                            tvRed3.setVisibility(View.INVISIBLE);
                        } else {
                            tvRed3.setVisibility(View.VISIBLE);
                            tvRed3.setText(stay_receiving_count);
                        }
                        String refund_count = jsonObject.getString("refund_count");
                        if (TextUtils.isEmpty(refund_count) || "0".equals(refund_count)) {
                            tvRed4.setVisibility(View.INVISIBLE);
                        } else {
                            tvRed4.setVisibility(View.VISIBLE);
                            tvRed4.setText(refund_count);
                        }

                        String cart_count = jsonObject.getString("cart_count");
                        // Shown without the badge filter, so a "0" count is displayed and a
                        // missing one shows empty text.
                        tv_cart_count.setText(cart_count);

                        // The profile fields below all come from this nested user object.
                        JSONObject user = jsonObject.getJSONObject("user");


                        String cumulative_profit = user.getString("cumulative_profit");
                        tvCumulativeProfit.setText(cumulative_profit);

                        String space_heat = user.getString("space_heat");
                        tvSpaceHeat.setText(space_heat);

                        String now_money = user.getString("now_money");
                        tvNowMoney.setText(now_money);

                        // Kept in the static field for the QR screen rather than shown here.
                        mQrCode = user.getString("qrcode_path");
                        String nickname = user.getString("nickname");
                        tvName.setText(nickname);
                        String phone = user.getString("phone");
                        tvPhone.setText(phone);
                        String avatar = user.getString("avatar");

                        mCartCount = jsonObject.getString("cart_count");
                        // The avatar value is treated as a path under HttpUrl.URLIMG.
                        ImgLoader.display(getActivity(), HttpUrl.URLIMG + avatar, img);
                        // The seller entry is only shown to users without a shop
                        if (user.containsKey("shop_id")) {
                            // When shop_id is missing, the seller entry keeps its previous
                            // visibility. A value of 0 shows it and any other number hides it.
                            if (user.getIntValue("shop_id") == 0) {
                                ll_maijia.setVisibility(View.VISIBLE);
                            } else {
                                ll_maijia.setVisibility(View.GONE);
                            }
                        }
                        // Only "1" shows the VIP views; any other value hides them.
                        if ("1".equals(user.getString("is_vip"))) {
                            tvStaus.setVisibility(View.VISIBLE);
                            mVipChargedIv.setVisibility(View.VISIBLE);
                            tvVipTime.setVisibility(View.VISIBLE);
                            // vip_end is read as seconds since the epoch and formatted by
                            // getDateToString, and a fixed suffix is appended. A non-numeric value
                            // makes Long.parseLong throw inside the callback.
                            tvVipTime.setText(getDateToString(Long.parseLong(user.getString("vip_end"))) + "到期");
                        } else {
                            tvStaus.setVisibility(View.GONE);
                            mVipChargedIv.setVisibility(View.GONE);
                            tvVipTime.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // The argument is a timestamp in seconds
    public static String getDateToString(long milSecond) {
        // The seconds are scaled to milliseconds for Date, so 60 becomes 60000. The day is
        // formatted in the device's default time zone and locale.
        Date date = new Date(milSecond * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(date);
        return str;
    }

}
