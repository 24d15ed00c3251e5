/*
 * Shows the unlock-report promotion. The banner image, title and description come from config
 * values, each with a built-in fallback, and the unlock button opens FreeUnlockActivity. Nothing
 * is read back from that activity.
 */
package com.calnelio.bangbang.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

import app.util.ImageLoader;

public class UnlockReportActActivity extends BaseActivity {

    private ImageView bannerImage;
    private TextView describeText;
    private TextView titleText;
    private LinearLayout unlockButton;

    @Override
    public Context getContext() {
        return UnlockReportActActivity.this;
    }

    @Override
    public String getPageName() {
        return UnlockReportActActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.free_unlock_report_activity);

        bannerImage = (ImageView) findViewById(R.id.unlock_banner_img);
        // The second getConfig argument is the fallback value, so the screen has content even when
        // that config entry is absent. The image is loaded asynchronously into the banner through
        // ImageLoader.
        String imgUrl = getConfig("conf_image_for_unlock_report", "http://www.images.example/base/wechat2.jpg");
        ImageLoader.load(getContext(), imgUrl, bannerImage);

        String title = getConfig("conf_title_for_unlock_report", "如何解锁？只需1元");
        String describe = getConfig("conf_describe_for_unlock_report", "操作方式：扫一扫公众号↓发送「查重编号」并注明「解锁报告」");

        describeText = (TextView) findViewById(R.id.describe);
        describeText.setText(describe);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);

        unlockButton = (LinearLayout) findViewById(R.id.unlock_button);
        // Each tap starts a new FreeUnlockActivity while this screen stays on the back stack.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), FreeUnlockActivity.class);
                startActivity(intent);
            }
        });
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
        // Page view is tracked on every resume, before super.onResume.
        trackPageView("pv_ps_报告_解锁查重报告");
        super.onResume();
    }

}
