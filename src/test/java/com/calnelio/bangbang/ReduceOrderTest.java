/*
 * Exercises the reduction-order screens and provides the static helpers that MemberUnlockTest also
 * imports. Orders are set up either through the app's own HTTP endpoints (post, coreOrder,
 * finishedCheck) or by changing the test server's state directly: finishing check orders, marking
 * core orders paid, moving its clock. Results are read back with get from the same endpoints.
 * Payment tests share one order of steps: open the screen and wait for prices, optionally preset
 * the client result, click pay, call returnFromWeChat, mark the order paid or not, and idle the
 * looper for the status poll.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.bangbang.base.OrderSuccessActivity;
import com.calnelio.bangbang.create.CreateAIGCReduceActivity;
import com.calnelio.bangbang.create.CreateMachineReduceActivity;
import com.calnelio.bangbang.create.CreateReduceActivity;
import com.calnelio.bangbang.create.CreateReductionActivity;
import com.calnelio.bangbang.one.reduce.CoreOrderDoingTipsActivity;
import com.calnelio.bangbang.one.reduce.CoreOrderRecordsActivity;
import com.calnelio.bangbang.one.reduce.ReduceOrderPaySuccessActivity;
import com.calnelio.bangbang.pay.PayReductionOrderActivity;
import com.calnelio.bangbang.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.util.AppConfig;
import pay.WeChatPayHelper;

/** C1–C6: reduction orders, paid through the WeChat pay stand-in. */
public class ReduceOrderTest extends AppTestBase {

    /** A finished check order of the user (the report a reduction is ordered for). */
    static String finishedCheck(String userId) throws IOException {
        // Creates a check order with URL-encoded title and content, then has the server finish its
        // check orders. The user's last listed id is returned as the newest one.
        post("v4/one/checkOrder/create", "userId=" + userId + "&title=" + enc("论文") + "&author=me&content="
                + enc("本文基于深度学习提出一种新的图像识别方法，实验结果表明该方法有效。"));
        server.state().finishCheckOrders();
        List<String> ids = server.state().checkOrderIdsOf(userId);
        return ids.get(ids.size() - 1);
    }

    /** WeChat comes back: the callback screen the stand-in opened stores the result and closes. */
    static void returnFromWeChat(ActivityController<? extends Activity> payingScreen) {
        Activity screen = payingScreen.get();
        // The pay click starts the next activity asynchronously, so this waits until a start has
        // been recorded; peeking leaves it queued for next to take.
        waitFor("the pay stand-in", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // Pausing the paying screen before collecting the callback, and resuming it afterwards,
        // mirrors leaving for the pay app and coming back. The screen's resume handling can then
        // see the result the callback stored.
        payingScreen.pause();
        WXPayEntryActivity callback = next(screen, WXPayEntryActivity.class);
        assertTrue(callback.isFinishing());
        payingScreen.resume();
        // Runs the work posted on resume, such as the failure dialog or the scheduled status poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Returns the dialog Robolectric recorded as shown most recently; the waits treat it as
        // possibly null.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void confirm(AlertDialog dialog) {
        // Drains the main looper after the positive click so that whatever the click posts, such
        // as finishing the screen, has run before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<CreateMachineReduceActivity> reduceScreen(String checkId) {
        // Opens the machine reduction screen for a check order and returns only after its prices
        // have loaded, which the pay button's priced prefix shows.
        ActivityController<CreateMachineReduceActivity> c = Robolectric.buildActivity(CreateMachineReduceActivity.class,
                new Intent(context(), CreateMachineReduceActivity.class).putExtra("id", checkId)).setup();
        Button pay = c.get().findViewById(R.id.payButton);
        waitFor("the prices", () -> pay.getText().toString().startsWith("立即支付("));
        return c;
    }

    /**
     * Option 2's price label must match both the pay button text and the price the server stored
     * for the order-type-1 order. The single order number must equal the wxpay_reduce_orderNo
     * preference, and confirming the failure dialog closes the screen.
     */
    @Test
    public void machineReduceUnpaidShowsTheUnpaidDialog() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        ActivityController<CreateMachineReduceActivity> c = reduceScreen(checkId);
        CreateMachineReduceActivity screen = c.get();
        assertEquals("基础降重", ((TextView) screen.findViewById(R.id.serviceTitle1)).getText().toString());

        screen.findViewById(R.id.option2Layout).performClick();
        String price2 = ((TextView) screen.findViewById(R.id.price2)).getText().toString();
        assertEquals("立即支付(" + price2 + "元)", ((Button) screen.findViewById(R.id.payButton)).getText().toString());
        screen.findViewById(R.id.payButton).performClick();
        returnFromWeChat(c);

        List<String> orders = server.state().coreOrderNosOf(uid);
        assertEquals(1, orders.size());
        assertEquals(orders.get(0), prefs().getString("wxpay_reduce_orderNo", ""));
        String stored = get("v1/check/core/order/list?userId=" + uid + "&orderType=1");
        assertTrue(stored, stored.contains("\"orderPrice\":\"" + price2 + "\""));
        AlertDialog dialog = latestDialog();
        assertEquals("支付失败", shadowOf(dialog).getTitle().toString());
        confirm(dialog);
        assertTrue(screen.isFinishing());
    }

