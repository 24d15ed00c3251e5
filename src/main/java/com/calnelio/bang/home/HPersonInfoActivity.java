package com.calnelio.bang.home;

import android.os.Bundle;

import base.ActivityHost;

import com.calnelio.bangbang.R;

public class HPersonInfoActivity extends ActivityHost {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the mine layout; no views are bound or wired here.
		setContentView(R.layout.mine);
		

	}
}
