/*
 * Confirms a completed payment. onCreate sets a fixed title, then shows the order number from the
 * "orderNo" intent extra, a tips image and a fixed description. It then wires a back button and an
 * upgrade button that loads AppConfig.SERVICE_PAGE_URL into the embedded web view. onResume
 * records a page view on each resume.
 */
package com.calnelio.bangbang.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.ui.BaseActivity;

import app.util.AppConfig;

public class ReduceOrderPaySuccessActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ReduceOrderPaySuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reduce_coreorder_paysuccess);

        String title = "您已支付成功！";


        setTitle(title);

        Intent intent = getIntent();
        String orderNo = intent.getStringExtra("orderNo");

        TextView orderNotv = (TextView)findViewById(R.id.order_no);
        // With no "orderNo" extra, string concatenation shows the word "null" after the label.
        orderNotv.setText("订单编号：" + orderNo);

        ImageView tipsView = (ImageView)findViewById(R.id.image_tips);
        tipsView.setBackgroundResource(R.drawable.tips_pay_success);

        TextView contentView = (TextView) findViewById(R.id.description_content);
        contentView.setText("请联系↓客服专员获取降重结果！\n您也可在「我的->我的订单->智能降重」查看订单进度!");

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
        // Caching is off and JavaScript on before any load, so the service page is fetched fresh
        // on each tap. The web view stays blank until the first tap.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(AppConfig.SERVICE_PAGE_URL);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_降重下单成功页");

    }
}
