/*
 * Hosts the create-review screen. The caller's "layoutId" int extra picks the content layout. The
 * options menu comes from R.menu.goodreviews, and its mySelriTra item opens
 * SelriTraRecordsActivity. onResume reports the page-name extra through uploadWithUser, but only
 * when that extra is non-empty.
 */
package com.calnelio.bang.goodview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import text.StringChecks;

/**
 * 创建好评Activity
 */
public class CreateGoodReviewsActivity extends BaseActivity{

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		return CreateGoodReviewsActivity.class.getName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent without "layoutId" falls back to the free-check layout.
		int layoutId = getIntent().getIntExtra("layoutId", R.layout.create_goodreviews_freecheck_activity);
		setContentView(layoutId);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.goodreviews, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only mySelriTra is handled here. Any other item goes to the superclass.
		if (id == R.id.mySelriTra) {
			startActivity(new Intent(this, SelriTraRecordsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		String pageName  = getIntent().getStringExtra(AppConfig.EXTRA_PAGE_NAME);
		// Unlike the other activities here, a missing or empty page name skips reporting.
		if(StringChecks.isNotEmpty(pageName)){
			uploadWithUser(pageName);
		}
	}
	
	
}
