/*
 * Builds an activities screen with a banner image, two entries that open
 * CreateGoodReviewsActivity, and a container that loads a remote page into a web view when tapped.
 * onCreate wires every view after setContentView, and hides the web container when
 * AppUtils.isCompanyWechatEnabled returns false. loadBanner turns getBannerUrl into a URL and
 * passes it to loadImageFromUrl.
 */
package com.calnelio.bangbang.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class TodayActActivity extends BaseActivity {

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getPageName() {
		return TodayActActivity.class.getName();
	}

	/**
	 * Looked up only when the web container is tapped, so it stays null before the first tap.
	 */
	private CustomWebView webView;
	private ImageView headBanner;
	private LinearLayout literatureLayout, checkLayout, webLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todayact);
		headBanner = (ImageView) findViewById(R.id.head_banner);
		loadBanner(headBanner);
		checkLayout = (LinearLayout) findViewById(R.id.check_layout);
		literatureLayout = (LinearLayout) findViewById(R.id.literature_layout);
		checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						CreateGoodReviewsActivity.class);
				intent.putExtra(AppConfig.KEY_PV_NAME,
						"pv_ps_\u9996\u9875_\u4eca\u65e5\u6d3b\u52a8_\u514d\u8d39\u67e5\u91cd(\u597d\u8bc4\u622a\u56fe)");
				// The two entries differ only in the layoutId extra and the tracking name they
				// pass along.
				intent.putExtra("layoutId", 2131492967);
				startActivity(intent);
			}
		});
		literatureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						CreateGoodReviewsActivity.class);
				intent.putExtra("layoutId", 2131492968);
				intent.putExtra(AppConfig.KEY_PV_NAME,
						"pv_ps_\u9996\u9875_\u4eca\u65e5\u6d3b\u52a8_\u514d\u8d39\u6587\u732e(\u597d\u8bc4\u622a\u56fe)");
				startActivity(intent);
			}
		});

		webLayout = (LinearLayout) findViewById(R.id.bignews_container);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap repeats the lookup and reloads the page with caching off, so a fresh
				// copy is fetched each time; JavaScript is enabled before loadUrl so the page's
				// scripts run.
				webView = (CustomWebView) findViewById(R.id.webview);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(AppConfig.ACTIVITY_PAGE_URL);
			}
		};
		webLayout.setOnClickListener(listener);
		// The listener stays attached, but a GONE container cannot be tapped, so the page is never
		// loaded in that case.
		if (!AppUtils.isCompanyWechatEnabled(getContext())) {
			webLayout.setVisibility(View.GONE);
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
		trackPageView("pv_ps_\u9996\u9875\u4eca\u65e5\u6d3b\u52a8\u9875");
		super.onResume();
	}

	public void loadBanner(ImageView image) {
		try {
			loadImageFromUrl(new URL(getBannerUrl()), image);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
