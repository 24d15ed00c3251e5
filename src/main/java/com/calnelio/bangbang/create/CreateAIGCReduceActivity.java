/*
 * Screen that shows a configurable description of the AIGC reduction service and a button that
 * loads the order page into an embedded web view. onCreate binds the views, configures the web
 * view, wires the button and fills the description text. The button is hidden when
 * AppUtils.isCompanyWechatEnabled returns false for this context.
 */
package com.calnelio.bangbang.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import org.apache.commons.lang.StringUtils;

public class CreateAIGCReduceActivity extends BaseActivity {

    private Button reduceButton;

    private CustomWebView webView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateAIGCReduceActivity.class.getName();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_aigc);
        reduceButton = (Button) findViewById(R.id.create_reduce_submit);
        webView = (CustomWebView) findViewById(R.id.create_aigc_webview);

        // Caching is turned off so each click fetches the page fresh, and JavaScript is enabled
        // for the loaded page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is loaded in place on each click, replacing whatever the web view showed
                // before.
                webView.loadUrl(AppConfig.AIGC_REDUCE_URL);
            }
        };
        this.reduceButton.setOnClickListener(onClickListener);
        if(!AppUtils.isCompanyWechatEnabled(getContext())){
            reduceButton.setVisibility(View.GONE);
        }

        showDescription();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The page view is recorded before the base class's onResume runs.
        trackPageView("pv_ps_AIGC降重快捷下单页");
        super.onResume();
    }

    /**
     * Each contents entry is paired by index with a TextView id. The text comes from getConfig,
     * with a built-in default. Blank text or a missing view leaves that view untouched.
     */
    public void showDescription() {
        final String[] contents = new String[1];
        final int[] ids = new int[1];
        contents[0] = getConfig(
                "AIGCReduceDescribe",
                "AIGC降重：30%、20%、10% 多档位可选\n费用标准：低至19.98元(按重复字数计费)\n交付时间：支持加急，最快当天1小时以内");
        ids[0] = R.id.description_top_text;

        TextView textView;
        for (int i = 0; i < contents.length; i++) {
            if (StringUtils.isNotBlank(contents[i])) {
                if ((textView = (TextView) findViewById(ids[i])) != null) {
                    textView.setText(contents[i]);
                    // The same string is passed again so AppUtils.highlightNumbers can style the
                    // text already set on the view.
                    AppUtils.highlightNumbers(textView, contents[i]);
                }
            }
        }
    }
}
