package com.calnelio.bangbang.login;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.ui.BaseActivity;
import com.calnelio.bangbang.R;

public class StatementActivity extends BaseActivity {
    WebView statementWebView;

    @Override
    public String getPageName() {
        return StatementActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return StatementActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        logInfo("statement start ");
        initStatementWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_statement");
    }

    public void initStatementWebView() {
        statementWebView = (WebView) findViewById(R.id.statement_webview);
        statementWebView.loadUrl(buildShareUrl("http://www.service.example/common/statement.html?"));
        statementWebView.getSettings().setJavaScriptEnabled(true);
        // Keep every followed link inside this WebView
        statementWebView.setWebViewClient(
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
