/*
 * Shows a customer service QR code in a single image view, relying on OrderActivity's
 * loadServiceQrCode and trackPageView; setContentView must run before the view lookup.
 */
package com.calnelio.bangbang.home;

import android.os.Bundle;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;

public class ServiceActivity extends OrderActivity {

	ImageView service;

	@Override
	public String getPageName() {
		return ServiceActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		service = (ImageView) findViewById(R.id.service);
		loadServiceQrCode(service);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page view is recorded on every resume, so returning to this screen counts again.
		trackPageView("pv_ps_\u6211\u7684_\u5ba2\u670d");
	}
}
