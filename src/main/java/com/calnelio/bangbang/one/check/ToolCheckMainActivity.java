/*
 * Hosts the check home screen. onCreate only inflates the layout, and the activity's own logic
 * sits in the options menu. onOptionsItemSelected maps three menu ids to other screens: two web
 * pages shown in WebActivity, each with a URL and a page-view name as extras, and a report screen.
 * getContext and getPageName supply BaseActivity with this activity and its class name.
 */
package com.calnelio.bangbang.one.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.one.ToolReportActivity;
import com.calnelio.bangbang.webview.WebActivity;

import app.ui.BaseActivity;

import app.util.AppConfig;

public class ToolCheckMainActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ToolCheckMainActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_onetool_main);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.onetool_main,menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        Intent cmdIntent = null;
        // Each web branch sends WebActivity the URL through AppConfig.KEY_URL and a page-view name
        // through AppConfig.KEY_PV_NAME. The URL comes from getConfig, which gets the config key
        // and a built-in default URL. An id that matches no branch starts nothing.
        if(id == R.id.action_one_more){
            cmdIntent = new Intent(this, WebActivity.class);
            cmdIntent.putExtra(AppConfig.KEY_URL, getConfig("conf_one_more_click_url", "http://www.checktool.example/one/more.html"));
            cmdIntent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_免费查重福利页(wv)");
            this.startActivity(cmdIntent);
        }else if(id == R.id.action_one_pay){
            cmdIntent = new Intent(this, WebActivity.class);
            cmdIntent.putExtra(AppConfig.KEY_URL, getConfig("conf_one_pay_click_url", "http://www.checktool.example/one/pay.html"));
            cmdIntent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_付费查重详情页(wv)");
            this.startActivity(cmdIntent);
        }
        else if(id == R.id.action_one_report){
            cmdIntent = new Intent(this, ToolReportActivity.class);
            this.startActivity(cmdIntent);
        }

        // The superclass result is returned even when a branch above started an activity, so the
        // base class still sees every selected item.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
}
