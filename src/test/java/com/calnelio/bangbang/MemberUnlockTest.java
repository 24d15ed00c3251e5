/*
 * Drives the report-unlock and membership purchase screens under Robolectric against the test
 * server, and checks both what the screens show and what the server stored. Each purchase test
 * follows one path: build the paying screen, optionally preset the client-side result with
 * WeChatPayHelper.setResultForTest, click pay, and hand control back with returnFromWeChat. It
 * then either marks the core order paid through server.state() or leaves it unpaid, and idles the
 * main looper so the status poll runs. The shared helpers get, latestDialog, confirm, message and
 * finishedCheck are static members of ReduceOrderTest; waitFor, next, prefs and loggedInUser are
 * inherited.
 */
package com.calnelio.bangbang;

import static com.calnelio.bangbang.ReduceOrderTest.confirm;
import static com.calnelio.bangbang.ReduceOrderTest.finishedCheck;
import static com.calnelio.bangbang.ReduceOrderTest.get;
import static com.calnelio.bangbang.ReduceOrderTest.latestDialog;
import static com.calnelio.bangbang.ReduceOrderTest.message;
import static com.calnelio.bangbang.ReduceOrderTest.returnFromWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.bangbang.member.MemberPaySuccessActivity;
import com.calnelio.bangbang.one.ToolReportActivity;
import com.calnelio.bangbang.one.check.ToolCheckMainActivity;
import com.calnelio.bangbang.promotion.FreeUnlockActivity;
import com.calnelio.bangbang.promotion.MemberActActivity;
import com.calnelio.bangbang.promotion.UnlockOrderPaySuccessActivity;
import com.calnelio.bangbang.promotion.UnlockReportActActivity;
import com.calnelio.bangbang.promotion.UnlockReportActActivityWXPay;
import com.calnelio.bangbang.webview.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.AppConfig;
import pay.WeChatPayHelper;

/** Unlocking a report and membership, paid through the WeChat pay stand-in. */
public class MemberUnlockTest extends AppTestBase {

    /**
     * Reads the first page of up to 20 of the user's check orders as raw JSON and looks only at
     * the text from this order's id field to the next closing brace. The unlock flag must
     * therefore appear among that order's fields before any nested object closes. If the id is not
     * on that page, at is -1 and substring throws, so the test fails rather than getting false.
     */
    private static boolean unlockedOnServer(String userId, String checkId) throws Exception {
        String mine = get("v4/one/checkOrder/mine?userId=" + userId + "&pageNum=1&pageSize=20");
        int at = mine.indexOf("\"id\":\"" + checkId + "\"");
        int end = mine.indexOf('}', at);
        return mine.substring(at, end).contains("\"isUnlockReport\":\"1\"");
    }

    private ActivityController<UnlockReportActActivityWXPay> unlockScreen(String checkId) {
        return Robolectric.buildActivity(UnlockReportActActivityWXPay.class,
                new Intent(context(), UnlockReportActActivityWXPay.class).putExtra("id", checkId)).setup();
    }

    /** Opens the report list and taps "下载完整报告" of its first report. */
    private static ToolReportActivity tapDownloadOfFirstReport() {
        // The list fills asynchronously, so row 0 is built only after the adapter reports a row;
        // callers expect that row to be the check order they just finished.
        ToolReportActivity reports = Robolectric.buildActivity(ToolReportActivity.class).setup().get();
        ListView list = reports.findViewById(R.id.lv_report_list);
        waitFor("the reports", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The row view is built straight from the adapter rather than found on screen; its preview
        // click listener still fires and shows a dialog holding a grid.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_preview).performClick();
        GridView grid = latestDialog().findViewById(R.id.grid_view);
        // Clicks the grid's second entry (position 1, id 1); the activity this starts is left for
        // the caller to collect with next on the returned list screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return reports;
    }

    /**
     * With unlockReportSwitch at "1" the download leads to the WeChat-pay unlock screen for the
     * new report. Changing the package's CHANNEL metadata and turning memberProductSwitch off then
     * sends the same tap to the free unlock screen, whose button leads on to FreeUnlockActivity.
     */
    @Test
    public void lockedReportOpensTheWeChatRouteOrTheFreeRouteAsTheChannelAllows() throws Exception {
        String uid = loggedInUser();
        prefs().edit().putString("unlockReportSwitch", "1").commit();
        String checkId = finishedCheck(uid);
        UnlockReportActActivityWXPay wxPay = next(tapDownloadOfFirstReport(), UnlockReportActActivityWXPay.class);
        assertEquals(checkId, wxPay.getIntent().getStringExtra("id"));

        // a channel where the in-app products are switched off takes the free route
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "oppo");
        // Both changes come before the second call, which builds a fresh list screen, so whatever
        // reads them sees the new values.
        prefs().edit().putString("memberProductSwitch", "0").commit();
        UnlockReportActActivity free = next(tapDownloadOfFirstReport(), UnlockReportActActivity.class);
        assertEquals("如何解锁？只需1元", ((TextView) free.findViewById(R.id.title)).getText().toString());
        free.findViewById(R.id.unlock_button).performClick();
        next(free, FreeUnlockActivity.class);
    }

