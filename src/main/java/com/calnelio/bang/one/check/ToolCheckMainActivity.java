/*
 * Activity that shows a fixed layout and an options menu with three entries. One entry opens the
 * report list. The other two open WebActivity with a URL read from a preference, falling back to a
 * built-in address when the preference is missing, and a page name that goes with it.
 */
package com.calnelio.bang.one.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.one.ToolReportActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;

public class ToolCheckMainActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ToolCheckMainActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_check_main_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Fills the menu from R.menu.report, and returning true makes it visible.
        inflater.inflate(R.menu.report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // An item id that matches none of the cases starts nothing and goes straight to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.myReports: {
                intent = new Intent(this, ToolReportActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.more: {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(
                        AppConfig.EXTRA_URL,
                        getStringPrefWithDefault("conf_one_more_click_url", "http://www.checkapp.example/one/more.html")

                );
                // The page name travels with the URL, so WebActivity can report the page under
                // this name.
                intent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_免费查重福利页(wv)"
                );
                startActivity(intent);
                break;
            }
            case R.id.pay: {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(AppConfig.EXTRA_URL,
                        getStringPrefWithDefault("conf_one_pay_click_url", "http://www.checkapp.example/one/pay.html")
                );
                intent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_付费查重详情页(wv)");
                startActivity(intent);
                break;
            }
        }
        // The superclass result is returned even after one of the cases has already handled the
        // item.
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
}
