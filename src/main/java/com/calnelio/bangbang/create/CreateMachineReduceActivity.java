/*
 * Offers three paid reduce options for an existing order, creates a reduce order for the chosen
 * one, starts WeChat payment and confirms the result when the user comes back. onCreate reads the
 * related order id from the intent and requests prices and texts; PriceLoadCallback fills the
 * views and preselects the first option. The pay button posts the create request, and PayCallback
 * stores the new order number under "wxpay_reduce_orderNo", records the paying order id and opens
 * WeChat Pay. On return, onResume reads the stored pay result; for "0" it waits four seconds and
 * queries the order, and OrderStatusCallback opens either the success page or the order records.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.one.reduce.CoreOrderRecordsActivity;
import com.calnelio.bangbang.one.reduce.ReduceOrderPaySuccessActivity;

import b4.ApiCallback;
import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import common.OrderStatus;
import d4.OrderType;
import app.util.RequestManager;
import g4.JsonRequest;
import pay.WeChatPayHelper;
import app.ui.BaseActivity;
import base.DialogConfirmListener;
import app.ui.ProgressDialogFragment;
import app.util.ResponseParser;
import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateMachineReduceActivity extends BaseActivity {
    /**
     * Views come in groups of three, and the suffix 1, 2 or 3 matches option index 0, 1 or 2 in
     * selectOption.
     */
    private LinearLayout option1Layout, option2Layout, option3Layout;
    private ImageView option1Icon, option2Icon, option3Icon;
    private TextView price1View, price2View, price3View;
    private TextView serviceTitle1View, serviceTitle2View, serviceTitle3View;
    private TextView serviceSummary1View, serviceSummary2View, serviceSummary3View;
    private TextView serviceDetail1View, serviceDetail2View, serviceDetail3View;

    /**
     * Raw price strings from the price response. They stay null until PriceLoadCallback sees the
     * key, and they are only used to label the pay button.
     */
    private String price1Value;
    private String price2Value;
    private String price3Value;

    Button payButton;
    /**
     * Zero-based index of the chosen option, or -1 before any selection. If pay is clicked at -1,
     * createReduceOrder sends reduceType "0".
     */
    private int selectedOption = -1;
    ProgressDialogFragment progressDialog;
    /**
     * Set from the intent extra "id" in loadOrderInfo. It is sent as relatedOrderId and later
     * compared with the stored paying order id in onResume.
     */
    String relatedOrderId;


    private void onOption1Click(View view){
        selectOption(0);
    }

    private void onOption2Click(View view){
        selectOption(1);
    }

    private void onOption3Click(View view){
        selectOption(2);
    }


    /**
     * Converts the zero-based selection to the one-based reduceType the server gets. For example,
     * index 2 is sent as "3". Disabling the button blocks a second create request until onResume
     * enables it again or the page closes.
     */
    private void createReduceOrder(View view){
        String reduceType = String.valueOf(selectedOption + 1);
        payButton.setEnabled(false);
        PayCallback payCallback = new PayCallback(getContext());
        String url = AppConfig.BASE_URL + "v1/check/core/order/create" + "?";
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", getCurrentUserId());
        params.put("orderType", String.valueOf(OrderType.REDUCE.getCode()));
        params.put("relatedOrderId", relatedOrderId);
        params.put("reduceType",reduceType);
        // The same PayCallback instance is passed as both listener arguments, so one object
        // handles the reply.
        JsonRequest request = new JsonRequest(getContext(), payCallback, payCallback, params, url, 1);
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * Queries by the order number that PayCallback saved in config, not by relatedOrderId. This
     * only works after a create response has been stored.
     */
    private void checkOrderStatus(){
        OrderStatusCallback callback = new OrderStatusCallback(getContext());
        String url = AppConfig.BASE_URL + "v1/check/core/order/view?orderNo="+getConfig("wxpay_reduce_orderNo") + "&userId=" + getCurrentUserId();
        JsonRequest request = new JsonRequest(getContext(), callback, callback, null ,url, 0);
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * Sets every layout and icon each time, so only the matching index looks selected. An index
     * outside 0 to 2 deselects all three and leaves the button text alone.
     */
    private void selectOption(int option) {
        this.selectedOption = option;

        // Highlight the selected option's background and icon
        option1Layout.setBackgroundResource(option == 0 ? R.drawable.bg_option_selected : R.drawable.bg_option_normal);
        option2Layout.setBackgroundResource(option == 1 ? R.drawable.bg_option_selected : R.drawable.bg_option_normal);
        option3Layout.setBackgroundResource(option == 2 ? R.drawable.bg_option_selected : R.drawable.bg_option_normal);

        option1Icon.setImageResource(option == 0 ? R.drawable.ic_selected : R.drawable.ic_unselected);
        option2Icon.setImageResource(option == 1 ? R.drawable.ic_selected : R.drawable.ic_unselected);
        option3Icon.setImageResource(option == 2 ? R.drawable.ic_selected : R.drawable.ic_unselected);

        // Update payment button
        switch (option) {
            // If the chosen price is still null or empty, the method returns early. The selection
            // and highlight are already applied, but the button keeps its previous label.
            case 0:
                if (!StringUtils.isNotEmpty(price1Value)) return;
                payButton.setText("立即支付(" + price1Value+"元)");
                break;
            case 1:
                if (!StringUtils.isNotEmpty(price2Value)) return;
                payButton.setText("立即支付(" + price2Value+"元)");
                break;
            case 2:
                if (!StringUtils.isNotEmpty(price3Value)) return;
                payButton.setText("立即支付(" + price3Value+ "元)");
                break;
        }
    }

    /**
     * 延迟4秒后查询订单支付状态
     */
    public void scheduleOrderStatusCheck() {
        // Posts to the main looper so checkOrderStatus and its callback run on the UI thread, 4000
        // ms after the call.
        new Handler(Looper.getMainLooper()).postDelayed(
                this::checkOrderStatus,
                4000  // 4 seconds
        );
    }

    public void initViews() {
        option1Layout = findViewById(R.id.option1Layout);
        option2Layout = findViewById(R.id.option2Layout);
        option3Layout = findViewById(R.id.option3Layout);
        option1Icon = findViewById(R.id.option1Icon);
        option2Icon = findViewById(R.id.option2Icon);
        option3Icon = findViewById(R.id.option3Icon);
        price1View = findViewById(R.id.price1);
        price2View = findViewById(R.id.price2);
        price3View = findViewById(R.id.price3);

        serviceTitle1View = findViewById(R.id.serviceTitle1);
        serviceTitle2View = findViewById(R.id.serviceTitle2);
        serviceTitle3View = findViewById(R.id.serviceTitle3);

        serviceSummary1View = findViewById(R.id.serviceSummary1);
        serviceSummary2View = findViewById(R.id.serviceSummary2);
        serviceSummary3View = findViewById(R.id.serviceSummary3);

        serviceDetail1View = findViewById(R.id.serviceDetail1);
        serviceDetail2View = findViewById(R.id.serviceDetail2);
        serviceDetail3View = findViewById(R.id.serviceDetail3);


        // Each layout click routes to selectOption with its own index. The pay button is wired
        // only after it is looked up on the next line.
        option1Layout.setOnClickListener(this::onOption1Click);
        option2Layout.setOnClickListener(this::onOption2Click);
        option3Layout.setOnClickListener(this::onOption3Click);
        payButton = findViewById(R.id.payButton);

        payButton.setOnClickListener(this::createReduceOrder);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateMachineReduceActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_reduce);
        // loadOrderInfo runs first because it assigns relatedOrderId from the intent. The views
        // that PriceLoadCallback writes into are assigned by initViews.
        loadOrderInfo();  // 加载订单信息
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action-bar menu is inflated only when the "switch_reduce" preference is on.
        // Returning true either way lets the system show whatever menu was built.
        if (AppUtils.isPreferenceEnabled(getContext(), "switch_reduce")) {
            getMenuInflater().inflate(R.menu.option_menu_action_bar, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The existing-order action opens CoreOrderRecordsActivity without finishing this page.
        if (id == R.id.action_exist_order) {
            Intent intent = new Intent(this, CoreOrderRecordsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        trackPageView("pv_ps_降重订单页");
        super.onResume();
        // Undoes the disable from createReduceOrder every time the page becomes visible, including
        // after returning from WeChat.
        payButton.setEnabled(true);
        // The pay result is only handled when relatedOrderId equals the id saved by PayCallback.
        // For example, "A" against "B" returns, and two empty values return too. This ties the
        // stored result to this order.
        String currentOrderId = getPayingOrderId();
        if(StringUtils.isNotEmpty(relatedOrderId) || StringUtils.isNotEmpty(currentOrderId)){
            if(!relatedOrderId.equals(currentOrderId)){
                return;
            }
        }else{
            return;
        }
        // Maps the stored pay result string to an outcome. "0" starts the status check, "-2" means
        // cancelled, "-1" means failed, and any other non-empty value is reported as unknown. Each
        // alert closes the page on confirm.
        String orderStatus = getPayResult();
        if(!StringUtils.isNotEmpty(orderStatus)){
            return;
        }
        if (orderStatus.equals("0")) {
            // The progress dialog is kept in a field so OrderStatusCallback can dismiss it when
            // the status reply arrives.
            progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
            progressDialog.show(getSupportFragmentManager(), "progressDialog");
            // 以下为支付等待界面，支付完成跳收据界面
            scheduleOrderStatusCheck();
        } else {
            if (orderStatus.equals("-2")) {
                AppUtils.showAlertDialog(getContext(), "您当前已取消支付，如您仍需要解锁，可重新发起支付。", "支付未成功", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else if (orderStatus.equals("-1")) {
                AppUtils.showAlertDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)", "支付失败", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else {
                AppUtils.showAlertDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }
    }

    public void loadOrderInfo() {
        relatedOrderId = getIntent().getStringExtra("id");
        PriceLoadCallback callback = new PriceLoadCallback(getContext());
        Map params = new HashMap<>();
        params.put("id", relatedOrderId);
        params.put("userId", getCurrentUserId());
        // The request tag is the page name plus "-init".
        ResponseParser.request("v4/one/checkOrder/reduceOrder", params, callback, getPageName() + "-init", getContext());
    }

    /**
     * Fills the three option cards from the reply and caches the prices for the pay button label.
     */
    public class PriceLoadCallback extends ApiCallback {
        public PriceLoadCallback(final Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            if (data != null) {
                // textViews and keys are parallel arrays, so keys[i] fills textViews[i]. A missing
                // key leaves that view unchanged, and a null reply changes nothing and selects
                // nothing.
                TextView[] textViews = {price1View, price2View, price3View,serviceTitle1View,serviceTitle2View,serviceTitle3View,
                        serviceSummary1View,serviceSummary2View,serviceSummary3View,serviceDetail1View,serviceDetail2View,serviceDetail3View};
                String[] keys = {"price1", "price2", "price3", "serviceTitle1","serviceTitle2","serviceTitle3",
                        "serviceSummary1","serviceSummary2","serviceSummary3","serviceDetail1","serviceDetail2","serviceDetail3"};

                for (int i = 0; i < textViews.length; i++) {
                    if (data.get(keys[i]) != null) {
                        AppUtils.highlightNumbers(textViews[i], String.valueOf(data.get(keys[i])));
                    }
                }

                // For example, price1 = 99 becomes price1Value "99", and the selectOption(0) below
                // then labels the button "立即支付(99元)".
                if (data.get("price1") != null) {
                    price1Value = String.valueOf(data.get("price1"));
                }

                if (data.get("price2") != null) {
                    price2Value = String.valueOf(data.get("price2"));
                }

                if (data.get("price3") != null) {
                    price3Value = String.valueOf(data.get("price3"));
                }
                selectOption(0);
            }
        }
    }


    public class OrderStatusCallback extends ApiCallback {
        public OrderStatusCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            // Dismisses only when the dialog is attached, since the status reply can arrive after
            // the dialog is gone or without one ever shown.
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
            }
            Object orderStatus_object = data.get("orderStatus");
            String orderStatus =null;
            if(orderStatus_object != null){
                orderStatus = orderStatus_object.toString();
            }

            // Success is the server status equal to the DOING code as a string. A match opens the
            // success page with the stored order number and closes this one. Anything else shows
            // an alert and then opens the order records filtered to the REDUCE type.
            if (orderStatus.equals(String.valueOf(OrderStatus.DOING.getCode()))) {
                Intent intent = new Intent(getContext(), ReduceOrderPaySuccessActivity.class);
                intent.putExtra("orderNo", getConfig("wxpay_reduce_orderNo"));
                startActivity(intent);
                finish();
            } else {

                AppUtils.showAlertDialog(getContext(), "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)", "温馨提示", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getContext(), CoreOrderRecordsActivity.class);
                        intent.putExtra("orderType", String.valueOf(OrderType.REDUCE.getCode()));
                        startActivity(intent);
                        finish();

                    }
                });
            }
        }
    }


    public class PayCallback extends ApiCallback {
        public PayCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data) {
            // On an empty reply the alert is shown and the pay button stays disabled until
            // onResume runs.
            if(ResponseParser.isEmpty(data)){
                AppUtils.showAlertDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)", "支付未成功", "好的，稍后再试", Boolean.TRUE);
            }
            else{
                // The order number is saved before payment starts because checkOrderStatus and
                // OrderStatusCallback read it back from config after the user returns.
                saveValue("wxpay_reduce_orderNo", data.get("orderNo").toString());
                String partnerid = data.get("partnerid").toString();
                String prepayid = data.get("prepayid").toString();
                String noncestr = data.get("noncestr").toString();
                String timestamp = data.get("timestamp").toString();
                String sign = data.get("sign").toString();
                String mPackage = data.get("package").toString();
                WeChatPayHelper.pay(CreateMachineReduceActivity.this, partnerid, prepayid, noncestr, timestamp, sign, mPackage);
                // Records relatedOrderId as the paying order, which is the value onResume compares
                // before it trusts the pay result.
                savePayingOrderId(relatedOrderId);
            }
        }

        @Override
        public void onResponse(Map<String, Object> data) {
            // Only status "1" is unwrapped and passed to handleData. Any other status shows the
            // server's "data" text, or "未知原因" when it is absent, and closes the page on confirm.
            if (data.get("status") != null && "1".equals(data.get("status").toString())) {
                // The parsed map is also stored in the inherited responseData field before
                // handleData receives it.
                handleData(responseData = ResponseParser.parseMap(data));
            } else {
                String msg = data.get("data") == null ? "未知原因" : data.get("data").toString();
                AppUtils.showAlertDialog(getContext(), msg, "提示", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }

    }
}
