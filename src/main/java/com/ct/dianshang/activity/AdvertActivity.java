package com.ct.dianshang.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The home tab's advertisement entry: the "发布广告" screen (GuangGaoActivity), started for a result
 * so the home feed reloads after a publish.
 */
public class AdvertActivity extends GuangGaoActivity {

    public static void forward(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AdvertActivity.class), requestCode);
    }
}
