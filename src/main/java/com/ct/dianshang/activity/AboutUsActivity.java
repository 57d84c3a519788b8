package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ct.dianshang.R;

/**
 * The about page of the Me tab: its rows open UseAgreementActivity with the row's tag as "type"
 * ("1" 用户协议, "2" 关于我们, "3" 隐私政策).
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * type: the only caller (Fragment5) passes 1, the about page.
     */
    public static void forward(Context context, int type) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");
    }

    public void open(View v) {
        startActivity(new Intent(this, UseAgreementActivity.class).putExtra("type", (String) v.getTag()));
    }
}
