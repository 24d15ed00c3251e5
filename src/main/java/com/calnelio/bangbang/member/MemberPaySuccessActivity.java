/*
 * Confirmation screen shown after a membership purchase: it displays the order number from the
 * orderNo extra, a success icon and a message about extra free checks. The home button just closes
 * the screen. The try button opens ToolCheckMainActivity and then closes this screen. Each resume
 * records a page view.
 */
package com.calnelio.bangbang.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.one.check.ToolCheckMainActivity;

import app.ui.BaseActivity;

public class MemberPaySuccessActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return MemberPaySuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {

        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_member_alipay_success);

        setTitle("开通会员成功！");

        Intent intent = getIntent();
        // If the extra is absent, getStringExtra returns null and the label reads "订单编号：null".
        String orderNo = intent.getStringExtra("orderNo");

        // 显示信息
        TextView numText = (TextView)findViewById(R.id.orderNumText);
        numText.setText("订单编号：" + orderNo);

        ImageView stateImage = (ImageView)findViewById(R.id.resultImageView);
        stateImage.setBackgroundResource(R.drawable.icon_green_yes);

        TextView doText = (TextView)findViewById(R.id.resultText);
        doText.setText("您的会员身份已生效！\n今日「免费查重」次数已增加，快去体验吧！");

        Button homeButton = (Button)findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the screen returns the user to whatever activity is below it in the back
                // stack.
                finish();
            }
        });

        Button tryButton = (Button)findViewById(R.id.tryButton);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 工具
                Intent intent = new Intent(getContext(), ToolCheckMainActivity.class);
                startActivity(intent);

                // Finishing after the launch means pressing back in the tool screen does not
                // return here.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_开通会员成功页");
    }
}
