/*
 * Shows a tips screen while a report is still in progress. It uses the same config keys for its
 * image and description as the check-success screen, takes a tips line from the intent, and has a
 * button that closes it. Unlike that screen, it does not hide the action bar, and it logs its own
 * page-view name on each resume.
 */
package com.calnelio.bangbang.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import app.ui.BaseActivity;

public class ReportStatusTipsActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return ReportStatusTipsActivity.this;
    }

    @Override
    public String getPageName() {
        return ReportStatusTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_report_status_tips);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        String imgUrl = getConfig("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
        ImageLoader.load(getContext(), imgUrl, imageView);

        TextView textView = (TextView) findViewById(R.id.statusDescribe);
        String text = getConfig("conf_describe_for_check_status",
                "如需加急，可选购加速包(低至4元)，3分钟出结果!\n扫一扫↑联系企业客服立即加速!");
        textView.setText(text);
        // Falls back to the shorter keyword when the longer one is absent. For example, a config
        // text that mentions only the shorter word still gets that word highlighted.
        String keyword = text.contains("加速包") ? "加速包" : "加速";
        AppUtils.highlightMatches(textView, text, keyword);

        TextView tips = (TextView) findViewById(R.id.tips);
        // getStringExtra yields null when the caller gave no tips.
        tips.setText(getIntent().getStringExtra("tips"));

        Button button = (Button) findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_报告_进行中提示页");
    }

}
