/*
 * Activity that only inflates the paper_act layout when created.
 */
package com.calnelio.bang.home;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

import com.calnelio.bangbang.R;

public class HPaperActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_act);
	}

	@Override
	public String getRequestTag() {
		// getClass() rather than a literal, so any subclass reports its own class name.
		return getClass().getName();
	}

	@Override
	public Context getContext() {
		return this;
	}

}
