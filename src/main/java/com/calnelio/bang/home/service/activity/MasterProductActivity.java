package com.calnelio.bang.home.service.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.ImageLoader;

public class MasterProductActivity extends BaseActivity {
    ImageView introduceImage1;
    ImageView introduceImage2;
    ImageView introduceImage3;
    Button contactButton;
    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public String getRequestTag() {
        return MasterProductActivity.class.getName();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews looks up views in this layout, so it must run after setContentView or every
        // findViewById would return null.
        setContentView(R.layout.service_master_introduce);
        setupViews();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    public void setupViews() {
        introduceImage1 = findViewById(R.id.introduceImage01);
        introduceImage2 = findViewById(R.id.introduceImage02);
        introduceImage3 = findViewById(R.id.introduceImage03);
        ImageLoader.load(getContext(), AppConfig.introduceImageUrl1, introduceImage1);
        ImageLoader.load(getContext(), AppConfig.introduceImageUrl2, introduceImage2);
        ImageLoader.load(getContext(), AppConfig.introduceImageUrl3, introduceImage3);
        WebView webView = findViewById(R.id.webView);
        // Pages are always fetched from the network rather than the WebView cache, and scripts in
        // the loaded page are allowed to run.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url;
                if (Build.VERSION.SDK_INT >= 21) {
                    url = request.getUrl().toString();
                    logInfo("高版本兼容过程....");
                } else {
                    url = request.toString();
                    logInfo("低版本兼容过程....");
                }
                // Returning true tells the WebView that this URL is handled here and must not be
                // loaded. Any other URL returns false and loads normally inside the WebView.
                if (url.startsWith("weixin://")) {
                    openWebLink(url);
                    return true;
                }
                return false;
            }
        });
        contactButton = findViewById(R.id.contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same WebView found in setupViews is reused, so each click reloads the
                // contact page in place.
                webView.loadUrl(AppConfig.contactUrl);
            }
        });
    }
}
