package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ct.dianshang.R;
import com.ct.dianshang.bean.OrderInfoBean;

/**
 * Choice of after-sale type for one ordered product: "1" refund only, "2" refund and return, each
 * continued in RefundActivity. This screen stays open under it: after a refund WanChengActivity pops
 * itself, RefundActivity, this screen and the order detail.
 */
public class AfterSaleActivity extends BaseActivity {

    public static void forward(Context context, OrderInfoBean bean, String postage) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("postage", postage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        setTitle("选择售后类型");
    }

    public void choose(View v) {
        RefundActivity.forward(this, (String) v.getTag(),
                (OrderInfoBean) getIntent().getSerializableExtra("bean"), getIntent().getStringExtra("postage"));
    }
}
