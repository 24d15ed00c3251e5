/*
 * Shows a notice screen with an image loaded from a URL and up to three entries. Two entries open
 * the good-review screen, each passing its own layout id and page-view label. The coin entry loads
 * a page into an embedded web view, and it is hidden when the feature check is off. A page view is
 * recorded each time the screen resumes.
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

import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import java.net.MalformedURLException;
import java.net.URL;

import common.AppConstants;
import common.FeatureUtils;

public class NoticeActivity extends BaseActivity {

	@Override
	public String getTag() {
		return NoticeActivity.class.getName();
	}

	private ImageView imageView;
	private LinearLayout 
    		freeCheckLayout,
    		freeThesisLayout,
    		coinLayout;
	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homenotice);

		imageView = (ImageView) findViewById(R.id.imageIV);
		loadImage(imageView);
        
        // Both listeners below start the same activity and differ only in the "layoutId" extra,
        // which picks the layout, and in the page-view label.
        freeCheckLayout = findViewById(R.id.freeCheckLL);
        freeThesisLayout = findViewById(R.id.freeThesisLL);
        freeCheckLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), CreateGoodReviewsActivity.class);
				i.putExtra(AppConstants.EXTRA_PAGE_VIEW, "pv_ps_首页_今日活动_免费查重(好评截图)");
				i.putExtra("layoutId", R.layout.create_goodreviews_freecheck_activity);
				startActivity(i);
			}
		});
        freeThesisLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), CreateGoodReviewsActivity.class);
				i.putExtra("layoutId", R.layout.create_goodreviews_freethesis_activity);
				i.putExtra(AppConstants.EXTRA_PAGE_VIEW, "pv_ps_首页_今日活动_免费文献(好评截图)");
				startActivity(i);
			}
		});
        
        // Clicking the coin entry opens the coin page in the web view
        coinLayout = findViewById(R.id.coinLL);
		View.OnClickListener coinListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The web view is looked up only on the first coin click, so the field stays null
				// until then. Each click applies the settings again and reloads with the cache off
				// and JavaScript on.
				webView = (CustomWebView) findViewById(R.id.webView);
		        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        webView.getSettings().setJavaScriptEnabled(true);
		        webView.loadUrl(AppConstants.COIN_URL);
		        
			}
		};
		coinLayout.setOnClickListener(coinListener);
		// The listener is set before the entry may be hidden. When hidden, the entry can't be
		// clicked, so the web view never loads.
		if(!FeatureUtils.isFeatureEnabled(getContext())) coinLayout.setVisibility(View.GONE);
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
		// This runs on every return to the foreground, not just the first display.
		recordPageView("pv_ps_首页今日活动页");
        super.onResume();
    }
	
	public void loadImage(ImageView imageView) {

		// A malformed URL is only logged, so the image view keeps its layout default and nothing
		// retries.
		try {
			setImageFromUrl(new URL(getImageUrl()), imageView);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context getContext() {
		// Returns the activity itself, which the anonymous listeners above use to build their
		// intents.
		return this;
	}
}
