/*
 * Displays a customer-service QR image. Its url comes from the config key
 * conf_image_for_check_status, with a built-in default, and ImageLoader loads it into qrImage;
 * each resume records a page view.
 */
package com.calnelio.bangbang.one;

import android.os.Bundle;
import android.widget.ImageView;

import com.calnelio.bangbang.R;

import app.util.ImageLoader;

import app.ui.OrderActivity;

public class ServiceActivity extends OrderActivity {

    ImageView qrImage;

    @Override
    public String getPageName() {return ServiceActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // Must follow setContentView so that the view exists before ImageLoader is given it.
        qrImage = (ImageView) findViewById(R.id.qrImage);
        String url = this.getConfig("conf_image_for_check_status", "http://www.service.example/base/wechat2.jpg");
        ImageLoader.load(this.getContext(), url, qrImage);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_我的_客服");

    }


}
