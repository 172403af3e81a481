/*
 * Page viewer whose setup runs in a fixed order: layout and header first, because the WebView
 * lookup needs the inflated layout, then the client, then the load.
 */
package com.lantania.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantania.R;
import com.lantania.base.BaseActivity;

/**
 * 网页（用户协议、隐私政策）：extra text 为标题，url 为地址
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        showHeader();
        // An absent "text" extra reaches setTitle as null.
        setTitle(getIntent().getStringExtra("text"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
