/*
 * Shows one of three server pages in a WebView, picked by the "type" string extra: "1" the user
 * agreement, "2" about us, "3" the privacy policy, each at a path under HttpUrl.URL. All WebView
 * settings are applied before loadUrl, so the first page load already uses them.
 */
package com.ct.dianshang.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpUrl;

public class UseAgreementActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        String type=getIntent().getStringExtra("type");
        WebView mWbView=findViewById(R.id.wb);
        WebSettings settings = mWbView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置 缓存模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // LOAD_DEFAULT is a static constant of WebSettings, reached here through the instance.
        settings.setCacheMode(settings.LOAD_DEFAULT);

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        settings.setDatabaseEnabled(true);

        //支持缩放
        settings.setSupportZoom(true);
        //启用内置缩放装置
        settings.setBuiltInZoomControls(true);

        //自适应屏幕
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms the page out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);

        settings.setDisplayZoomControls(false);//隐藏系统自带的缩放控件
        settings.setSavePassword(false); //不保存WebView密码（明文存储安全隐患）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许 HTTPS 页面加载 HTTP 资源（混合内容）
            settings.setMixedContentMode(settings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // TextUtils.equals accepts null, so a missing extra matches no branch; then no title is
        // set and nothing is loaded.
        if (TextUtils.equals(type,"1"))
        {   setTitle("用户协议");
        mWbView.loadUrl(HttpUrl.URL + "/index.php/api/index/use_agreement");
        }else if (TextUtils.equals(type,"2")){  setTitle("关于我们");
            mWbView.loadUrl(HttpUrl.URL + "/index.php/api/index/about_us");
        }else if (TextUtils.equals(type,"3")){setTitle("隐私政策");
            mWbView.loadUrl(HttpUrl.URL + "/index.php/api/index/privacy2");
        }
    }



}
