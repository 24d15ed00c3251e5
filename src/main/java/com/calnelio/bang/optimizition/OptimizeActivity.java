/*
 * Shows the paper-optimization landing screen. onCreate inflates the layout, and initViews fills
 * the banner from stored preferences and wires two tappable areas: one opens an introduction page
 * in WebActivity and the other opens the order form in CreatePolishActivity. The options menu adds
 * an order entry that opens PMyOrderActivity, and every resume reports a page view through
 * uploadWithUser.
 */
package com.calnelio.bang.optimizition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.util.AppConfig;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.create.CreatePolishActivity;
import com.calnelio.bang.personal.activity.PMyOrderActivity;
import com.calnelio.bangbang.R;

public class OptimizeActivity extends BaseActivity
{

    LinearLayout navigateLayout;

    TextView bannerTitleView;

    TextView bannerDescribeView;

    private Menu menu;



    @Override
    public Context getContext()
    {
        return this;
    }


    @Override
    public String getRequestTag()
    {
        return OptimizeActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, because each findViewById lookup it makes
        // resolves against this layout.
        setContentView(R.layout.optimize);

        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Inflates the order menu into the framework-supplied menu; returning true makes the menu
        // show.
        inflater.inflate(R.menu.order, menu);
        this.menu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.myOrder:
                Intent myOrder = new Intent(this, PMyOrderActivity.class);
                startActivity(myOrder);
                return true;
            default:
                // Any other item id goes to the base class handling.
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, not only after creation, so coming back from the order or web
        // screens counts as another view.
        uploadWithUser("pv_ps_论文优化主页");
    }


    public void initViews()
    {
        // 标题和描述
        bannerTitleView = (TextView)findViewById(R.id.optimizeBannerTitle);
        bannerDescribeView = (TextView)findViewById(R.id.optimizeBannerDescribe);
        // Each text is read from a stored preference key; the literal second argument is the
        // fallback getStringPrefWithDefault uses when that key has no value.
        bannerTitleView.setText(this.getStringPrefWithDefault("conf_optimize_title", "服务介绍：\n润色按「意见计费」，降重按「千字计费」"));
        bannerDescribeView.setText(this.getStringPrefWithDefault("conf_optimize_describe", "润色修改：名校教授带队亲笔，包定稿通过\n论文降重：纯人工精细化降重，按时交稿！"));

        // 点击打开介绍网页
        navigateLayout = (LinearLayout)findViewById(R.id.navigate_ll);
        navigateLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The URL preference is read at click time, not in initViews, so a value stored
                // after the screen opened is still used.
                intent.putExtra(AppConfig.EXTRA_URL, getStringPrefWithDefault("conf_optimize_click_url", "http://www.service-site.example/optimize.html"));
                startActivity(intent);
            }
        });

        // 进入论文优化下单页
        LinearLayout baoLL = (LinearLayout)findViewById(R.id.optimize);
        baoLL.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                Intent orderService = new Intent(OptimizeActivity.this,
                        CreatePolishActivity.class);
                // The source extra tells the order screen which entry point started it.
                orderService.putExtra(AppConfig.EXTRA_SOURCE, "首页-论文优化");
                startActivity(orderService);
            }
        });
    }

}
