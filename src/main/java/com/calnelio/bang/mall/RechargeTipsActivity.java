/*
 * Shows recharge promotion text and a service QR image. The title and description come from the
 * "conf_recharge_title" and "conf_recharge_describe" preferences, with built-in texts as
 * fallbacks. loadServiceQrCode, inherited from OrderActivity, fills the wechatIV image.
 */
package com.calnelio.bang.mall;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;

public class RechargeTipsActivity extends OrderActivity {

    TextView describeText, titleText;

    ImageView wechatImage;

    @Override
    public String getRequestTag() {
        return RechargeTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_tip);

        describeText = (TextView) findViewById(R.id.rechargeDescribe);
        titleText = (TextView) findViewById(R.id.rechargeTitle);

        // A stored preference replaces the whole default text. In the default, each \n starts a
        // new line in the view.
        describeText.setText(getStringPrefWithDefault("conf_recharge_describe", "限时活动：6月1日-6月30日\n\n活动一：充值100元，得100积分\n活动二：充值200元，得250积分\n活动三：充值300元，得400积分"));
        titleText.setText(getStringPrefWithDefault("conf_recharge_title", "充值活动"));

        wechatImage = (ImageView) findViewById(R.id.wechatIV);
        // 加载微信图片
        loadServiceQrCode(wechatImage);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
