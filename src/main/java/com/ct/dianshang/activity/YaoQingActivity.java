/*
 * Shows the user's invitation QR code, invite code and invite link, and lets the user copy the
 * code or the link to the clipboard. onCreate finds the three views, wires the two copy buttons
 * and starts one POST request with OkGo. When that request succeeds, the JSON is read into
 * InviteBean and fills the image and both text views.
 */
package com.ct.dianshang.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.InviteBean;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class YaoQingActivity extends BaseActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, YaoQingActivity.class);
        context.startActivity(intent);
    }

    private ImageView ivQrCode;
    private TextView tvYaoQing;
    private TextView tvUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing);
        setTitle("我要邀请");
        setFlBg(getResources().getColor(R.color.gray4));
        ivQrCode = findViewById(R.id.iv_qr_code);
        tvYaoQing = findViewById(R.id.tv_yaoqing);
        tvUrl = findViewById(R.id.tv_url);

        findViewById(R.id.copy_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed text currently shown in tvYaoQing. Before the response
                // arrives, that is whatever text the layout holds.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvYaoQing.getText().toString().trim());
                ToastUtil.show("复制成功");
            }
        });

        findViewById(R.id.copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed link text from tvUrl in the same way.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvUrl.getText().toString().trim());
                ToastUtil.show("复制成功");
            }
        });

        getDatas();

    }

    /**
     * Opens WanChengActivity with the same message passed as both of its text arguments.
     */
    public void submit(View v) {
        WanChengActivity.forward(this, "恭喜您成功提交卖家申请！", "恭喜您成功提交卖家申请！");
    }



    /**
     * Tagging the request with this activity lets OkGo cancel it by tag. The stored "token"
     * preference is sent with a "Bearer " prefix under the header name "Authori-zation".
     */
    private void getDatas() {
        OkGo.<String>post(HttpUrl.invitation)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // 这里的response就是服务器返回的字符串,可以用了解析
                        String strResult = response.body();
                        JSON.parseObject(strResult);
                        Gson gson = new Gson();
                        InviteBean inviteBean = gson.fromJson(strResult, InviteBean.class);
                        // qrcode_path is a host-relative path, so the host is prefixed.
                        // inviteBean.getData() must be non-null here, since there is no guard.
                        Glide.with(YaoQingActivity.this).load(HttpUrl.URLIMG + inviteBean.getData().getQrcode_path()).into(ivQrCode);
                        tvYaoQing.setText(inviteBean.getData().getCode());
                        tvUrl.setText(inviteBean.getData().getUrl());
                    }

                    // On failure nothing changes, so the views keep their layout text.
                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

}
