/*
 * Shows a page built around a web view, with JavaScript enabled and caching off, that loads
 * AppConfig.PAY_CHECK_URL only when the reload button is clicked. When
 * AppUtils.isCompanyWechatEnabled is false, the button is hidden, so no click can trigger that
 * load. Every resume records a page view before BaseActivity's own resume runs.
 */
package com.calnelio.bangbang.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import app.util.AppUtils;

import app.ui.BaseActivity;

public class PayCheckActivity extends BaseActivity {

	private Button reloadButton;
	private CustomWebView webView;

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getPageName() {
		return PayCheckActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycheck);
		reloadButton = (Button) findViewById(R.id.refurbish);
		webView = (CustomWebView) findViewById(R.id.webview_paycheck);
		WebSettings webSettings = webView.getSettings();
		// With LOAD_NO_CACHE, each click fetches the page from the network instead of reusing a
		// cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		View.OnClickListener bangbangOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl(AppConfig.PAY_CHECK_URL);
			}
		};
		reloadButton.setOnClickListener(bangbangOnClickListener);
		// Hiding the button removes the only path in this class that calls loadUrl.
		if (!AppUtils.isCompanyWechatEnabled(getContext())) {
			reloadButton.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		trackPageView("pv_ps_付费查重介绍页(价格)");

		super.onResume();
	}
}
