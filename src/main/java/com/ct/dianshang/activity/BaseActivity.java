package com.ct.dianshang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ct.dianshang.R;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Each screen sets its own layout; after that the title bar (fl,
 * btn_back, titleView, rightView, rightImgView) is wired when the layout has one, and ButterKnife
 * binds the screen's fields.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        View right = findViewById(R.id.rightView);
        if (right != null) {
            right.setOnClickListener(this::rightClick);
        }
        View rightImg = findViewById(R.id.rightImgView);
        if (rightImg != null) {
            rightImg.setOnClickListener(this::rightClick);
        }
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightContent(String text) {
        TextView rightView = findViewById(R.id.rightView);
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightColor(int color) {
        TextView rightView = findViewById(R.id.rightView);
        if (rightView != null) {
            rightView.setTextColor(color);
        }
    }

    public void setRightImg(int resId) {
        ImageView rightImgView = findViewById(R.id.rightImgView);
        if (rightImgView != null) {
            rightImgView.setImageResource(resId);
            rightImgView.setVisibility(View.VISIBLE);
        }
    }

    public void setFlBg(int color) {
        View fl = findViewById(R.id.fl);
        if (fl != null) {
            fl.setBackgroundColor(color);
        }
    }

    /**
     * Click on the title bar's right text or image; screens with a right action override it.
     */
    public void rightClick(View v) {
    }
}
