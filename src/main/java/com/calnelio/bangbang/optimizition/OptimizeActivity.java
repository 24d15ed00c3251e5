/*
 * Shows the paper-optimization landing screen. onCreate inflates the layout and calls initViews,
 * which fills the title and description from config strings with built-in fallbacks and wires two
 * tappable areas: one opens WebActivity on a configurable page, and the other opens
 * CreatePolishActivity tagged with its source. The options menu adds a shortcut to
 * PMyOrderActivity, and each resume logs a page view.
 */
package com.calnelio.bangbang.optimizition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.create.CreatePolishActivity;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.AppConfig;

import app.ui.BaseActivity;

/**
 * 优化论文
 */
public class OptimizeActivity extends BaseActivity {

    private Menu optionsMenu;
    LinearLayout webLayout;
    TextView titleView;
    TextView describeView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return OptimizeActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        // initViews must run after setContentView, because findViewById only finds views in the
        // inflated layout; before that it returns null and the setText calls would throw.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the my-order item is handled here; any other id falls through to the base class so
        // its menu handling still applies.
        if (id == R.id.action_my_order) {
            Intent intent = new Intent(this, PMyOrderActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logged in onResume rather than onCreate, so coming back to this screen from a child
        // activity counts as another view.
        trackPageView("pv_ps_论文优化主页");
    }

    public void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.describe);
        // getConfig returns the configured text for the key, or the second argument when none is
        // set; the same applies to the description below.
        titleView.setText(getConfig("conf_optimize_title","服务介绍：\n润色按「意见计费」，降重按「千字计费」"));
        describeView.setText(getConfig("conf_optimize_describe","润色修改：名校教授带队亲笔，包定稿通过\n论文降重：纯人工精细化降重，按时交稿！"));


        //初始化论文优化中心的点击事件
        webLayout = (LinearLayout) findViewById(R.id.webLayout);
        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The target URL comes from config key conf_optimize_click_url, falling back to
                // the built-in page, and is passed under AppConfig.KEY_URL.
                intent.putExtra(AppConfig.KEY_URL,getConfig("conf_optimize_click_url","http://www.thesis-service.example/optimize.html"));
                startActivity(intent);
            }
        });

        //初始化点击提交论文文件地址的按钮
        LinearLayout addressLayout = (LinearLayout)findViewById(R.id.addressLayout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OptimizeActivity.this, CreatePolishActivity.class);
                // The EXTRA_SOURCE value labels the entry point the polish order was started from.
                intent.putExtra(AppConfig.EXTRA_SOURCE,"首页-论文优化");
                startActivity(intent);
            }
        });
    }
}
