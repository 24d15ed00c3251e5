/*
 * Shows the free check's FAQ web page. onCreate sets up the WebView fully before the first load,
 * so the start page already runs with JavaScript and the link client.
 */
package com.calnelio.bangbang.one;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;

/**
 * FAQ page of the free check, opened from the clock-in page. It loads AppConfig.FAQ_URL and keeps
 * followed links inside the WebView.
 */
public class OneFAQActivity extends BaseActivity {
    WebView faqWebView;

    @Override
    public String getPageName() {
        return OneFAQActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return OneFAQActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_faq);

        faqWebView = (WebView) findViewById(R.id.faq_webview);
        faqWebView.getSettings().setJavaScriptEnabled(true);
        faqWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        faqWebView.loadUrl(AppConfig.FAQ_URL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on each resume, so returning from another screen counts again.
        trackPageView("pv_ps_查重FAQ页");
    }
}
