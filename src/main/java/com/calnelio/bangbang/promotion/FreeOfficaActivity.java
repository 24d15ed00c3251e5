/*
 * Inflates activity_freeinfo and hands its free_img view to the inherited loadQrCodeInto as soon
 * as the layout is set. The other overrides only defer to BaseActivity, apart from the page-view
 * tag sent on resume.
 */
package com.calnelio.bangbang.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * Promotion details page. It shows the image set by loadQrCodeInto and records a page view on every
 * resume.
 */
public class FreeOfficaActivity extends BaseActivity {

    private ImageView imageView;
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return FreeOfficaActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeinfo);
        // The lookup has to follow setContentView, or findViewById returns null and loadQrCodeInto
        // gets no target.
        imageView = (ImageView) findViewById(R.id.free_img);
        loadQrCodeInto(imageView);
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
        // The page view is recorded before BaseActivity's resume logic runs.
        trackPageView("pv_ps_报告_福利群活动详情");
        super.onResume();
    }
}
