/*
 * Shows the selritra_records_activity layout, tags requests with this class's name and reports a
 * fixed page name on every resume.
 */
package com.calnelio.bang.goodview;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * 我的好评Activity
 */
public class SelriTraRecordsActivity extends BaseActivity{

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		return SelriTraRecordsActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selritra_records_activity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		uploadWithUser("pv_ps_我的好评列表");
	}

	
}
