package com.calnelio.bangbang.goodview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.util.AppConfig;
import app.ui.BaseActivity;
import org.apache.commons.lang.StringUtils;

public class CreateGoodReviewsActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateGoodReviewsActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller may pass a custom layout; otherwise the default one is used.
        final int layoutId = getIntent().getIntExtra("layoutId", 2131492967);
        setContentView(layoutId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131558411, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == 2131296906) {
            Intent intent = new Intent(this, SelriTraRecordsActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        final Intent intent = getIntent();
        // The page name to track comes from the caller's intent. If it is missing or empty, no
        // page view is recorded.
        String title = intent.getStringExtra(AppConfig.KEY_PV_NAME);
        if (StringUtils.isNotEmpty(title)) {
            trackPageView(title);
        }
    }
}
