/*
 * Shows a fixed confirmation after an unlock payment. onCreate sets the success image, message and
 * title, and the complete button only finishes the activity.
 */
package com.calnelio.bangbang.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

public class UnlockOrderPaySuccessActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return UnlockOrderPaySuccessActivity.this;
    }

    @Override
    public String getPageName() {
        return UnlockOrderPaySuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unlock_pay_success_activity);

        ImageView successImg = (ImageView) findViewById(R.id.imgpay_success);
        TextView successTxt = (TextView) findViewById(R.id.txtpay_success);

        successImg.setBackgroundResource(R.drawable.shared_pmt_help_bg);
        successTxt.setText("您已支付成功！\n报告正在解锁中，预计1-2分钟解锁完成，请您稍后重新进入「报告」列表页使用！");

        setTitle("支付成功提示");

        // The complete button closes only this screen, returning to whatever activity launched it.
        Button btn = (Button) findViewById(R.id.btn_complete);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is logged on every resume and after super.onResume, unlike the other
        // screens here, which log before it.
        trackPageView("pv_ps_解锁报告成功页");
    }
}
