/*
 * Shows the report speed-up offer. The description comes from the config key
 * conf_describe_for_speed_report, with a built-in fallback text, and has one keyword highlighted;
 * the close and check views are bound to CONTACT_INFO.
 */
package com.calnelio.bangbang.one;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.util.AppUtils;


import app.ui.BaseActivity;

public class ReportSpeedActivity extends BaseActivity {

    @Override
    public Context getContext() {return this;}

    @Override
    public String getPageName() {return ReportSpeedActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_speed);
        TextView describeText = findViewById(R.id.describeText);
        String describe = this.getConfig("conf_describe_for_speed_report","如需加急，可选购加速包(低至3.99元)\n3分钟出快速出报告，请添加客服专员立即加速!");
        describeText.setText(describe);
        // Highlights "加速包" when the text contains it and the shorter "加速" otherwise. For example,
        // the default text contains "加速包", so that whole word is highlighted.
        String title = !describe.contains("加速包") ? "加速" : "加速包";
        AppUtils.highlightMatches(describeText,describe,title);
        AppUtils.bindContactViews(R.id.closeImage, R.id.checkImage,this, AppConfig.CONTACT_INFO);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_报告_立即加速");
    }
}
