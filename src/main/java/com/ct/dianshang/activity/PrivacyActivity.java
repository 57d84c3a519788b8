/*
 * Shows the privacy page from the server in a WebView with JavaScript enabled and file access
 * through file URLs turned off.
 */
package com.ct.dianshang.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpUrl;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview_layout);

        WebView mWb = findViewById(R.id.webview);
        WebSettings webSettings=mWb.getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许由文件格式url执行跨域请求
        webSettings.setAllowFileAccess(false);//不允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);//不允许由文件格式url读取文件数据
        webSettings.setJavaScriptEnabled(true);//设置支持js
        webSettings.setDefaultTextEncodingName("utf-8");
        // Plain clients keep link navigation inside this WebView and let the page use the basic
        // Chrome features.
        mWb.setWebViewClient(new WebViewClient());
        mWb.setWebChromeClient(new WebChromeClient());
        // The page address is the shared server base URL plus a fixed path.
        mWb.loadUrl(HttpUrl.URL + "/index.php/api/index/privacy2");
    }
}
