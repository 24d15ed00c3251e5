/*
 * Shows a tips page in a WebView above agree and disagree buttons and reports the user's choice to
 * the caller as a result code, so it is meant to be started for a result. Agreeing stores
 * "isAgree" as "agree" through saveValue and returns 200; declining returns 999 and stores
 * nothing. Either button finishes the screen. The action bar shows no home, up or title controls,
 * and onResume tracks a page view.
 */
package com.calnelio.bangbang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import app.ui.BaseActivity;
import app.util.AppConfig;
import com.calnelio.bangbang.R;

public class TipsActivity extends BaseActivity {
    WebView tipsWebView;
    Button agreeButton, disagreeButton;

    @Override
    public String getPageName() {
        return TipsActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return TipsActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        setContentView(R.layout.activity_tips);
        initTipsView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_用户欢迎页");
    }

    public void initTipsView() {
        tipsWebView = (WebView)findViewById(R.id.tips_webview);
        agreeButton = (Button) findViewById(R.id.agree);
        disagreeButton = (Button) findViewById(R.id.disagree);

        // Result 200 means the user agreed; the choice is also stored
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The intent carries no data; callers learn the outcome only from the code.
                setResult(200,intent);
                // The stored value outlives this result, so the agreement can be read later
                // without reopening this screen.
                saveValue("isAgree", "agree");
                finish();
            }
        });

        // Result 999 means the user declined
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(999,intent);
                // Nothing is written on decline, so a value saved by an earlier agreement stays as
                // it was.
                finish();
            }
        });


        // LOAD_NO_CACHE makes the page come from the network on every load instead of from a
        // cached copy.
        tipsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        tipsWebView.getSettings().setJavaScriptEnabled(true);
        tipsWebView.loadUrl(buildShareUrl(AppConfig.BASE_URL + "common/tips.html?"));
        // Keep every followed link inside this WebView
        tipsWebView.setWebViewClient(
            new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            }
        );
    }
}
