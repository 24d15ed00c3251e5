/*
 * Shows the school screen and, when its help area is tapped, records a page-view event and opens
 * CreateSupportActivity; the click handler is attached once in onCreate, after the layout is set.
 */
package com.calnelio.bangbang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.create.CreateSupportActivity;

import app.ui.BaseActivity;

public class SchoolActivity extends BaseActivity {
    LinearLayout helpLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        bindViews();
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return SchoolActivity.class.getName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is
     * inflated and setting the listener would then fail.
     */
    public void bindViews() {
        helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap logs one page view and then starts a new CreateSupportActivity.
                trackPageView("帮写");
                Intent intent = new Intent(SchoolActivity.this, CreateSupportActivity.class);
                startActivity(intent);
            }
        });
    }

}
