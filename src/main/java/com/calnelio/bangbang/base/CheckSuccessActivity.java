/*
 * Shows a confirmation screen after a check is submitted. The image and description come from
 * config, with built-in fallbacks, and a tips line comes from the intent. The button only closes
 * the screen, and onResume logs a page view each time the screen comes to the front.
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

public class CheckSuccessActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return CheckSuccessActivity.this;
    }

    @Override
    public String getPageName() {
        return CheckSuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden only when one exists, because getSupportActionBar can return
        // null.
        if (actionBar != null) actionBar.hide();

        setContentView(R.layout.activity_check_success);

        Button button = (Button) findViewById(R.id.btnSubmit);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        String imgUrl = getConfig("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
        ImageLoader.load(getContext(), imgUrl, imageView);

        TextView textView = (TextView) findViewById(R.id.statusDescribe);
        String text = getConfig("conf_describe_for_check_status",
                "如需加急，可选购加速包(低至4元)，3分钟出结果!\n扫一扫↑联系企业客服立即加速!");
        textView.setText(text);
        // The longer phrase is preferred when present, so a config text that contains it gets the
        // whole phrase highlighted rather than just its shorter prefix.
        String keyword = text.contains("加速包免费") ? "加速包免费" : "加速包";
        AppUtils.highlightMatches(textView, text, keyword);

        TextView tips = (TextView) findViewById(R.id.tips);
        // getStringExtra returns null when the caller passed no "tips" extra.
        tips.setText(getIntent().getStringExtra("tips"));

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
        trackPageView("pv_ps_查重提交成功页");
    }

}
