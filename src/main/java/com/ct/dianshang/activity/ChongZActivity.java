/*
 * Shows a top-up screen with two options that act as a single-choice group: tapping either row
 * resets both and then marks only the tapped one. The shown code loads and submits no data.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.dianshang.R;

public class ChongZActivity extends BaseActivity implements View.OnClickListener {


    private EditText ed_name;
    private EditText mEdPassword;
    private View ll1;
    private View ll2;
    private View ll3;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;

    public static void forward(Context context) {
        Intent intent = new Intent(context, ChongZActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongz);
        setTitle("充值");
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);

        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
    }

    public void rightClick(View v) {
        finish();
    }

    /**
     * Puts both options into the unselected state: detail text hidden and the unselected icon
     * shown.
     */
    private void init() {
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        img2.setImageResource(R.mipmap.ic_nor_xuanzhong);
        img3.setImageResource(R.mipmap.ic_nor_xuanzhong);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Resetting before selecting leaves exactly one option marked after each tap. Tapping the
        // row that is already selected keeps it selected.
        if (R.id.ll2 == id) {
            init();
            tv2.setVisibility(View.VISIBLE);
            img2.setImageResource(R.mipmap.xuanzhong);

        } else if (R.id.ll3 == id) {
            init();
            tv3.setVisibility(View.VISIBLE);
            img3.setImageResource(R.mipmap.xuanzhong);
        }
    }
}
