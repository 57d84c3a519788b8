/*
 * Shows the user's QR code and a code line, then replaces that line with the number the invitation
 * endpoint returns. The image is loaded from the image base URL plus the passed path. The code
 * line starts from the passed phone number and is replaced only if the request, sent with the
 * stored token, succeeds.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.InviteBean;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class QRcodeActivity extends BaseActivity {

    /**
     * Inputs arrive as Intent extras, read back into these fields in onCreate, so a screen the
     * system recreates has them too.
     */
    private static String qrcode;
    private static String phone;
    /**
     * Kept as a field so the network callback can update it after onCreate.
     */
    TextView tv_code;

    /**
     * Stores the inputs in the static fields and also in extras; onCreate reads the extras back.
     */
    public static void forward(Context context, String qrcodePath, String phoneNumber) {
        qrcode = qrcodePath;
        phone = phoneNumber;
        Intent intent = new Intent(context, QRcodeActivity.class);
        intent.putExtra("qrcode", qrcodePath);
        intent.putExtra("phone", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle("我的二维码");
        qrcode = getIntent().getStringExtra("qrcode");
        phone = getIntent().getStringExtra("phone");
        ImageView imageView = findViewById(R.id.iv_qrcode);
        Glide.with(this).load(HttpUrl.URLIMG + qrcode).into(imageView);
        tv_code = findViewById(R.id.tv_code);
        // Placeholder text built from the phone extra; it stays if the invitation request fails,
        // since onError does nothing.
        tv_code.setText("我的三盛码：" + phone+"3");
        getData();
    }
    /**
     * Posts to the invitation endpoint with the bearer token from SpUtil, tagged with this
     * activity.
     */
    private void getData() {
        OkGo.<String>post(HttpUrl.invitation)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSON.parseObject(body);
                        Gson gson = new Gson();
                        // The body is mapped onto InviteBean with Gson, and the number shown comes
                        // from its data object's ss_number.
                        InviteBean inviteBean = gson.fromJson(body, InviteBean.class);
                        tv_code.setText("我的三盛码：" + inviteBean.getData().getSs_number());
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }
}
