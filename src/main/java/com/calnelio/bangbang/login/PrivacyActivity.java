/*
 * Shows a web page in a WebView, taking the URL from pageUrl() and the page-view name from
 * pageViewName(). Both are protected hooks, so a subclass can reuse this screen for another page
 * and track it under its own name. onCreate sets the layout, logs the start and builds the
 * WebView; onResume records a page view each time the screen returns to the foreground.
 */
package com.calnelio.bangbang.login;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.ui.BaseActivity;
import app.util.AppConfig;
import com.calnelio.bangbang.R;

public class PrivacyActivity extends BaseActivity {
    WebView privacyWebView;

    @Override
    public String getPageName() {
        return PrivacyActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return PrivacyActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        logInfo("privacy start ");
        initPrivacyWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen counts as a new view.
        trackPageView(pageViewName());
    }

    /**
     * The page shown; StatementActivity shows the statement in this same screen.
     */
    protected String pageUrl() {
        return AppConfig.BASE_URL + "common/privacy.html?";
    }

    protected String pageViewName() {
        return "pv_ps_privacy";
    }

    public void initPrivacyWebView() {
        privacyWebView = (WebView) findViewById(R.id. privacy_webview);
        // The URL from the hook is passed through buildShareUrl before loading, so subclasses
        // supply only the base page address.
        privacyWebView.loadUrl(buildShareUrl(pageUrl()));
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        // Keep every followed link inside this WebView
        privacyWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        // Returning true tells the WebView the host has handled the URL, after it
                        // has been loaded into this same view.
                        return true;
                    }
                }
        );
    }
}
