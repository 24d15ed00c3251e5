/*
 * Shows the status page reached after an order payment, with a help area below it. onCreate first
 * sets the icon, text and title from the order status passed in the Intent. It then shows either a
 * QR-code help block or a web-view help block, depending on whether company WeChat is enabled.
 */
package com.calnelio.bangbang.home.commonorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.ui.BaseActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;

import org.apache.commons.lang.StringUtils;

public class CommonOrderTipsActivity extends BaseActivity {
    /**
     * Status code from the Intent; "102" means processing, and every other value shows payment
     * success.
     */
    String orderStatus;

    @Override
    public String getPageName() {
        return CommonOrderTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_tips);
        setupStatusView();
        setupHelpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_aigc提交成功或进展页");
    }

    public void setupHelpView() {
        LinearLayout default_help_layout = findViewById(R.id.default_layout);
        LinearLayout more_help_layout = findViewById(R.id.more_help_layout);
        // Exactly one help layout is visible: the default one with the QR image when company
        // WeChat is off, otherwise the more-help one with a web view.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            more_help_layout.setVisibility(View.GONE);
            default_help_layout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findViewById(R.id.qrcode_image);
            String imgUrl = getConfig("conf_image_for_check_status", "http://www.app.example/base/wechat2.jpg");
            ImageLoader.load(getContext(), imgUrl, imageView);
            // The phrase "免费加速" is passed as the part to highlight inside the full text.
            AppUtils.highlightMatches((TextView) findViewById(R.id.textView12),
                    "如需加急处理(免费加速)，请扫码↓添加并通知客服专员，我们会优先为您服务！", "免费加速");
        } else {
            more_help_layout.setVisibility(View.VISIBLE);
            default_help_layout.setVisibility(View.GONE);
            Button helpButton = findViewById(R.id.help_button);
            CustomWebView webView = (CustomWebView) findViewById(R.id.wv_notice);
            // The help page loads without cache and with JavaScript on, and only after the help
            // button is pressed.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(AppConfig.HELP_PAGE_URL);
                }
            });
        }
    }

    public void setupStatusView() {
        orderStatus = getIntent().getStringExtra(AppConfig.EXTRA_ORDER_STATUS);
        // A missing or empty status falls back to "102", so the page shows the processing state.
        if (StringUtils.isEmpty(orderStatus)) {
            orderStatus = "102";
        }
        ImageView statsIcon = findViewById(R.id.image_tips);
        TextView statusText = findViewById(R.id.status_text);
        String title = "";
        if (orderStatus.equals("102")) {
            statsIcon.setBackgroundResource(R.drawable.ic_dingdanzhixinxi);
            AppUtils.highlightMatches(statusText,
                    "您的订单正在处理中，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！",
                    "免费加速");
            title = "订单处理中";
        } else {
            statsIcon.setBackgroundResource(R.drawable.ic_success);
            AppUtils.highlightMatches(statusText,
                    "您的订单已支付成功，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！",
                    "免费加速");
            title = "支付成功";
        }
        setTitle(title);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
