/*
 * Shows a titled web page from the "title" and "url" intent extras in a WebView. JavaScript is
 * enabled, and a plain WebViewClient makes link taps load inside the view instead of leaving the
 * app.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;

/**
 * 网页（公告、协议等）
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // setStatusLine is only called on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setActivity(this);
        titleBarView.setTitle(getIntent().getStringExtra("title"));
        titleBarView.setSubmitVisibility(false);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
