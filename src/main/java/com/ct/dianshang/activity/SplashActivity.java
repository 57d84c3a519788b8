package com.ct.dianshang.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ct.dianshang.application.DemoApplication;

/**
 * The launcher: starts the SDKs that the application leaves to its first screen, then opens the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoApplication.getInstance().initMultiSdk();
        MainActivity.forward(this);
        finish();
    }
}
