/*
 * Tells the user their free checks are used up and offers two ways forward: the paid check screen
 * and the good-review screen. Each is launched with an EXTRA_SOURCE string naming this page as the
 * source. The tip text arrives in the "tips" intent extra and a fixed gift notice is shown as
 * well, with the key phrase highlighted in each.
 */
package com.calnelio.bangbang.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.pay.PayCheckActivity;

import app.util.AppConfig;
import app.util.AppUtils;

import app.ui.BaseActivity;

public class NoAvalibleTipsActivity extends BaseActivity {

    @Override
    public Context getContext() {return this;}

    @Override
    public String getPageName() {return NoAvalibleTipsActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_avalible_tips);

        TextView content2Text = findViewById(R.id.content2Text);
        Button payBtn = (Button) findViewById(R.id.payBtn);
        Button selriTraBtn = (Button) findViewById(R.id.selriTraBtn);
        TextView giftText = findViewById(R.id.giftText);
        String gift = "另外，系统每日0点为您自动赠送1次免费查重次数\n敬请关注使用！";
        AppUtils.highlightMatches(giftText,gift,"自动赠送1次免费查重");
        payBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getContext() returns this activity, so the Intent is built against it.
                Intent intent = new Intent(getContext(),PayCheckActivity.class);
                intent.putExtra(AppConfig.EXTRA_SOURCE,"pv_ps_付费查重介绍页(价格)noava");
                startActivity(intent);
            }
        });
        selriTraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),CreateGoodReviewsActivity.class);
                intent.putExtra(AppConfig.EXTRA_SOURCE,"pv_ps_免费查重权益用尽引导(好评截图)");
                startActivity(intent);
            }
        });


        Intent intent2 = getIntent();
        // tips is null when the extra is missing, and TextView shows empty text for a null value.
        String tips =intent2.getStringExtra("tips");
        content2Text.setText(tips);
        AppUtils.highlightMatches(content2Text,tips,"免费查重");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_免费查重次数用尽提示页");
    }
}