    /**
     * No pay result is preset, so the payment ends unpaid. The 2.58 order of type 3 is still
     * stored on the server, confirming the failure dialog closes the screen, and the report's
     * unlock flag stays off.
     */
    @Test
    public void unlockUnpaidShowsTheUnpaidDialogAndTheReportStaysLocked() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        ActivityController<UnlockReportActActivityWXPay> c = unlockScreen(checkId);
        Button pay = c.get().findViewById(R.id.btn_pay);
        assertEquals("立即支付解锁(2.58元)", pay.getText().toString());
        pay.performClick();
        returnFromWeChat(c);

        String stored = get("v1/check/core/order/list?userId=" + uid + "&orderType=3");
        assertTrue(stored, stored.contains("\"orderPrice\":\"2.58\""));
        AlertDialog dialog = latestDialog();
        assertEquals("支付失败", shadowOf(dialog).getTitle().toString());
        confirm(dialog);
        assertTrue(c.get().isFinishing());
        assertFalse(unlockedOnServer(uid, checkId));
    }

    @Test
    public void unlockPaidIsConfirmedByTheServerWhichUnlocksTheReport() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        ActivityController<UnlockReportActActivityWXPay> c = unlockScreen(checkId);
        WeChatPayHelper.setResultForTest("0");
        c.get().findViewById(R.id.btn_pay).performClick();
        returnFromWeChat(c);

        // The server-side mark must come before the looper is idled, because the poll that runs
        // during those four seconds is what reads the order's status.
        assertTrue(server.state().markCoreOrderPaid(server.state().coreOrderNosOf(uid).get(0)));
        // Advances the main looper's clock by four seconds so the delayed status poll gets its
        // turn; the wait then lets its response close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the status poll", c.get()::isFinishing);
        next(c.get(), UnlockOrderPaySuccessActivity.class);
        assertTrue(unlockedOnServer(uid, checkId));
    }

    /**
     * The client reports success as in the paid test, but the order is never marked paid on the
     * server. The poll therefore ends in the "温馨提示" dialog instead of the success page, and the
     * report stays locked.
     */
    @Test
    public void unlockPaidOnTheClientOnlyLeavesTheReportLocked() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        ActivityController<UnlockReportActActivityWXPay> c = unlockScreen(checkId);
        WeChatPayHelper.setResultForTest("0");
        c.get().findViewById(R.id.btn_pay).performClick();
        returnFromWeChat(c);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the status poll", () -> latestDialog() != null && "温馨提示".equals(shadowOf(latestDialog()).getTitle().toString()));
        assertFalse(unlockedOnServer(uid, checkId));
    }

    /**
     * A paid unlock order for the report is first created directly through the server. Pressing
     * pay then only shows the refusal message: no activity starts and no second core order is
     * made, so the count stays at 1.
     */
    @Test
    public void anUnlockedReportIsNotSoldAgain() throws Exception {
        String uid = loggedInUser();
        String checkId = finishedCheck(uid);
        String first = ReduceOrderTest.coreOrder(uid, "orderType=3&relatedOrderId=" + checkId);
        server.state().markCoreOrderPaid(first);
        ActivityController<UnlockReportActActivityWXPay> c = unlockScreen(checkId);
        c.get().findViewById(R.id.btn_pay).performClick();
        waitFor("the refusal", () -> latestDialog() != null && "该报告已解锁，无需重复购买".equals(message(latestDialog())));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(1, server.state().coreOrderNosOf(uid).size());
    }

    /**
     * Returns the membership screen only after the plans have loaded, which the pay button shows
     * by taking its priced prefix.
     */
    private ActivityController<MemberActActivity> memberScreen() {
        ActivityController<MemberActActivity> c = Robolectric.buildActivity(MemberActActivity.class).setup();
        Button pay = c.get().findViewById(R.id.pay_button);
        waitFor("the plans", () -> pay.getText().toString().startsWith("立即开通 ("));
        return c;
    }

    /**
     * Picking the third plan sets the button to 129 while the server stores 129.00. The agreement
     * box is ticked so that pay goes ahead. After the failure dialog closes the screen, the
     * product endpoint still reports isMember 0.
     */
    @Test
    public void membershipUnpaidShowsTheUnpaidDialog() throws Exception {
        String uid = loggedInUser();
        ActivityController<MemberActActivity> c = memberScreen();
        MemberActActivity screen = c.get();
        assertEquals("年度会员", ((TextView) screen.findViewById(R.id.title_3)).getText().toString());
        screen.findViewById(R.id.plan_card_3).performClick();
        assertEquals("立即开通 (129元)", ((Button) screen.findViewById(R.id.pay_button)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.pay_button).performClick();
        returnFromWeChat(c);

        String stored = get("v1/check/core/order/list?userId=" + uid);
        assertTrue(stored, stored.contains("\"orderPrice\":\"129.00\""));
        AlertDialog dialog = latestDialog();
        assertEquals("支付失败", shadowOf(dialog).getTitle().toString());
        confirm(dialog);
        assertTrue(screen.isFinishing());
        String product = get("v4/member/product?userId=" + uid);
        assertTrue(product, product.contains("\"isMember\":\"0\""));
    }

    /**
     * The default plan stays selected. After the server marks the order paid and the poll closes
     * the screen, the success page shows that order's number. Its try button opens the check home,
     * where the available count must reach 3.
     */
    @Test
    public void membershipPaidMakesTheUserAMemberWhichTheCheckHomeShows() throws Exception {
        String uid = loggedInUser();
        ActivityController<MemberActActivity> c = memberScreen();
        MemberActActivity screen = c.get();
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        WeChatPayHelper.setResultForTest("0");
        screen.findViewById(R.id.pay_button).performClick();
        returnFromWeChat(c);

        // The pay click made the user's only core order, so index 0 is its number.
        String orderNo = server.state().coreOrderNosOf(uid).get(0);
        assertTrue(server.state().markCoreOrderPaid(orderNo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the status poll", screen::isFinishing);
        MemberPaySuccessActivity success = next(screen, MemberPaySuccessActivity.class);
        assertEquals("订单编号：" + orderNo, ((TextView) success.findViewById(R.id.orderNumText)).getText().toString());
        success.findViewById(R.id.tryButton).performClick();
        ToolCheckMainActivity check = next(success, ToolCheckMainActivity.class);
        TextView available = check.findViewById(R.id.availableTimesText);
        waitFor("the member's daily checks", () -> "3".equals(available.getText().toString()));
    }

    /**
     * Pressing pay with the agreement unticked shows a toast and leaves the button enabled; after
     * half a second of idling there is still no core order, so none was sent. The agreement link
     * opens WebActivity with the service agreement URL in the KEY_URL extra.
     */
    @Test
    public void membershipNeedsTheAgreementWhichItsLinkShows() throws Exception {
        String uid = loggedInUser();
        MemberActActivity screen = memberScreen().get();
        screen.findViewById(R.id.pay_button).performClick();
        assertEquals("请阅读并勾选会员服务协议", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.pay_button).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(server.state().coreOrderNosOf(uid).isEmpty());

        screen.findViewById(R.id.member_contract).performClick();
        WebActivity agreement = next(screen, WebActivity.class);
        assertEquals(AppConfig.SERVICE_AGREEMENT_URL, agreement.getIntent().getStringExtra(AppConfig.KEY_URL));
    }
}
