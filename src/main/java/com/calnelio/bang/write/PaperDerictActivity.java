/*
 * The screen for professional guidance orders. Its banner and tips texts come from preference
 * keys, with string resources or literals as fallbacks. Its submit entry either loads
 * AppConfig.DEFAULT_WEB_URL into the page's CustomWebView or opens CreateSupportActivity,
 * depending on AppUtils.isCustomizeOptimizeEnabled. The order type comes from the launching
 * intent's "orderType" extra. Menu and resume handling work as on the paper customization screen.
 */
package com.calnelio.bang.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bang.create.CreateSupportActivity;
import com.calnelio.bang.personal.activity.PMyOrderActivity;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;

public class PaperDerictActivity extends BaseActivity {
	LinearLayout submitLayout; // 提交入口布局

	TextView tipsView; // 提示

	TextView bannerTitleView;// 广告标题

	TextView bannerDescribeView;// 广告描述

	private Menu menu;

	@Override
	public Context getContext() {
		return PaperDerictActivity.this;
	}

	@Override
	public String getRequestTag() {
		return PaperDerictActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_derict);

		bindViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.order, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.myOrder:
			startActivity(new Intent(PaperDerictActivity.this,
					PMyOrderActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen reports another page view.
		uploadWithUser("pv_ps_专业辅导主页");
	}

	// 设置广告标题和描述
	public void bindBanner() {
		bannerTitleView = (TextView) findViewById(R.id.customizationBannerTitle);
		bannerDescribeView = (TextView) findViewById(R.id.customizationBannerDescribe);
		// The fallback texts come from string resources, unlike the customization screen, which
		// uses inline literals.
		bannerTitleView.setText(this.getStringPrefWithDefault("conf_derict_banner_title",  getString(R.string.derict_title)));
		bannerDescribeView.setText(this.getStringPrefWithDefault("conf_derict_banner_describe", getString(R.string.derict_describe)));
	}

	/**
	 * 绑定界面组件
	 */
	public void bindViews() {
		submitLayout = (LinearLayout) findViewById(R.id.submit);
		tipsView = (TextView) findViewById(R.id.customizationTips);
		tipsView.setText(this.getStringPrefWithDefault("conf_derict_tips",  "温馨提示：毕业季请提前7-10天下单咨询"));
		// Declared final so the anonymous click listener below can capture it.
		final CustomWebView webView = (CustomWebView) findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		
		bindBanner();
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadWithUser("pv_btn_论文求助(列表入口)");
				// Read at click time from the intent that started this activity. Without the extra
				// it is 0, which matches no PaperType code, and it is forwarded as is.
				int orderType = PaperDerictActivity.this.getIntent()
						.getIntExtra("orderType", 0);
				// When the check returns false, the click only loads the default web page in
				// place. When it returns true, the click opens the order form instead.
				if(!AppUtils.isCustomizeOptimizeEnabled(getContext())){
					webView.loadUrl(AppConfig.DEFAULT_WEB_URL);
				}else{
					Intent intent = new Intent(getContext(), CreateSupportActivity.class);
					intent.putExtra("orderType", orderType);
					PaperDerictActivity.this.startActivity(intent);
				}
			}
		});
	}
}
