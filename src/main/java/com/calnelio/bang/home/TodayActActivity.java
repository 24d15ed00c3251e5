/*
 * Activity on the homenotice layout that loads a header image from getImageUrl and wires three
 * clickable rows. Two rows open CreateGoodReviewsActivity with a page-name extra and a layoutId
 * extra that picks which layout that screen shows. The third loads AppConfig.ACTIVITY_URL into the
 * webView with caching off and JavaScript on. That third row is hidden when
 * AppUtils.isCompanyWechatEnabled returns false.
 */
package com.calnelio.bang.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelio.bang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import java.net.MalformedURLException;
import java.net.URL;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;

public class TodayActActivity extends BaseActivity {

	private ImageView imageView;
	private LinearLayout freeCheckLayout, freeThesisLayout, coinLayout;
	/**
	 * Assigned only inside the coin row's click handler, so it stays null until that row is first
	 * clicked.
	 */
	private CustomWebView webView;

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		return TodayActActivity.class.getName();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homenotice);
		imageView = (ImageView) findViewById(R.id.imageIV);
		this.loadImage(imageView);
		freeCheckLayout = (LinearLayout) findViewById(R.id.freeCheckLL);
		freeThesisLayout = (LinearLayout) findViewById(R.id.freeThesisLL);

		freeCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						CreateGoodReviewsActivity.class);
				intent.putExtra(AppConfig.EXTRA_PAGE_NAME,
						"pv_ps_首页_今日活动_免费查重(好评截图)");
				// layoutId carries a layout resource id; the freecheck and freepaper rows differ
				// only in this value and in the page name.
				intent.putExtra("layoutId",
						R.layout.create_goodreviews_freecheck_activity);
				startActivity(intent);

			}
		});

		freeThesisLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						CreateGoodReviewsActivity.class);
				intent.putExtra("layoutId",
						R.layout.create_goodreviews_freepaper_activity);
				intent.putExtra(AppConfig.EXTRA_PAGE_NAME,
						"pv_ps_首页_今日活动_免费文献(好评截图)");
				startActivity(intent);
			}
		});
		
		coinLayout=(LinearLayout) findViewById(R.id.coinLL);
		coinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 webView = (CustomWebView) findViewById(R.id.webView);
             WebSettings webSettings = webView.getSettings();
             // LOAD_NO_CACHE makes each click fetch the page from the network instead of from the
             // cache.
             webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
             webSettings.setJavaScriptEnabled(true);
             webView.loadUrl(AppConfig.ACTIVITY_URL);
				
			}
		});
		// Checked only once, at creation; the listener stays attached, but a GONE row cannot be
		// clicked.
		if(!AppUtils.isCompanyWechatEnabled(getContext())){
			coinLayout.setVisibility(View.GONE);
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
		this.uploadWithUser("pv_ps_首页今日活动页");
		super.onResume();
	}

	public void loadImage(ImageView view) {
		URL url;
		// A malformed getImageUrl result is only logged, and the image view keeps what the layout
		// gave it.
		try {
			url = new URL(getImageUrl());
			this.loadImageFromUrl(url, view);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
