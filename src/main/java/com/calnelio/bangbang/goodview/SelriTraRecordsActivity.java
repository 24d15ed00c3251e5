/*
 * Screen that hosts the review records: it sets a fixed layout when created and logs a page view
 * each time it resumes.
 */
package com.calnelio.bangbang.goodview;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

public class SelriTraRecordsActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return SelriTraRecordsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493018);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs after super.onResume() on every resume, so coming back to this screen logs
        // another view.
        trackPageView("pv_ps_我的好评列表");
    }
}
