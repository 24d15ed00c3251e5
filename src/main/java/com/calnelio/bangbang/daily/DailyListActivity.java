/*
 * Shows daily_list_activity for the daily type taken from the launching intent. The type is stored
 * before super.onCreate and setContentView, so it can be read through getDailyType while the
 * layout's content is created. onFragmentReady only logs the current type.
 */
package com.calnelio.bangbang.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.ui.BaseActivity;

import com.calnelio.bangbang.R;

public class DailyListActivity extends BaseActivity{
    public int dailyType;
    /**
     * Static, so one value is shared by every instance of this activity in the process, as is
     * tabIndex.
     */
    public static int defaultType = 6;
    /**
     * Read by DailyListFragment's constructor.
     */
    public static int tabIndex = 0;

    @Override
    public String getPageName() {
        return DailyListActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Intent intent = getIntent();
        // A missing dailyType extra yields 0; this local shadows the field, which is written
        // through setDailyType.
        int dailyType = intent.getIntExtra("dailyType", 0);
        this.setDailyType(dailyType);
        logInfo("dailyType is " + dailyType);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_list_activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only case is default, so every menu item is handled by the parent class.
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by DailyListFragment once its host activity is created.
     */
    public void onFragmentReady() {
        logInfo("daily list fragment ready, dailyType is " + dailyType);
    }

    public int getDailyType() {
        return dailyType;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }
}
