/*
 * Inflates activity_freeinfo_down, which reuses the free_img id, and passes that view to the
 * inherited loadQrCodeInto right after the layout is set. The remaining overrides defer to
 * BaseActivity, except the page-view tag recorded on resume.
 */
package com.calnelio.bangbang.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * Unlock guide page. It shows the image set by loadQrCodeInto and records a page view on every resume.
 */
public class FreeUnlockActivity extends BaseActivity {

    private ImageView imageView = null;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return FreeUnlockActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeinfo_down);
        // The lookup must follow setContentView so that loadQrCodeInto receives the inflated view
        // rather than null.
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
        // The page view is recorded before BaseActivity's own resume handling.
        trackPageView("pv_ps_解锁报告活动引导页");
        super.onResume();
    }
}