    /**
     * With the client result preset to "0" and the order marked paid on the server, four idle
     * seconds let the poll see the payment, close the screen and open the success page with the
     * order number.
     */
    @Test
    public void machineReducePaidPollsTheOrderAndOpensTheSuccessPage() throws Exception {
        String uid = loggedInUser();
        ActivityController<CreateMachineReduceActivity> c = reduceScreen(finishedCheck(uid));
        CreateMachineReduceActivity screen = c.get();
        WeChatPayHelper.setResultForTest("0");
        screen.findViewById(R.id.payButton).performClick();
        returnFromWeChat(c);

        String orderNo = server.state().coreOrderNosOf(uid).get(0);
        assertTrue(server.state().markCoreOrderPaid(orderNo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the status poll", screen::isFinishing);
        ReduceOrderPaySuccessActivity success = next(screen, ReduceOrderPaySuccessActivity.class);
        assertEquals("订单编号：" + orderNo, ((TextView) success.findViewById(R.id.order_no)).getText().toString());
    }

    /**
     * An unfinished check order makes the screen refuse with a toast, so no server prices arrive.
     * The test then feeds the price callback directly with price1 and price2 only. Selecting
     * option 3, which has no price, leaves the button at option 2's 18.00.
     */
    @Test
    public void anOptionWithoutAPriceKeepsThePayButtonText() throws Exception {
        String uid = loggedInUser();
        post("v4/one/checkOrder/create", "userId=" + uid + "&title=t&content=" + enc("尚未完成的报告"));
        String running = server.state().checkOrderIdsOf(uid).get(0);
        CreateMachineReduceActivity screen = Robolectric.buildActivity(CreateMachineReduceActivity.class,
                new Intent().putExtra("id", running)).setup().get();
        waitFor("the refusal", () -> "报告尚未生成，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // prices of two options only
        screen.new PriceLoadCallback(screen).handleData(new HashMap<>(Map.of("price1", "9.00", "price2", "18.00")));
        Button pay = screen.findViewById(R.id.payButton);
        screen.findViewById(R.id.option2Layout).performClick();
        assertEquals("立即支付(18.00元)", pay.getText().toString());
        screen.findViewById(R.id.option3Layout).performClick();
        assertEquals("立即支付(18.00元)", pay.getText().toString());
    }

    /**
     * The client reports success but the server order stays unpaid, so the poll ends in the "温馨提示"
     * dialog; confirming it opens the order records for order type "1".
     */
    @Test
    public void paidOnTheClientButNotOnTheServerIsNotTakenAsPaid() throws Exception {
        String uid = loggedInUser();
        ActivityController<CreateMachineReduceActivity> c = reduceScreen(finishedCheck(uid));
        CreateMachineReduceActivity screen = c.get();
        WeChatPayHelper.setResultForTest("0");
        screen.findViewById(R.id.payButton).performClick();
        returnFromWeChat(c);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the status poll", () -> latestDialog() != null && "温馨提示".equals(shadowOf(latestDialog()).getTitle().toString()));
        confirm(latestDialog());
        CoreOrderRecordsActivity records = next(screen, CoreOrderRecordsActivity.class);
        assertEquals("1", records.getOrderType());
    }

    /** A core order made as the app makes it; returns its order number. */
    static String coreOrder(String userId, String form) throws IOException {
        // Creates a core order through the app's endpoint with extra form fields, such as the
        // order type and related check order, and returns the user's last listed order number as
        // the new one.
        post("v1/check/core/order/create", "userId=" + userId + "&" + form);
        List<String> nos = server.state().coreOrderNosOf(userId);
        return nos.get(nos.size() - 1);
    }

    static String get(String path) throws IOException {
        // Fetches a path under AppConfig.BASE_URL and decodes the whole body as UTF-8;
        // try-with-resources closes the stream, and failures propagate as IOException.
        try (InputStream in = new URL(AppConfig.BASE_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Two core orders for one check order, one paid and one unpaid with different reduce types,
     * both show the same type label; the paid one shows "处理中" and the other "待支付". Row order is
     * not assumed, so the loop records the paid row's index before clicking it. The click must
     * start CoreOrderDoingTipsActivity with that order number, and the page built from that intent
     * loads SERVICE_PAGE_URL from its upgrade button.
     */
    @Test
    public void myReductionOrdersShowTheirStatusAndOpenTheProgressPage() throws Exception {
        String uid = loggedInUser();
        prefs().edit().putString("switch_reduce", "1").commit();
        String checkId = finishedCheck(uid);
        String paid = coreOrder(uid, "orderType=1&reduceType=1&relatedOrderId=" + checkId);
        coreOrder(uid, "orderType=1&reduceType=3&relatedOrderId=" + checkId);
        server.state().markCoreOrderPaid(paid);
        CreateMachineReduceActivity reduce = reduceScreen(checkId).get();
        shadowOf(reduce).clickMenuItem(R.id.action_exist_order);
        CoreOrderRecordsActivity records = next(reduce, CoreOrderRecordsActivity.class);

        GridView grid = records.findViewById(R.id.order_list_grid);
        waitFor("the orders", () -> grid.getAdapter() != null);
        ListAdapter rows = grid.getAdapter();
        assertEquals(2, rows.getCount());
        int doing = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, grid);
            String no = ((TextView) row.findViewById(R.id.order_no)).getText().toString();
            String status = ((TextView) row.findViewById(R.id.order_status_value)).getText().toString();
            assertEquals(no.equals(paid) ? "处理中" : "待支付", status);
            assertEquals("智能降重", ((TextView) row.findViewById(R.id.order_type_value)).getText().toString());
            doing = no.equals(paid) ? i : doing;
        }
        grid.performItemClick(rows.getView(doing, null, grid), doing, doing);
        Intent tips = shadowOf(records).getNextStartedActivity();
        assertEquals(CoreOrderDoingTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(paid, tips.getStringExtra("orderNo"));
        // The intent is only recorded, not launched, so the page is built from it explicitly.
        CoreOrderDoingTipsActivity page = Robolectric.buildActivity(CoreOrderDoingTipsActivity.class, tips).setup().get();
        page.findViewById(R.id.upgradeButton).performClick();
        assertEquals(AppConfig.SERVICE_PAGE_URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void professionalAndAigcReductionPagesShowTheirTextAndLoadTheirPage() throws Exception {
        loggedInUser();
        prefs().edit().putString("companyWechatSwitch", "1").putString("reduceDescribe", "降重费用：39元/千字")
                .putString("AIGCReduceDescribe", "AIGC降重：19.98元起").commit();
        CreateReduceActivity reduce = Robolectric.buildActivity(CreateReduceActivity.class).setup().get();
        assertEquals("降重费用：39元/千字", ((TextView) reduce.findViewById(R.id.conf_reduce_describe)).getText().toString());
        reduce.findViewById(R.id.action_bar_button).performClick();
        assertEquals(AppConfig.REDUCE_HELP_URL, shadowOf((WebView) reduce.findViewById(R.id.custom_web_view)).getLastLoadedUrl());

        CreateAIGCReduceActivity aigc = Robolectric.buildActivity(CreateAIGCReduceActivity.class).setup().get();
        assertEquals("AIGC降重：19.98元起", ((TextView) aigc.findViewById(R.id.description_top_text)).getText().toString());
        aigc.findViewById(R.id.create_reduce_submit).performClick();
        assertEquals(AppConfig.AIGC_REDUCE_URL, shadowOf((WebView) aigc.findViewById(R.id.create_aigc_webview)).getLastLoadedUrl());
    }

    /**
     * With companyWechatSwitch at "0" the same two buttons are GONE, not merely invisible.
     */
    @Test
    public void contactButtonsAreHiddenWhenTheSwitchIsOff() throws Exception {
        loggedInUser();
        prefs().edit().putString("companyWechatSwitch", "0").commit();
        CreateReduceActivity reduce = Robolectric.buildActivity(CreateReduceActivity.class).setup().get();
        assertEquals(View.GONE, reduce.findViewById(R.id.action_bar_button).getVisibility());
        CreateAIGCReduceActivity aigc = Robolectric.buildActivity(CreateAIGCReduceActivity.class).setup().get();
        assertEquals(View.GONE, aigc.findViewById(R.id.create_reduce_submit).getVisibility());
    }

    private static void fillReduction(CreateReductionActivity form, String major, String words, String wechat) {
        ((Spinner) form.findViewById(R.id.education_spinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.repetition_spinner)).setSelection(3);
        ((EditText) form.findViewById(R.id.reduction_major_view)).setText(major);
        ((EditText) form.findViewById(R.id.reduction_words_num_view)).setText(words);
        ((EditText) form.findViewById(R.id.wechat_view)).setText(wechat);
    }

    /**
     * A fully filled form is submitted. Once it finishes, the success page's id extra names the
     * stored article, whose server view carries the entered major and word count.
     */
    @Test
    public void reductionOrderFormIsStoredByTheServer() throws Exception {
        loggedInUser();
        CreateReductionActivity form = Robolectric.buildActivity(CreateReductionActivity.class).setup().get();
        fillReduction(form, "计算机", "3000", "wx_me");
        form.findViewById(R.id.submit_button).performClick();
        waitFor("the order", form::isFinishing);
        String id = next(form, OrderSuccessActivity.class).getIntent().getStringExtra("id");
        String stored = get("v3/article/view?id=" + id);
        assertTrue(stored, stored.contains("\"major\":\"计算机\"") && stored.contains("\"wordsNum\":\"3000\""));
    }

    /**
     * A whitespace-only WeChat id counts as missing: the error text appears and submit stays
     * enabled. The id is then filled but education is set to index 0, which is refused the same
     * way. Clearing the error view first makes the second assertion prove a new refusal rather
     * than leftover text.
     */
    @Test
    public void reductionOrderFormRefusesAMissingField() throws Exception {
        loggedInUser();
        CreateReductionActivity form = Robolectric.buildActivity(CreateReductionActivity.class).setup().get();
        fillReduction(form, "计算机", "3000", " ");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("内容填写不全", ((TextView) form.findViewById(R.id.error_view)).getText().toString());
        assertTrue(form.findViewById(R.id.submit_button).isEnabled());

        ((Spinner) form.findViewById(R.id.education_spinner)).setSelection(0);
        ((EditText) form.findViewById(R.id.wechat_view)).setText("wx_me");
        ((TextView) form.findViewById(R.id.error_view)).setText("");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("内容填写不全", ((TextView) form.findViewById(R.id.error_view)).getText().toString());
        assertTrue(form.findViewById(R.id.submit_button).isEnabled());
    }

    /**
     * The check order loads asynchronously, so this waits until the deposit price is filled and
     * the word count is all digits. That count must equal the server's wordsNum for the same order
     * and user, and the refresh control loads REDUCTION_ORDER_URL.
     */
    @Test
    public void reductionPayPageShowsTheCheckOrderFromTheServer() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        PayReductionOrderActivity page = Robolectric.buildActivity(PayReductionOrderActivity.class,
                new Intent().putExtra("id", checkId)).setup().get();
        TextView words = page.findViewById(R.id.wordsnum);
        waitFor("the check order", () -> !((TextView) page.findViewById(R.id.deposit_price)).getText().toString().isEmpty()
                && words.getText().toString().matches("\\d+"));
        String view = get("v4/one/checkOrder/view?id=" + checkId + "&userId=" + uid);
        assertTrue(view, view.contains("\"wordsNum\":\"" + words.getText() + "\""));
        page.findViewById(R.id.refurbish).performClick();
        assertEquals(AppConfig.REDUCTION_ORDER_URL, shadowOf((WebView) page.findViewById(R.id.webview_paycheck)).getLastLoadedUrl());
    }

    /**
     * Two random UUIDs make the text unique, so only the earlier user's copy can match. The
     * earlier copy is stored first, and moving the server clock two minutes makes both orders due.
     * The current user's copy must then show 100.00% because the earlier copy predates it. The
     * clock is moved back by the same amount at the end.
     */
    @Test
    public void aCheckIsComparedOnlyWithTextsStoredBeforeIt() throws Exception {
        String text = enc("独有段落" + UUID.randomUUID() + UUID.randomUUID());
        String earlier = registerOnServer(newUserName(), "secret1"), uid = loggedInUser();
        post("v4/one/checkOrder/create", "userId=" + earlier + "&title=t&content=" + text);
        post("v4/one/checkOrder/create", "userId=" + uid + "&title=t&content=" + text);
        server.state().advanceClock(Duration.ofMinutes(2));   // both due; the newer copy is finished first
        PayReductionOrderActivity page = Robolectric.buildActivity(PayReductionOrderActivity.class,
                new Intent().putExtra("id", server.state().checkOrderIdsOf(uid).get(0))).setup().get();
        waitFor("the copy's rate", () -> "100.00%".equals(((TextView) page.findViewById(R.id.avg)).getText().toString()));
        server.state().advanceClock(Duration.ofMinutes(-2));
    }

    /**
     * The logged-in user opens another user's finished check order, and the pay page answers with
     * the not-found toast.
     */
    @Test
    public void reductionPayPageShowsTheRefusalForAnotherUsersOrder() throws Exception {
        String other = registerOnServer(newUserName(), "secret1");
        String checkId = finishedCheck(other);
        loggedInUser();
        Robolectric.buildActivity(PayReductionOrderActivity.class, new Intent().putExtra("id", checkId)).setup();
        waitFor("the refusal", () -> "查重订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
