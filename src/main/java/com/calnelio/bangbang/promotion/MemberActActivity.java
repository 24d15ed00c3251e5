/*
 * Runs the membership purchase screen: it loads four plan offers from the server, lets the user
 * pick one, creates an order and hands off to WeChat Pay, then checks the order status when the
 * user comes back. loadMemberProducts fills the titles, descriptions and four price fields through
 * MemberProductCallback, which then selects plan 0 and enables the pay button. The pay click sends
 * selectedPlan + 1 as memberType. CreateOrderCallback checks the status, launches WeChat Pay and
 * stores the order number under the "memberOrderNo" config key. onResume reads and clears that key
 * and reads the pay result. For "0" it waits 4 seconds, and then OrderStatusCallback chooses
 * between the success screen and an alert.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.member.MemberPaySuccessActivity;
import com.calnelio.bangbang.webview.WebActivity;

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

import com.android.volley.VolleyError;

import pay.WeChatPayHelper;

import g4.JsonRequest;


import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MemberActActivity extends BaseActivity {

    /**
     * Zero-based index of the chosen plan card. It stays -1 until a card is tapped or product data
     * arrives, and onResume re-enables the pay button only once it is 0 or more. The pay click
     * sends it plus one, so index 2 becomes memberType "3".
     */
    private int selectedPlan = -1; // 初始未选中
    private Button payButton;

    private LinearLayout planCard1, planCard2, planCard3, planCard4;
    private ImageView planCheck1, planCheck2, planCheck3, planCheck4;

    /**
     * Per-plan prices as strings from the product response, in card order. updatePayButtonText
     * puts them into the button label and skips empty ones.
     */
    private String priceOne, priceTwo, priceThree, priceFour;

    /**
     * Progress dialog shown while the delayed order status check is pending. OrderStatusCallback
     * dismisses it on both response and error, but only when isAdded reports it attached.
     */
    ProgressDialogFragment progressDialog;

    /**
     * Each card handler maps its card to a fixed zero-based index for selectPlan, from 0 for the
     * first card to 3 for the fourth.
     */
    private void onFirstPlanClick(View view) {
        selectPlan(0);
    }

    private void onSecondPlanClick(View view) {
        selectPlan(1);
    }

    private void onThirdPlanClick(View view) {
        selectPlan(2);
    }

    private void onFourthPlanClick(View view) {
        selectPlan(3);
    }

    /**
     * Puts orderNo and the current user id into the query string and passes null parameters with
     * mode 0, where order creation passes a map with mode 1. One callback object serves as both
     * the response and the error listener.
     */
    private void queryOrderStatus(String orderNo) {
        OrderStatusCallback responseCallback = new OrderStatusCallback(getContext());
        // 查询订单结果
        String ORDER_URL = AppConfig.BASE_URL + "v1/check/core/order/view?" + "orderNo=" + orderNo + "&" + "userId=" + getCurrentUserId();
        JsonRequest request = new JsonRequest(getContext(), responseCallback, responseCallback, null, ORDER_URL, 0);
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * Reads the stored order number and then clears it by saving an empty string. A later onResume
     * for the same payment therefore finds nothing and returns early.
     */
    private String consumeMemberOrderNo() {
        String orderNo = getConfig("memberOrderNo");
        saveMemberOrderNo("");
        return orderNo;
    }

    /**
     * Records the index, then repaints cards, check icons and the button label from it. All three
     * helpers compare against 0–3, so any other index deselects every card and leaves the label
     * unchanged.
     */
    private void selectPlan(int index) {
        selectedPlan = index;
        updatePlanCardBackgrounds(index);
        updatePlanCheckIcons(index);
        updatePayButtonText(index);
    }

    /**
     * Sets the enabled state and the colour together, so the yellow or gray look matches whether
     * the button can be clicked.
     */
    private void setPayButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            payButton.setEnabled(true);
            payButton.setBackgroundColor(getResources().getColor(R.color.yellow_f3));
        } else {
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.gray_cd));
        }
    }

    private void updatePlanCheckIcons(int selectedIndex) {
        planCheck1.setImageResource(selectedIndex == 0 ? R.drawable.slider_corner_sel_20 : R.drawable.slider_corner_unsel_20);
        planCheck2.setImageResource(selectedIndex == 1 ? R.drawable.slider_corner_sel_20 : R.drawable.slider_corner_unsel_20);
        planCheck3.setImageResource(selectedIndex == 2 ? R.drawable.slider_corner_sel_20 : R.drawable.slider_corner_unsel_20);
        planCheck4.setImageResource(selectedIndex == 3 ? R.drawable.slider_corner_sel_20 : R.drawable.slider_corner_unsel_20);
    }

    private void updatePlanCardBackgrounds(int selectedIndex) {
        planCard1.setBackgroundResource(selectedIndex == 0 ? R.drawable.serv_pkg_item_on_bg : R.drawable.serv_pkg_item_off_bg);
        planCard2.setBackgroundResource(selectedIndex == 1 ? R.drawable.serv_pkg_item_on_bg : R.drawable.serv_pkg_item_off_bg);
        planCard3.setBackgroundResource(selectedIndex == 2 ? R.drawable.serv_pkg_item_on_bg : R.drawable.serv_pkg_item_off_bg);
        planCard4.setBackgroundResource(selectedIndex == 3 ? R.drawable.serv_pkg_item_on_bg : R.drawable.serv_pkg_item_off_bg);
    }

    /**
     * Picks the price for the index and rewrites the label only if that price is non-empty. For
     * example, index 1 with priceTwo "30" gives a label ending in "(30元)". An empty price keeps
     * whatever text the button had before.
     */
    private void updatePayButtonText(int index) {
        String price = null;
        switch (index) {
            case 0:
                if (StringUtils.isNotEmpty(priceOne)) {
                    price = priceOne;
                }
                break;
            case 1:
                if (StringUtils.isNotEmpty(priceTwo)) {
                    price = priceTwo;
                }
                break;
            case 2:
                if (StringUtils.isNotEmpty(priceThree)) {
                    price = priceThree;
                }
                break;
            case 3:
                if (StringUtils.isNotEmpty(priceFour)) {
                    price = priceFour;
                }
                break;
        }

        if (StringUtils.isNotEmpty(price)) {
            String text = "立即开通 (" + price + "元)";
            payButton.setText(text);
        }
    }

    /**
     * Persists under the key that consumeMemberOrderNo reads, so the value outlasts the switch to
     * the WeChat app and back.
     */
    private void saveMemberOrderNo(String orderNo) {
        saveValue("memberOrderNo", orderNo);
    }

    /**
     * Binds the views, wires each plan card to its index, and makes the contract link open the
     * member service agreement in WebActivity. It must run before setPayButtonEnabled, which
     * dereferences payButton.
     */
    public void initViews() {

        payButton = (Button) findViewById(R.id.pay_button);

        planCard1 = (LinearLayout) findViewById(R.id.plan_card_1);
        planCard2 = (LinearLayout) findViewById(R.id.plan_card_2);
        planCard3 = (LinearLayout) findViewById(R.id.plan_card_3);
        planCard4 = (LinearLayout) findViewById(R.id.plan_card_4);

        planCheck1 = (ImageView) findViewById(R.id.plan_check_1);
        planCheck2 = (ImageView) findViewById(R.id.plan_check_2);
        planCheck3 = (ImageView) findViewById(R.id.plan_check_3);
        planCheck4 = (ImageView) findViewById(R.id.plan_check_4);

        planCard1.setOnClickListener(this::onFirstPlanClick);
        planCard2.setOnClickListener(this::onSecondPlanClick);
        planCard3.setOnClickListener(this::onThirdPlanClick);
        planCard4.setOnClickListener(this::onFourthPlanClick);

        TextView memberContract = (TextView) findViewById(R.id.member_contract);
        memberContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(AppConfig.KEY_URL, AppConfig.SERVICE_AGREEMENT_URL);
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_会员服务协议");
                intent.putExtra("title", "会员服务协议");
                intent.putExtra(WebActivity.overviewModeKey, WebActivity.overviewModeOn);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the status query to the main looper, so the query and its UI updates run on the UI
     * thread 4000 ms later.
     */
    public void queryOrderStatusDelayed(String orderNo) {
        // 在主线程上延时查询订单状态
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrderStatus(orderNo);
            }
        }, 4000); // 延时4000毫秒
    }

    /**
     * Sends userId to the product endpoint through ResponseParser, tagged with this page name. The
     * servicePackage text is set from config here at once and again when the response arrives.
     */
    public void loadMemberProducts() {
        MemberProductCallback responseCallback = new MemberProductCallback(getContext());

        Map<String, String> map = new HashMap<>();
        map.put("userId", getCurrentUserId());

        String url = "v4/member/product?";
        ResponseParser.request(url, map, responseCallback, getPageName(), getContext());

        TextView memberText = (TextView) findViewById(R.id.servicePackage);
        memberText.setText(getConfig("conf_member_title_home"));
    }

    @Override
    public Context getContext() {
        return MemberActActivity.this;
    }

    @Override
    public String getPageName() {
        return MemberActActivity.class.getName();
    }

    /**
     * Order matters: initViews binds payButton before it is disabled. The button stays disabled
     * until MemberProductCallback selects a plan and enables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_act_activity);

        this.initViews();
        this.setPayButtonEnabled(false);

        this.loadMemberProducts();

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // p1. 事先禁止按钮操作，直到向后台创建预订单完成为止
                setPayButtonEnabled(false);

                // If the agreement checkbox is not ticked, the click only shows a toast and
                // re-enables the button, and no order request is sent.
                CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
                boolean isChecked = checkBox.isChecked();
                if (!isChecked) {
                    Toast.makeText(getContext(), "请阅读并勾选会员服务协议", Toast.LENGTH_SHORT).show();
                    setPayButtonEnabled(true);
                    return;
                }

                // selectedPlan is zero-based, while the memberType sent to the server starts at 1.
                String memberType = String.valueOf(selectedPlan + 1);
                // p2. 向后台发送创建订单的消息
                CreateOrderCallback responseCallback = new CreateOrderCallback(getContext());
                // Sends userId, memberType and the member order type code with mode 1.
                // CreateOrderCallback handles both the response and network errors.
                String ORDER_URL = AppConfig.BASE_URL + "v1/check/core/order/create?";
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", getCurrentUserId());
                map.put("memberType", memberType);
                map.put("orderType", String.valueOf(OrderType.MEMBER.getCode()));
                JsonRequest request = new JsonRequest(getContext(), responseCallback, responseCallback, map, ORDER_URL, 1);
                RequestManager.getInstance(getContext()).add(request);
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

    /**
     * Runs on the first show and again on return from the WeChat app. Only a resume after
     * CreateOrderCallback has stored an order number goes past the early return, and since the
     * number is cleared when read, each stored order is handled once.
     */
    @Override
    public void onResume() {
        trackPageView("pv_ps_会员活动详情页");
        super.onResume();

        // 1. 激活会员下单按钮
        if (selectedPlan >= 0) {
            setPayButtonEnabled(true);
        }

        // 2. 获取会员下单订单号
        String orderNo = consumeMemberOrderNo();
        // No stored order number means no payment is in progress, so the pay result is not read.
        if (StringUtils.isEmpty(orderNo)) {
            return;
        }

        // 3. 获取微信支付后最新结果
        String payResult = getPayResult();
        // Result codes are compared as strings. "0" starts the delayed status check behind a
        // progress dialog. "-2" and "-1" each show a failure alert, and any other non-empty code
        // shows an unknown-status alert. All three alerts close the screen on confirm. An empty
        // result leads to nothing further.
        if (StringUtils.isNotEmpty(payResult)) {
            if (payResult.equals("0")) {
                // p51. 支付成功后，启动程序定时向系统查询该订单号是否会员开通成功
                progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                progressDialog.show(getSupportFragmentManager(), "progressDialog");
                queryOrderStatusDelayed(orderNo);
            } else if (payResult.equals("-2")) {
                // p52. 支付失败后提示
                String msg = "您已取消支付，如仍需开通会员，可重新点击「立即开通」会员。";
                String title = "支付失败";
                String btn = "好的";
                AppUtils.showAlertDialog(getContext(), msg, title, btn, false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else if (payResult.equals("-1")) {
                String msg = "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)";
                String title = "支付失败";
                String btn = "好的";
                AppUtils.showAlertDialog(getContext(), msg, title, btn, false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else {
                String msg = "可能是网络问题或订单已失效，请检查网络或尝试重新支付！";
                String title = "支付状态未知";
                String btn = "好的";
                AppUtils.showAlertDialog(getContext(), msg, title, btn, false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }

    }

    /**
     * Fills the four cards from keys suffixed 1–4, then stores the prices, selects plan 0 and
     * enables paying. A null map leaves the screen as it was, with the button still disabled.
     */
    public class MemberProductCallback extends ApiCallback {

        public MemberProductCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> map) {
            if (null != map) {

                String[] titles = new String[]{"member_product_title1", "member_product_title2", "member_product_title3", "member_product_title4"};
                String[] descs = new String[]{"member_product_describe1", "member_product_describe2", "member_product_describe3", "member_product_describe4"};
                int[] titleViewIds = new int[]{R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4};
                int[] descViewIds = new int[]{R.id.describe_1, R.id.describe_2, R.id.describe_3, R.id.describe_4};

                // Index i pairs titles[i] and descs[i] with the views title_{i+1} and
                // describe_{i+1}. An empty text leaves that view unchanged.
                for (int i=0; i<4; i++) {
                    // 获取配置信息
                    String title = map.get(titles[i]).toString();
                    // 设置Title值
                    if (StringUtils.isNotEmpty(title)) {
                        TextView text = (TextView) MemberActActivity.this.findViewById(titleViewIds[i]);
                        if (null != text) {
                            text.setText(title);
                        }
                    }

                    String describe = map.get(descs[i]).toString();
                    if (StringUtils.isNotEmpty(describe)) {
                        TextView text = (TextView) MemberActActivity.this.findViewById(descViewIds[i]);
                        if (null != text) {
                            text.setText(describe);
                            AppUtils.highlightNumbers(text, describe);
                        }
                    }
                }

                TextView memberText = (TextView) findViewById(R.id.servicePackage);
                memberText.setText(getConfig("conf_member_title_home"));

                // 同步价格信息
                String[] prices = new String[]{"member_price1", "member_price2", "member_price3", "member_price4"};
                // The prices are read before selectPlan(0), so its label update already sees the
                // new values.
                priceOne = map.get(prices[0]).toString();
                priceTwo = map.get(prices[1]).toString();
                priceThree = map.get(prices[2]).toString();
                priceFour = map.get(prices[3]).toString();
                // 选择第一项
                MemberActActivity.this.selectPlan(0);
                // 激活支付按钮
                MemberActActivity.this.setPayButtonEnabled(true);
            }
        }
    }

    /**
     * Handles the delayed status query. Both the data path and the error path dismiss the progress
     * dialog first.
     */
    public class OrderStatusCallback extends ApiCallback {

        public OrderStatusCallback(Context context) {
            super(context);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // 关闭确认支付状态的进度对话框
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
            }
            super.onErrorResponse(error);
        }

        @Override
        public void handleData(Map<String, Object> map) {
            // 关闭确认支付状态的进度对话框
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
            }

            String orderStatus = map.get("orderStatus") != null ? map.get("orderStatus").toString() : null;
            // Only a status equal to the string form of OrderStatus.DONE's code counts as paid. A
            // missing status becomes null and falls to the not-paid alert, which closes the screen
            // on confirm.
            if (String.valueOf(OrderStatus.DONE.getCode()).equals(orderStatus)) {
                // Forwards the server's order number to the success screen and finishes this one,
                // so going back does not return here.
                Intent intent = new Intent(getContext(), MemberPaySuccessActivity.class);
                intent.putExtra("orderNo", map.get("orderNo").toString());
                startActivity(intent);
                finish();
            } else {
                String msg = "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)";
                String title = "温馨提示";
                String btn = "好的";
                AppUtils.showAlertDialog(getContext(), msg, title, btn, false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MemberActActivity.this.finish();
                    }
                });
            }

        }

    }

    /**
     * Handles order creation: onResponse checks the status field before handleData sees the data.
     */
    public class CreateOrderCallback extends ApiCallback {
        public CreateOrderCallback(Context context) {
            super(context);
        }

        /**
         * A network failure re-enables the button so the order can be retried. The error only goes
         * to the log.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            setPayButtonEnabled(true);
            logInfo("会员预下单处理响应结果：异常, message=" + error.fillInStackTrace());
        }

        @Override
        public void handleData(Map<String, Object> map) {
            // An empty parsed payload counts as failure: the button is re-enabled and a
            // cancellable alert is shown, and no payment starts.
            if (ResponseParser.isEmpty(map)) {
                String msg = "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)";
                String title = "支付未成功";
                String btn = "好的，稍后再试";
                setPayButtonEnabled(true);
                AppUtils.showAlertDialog(getContext(), msg, title, btn, true);
                return;
            }

            // 微信支付所需的参数
            String partnerId = map.get("partnerid").toString();
            String prepayId = map.get("prepayid").toString();
            String nonceStr = map.get("noncestr").toString();
            String timestamp = map.get("timestamp").toString();
            String sign = map.get("sign").toString();
            // After reading them, payment is started and the order number stored for onResume to
            // pick up. The pay button stays disabled until the next onResume re-enables it.
            String aPackage = map.get("package").toString();
            // 发起微信支付请求
            WeChatPayHelper.pay(MemberActActivity.this, partnerId, prepayId, nonceStr, timestamp, sign, aPackage);
            // 保存预下单订单号
            saveMemberOrderNo(map.get("orderNo").toString());
        }

        @Override
        public void onResponse(Map<String, Object> map) {
            // Only status "1" is success; the extracted data is kept in responseData before
            // handleData runs.
            String status = (map.get("status") != null ? map.get("status").toString() : null);
            // Any status other than "1", including a missing one, takes the else path. It shows
            // the server's data text, or a fallback text, in an alert that closes the screen on
            // confirm.
            if (status != null && "1".equals(status)) {
                logInfo("会员预下单响应结果：正常" + map);
                // Assigns responseData in the same expression before handleData runs, so the
                // parsed map is also kept on the callback.
                handleData(responseData = ResponseParser.parseMap(map));
            } else {
                String data = (map.get("data") == null ? "未知原因" : map.get("data").toString());
                logInfo("会员预下单响应结果：异常， data=" + data);
                setPayButtonEnabled(true);
                AppUtils.showAlertDialog(getContext(), data, "提示", "好的", false, new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MemberActActivity.this.finish();
                    }
                });
            }
        }

    }

}
