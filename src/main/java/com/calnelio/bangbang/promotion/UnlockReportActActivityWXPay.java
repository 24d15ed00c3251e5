/*
 * Runs the paid-unlock screen for one report. Tapping pay disables the button and POSTs an unlock
 * order for the id from the intent; CreateOrderCallback then saves the returned order number,
 * hands the prepay fields to WeChatPayHelper and records relatedOrderId as the order being paid.
 * When the page resumes and that recorded id equals relatedOrderId, the stored pay result picks a
 * branch: "0" shows a progress dialog and schedules a delayed order lookup, and any other
 * non-empty value shows a dialog that closes the page. QueryOrderCallback opens the success page
 * when the order status equals the DONE code, or the order records page otherwise.
 */
package com.calnelio.bangbang.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.home.commonorder.OrderRecordsActivity;

import app.ui.BaseActivity;
import base.DialogConfirmListener;
import app.ui.ProgressDialogFragment;
import b4.ApiCallback;
import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import common.OrderStatus;
import d4.OrderType;
import app.util.RequestManager;
import pay.WeChatPayHelper;
import g4.JsonRequest;
import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解锁报告支付页
 */
public class UnlockReportActActivityWXPay extends BaseActivity {
    private TextView titleView;
    /**
     * Id of the report being unlocked, read from the "id" intent extra. It is sent as
     * relatedOrderId on create and compared with the cached paying-order id in onResume.
     */
    String relatedOrderId;
    /**
     * Created in onResume only for the "0" pay result; QueryOrderCallback dismisses it only while
     * it is still added, so a null or removed dialog is skipped.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Main-looper handler for the delayed status query; onDestroy removes all its pending
     * callbacks so the lookup does not run after the page is destroyed.
     */
    private final Handler queryHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles the create-order reply: a status of "1" has its payload parsed and passed to
     * handleData, and any other status shows the "data" text, or a fallback, in a dialog that
     * closes the page on confirm.
     */
    public class CreateOrderCallback extends ApiCallback {
        public CreateOrderCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Status is compared by its string form, so a numeric 1 and the text "1" both count as
            // success.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                // The parsed payload is also kept in responseData before being handled.
                this.handleData(responseData = ResponseParser.parseMap(response));
            } else { // 失败
                String msg = response.get("data") == null ? "未知原因" : response.get("data").toString();
                AppUtils.showAlertDialog(getContext(), msg, "提示", "好的",
                        false, new DialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                UnlockReportActActivityWXPay.this.finish();
                            }
                        });
            }
        }

        @Override
        public void handleData(Map<String, Object> data) {
            logInfo("handleData 参数：" + data.toString());
            // An empty payload means no prepay data came back; the pay button is re-enabled here
            // because the click handler disabled it, and nothing is saved.
            if (ResponseParser.isEmpty(data)) {
                AppUtils.showAlertDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)",
                        "支付未成功", "好的，稍后再试", true);
                UnlockReportActActivityWXPay.this.findViewById(R.id.btn_pay).setEnabled(true);
                return;
            }

            // Saved before payment starts because queryOrderStatus reads this order number back
            // through getConfig to look the order up.
            saveValue("wxpay_unlock_orderNo", data.get("orderNo").toString());
            // Each of the six prepay fields is read with toString, so every one must be present in
            // the payload.
            String partnerId = data.get("partnerid").toString();
            String prepayId = data.get("prepayid").toString();
            String nonceStr = data.get("noncestr").toString();
            String timestamp = data.get("timestamp").toString();
            String sign = data.get("sign").toString();
            String packageValue = data.get("package").toString();

            WeChatPayHelper.pay(UnlockReportActActivityWXPay.this, partnerId, prepayId, nonceStr, timestamp, sign, packageValue); // 微信支付

            // Marks this report as the order in payment; onResume only looks at the pay result
            // when this cached id equals relatedOrderId.
            savePayingOrderId(relatedOrderId);
        }
    }

    /**
     * Handles the lookup made after payment: it closes the progress dialog, then compares the
     * orderStatus text with the DONE code, so a missing orderStatus counts as not paid.
     */
    public class QueryOrderCallback extends ApiCallback {
        public QueryOrderCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            logInfo("handleData 参数：" + data.toString());
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
            }

            Object orderStatusObject = data.get("orderStatus");
            String orderStatus = orderStatusObject != null ? orderStatusObject.toString() : null;
            String expectedStatus = String.valueOf(OrderStatus.DONE.getCode());

            // expectedStatus is on the left, so a null orderStatus simply fails the match instead
            // of throwing.
            if (expectedStatus.equals(orderStatus)) {
                Intent i = new Intent(getContext(), UnlockOrderPaySuccessActivity.class);
                startActivity(i);
                finish();
            } else {
                // Not paid: the dialog is not cancelable, and confirming opens the order records
                // and closes this page.
                AppUtils.showAlertDialog(getContext(),
                        "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可返回报告列表尝试使用解锁功能)", "温馨提示", "好的",
                        false, new DialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent i = new Intent(getContext(), OrderRecordsActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return (UnlockReportActActivityWXPay.class).getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_report_activity_wxpay);
        relatedOrderId = getIntent().getStringExtra("id");
        logInfo("解锁报告：relatedOrderId=" + relatedOrderId);

        // Both values come from config with defaults; price only labels the button, since the
        // create request does not send it.
        String title = getConfig("conf_title_for_unlock_report", "如何解锁？只需1元");
        String price = getConfig("conf_unlock_report_price", "2.58");

        titleView = findViewById(R.id.tv_pay_title);
        titleView.setText(title);
        // Highlights amounts with exactly two decimals followed by 元, such as "2.58元"; the default
        // title "只需1元" has no decimals, so nothing in it is highlighted.
        AppUtils.highlightMatches(titleView, title, "\\d+\\.\\d{2}元");

        final Button payButton = findViewById(R.id.btn_pay);
        payButton.setText("立即支付解锁(" + price + "元)");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a reply arrives so a second tap cannot create another order;
                // handleData re-enables it only for an empty payload.
                payButton.setEnabled(false);

                CreateOrderCallback callback = new CreateOrderCallback(getContext());
                String url = AppConfig.BASE_URL + "v1/check/core/order/create?";
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", getCurrentUserId());
                // The order type code marks the new order as an unlock linked to relatedOrderId.
                params.put("orderType", String.valueOf(OrderType.UNLOCK.getCode()));
                params.put("relatedOrderId", relatedOrderId);

                JsonRequest request = new JsonRequest(
                        getContext(), callback, callback, params, url, Request.Method.POST);
                RequestManager.getInstance(getContext()).add(request);
            }
        });

        Button backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(getContext(), FreeUnlockActivity.class);
                startActivity(i);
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
    public void onDestroy() {
        queryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        this.trackPageView("pv_ps_报告_解锁查重报告");
        super.onResume();

        // Id recorded by savePayingOrderId when payment was started; it ties the stored pay result
        // to this report.
        String orderIdFromCache = getPayingOrderId();
        logInfo("解锁报告支付页：onResume  orderIdFromCache" + orderIdFromCache);

        if (StringUtils.isNotEmpty(relatedOrderId) || StringUtils.isNotEmpty(orderIdFromCache)) {
            // Both ids must match before any dialog appears; with relatedOrderId "A" and no cached
            // id, the comparison fails and the page stays as it is.
            if (relatedOrderId.equals(orderIdFromCache)) {
                String orderPayStatus = getPayResult();
                // A blank pay result skips every branch, so no dialog is shown.
                if (StringUtils.isNotEmpty(orderPayStatus)) {
                    // This result waits and then asks the server, since the order status there
                    // decides success.
                    if (orderPayStatus.equals("0")) {
                        progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                        progressDialog.show(getSupportFragmentManager(), "progressDialog");
                        scheduleOrderQuery();
                    } else if (orderPayStatus.equals("-2")) { // 用户主动取消支付(-2)
                        AppUtils.showAlertDialog(getContext(),
                                "您当前已取消支付，如您仍需要解锁，可重新发起支付。", "支付未成功", "好的",
                                false, new DialogConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        UnlockReportActActivityWXPay.this.finish();
                                    }
                                });
                    } else if (orderPayStatus.equals("-1")) { // 支付失败(-1)
                        AppUtils.showAlertDialog(getContext(),
                                "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)", "支付失败", "好的",
                                false, new DialogConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        UnlockReportActActivityWXPay.this.finish();
                                    }
                                });
                    } else {
                        AppUtils.showAlertDialog(getContext(),
                                "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知", "好的",
                                false, new DialogConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        UnlockReportActActivityWXPay.this.finish();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 用户支付后回到本页会调用 onResume，此时延迟查询订单接口，以确认是否支付成功。
     */
    public void scheduleOrderQuery() {
        // 4 seconds times 1000 gives a 4000 ms delay; only one lookup is scheduled per resume,
        // with no retry.
        final int delaySecond = 4; // 延迟N秒执行任务
        // 延迟N秒执行任务
        queryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrderStatus();
            }
        }, delaySecond * 1000); // 指定延迟时间，单位为毫秒
    }

    /**
     * Looks the order up by the number saved in handleData and the current user id, both put in
     * the GET query string; the reply goes to QueryOrderCallback.
     */
    private void queryOrderStatus() {
        QueryOrderCallback callback = new QueryOrderCallback(getContext());
        String url = AppConfig.BASE_URL + "v1/check/core/order/view?orderNo=" + getConfig("wxpay_unlock_orderNo") + "&userId=" + getCurrentUserId();

        JsonRequest request = new JsonRequest(
                getContext(), callback, callback, null, url, Request.Method.GET);
        RequestManager.getInstance(getContext()).add(request);
    }
}
