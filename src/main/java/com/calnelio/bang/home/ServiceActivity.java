/*
 * Activity showing the tool_service layout that hands its wechatIV image view to the inherited
 * loadServiceQrCode once inflated, and passes a fixed page tag to uploadWithUser on every resume.
 */
package com.calnelio.bang.home;

import android.os.Bundle;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;

/**
 * 我的客服
 * 
 */
public class ServiceActivity extends OrderActivity {

	ImageView wechatImage;

	@Override
	public String getRequestTag() {
		return ServiceActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_service);
		// This lookup must follow setContentView, or findViewById returns null and
		// loadServiceQrCode gets no view.
		wechatImage = (ImageView) findViewById(R.id.wechatIV);
		this.loadServiceQrCode(wechatImage);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.uploadWithUser("pv_ps_我的_客服");
	}

}
