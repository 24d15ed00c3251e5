/*
 * Shows the order-placed screen. It has a banner whose title and description come from config, the
 * order id from the intent with a button to copy it, and an embedded web view that loads the check
 * URL on demand. Another button opens the order notes page in WebActivity. Views are looked up
 * once in onCreate and then kept in fields or captured by the click listeners, and onResume logs a
 * page view.
 */
package com.calnelio.bangbang.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.AppConfig;
import app.util.AppUtils;

import app.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

public class OrderSuccessActivity extends BaseActivity {

    /**
     * Both fields are assigned in onCreate before the copy listener can fire.
     */
    TextView copyButton;
    TextView orderIdView;

    @Override
    public Context getContext() {
        return OrderSuccessActivity.this;
    }

    @Override
    public String getPageName() {
        return OrderSuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_order_success);

        View checkButton = (Button) findViewById(R.id.btnCheck);
        View shareButton = (Button) findViewById(R.id.btnShare);
        copyButton = (TextView) findViewById(R.id.btnCopy);
        orderIdView = (TextView) findViewById(R.id.order);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the order view shows at click time. That is the intent id, or
                // the layout's own text when no id was passed.
                AppUtils.copyToClipboard(getContext(), orderIdView.getText().toString());
            }
        });

        initBanner();

        // orderIdView
        String orderId = getIntent().getStringExtra("id");
        // isNotEmpty rejects both null and empty strings, so a missing id leaves the view's text
        // untouched.
        if (StringUtils.isNotEmpty(orderId)) {
            TextView orderIdView = (TextView) findViewById(R.id.order);
            orderIdView.setText(orderId);
        }

        final CustomWebView webView = (CustomWebView) findViewById(R.id.order_owner_webview);
        // With caching off and JavaScript on, each click fetches the page fresh and lets its
        // scripts run.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.checkUrl is read on each click, not when the page opens.
                webView.loadUrl(AppConfig.checkUrl);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下单须知
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The URL comes from config under this key, with the given address as the fallback
                // argument. The title and the page-view name go along as extras.
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_order_click_url",
                        "http://www.docs.example/faq.html"));
                intent.putExtra("title", "下单须知");
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_下单须知页");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_成功页_论文订单");
    }

    public void initBanner() {
        TextView title = (TextView) findViewById(R.id.title);
        TextView describe = (TextView) findViewById(R.id.describe);

        // 流程
        title.setText(getConfig("conf_flow_banner_title", getString(R.string.flow_title)));
        describe.setText(getConfig("conf_flow_banner_describe", getString(R.string.flow_describe)));
    }

}
