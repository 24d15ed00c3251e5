/*
 * Shows an order's payment details, starts a WeChat payment and checks the result when the page
 * comes back to the front. onCreate asks the server for pay parameters through PayParamsCallback.
 * That callback fills the order fields and price, then enables the pay button. A click hands the
 * signed parameters to WeChatPayHelper and records orderId as the order being paid. onResume
 * matches that record to orderId and reads the stored pay result code; on success it waits four
 * seconds, then queryOrder fetches the order and PayStatusCallback opens the tips page or the
 * order list.
 */
package com.calnelio.bangbang.home.commonorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import b4.ApiCallback;
import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;

import pay.PayStatus;
import g4.JsonRequest;
import pay.WeChatPayHelper;
import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

import app.ui.BaseActivity;
import base.DialogConfirmListener;
import app.ui.ProgressDialogFragment;

public class CommonOrderPayActivity extends BaseActivity {
    /**
     * Created in onResume when a success code is seen and dismissed by PayStatusCallback when the
     * order status arrives, so it stays null until then.
     */
    ProgressDialogFragment progressDialog;
    Button payButton;
    LinearLayout errorLayout, contentLayout;
    TextView errorText;
    /**
     * Order id from the launching Intent; it keys the pay-parameter request, the paying-order
     * record compared in onResume, and the status query.
     */
    String orderId;

    @Override
    public String getPageName() {
        return CommonOrderPayActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_pay);
        payButton = (Button) findViewById(R.id.yes_btn);
        // Stays disabled until PayParamsCallback has attached the click listener, so a tap cannot
        // start a payment before the parameters are loaded.
        payButton.setEnabled(false);
        orderId = getIntent().getStringExtra("orderId");

