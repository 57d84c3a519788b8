/*
 * Shows one picture full screen: forward puts the address in the "url" extra, and onCreate hands
 * it unchanged to ImgLoader for the layout's img view.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;

/**
 * One picture, full screen; url is the picture's full address.
 */
public class PhotoViewActivity extends BaseActivity {

    public static void forward(Context context, String url) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // No host prefix is added here, unlike PhotoListActivity, so callers pass a full address.
        ImgLoader.display(this, getIntent().getStringExtra("url"), findViewById(R.id.img));
    }
}
