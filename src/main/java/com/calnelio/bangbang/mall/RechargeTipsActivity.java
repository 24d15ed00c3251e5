/*
 * Shows a recharge promotion page. onCreate fills the title and description from config keys, uses
 * built-in Chinese texts when those keys are absent, and loads the service QR code into the image
 * view through the inherited loadServiceQrCode.
 */
package com.calnelio.bangbang.mall;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;

/**
 * 充值引导页
 */
public class RechargeTipsActivity extends OrderActivity
{
	TextView describeView;
	TextView titleView;
	ImageView imageView;

	@Override
	public String getPageName()
	{
		return RechargeTipsActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_tips);
		describeView = (TextView) findViewById(R.id.rechargeDescribe);
		titleView = (TextView) findViewById(R.id.rechargeTitle);

		// The second argument is the default handed to getConfig; the real text comes from the
		// conf_recharge_describe setting.
		String describe = getConfig("conf_recharge_describe",
				"限时活动：6月1日-6月30日\n\n活动一：充值100元，得100积分\n活动二：充值200元，得250积分\n活动三：充值300元，得400积分");
		describeView.setText(describe);

		String title = getConfig("conf_recharge_title", "充值活动");
		titleView.setText(title);
		
		imageView = (ImageView) findViewById(R.id.image);
		// The image view must be looked up before this call, since it is the target of the load.
		loadServiceQrCode(imageView);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
}
