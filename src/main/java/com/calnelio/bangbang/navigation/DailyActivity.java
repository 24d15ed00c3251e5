/*
 * Shows a web article whose id and url come from the launching intent's extras. onCreate inflates
 * the layout and then calls loadArticle, which records a page view keyed by the id and loads the
 * url into the WebView.
 */
package com.calnelio.bangbang.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

public class DailyActivity extends BaseActivity {
    WebView webView;

    @Override
    public Context getContext() {return this;}

    @Override
    public String getPageName() {return DailyActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        this.loadArticle();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public void loadArticle() {
        // getExtras() returns null when the intent carries no extras, and data.getString would
        // then throw, so callers must supply both "id" and "url".
        Bundle data = getIntent().getExtras();
        final String id = data.getString("id");
        String url = data.getString("url");
        // The tracking key is the id appended to a fixed prefix; a missing id gives
        // "dailyArticleView_null".
        this.trackPageView("dailyArticleView_" + id);
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.loadUrl(url); //访问浏览器网址

        // Loading the clicked url in the same view and returning true keeps link navigation inside
        // this WebView instead of handing it to another app.
        this.webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
