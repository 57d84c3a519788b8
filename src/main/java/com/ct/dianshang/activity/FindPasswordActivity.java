/*
 * Two-step password recovery. Step 1 asks for a phone number and an SMS code; getCode requests the
 * code and starts a 60-second countdown on the code button, and next() sends phone and code to the
 * reset endpoint. When the server accepts them, the phone is kept in mPhone and the step 2 panel
 * replaces step 1. reset() then sends mPhone with the new password and its confirmation, and on
 * success opens the login screen and closes this one. login() decides which step to run from which
 * panel is visible, and a Handler-driven Runnable updates the countdown once a second until it
 * reaches zero.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ToastUtil;

public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.ll_step1)
    LinearLayout llStep1;
    @BindView(R.id.ed_1)
    EditText ed1;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.ed_2)
    EditText ed2;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.ll_step2)
    LinearLayout llStep2;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * These are looked up again with findViewById and point to the same views as the bound
     * llStep1, llStep2, ed1, ed2, img1 and img2.
     */
    private View ll_step1, ll_step2;
    private ImageView img_1,img_2;
    private EditText ed_1, ed_2;
    /**
     * Set only after the server accepts the phone and code in next(), so reset() sends the number
     * that passed verification, not whatever the phone box holds later.
     */
    private String mPhone;

    public static void forward(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_paasword);
        ButterKnife.bind(this);
        setTitle("找回密码");
        ll_step1 = findViewById(R.id.ll_step1);
        ll_step2 = findViewById(R.id.ll_step2);
        ed_1 = findViewById(R.id.ed_1);
        ed_2=findViewById(R.id.ed_2);
        img_1=findViewById(R.id.img_1);
        img_2=findViewById(R.id.img_2);
    }

    /**
     * Runs step 1 while its panel is visible and step 2 otherwise; next() hides step 1 only on a
     * successful reply, so a failed check keeps the user on step 1.
     */
    public void login(View v) {
        if (ll_step1.getVisibility()== View.VISIBLE){
            next();
        }else {
            reset();
        }
    }

    /**
     * Shows or hides the password in the box whose eye icon was tapped. A plain TYPE_CLASS_TEXT
     * box is masked; any other input type, including the masked one, is switched to plain text, so
     * the first tap on a box that starts with other flags reveals it.
     */
    public void seePassWord(View v) {
        if (v.getId()==R.id.img_1){
            if(ed_1.getInputType()==InputType.TYPE_CLASS_TEXT){
                ed_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                img_1.setImageResource(R.mipmap.chakanmima);
            } else {
                ed_1.setInputType(InputType.TYPE_CLASS_TEXT);
                img_1.setImageResource(R.mipmap.shangchuaniconfont);
            }
        }else if (v.getId()==R.id.img_2){
            if(ed_2.getInputType()==InputType.TYPE_CLASS_TEXT){
                ed_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                img_2.setImageResource(R.mipmap.chakanmima);
            } else {
                ed_2.setInputType(InputType.TYPE_CLASS_TEXT);
                img_2.setImageResource(R.mipmap.shangchuaniconfont);
            }
        }
    }

    public void getCode(View v) {
        String phone = edPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        HttpClient.getInstance().post(HttpUrl.VERIFY, "verify").params("phone", phone).params("type", "reset").execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Countdown trace: the button shows "60s" and mCount becomes 59; each later tick
                // shows 59s down to 1s, and the tick after 1s restores the label and re-enables
                // the button, about 60 seconds in all.
                mCount = 60;
                tvCode.setText(mCount-- + "s");
                tvCode.setEnabled(false);
                changeCodeText();
            }
        });
    }

    public void next() {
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

        HttpClient.getInstance().post(HttpUrl.RESET, "reset").params("account", phone).params("captcha", code).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                mPhone = phone;
                ll_step1.setVisibility(View.GONE);
                ll_step2.setVisibility(View.VISIBLE);
            }
        });


    }
    public void reset(){
        String password = ed_1.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        String re_password = ed_2.getText().toString().trim();
        if (TextUtils.isEmpty(re_password)) {
            ToastUtil.show("请输入确认密码");
            return;
        }
        // The two passwords are not compared here; both are sent in the request together with
        // mPhone.
        HttpClient.getInstance().post(HttpUrl.RESET_PWD, "reset_pwd").params("account", mPhone).params("password", password).params("re_password", re_password).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoginActivity.forward(FindPasswordActivity.this);
                FindPasswordActivity.this.finish();
            }
        });
    }

    /**
     * Created on first use in changeCodeText, so it uses the looper of the thread that first
     * starts the countdown.
     */
    private Handler handle;
    private int mCount = 0;


    /**
     * Each run either shows the next count and schedules itself again one second later, or, at
     * zero, restores the button text and enables it for a new request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mCount != 0) {
                tvCode.setText(mCount-- + "s");
                changeCodeText();
            } else {
                tvCode.setText("获取验证码");
                tvCode.setEnabled(true);
                handle.removeCallbacks(runnable);
            }
        }
    };

    private void changeCodeText() {
        if (handle == null) {
            handle = new Handler();
        }
        handle.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable does not touch tvCode after the activity is
        // destroyed.
        if (handle != null) {
            handle.removeCallbacks(runnable);
        }
    }
}
