/*
 * Hosts the order records screen and keeps the "orderType" intent extra so that a fragment on it
 * can filter through getOrderType. A non-empty "title" extra replaces the activity title.
 */
package com.calnelio.bangbang.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

public class CoreOrderRecordsActivity extends BaseActivity {

    public String orderType;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CoreOrderRecordsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // Read before setContentView, so orderType is already set when anything created while
        // inflating the layout calls getOrderType. It is null when the intent has no such extra.
        orderType = intent.getStringExtra("orderType");

        setContentView(R.layout.activity_reduce_coreorder_records);

        String title = intent.getStringExtra("title");
        if (StringUtils.isNotEmpty(title)) {
            this.setTitle(title);
        }

    }

    @Override
    public void onPause(){
        super.onPause();


    }
    @Override
    public void onResume(){
        super.onResume();


    }

    public String getOrderType(){
        return this.orderType;
    }
}
