/*
 * Handles sign-up with phone, verification code, login password, fund password and an optional
 * invite code. On creation it asks OpenInstall for install data and prefills the invite code from
 * its "yid" key. The code button calls getCode, which on success starts a 60-second countdown on
 * tvCode: a Handler reposts runnable once a second and decrements the shared mCount. The tv_1 and
 * tv_2 buttons set user_type to 1 or 2 and call submit. submit rejects empty required fields,
 * posts the registration, and on success opens MaijActivity and finishes.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ToastUtil;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.ed_invite_code)
    EditText edInviteCode;

    public static void forward(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.ed_password)
    EditText edPassword;
    @BindView(R.id.ed_money_password)
    EditText edMoneyPassword;
    @BindView(R.id.tv_code)
    TextView tvCode;

    /**
     * Created on first use in changeCodeText; onDestroy removes any pending tick so the countdown
     * stops with the screen.
     */
    private Handler handle;
    /**
     * Seconds left on the code countdown, shared by getCode and runnable.
     */
    private int mCount;

    /**
     * Sent as user_type. The click handler overwrites it just before each submit, so it stays 1
     * until tv_2 is pressed.
     */
    private int user_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                // 获取携带数据
                Log.d("June", "onInstall: 邀请信息：" + appData.toString());
                // The null check covers install data that parses to no JSON object.
                JSONObject jsonObject = JSON.parseObject(appData.getData());
                if (jsonObject != null && jsonObject.containsKey("yid")) {
                    edInviteCode.setText(jsonObject.getString("yid"));
                }
            }
        });
    }

    public void submit() {
        String phone = edPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        String code = edCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        String password = edPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入登录密码");
            return;
        }
        String moneyPassword = edMoneyPassword.getText().toString().trim();
        if (TextUtils.isEmpty(moneyPassword)) {
            ToastUtil.show("请输入资金密码");
            return;
        }
        // Not validated, so an empty invite code is still sent as spread.
        String inviteCode = edInviteCode.getText().toString().trim();

        HttpClient.getInstance()
                .post(HttpUrl.REGIN, "regin")
                .params("account", phone)
                .params("password", password)
                .params("captcha", code)
                .params("money_password", moneyPassword)
                .params("spread", inviteCode)
                .params("user_type", user_type)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Only success is handled here, so the screen stays open when registration
                        // fails.
                        MaijActivity.forward(RegisterActivity.this);
                        RegisterActivity.this.finish();
                    }
                });
    }

    public void getCode() {
        String phone = edPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        HttpClient.getInstance()
                .post(HttpUrl.VERIFY, "verify")
                .params("phone", phone)
                .params("type", "register")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Post-decrement shows "60s" and leaves 59. Each tick then shows 59s down
                        // to 1s, and at the 60th second mCount is 0 and the button resets.
                        mCount = 60;
                        tvCode.setText(mCount-- + "s");
                        // Disabled so no new code request can start while the countdown runs.
                        tvCode.setEnabled(false);
                        changeCodeText();
                    }
                });
    }

    private void changeCodeText() {
        if (handle == null) {
            handle = new Handler();
        }
        // Schedules one tick one second later, and runnable calls back here to keep the loop
        // going.
        handle.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        public void run() {
            if (mCount == 0) {
                tvCode.setText("获取验证码");
                tvCode.setEnabled(true);
                // This branch does not repost, which ends the loop and leaves the button enabled
                // for another request.
                handle.removeCallbacks(runnable);
            } else {
                tvCode.setText(mCount-- + "s");
                changeCodeText();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handle is still null if no countdown ever started.
        if (handle != null) {
            handle.removeCallbacks(runnable);
        }
    }

    @OnClick({R.id.tv_code, R.id.tv_1, R.id.tv_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                getCode();
                break;
            case R.id.tv_1:
                user_type = 1;
                submit();
                break;
            case R.id.tv_2:
                user_type = 2;
                submit();
                break;
        }
    }

    /**
     * Takes a View so it fits a click-handler signature, and opens XieyiActivity.
     */
    public void xieyi(View v) {
        XieyiActivity.forward(this);
    }
}
