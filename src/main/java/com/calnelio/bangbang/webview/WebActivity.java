/*
 * Shows one web page chosen by intent extras: the URL extra (or AppConfig.DEFAULT_URL when it is
 * empty), an optional title, and an optional page-view code. When the overview-mode extra equals
 * "on", the page is zoomed out to fit, JavaScript is enabled and the cache is bypassed before
 * loading. Links followed inside the page load in the same view.
 */
package com.calnelio.bangbang.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.ui.BaseActivity;
import org.apache.commons.lang.StringUtils;

/**
 * 通用网页
 */
public class WebActivity extends BaseActivity {
	/**
	 * Intent extra key; only the value in overviewModeOn turns on the fit-to-width settings, and
	 * any other value or none keeps the defaults.
	 */
	public static String overviewModeKey = "isOverviewMode";
	public static String overviewModeOn = "on";
	WebView webView;

	/**
	 * 页面名称
	 */
	@Override
	public String getPageName() {
		return WebActivity.class.getName();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);

		String title = getIntent().getStringExtra("title");
		if (StringUtils.isNotEmpty(title)) {
			setTitle(title);
		}

		initWebView();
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
		super.onResume();
		// Tracking runs in onResume, so every return to this page is counted, not only the first.
		String pv_code = getIntent().getStringExtra(AppConfig.KEY_PV_NAME);
		if(StringUtils.isNotEmpty(pv_code)) {
			trackPageView(pv_code);
		}
	}

	/**
	 * 初始化网页
	 */
	public void initWebView() {
		String url_path = getIntent().getStringExtra(AppConfig.KEY_URL);
		// A missing or empty URL extra falls back to AppConfig.DEFAULT_URL.
		if(StringUtils.isEmpty(url_path)) {
			url_path = AppConfig.DEFAULT_URL;
		}
		
		webView = (WebView) findViewById(R.id.webView);
		String overviewMode = getIntent().getStringExtra(overviewModeKey);
		// equals is called on the constant, so a missing (null) extra just skips the block.
		if (overviewModeOn.equals(overviewMode)) {
			//缩小显示
			//使用广角模式
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Together with overview mode and the wide viewport, the smallest initial scale makes
			// the page start zoomed out.
			webView.setInitialScale(1);
		}
		webView.loadUrl(url_path);
		webView.setWebViewClient(new WebViewClient() {
			// 在当前网页内跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
