/*
 * Shows a pricing page whose contact button loads the service-price web page into an embedded web
 * view with caching off and JavaScript on. The button is hidden when AppUtils reports company
 * WeChat as disabled. onResume records a page view before handing off to the base class.
 */
package com.calnelio.bang.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;

public class PayCheckActivity extends BaseActivity {


    private Button contactButton;
    private CustomWebView webView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return PayCheckActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycheck);
        contactButton = (Button) findViewById(R.id.contact);

        webView = (CustomWebView) findViewById(R.id.webView);
        // LOAD_NO_CACHE makes every button press fetch the page again instead of showing a stored
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                webView.loadUrl(AppConfig.SERVICE_PRICE_WEBVIEW);
            }
        };
        // The listener is attached before the visibility check, so a hidden button keeps its
        // handler but cannot be tapped.
        contactButton.setOnClickListener(clickListener);

        // The contact entry only appears when company WeChat is enabled for this context.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            contactButton.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // No menu items are handled here, so every press goes to the base class.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The page-view event is sent before super.onResume runs.
        uploadWithUser("pv_ps_付费查重介绍页(价格)");
        super.onResume();
    }

}
