/*
 * Shows the privacy policy page by loading HttpUrl.URL plus a fixed path into the layout's
 * WebView.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpUrl;

public class XieyiActivity extends BaseActivity {
    private EditText mEdLoginName, mEdPassword;

    public static void forward(Context context) {
        Intent intent = new Intent(context, XieyiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        setTitle("隐私政策");

        WebView wb = findViewById(R.id.wb);
        wb.loadUrl(HttpUrl.URL + "/index.php/api/index/privacy2");

    }


    /**
     * Opens XieyiActivity again through forward, with no extras.
     */
    public void login(View v) {

        XieyiActivity.forward(this);

    }

}
