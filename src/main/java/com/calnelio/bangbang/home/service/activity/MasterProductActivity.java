/*
 * Shows three banner images and a WebView on one screen. onCreate sets the layout and then calls
 * initViews, which must run after setContentView because every view is found by id in that layout.
 * The images are fetched from URLs held in AppConfig. The WebView has no page until the button is
 * pressed, and then it loads AppConfig.masterProductUrl. Navigations inside the WebView pass
 * through a client that hands links of one scheme to openWebLink and lets the WebView load every
 * other link itself.
 */
package com.calnelio.bangbang.home.service.activity;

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

import app.util.AppConfig;
import app.util.ImageLoader;

import app.ui.BaseActivity;

/**
 * 展示三张横幅图片，并通过一个WebView加载页面的界面
 */
public class MasterProductActivity extends BaseActivity {

    ImageView bannerImage1;
    ImageView bannerImage2;
    ImageView bannerImage3;
    Button loadButton;

    @Override
    public Context getContext() {
        return MasterProductActivity.this;
    }

    @Override
    public String getPageName() {
        return MasterProductActivity.class.getName();
    }

    /**
     * 当Activity创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_product);
        initViews();
    }

    /**
     * 菜单项点击时
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause时
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume时
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews() {

        bannerImage1 = (ImageView) findViewById(R.id.image_banner1);
        bannerImage2 = (ImageView) findViewById(R.id.image_banner2);
        bannerImage3 = (ImageView) findViewById(R.id.image_banner3);
        ImageLoader.load(getContext(), AppConfig.bannerUrl1, bannerImage1);
        ImageLoader.load(getContext(), AppConfig.bannerUrl2, bannerImage2);
        ImageLoader.load(getContext(), AppConfig.bannerUrl3, bannerImage3);
        // Declared final because the click listener below captures it, so the client and the
        // listener both act on this one WebView instance.
        final WebView webView = (WebView) findViewById(R.id.web_master_product);

        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持JS脚本
        webView.getSettings().setJavaScriptEnabled(true);

        //拦截weixin://链接
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                    logInfo("高版本兼容过程....");
                } else {
                    url = request.toString();
                    logInfo("低版本兼容过程....");
                }
                // Returning true tells the WebView the app has handled the navigation, so it does
                // not load the URL itself and the link goes to openWebLink instead. Returning
                // false lets the WebView load the page as usual.
                if (url.startsWith("weixin://")) {
                    openWebLink(url);
                    return true;
                }
                return false;
            }
        });

        loadButton = (Button) findViewById(R.id.button_check_agreement);
        loadButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Nothing earlier in initViews loads a page, so the
                                              // WebView shows content only after the first click.
                                              // Each further click reloads the same URL, and the
                                              // no-cache mode set above applies to it.
                                              webView.loadUrl(AppConfig.masterProductUrl);
                                          }
                                      }
        );
    }

}
