/*
 * Hosts the report tool layout and keeps which screen opened it: the "from" intent extra is logged
 * and, when present, stored through setFrom for getFrom to return. The about menu action records a
 * click and then opens AboutActivity.
 */
package com.calnelio.bangbang.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.navigation.AboutActivity;

import app.ui.BaseActivity;

public class ToolReportActivity extends BaseActivity {
    /**
     * Starts as an empty string, so getFrom returns "" rather than null when no extra was passed.
     */
    String from = "";

    @Override
    public Context getContext() {return this;}

    @Override
    public String getPageName() {return ToolReportActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_report);
        // This local variable shadows the field, which changes only through setFrom, and only when
        // the extra is non-null.
        String from = getIntent().getStringExtra("from");
        this.logInfo("查重报告activity  from " + from);
        if(from != null){
            this.setFrom(from);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
         // Only the about action is handled here; every other item falls through to the base
         // class.
         if (id == R.id.action_about) {
             Intent i = new Intent(this, AboutActivity.class);
             this.trackPageView("pv_btn_关于");
             this.startActivity(i);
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
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
