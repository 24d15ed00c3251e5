/*
 * Shows a configurable introduction with highlighted phrases, plus a web view that loads
 * AppConfig.ADVISER_URL when the button is tapped. onCreate sets up the web view and button, hides
 * the button when AppUtils.isCompanyWechatEnabled is false, and then fills the intro text.
 * onResume records a page view under the label passed in by the launching screen.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import app.util.AppUtils;

import app.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

public class PaperAdviserActivity extends BaseActivity {
    private CustomWebView webView;
    private Button loadButton;

    @Override
    public String getPageName() {
        return PaperAdviserActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_adviser);
        loadButton = (Button)findViewById(R.id.btn_small);
        webView = (CustomWebView)findViewById(R.id.paper_adviser_wb);
        // With caching off, every tap fetches the page fresh, and the page's JavaScript is allowed
        // to run.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.ADVISER_URL);
            }
        });

        // When this check fails the button is hidden, and nothing else in this class calls
        // loadUrl, so the web view stays empty.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            loadButton.setVisibility(View.GONE);
        }
        showIntroText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The launching intent supplies the label under KEY_PV_NAME. When it is missing or empty,
        // a fixed unknown-source label is used. The page view is recorded before super.onResume.
        String from = getIntent().getStringExtra(AppConfig.KEY_PV_NAME);
        if (!StringUtils.isNotEmpty(from)) {
            from = "pv_ps_论文顾问(未知来源)";
        }
        trackPageView(from);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the intro from getConfig under the key "paperAdviser", using the built-in three-line
     * text as the fallback. It then passes the text and a |-joined set of phrases to
     * AppUtils.highlightMatches.
     */
    public void showIntroText(){

        String[] keys = new String[]{"paperAdviser"};
        int[] ids = new int[]{R.id.paper_adviser_intro};

        String defaultText = getConfig(keys[0],
                "我们品牌：硕博专业团队十年心经营\n" +
                        "质量保障：公司平台全程护航不掉单\n" +
                        "长期专注：选题大纲初稿定稿查降重");

        // If the config value comes back empty, the view keeps whatever text the layout gives it.
        if (StringUtils.isNotEmpty(defaultText)) {
            TextView introView = (TextView)findViewById(ids[0]);
            // The null check lets this activity run with a layout that lacks the intro view.
            if (introView != null) {
                introView.setText(defaultText);
                String highlightText = "全程护航|初稿定稿|硕博";
                AppUtils.highlightMatches(introView, defaultText, highlightText);
            }
        }
    }
}
