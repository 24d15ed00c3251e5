/*
 * Shows the progress tips for an order still being processed. initViews highlights a phrase in
 * each of two tip lines, wires a back button that finishes the activity, and wires an upgrade
 * button that loads AppConfig.SERVICE_PAGE_URL into an embedded web view. The web view stays empty
 * until that button is tapped. onResume records a page view on each resume.
 */
package com.calnelio.bangbang.one.reduce;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.ui.BaseActivity;

import app.util.AppConfig;
import app.util.AppUtils;

public class CoreOrderDoingTipsActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CoreOrderDoingTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reduce_coreorder_doingtip);


        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_降重该订单进展页");
    }


    public void initViews(){
        TextView contactServiceText = (TextView) findViewById(R.id.tip_first);

        String text = "请提前添加↓客服专员，便于获取降重结果！";
        String btnText = "提前添加";

        // text and btnText are reused for the second line. Each btnText is a phrase inside its
        // sentence and is passed with it to AppUtils.highlightMatches.
        AppUtils.highlightMatches(contactServiceText, text, btnText);

        TextView reduceSpeedView = (TextView) findViewById(R.id.reduce_speed_button);

        text = "如需加急处理，请直接加客服专员免费加速！";
        btnText = "免费加速";
        AppUtils.highlightMatches(reduceSpeedView, text, btnText);

        //[1].返回按钮
        Button backBtn = (Button) findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //[2].点击后在网页中加载
        Button upgradeBtn = (Button)findViewById(R.id.upgradeButton);
        CustomWebView webView = (CustomWebView) findViewById(R.id.webView);
        // Caching is turned off and JavaScript turned on once, before any load, so each tap
        // fetches the service page fresh with scripts enabled.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reloads the page, replacing whatever the view is showing.
                webView.loadUrl(AppConfig.SERVICE_PAGE_URL);
            }
        });
    }
}
