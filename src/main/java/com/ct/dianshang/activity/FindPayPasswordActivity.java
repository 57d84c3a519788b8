/*
 * Resets the fund password for the logged-in user. The title shows the phone number stored in
 * SpUtil, getCode requests an SMS code for that number with type "edit_password", and a 60-second
 * countdown disables the code button meanwhile. next() sends the code from ed2 and the new
 * password from ed3, then on success shows a toast and closes. The countdown uses the same Handler
 * and Runnable pattern as the password recovery screen.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;

public class FindPayPasswordActivity extends BaseActivity {
    private View ll_step1, ll_step2;
    private ImageView img_1,img_2;
    private EditText ed2,ed3;
    @BindView(R.id.tv_code)
    TextView tvCode;
    private String mPhone;

    public static void forward(Context context) {
        Intent intent = new Intent(context, FindPayPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_paypassword);
        ButterKnife.bind(this);
        setTitle("重置资金密码");
        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText("请填写"+SpUtil.getInstance().getStringValue("phone")+"手机验证码");
        ed2=findViewById(R.id.ed2);
        ed3=findViewById(R.id.ed3);

    }

    public void getCode(View v) {

        // No phone box on this screen: the number stored under "phone" in SpUtil is used, so an
        // empty stored value still sends a request.
        HttpClient.getInstance().post(HttpUrl.VERIFY, "verify").params("phone", SpUtil.getInstance().getStringValue("phone")).params("type", "edit_password").execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The button shows "60s" and mCount drops to 59; the runnable then counts down
                // once a second to 1s and re-enables the button on the tick after that.
                mCount = 60;
                tvCode.setText(mCount-- + "s");
                tvCode.setEnabled(false);
                changeCodeText();
            }
        });
    }
    public void next(View v){
        String code = ed2.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        // The new fund password from ed3, sent as new_money_password.
        String password = ed3.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入资金密码");
            return;
        }



        // Only the code and the new password are sent; the account is not part of this request.
        HttpClient.getInstance().post(HttpUrl.USERMONEYPASSWORDEDIT, "usermoneypasswordedit").params("new_money_password",  password).params("captcha",code).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtil.show("重置成功");
                FindPayPasswordActivity.this.finish();
            }
        });
    }
    private Handler handle;
    private int mCount = 0;


    /**
     * Shows the next count and reschedules itself every second until mCount reaches zero, then
     * restores the button.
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
        // Removes a pending tick so a countdown still running cannot update tvCode after
        // destruction.
        if (handle != null) {
            handle.removeCallbacks(runnable);
        }
    }
}
