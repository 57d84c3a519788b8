/*
 * Edits the phone number on the nickname layout. The name extra fills the field with whatever the
 * caller passes. rightClick posts the field as phone to USERDATAEDIT; on success the value is
 * stored in SpUtil under phone, the server's message is shown and the screen closes.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;

public class EditPhoneActivity extends BaseActivity {

    private EditText mEdPassword, ed_name;

    public static void forward(Context context, String name) {
        Intent intent = new Intent(context, EditPhoneActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_edit_name, so the field with id ed_name holds the phone number here;
        // only the title text differs.
        setContentView(R.layout.activity_edit_name);
        setTitle("修改手机号");
        setRightContent("完成");
        ed_name = findViewById(R.id.ed_name);

        String name = getIntent().getStringExtra("name");
        ed_name.setText(name);

    }

    public void rightClick(View view) {
        setData();
    }

    /**
     * Clearing leaves an empty string, which setData would send as phone and, on success, store in
     * SpUtil.
     */
    public void clean(View view) {
        ed_name.setText("");
    }


    public void setData() {
        HttpClient.getInstance()
                .post(HttpUrl.USERDATAEDIT, "userdataedit")
                .params("phone", ed_name.getText().toString())
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Shows the server's message rather than a fixed text. The new number
                        // is kept for the screens that send codes to the stored phone.
                        SpUtil.getInstance().setStringValue("phone", ed_name.getText().toString());
                        ToastUtil.show(msg);
                        finish();
                    }
                });
    }
}