        errorText = (TextView) findViewById(R.id.error_text);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        requestPayParams();
    }

    public void requestPayParams() {
        ApiCallback callback = new PayParamsCallback(getContext());

        Map<String, String> req_params = new HashMap<String, String>();
        req_params.put("orderId", orderId);

        // The response reaches PayParamsCallback.onResponse, which passes it on to handleData only
        // when the status is "1".
        ResponseParser.request("api/pay/commonorder/getPayParams", req_params, callback, getPageName(), getContext());
    }

    // 支付参数回调
    public class PayParamsCallback extends ApiCallback {
        public PayParamsCallback(Context ctx) {
            super(ctx);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            if (data == null) return;
            logInfo("handleData 参数：" + data);

            // The three arrays are parallel by index: key i fills view i behind label i. A key
            // missing from data leaves that view as the layout set it.
            String[] keys = {"orderTypeDescribe", "serviceDescribe", "orderCreateTime", "orderId"};
            int[] views = {R.id.dingdan_type, R.id.dingdan_xinxi, R.id.dingdan_date, R.id.dingdan_id};
            String[] displayTexts = {"订单类型：", "订单说明：", "订单日期：", "订单编号："};

            for (int i = 0; i < keys.length; i++) {
                Object orderItemObj = data.get(keys[i]);
                if (orderItemObj != null) {
                    String orderTypeCode = orderItemObj.toString();
                    ((TextView) findViewById(views[i])).setText(displayTexts[i] + orderTypeCode);
                }
            }

            String price = data.get("price").toString();
            String originalPrice = data.get("originalPrice").toString();

            TextView pricetext = (TextView) findViewById(R.id.textView16);
            String fullText = "您需支付 " + price + " 元 (原价：" + originalPrice + "元/篇)";
            SpannableString spannable = new SpannableString(fullText);
            // 1. 价格设为红色、粗体、放大
            int boldStart = fullText.indexOf(price);
            int boldEnd = boldStart + price.length();
            spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(1.3f), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 2. 原价部分设为灰色
            int grayStart = fullText.indexOf("(原价");
            int grayEnd = fullText.length();
            spannable.setSpan(new ForegroundColorSpan(0xFF888888), grayStart, grayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pricetext.setText(spannable);

            ImageView imageView = (ImageView) findViewById(R.id.imageView2);
            String imgUrl = getConfig("conf_image_for_check_status", "http://www.app.example/base/wechat2.jpg");
            ImageLoader.load(CommonOrderPayActivity.this.getContext(), imgUrl, imageView);

            payButton.setText("点击立即支付(" + price + "元)");

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These fields are read from data at click time, from the same map that filled
                    // the page.
                    String appId = data.get("partnerid").toString();
                    String prepayId = data.get("prepayid").toString();
                    String nonceStr = data.get("noncestr").toString();
                    String timestamp = data.get("timestamp").toString();
                    String sign = data.get("sign").toString();
                    String packageValue = data.get("package").toString();
                    // savePayingOrderId runs right after pay, so onResume can match this
                    // order when the page comes back to the front.
                    WeChatPayHelper.pay(CommonOrderPayActivity.this,
                            appId,
                            prepayId,
                            nonceStr,
                            timestamp,
                            sign,
                            packageValue);
                    // 记录正在支付的订单号
                    savePayingOrderId(orderId);
                }
            });

            // Enabled last, after the button text and listener are in place.
            payButton.setEnabled(true);
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            Object result = response.get("status");
            // Only a status whose text is "1" counts as success; a missing status takes the error
            // branch.
            if ((result != null) && "1".equals(result.toString())) {
                // The parsed map is kept in responseData as well as passed to handleData.
                handleData(responseData = ResponseParser.parseMap(response));
            } else {
                // The default message is used when the response has no "data" entry; either way
                // the content layout is hidden and the error layout shown.
                String err = "未知原因";
                if (response.get("data") != null) {
                    err = response.get("data").toString();
                }
                errorText.setText(err);
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        trackPageView("pv_ps_常规订单支付页");
        super.onResume();

        // Written by savePayingOrderId on the pay click; the stored pay result is read only when
        // this id equals orderId.
        String existed_order_id = getPayingOrderId();
        if ((StringUtils.isNotEmpty(orderId) || StringUtils.isNotEmpty(existed_order_id)) && orderId.equals(existed_order_id)) {
            // 获取微信支付结果码
            String WXPAYCode = getPayResult();
            logInfo("订单支付页：onResume  WXPAYCode=" + WXPAYCode);
            // With an empty code no dialog is shown and the page stays as it is.
            if (StringUtils.isNotEmpty(WXPAYCode)) {

                // The codes follow WeChat Pay's result codes: 0 is success, -2 is user cancel and
                // -1 is error; any other value is treated as unknown. Each non-success branch
                // closes the page once its dialog is confirmed.
                if (WXPAYCode.equals("0")) {
                    logInfo("订单支付页：onResume  支付成功状态码");
                    // 支付回调成功，需要获取订单详情确定最新的订单状态信息
                    progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");
                    scheduleOrderQuery();
                } else if (WXPAYCode.equals("-2")) {
                    // 处理支付取消
                    logInfo("订单支付页：onResume  支付取消状态码");
                    AppUtils.showAlertDialog(getContext(),
                            "您已取消支付。订单有效时限10分钟，有效期内您可再次尝试支付。",
                            "支付未成功",
                            "好的", false, new DialogConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                } else if (WXPAYCode.equals("-1")) {
                    logInfo("订单支付页：onResume  支付失败状态码");
                    AppUtils.showAlertDialog(getContext(),
                            "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)",
                            "支付失败",
                            "好的", false, new DialogConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                } else {
                    AppUtils.showAlertDialog(getContext(),
                            "可能是网络问题或订单已失效，请检查网络或尝试重新支付！",
                            "支付状态未知",
                            "好的", false, new DialogConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                }
            }
        }
    }

    public void scheduleOrderQuery() {
        // Runs queryOrder on the main thread 4000 ms after onResume saw the success code.
        new Handler(Looper.getMainLooper()).postDelayed(() -> queryOrder(), 4000);
    }

    private void queryOrder() {
        CommonOrderPayActivity.PayStatusCallback callback = new CommonOrderPayActivity.PayStatusCallback(getContext());
        // Order id and current user id go as query parameters on the order view endpoint.
        String url = AppConfig.BASE_URL + "v1/common/order/view?id=" + orderId + "&userId=" + getCurrentUserId();
        // 0 为 GET 请求
        JsonRequest jsonRequest = new JsonRequest(getContext(), callback, callback,
                null, url, 0);
        // The same callback object is passed for both the success and the error listener.
        RequestManager.getInstance(getContext()).add(jsonRequest);
    }

    // callback for checking Pay Status
    public class PayStatusCallback extends ApiCallback {
        public PayStatusCallback(Context ctx) {
            super(ctx);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            logInfo("handleData 参数：" + data.toString());
            // The isAdded check dismisses the dialog only while it is attached, so nothing is
            // dismissed when it was never shown.
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
            }

            String payStatus = null;
            Object status = data.get("payStatus");
            if (status != null) {
                payStatus = status.toString();
            }

            String orderNo = null;
            Object no = data.get("orderNo");
            if (no != null) {
                orderNo = no.toString();
            }

            // payStatus is compared as text with the PAID code, so a missing payStatus stays null,
            // fails the match and takes the unpaid branch.
            if (String.valueOf(PayStatus.PAID.getCode()).equals(payStatus)) {
                Intent intent = new Intent(CommonOrderPayActivity.this.getContext(), CommonOrderTipsActivity.class);
                intent.putExtra("orderNo", orderNo);
                // Any value other than "102" makes CommonOrderTipsActivity show the paid-success
                // state.
                intent.putExtra(AppConfig.EXTRA_ORDER_STATUS, "101");
                startActivity(intent);
                // Finishing removes the pay page, so going back from the tips page does not return
                // here.
                finish();
            } else {
                AppUtils.showAlertDialog(CommonOrderPayActivity.this.getContext(), "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)", "温馨提示",
                        "好的", false, new DialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // On confirm the user is sent to the order list and this page
                                // closes.
                                Intent intent = new Intent(CommonOrderPayActivity.this.getContext(), OrderRecordsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar up and the back key both go through the exit confirmation instead of closing
            // at once.
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        // Yes finishes the activity; No only dismisses the dialog and leaves the payment page
        // open.
        new AlertDialog.Builder(this)
                .setTitle("是否退出支付")
                .setMessage("支付尚未完成，确认要返回吗？")
                .setPositiveButton("是", (dialog, which) -> {
                    leaveActivity(dialog, which);
                })
                .setNegativeButton("否", (dialog, which) -> {
                    dismissDialog(dialog, which);
                })
                .show();
    }

    private void leaveActivity(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, used as the Context for requests, dialogs, image loading
        // and intents.
        return this;
    }
}
