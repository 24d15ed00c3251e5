package com.calnelio.bangbang.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.create.CreateSupportActivity;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import app.util.AppUtils;
import app.ui.BaseActivity;

/**
 * 专业辅导主页
 */
public class PaperDerictActivity extends BaseActivity {
    LinearLayout bannerLayout;
    TextView tipsView;
    TextView bannerTitleView;
    TextView bannerDescribeView;

    private Menu menu;

    /**
     * 页面名称
     */
    @Override
    public String getPageName() {
        return PaperDerictActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_derict_layout);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //「我的订单」按钮
        if (id == R.id.action_order) {
            Intent intent = new Intent(this, PMyOrderActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_专业辅导主页");
    }

    public void initBanner() {
        bannerTitleView = (TextView) findViewById(R.id.banner_title);
        bannerDescribeView = (TextView) findViewById(R.id.banner_describe);
        // The banner texts pass string resources as their fallbacks, while the tip below passes a
        // literal.
        bannerTitleView.setText(getConfig("conf_derict_banner_title", getString(R.string.conf_derict_banner_title)));
        bannerDescribeView.setText(getConfig("conf_derict_banner_describe", getString(R.string.conf_derict_banner_describe)));
    }

    public void initViews() {
        // The click target is the support_layout view, kept in bannerLayout.
        bannerLayout = (LinearLayout) findViewById(R.id.support_layout);

        tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setText(getConfig("conf_derict_tips", "温馨提示：毕业季请提前7-10天下单咨询"));

        // The cast needs the layout to declare this view as CustomWebView. It is final so the
        // anonymous click listener can use it.
        final CustomWebView webView = (CustomWebView) findViewById(R.id.professional_guidance);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);


        initBanner();

        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("pv_btn_论文求助(列表入口)");
                // orderType is read from the launching intent at tap time. Without that extra it
                // is 0 and is still forwarded.
                int orderType = getIntent().getIntExtra("orderType", 0);
                // When the option is off, the service page opens inline in this screen's web view
                // instead of starting a new screen.
                if (!AppUtils.isCustomizeOptimizeEnabled(getContext())) {
                    webView.loadUrl(AppConfig.SERVICE_URL);
                } else {
                    Intent intent = new Intent(getContext(), CreateSupportActivity.class);
                    intent.putExtra("orderType", orderType);
                    startActivity(intent);
                }

            }
        });
    }
}
