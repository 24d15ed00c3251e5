/*
 * Shows the order records screen. onCreate reads the orderType extra into a public field before
 * setContentView, so the value is already set while activity_order_records is inflated, and it is
 * exposed through getOrderType. An optional title extra replaces the window title only when it is
 * non-null and non-empty. Each resume logs the same page view name whatever the order type.
 */
package com.calnelio.bangbang.home.commonorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import org.apache.commons.lang.StringUtils;

public class OrderRecordsActivity extends BaseActivity {
    public String orderType;
    @Override
    public Context getContext() {
        return OrderRecordsActivity.this;
    }

    @Override
    public String getPageName() {
        return OrderRecordsActivity.class.getName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderType = intent.getStringExtra("orderType");
        setContentView(R.layout.activity_order_records);
        // 设置标题
        String title = intent.getStringExtra("title");
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_我的订单");
    }

    public String getOrderType() {
        return orderType;
    }
}
