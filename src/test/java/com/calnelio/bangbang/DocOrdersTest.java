/*
 * Covers the four document service orders from start to end. A create screen is reached from a
 * grid cell on a main-screen tab, a document is fed in as the picker's result, and submit uploads
 * it and opens the next screen. The order is then checked through the server's list endpoint and
 * through server.state(). docx writes a small zip with a single word/document.xml entry to upload.
 * serverOrder posts the multipart form directly, so the pay and records tests start from a known
 * order id. payScreen, pay, records and tapOrder drive the pay screen and the records grid, while
 * dialog and waitForDialog find the newest AlertDialog by its title.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.home.commonorder.CommonOrderPayActivity;
import com.calnelio.bangbang.home.commonorder.CommonOrderTipsActivity;
import com.calnelio.bangbang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateCorrectOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateFormatOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreatePPTOrderActivity;
import com.calnelio.bangbang.home.commonorder.OrderRecordsActivity;
import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.wxapi.WXPayEntryActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pay.WeChatPayHelper;

/** Document service orders (AIGC detection, defence PPT, correction, formatting), their pay page and records. */
public class DocOrdersTest extends AppTestBase {

    /**
     * The file goes in the external cache directory, which is why the selected-file label ends in
     * /cache/ plus the name. The text is inserted into the XML as given.
     */
    private static File docx(String name, String text) throws IOException {
        File f = new File(context().getExternalCacheDir(), name);
        // Try-with-resources closes the zip stream, which writes the zip's central directory. The
        // file only becomes a complete zip after that close.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("word/document.xml"));
            z.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Opens the main screen's tab and taps the cell of one of its grids; returns the screen it opened. */
    private static <T extends Activity> T fromTab(String tab, int grid, int position, Class<T> cls) {
        // Each call builds a new MainActivity, so a test can open several entry points in a row
        // without backing out of any.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(grid);
        // The click passes a null view, so this only works while the grid's item listener uses the
        // position and not the view.
        g.performItemClick(null, position, position);
        return next(main, cls);
    }

    /** Taps the upload area and hands the document picker's answer back. */
    private static void pick(Activity screen, File doc) {
        screen.findViewById(R.id.uploadArea).performClick();
        // The upload area must start the picker for a result with ACTION_OPEN_DOCUMENT. The answer
        // is then returned with a file Uri as its data.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // receiveResult is matched against the stored request intent, so the screen's result
        // handler gets RESULT_OK with the document's Uri.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
    }

    private static <T extends Activity> T submit(Activity screen, Class<T> next) {
        screen.findViewById(R.id.submitButton).performClick();
        // The test waits for the create screen to start finishing after the upload, and only then
        // looks up the screen that was started.
        waitFor("the order", screen::isFinishing);
        return next(screen, next);
    }

    private static AlertDialog dialog(String title) {
        // Only the most recent dialog is read, so each check must follow the action that raised
        // that dialog before any other dialog appears.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog " + title, d);
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    private static void waitForDialog(String title) {
        // The dialog appears asynchronously, so this polls. An older dialog with a different title
        // does not satisfy the wait.
        waitFor("the dialog " + title, () -> ShadowAlertDialog.getLatestDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString()));
    }

    private static void confirm(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the button posted, such as finishing the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Set-up: the user's order as the create screen posts it; returns its id. */
    private static String serverOrder(String user, String type, String fileName) throws IOException {
        // education is sent empty, so orders made this way carry no degree. orderType is a digit
        // string, and the file goes under file1 with the msword media type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("orderType", type).addFormDataPart("userId", user).addFormDataPart("education", "")
                .addFormDataPart("file1", fileName, RequestBody.create(docx(fileName, "论文正文。"), MediaType.parse("application/msword")))
                .build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(AppConfig.BASE_URL + "v1/common/order/create").post(body).build()).execute()) {
            // The id is taken from the raw JSON with a regex for a quoted run of digits after
            // orderId. If the reply has no such run, assertTrue fails before group(1) is read.
            Matcher m = Pattern.compile("\"orderId\":\"(\\d+)\"").matcher(r.body().string());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    private static String list(String user, String type) throws IOException {
        // Returns the raw reply body. Tests check it with contains on exact JSON fragments, so
        // quoting and number formatting matter.
        return post("v1/common/order/list", "userId=" + user + "&orderType=" + type);
    }

    private static ActivityController<CommonOrderPayActivity> payScreen(String orderId) {
        ActivityController<CommonOrderPayActivity> c = Robolectric.buildActivity(CommonOrderPayActivity.class,
                new Intent(context(), CommonOrderPayActivity.class).putExtra("orderId", orderId)).setup();
        // The pay button is enabled only after the pay parameters load, so the controller is
        // handed back in a state where the button can be tapped.
        waitFor("the pay params", () -> c.get().findViewById(R.id.yes_btn).isEnabled());
        return c;
    }

    /** Taps pay; the stand-in hands its result to the callback screen and the pay page comes back. */
    private static void pay(ActivityController<CommonOrderPayActivity> c) {
        c.get().findViewById(R.id.yes_btn).performClick();
        // Tapping pay must start WXPayEntryActivity. Pausing and then resuming the controller
        // replays the pay screen coming back to the foreground after that screen.
        next(c.get(), WXPayEntryActivity.class);
        c.pause().resume();
    }

    private static OrderRecordsActivity records(String type) {
        OrderRecordsActivity r = Robolectric.buildActivity(OrderRecordsActivity.class,
                new Intent(context(), OrderRecordsActivity.class).putExtra("orderType", type)).setup().get();
        // The wait ends once the tips label is no longer visible.
        waitFor("the list", () -> r.findViewById(R.id.tips).getVisibility() != View.VISIBLE);
        return r;
    }

    private static void tapOrder(OrderRecordsActivity r, int position) {
        GridView g = r.findViewById(R.id.documentGV);
        g.performItemClick(null, position, position);
    }

    @Test
    public void aigcOrderFromTheHomeGridGoesToItsPayPage() throws Exception {
        String user = loggedInUser();
        // Home grid cell 2 opens the AIGC screen. The other cells and tool grid cells are checked
        // in theOtherEntriesOpenTheSameScreens.
        CreateAIGCOrderActivity screen = fromTab("TAB_HOMEPAGE", R.id.gridview, 2, CreateAIGCOrderActivity.class);
        assertEquals("立即检测", text(screen, R.id.submitButton));
        pick(screen, docx("aigc.docx", "人工智能生成内容检测的一篇论文"));
        assertTrue(text(screen, R.id.selectedFileText).endsWith("/cache/aigc.docx"));
        CommonOrderPayActivity pay = submit(screen, CommonOrderPayActivity.class);
        // Comparing the whole id list proves that exactly one order exists for the user and that
        // it is the one given to the pay screen.
        assertEquals(server.state().commonOrderIdsOf(user), List.of(pay.getIntent().getStringExtra("orderId")));
        // On the list endpoint, orderType "1" is used for AIGC, as the tests below use "2" for
        // correction, "3" for PPT and "4" for formatting.
        assertTrue(list(user, "1").contains("\"fileName\":\"aigc.docx\""));
    }

    @Test
    public void pptOrderFromTheToolTabSendsTheChosenDegree() throws Exception {
        String user = loggedInUser();
        CreatePPTOrderActivity screen = fromTab("TAB_TOOL", R.id.paperToolGridview, 0, CreatePPTOrderActivity.class);
        pick(screen, docx("ppt.docx", "答辩用的论文"));
        ((RadioButton) screen.findViewById(R.id.radio_education_3)).setChecked(true);
        submit(screen, CommonOrderPayActivity.class);
        // 29.90 for a PPT, 10 more for a master's degree
        assertTrue(list(user, "3").contains("\"orderPrice\":\"39.90\""));
    }

    @Test
    public void correctionOrderFromTheToolTab() throws Exception {
        String user = loggedInUser();
        CreateCorrectOrderActivity screen = fromTab("TAB_TOOL", R.id.paperToolGridview, 2, CreateCorrectOrderActivity.class);
        assertEquals("开始纠错", text(screen, R.id.submitButton));
        pick(screen, docx("correct.docx", "需要纠错的的论文"));
        submit(screen, CommonOrderPayActivity.class);
        assertTrue(list(user, "2").contains("\"fileName\":\"correct.docx\""));
    }

    @Test
    public void formatOrderFromTheHomeGrid() throws Exception {
        String user = loggedInUser();
        CreateFormatOrderActivity screen = fromTab("TAB_HOMEPAGE", R.id.gridview, 6, CreateFormatOrderActivity.class);
        assertEquals("上传文档", text(screen, R.id.submitButton));
        pick(screen, docx("format.docx", "需要排版的论文"));
        submit(screen, CommonOrderPayActivity.class);
        assertTrue(list(user, "4").contains("\"fileName\":\"format.docx\""));
    }

    @Test
    public void theOtherEntriesOpenTheSameScreens() throws Exception {
        loggedInUser();
        fromTab("TAB_HOMEPAGE", R.id.gridview, 4, CreatePPTOrderActivity.class);
        fromTab("TAB_HOMEPAGE", R.id.gridview, 5, CreateCorrectOrderActivity.class);
        fromTab("TAB_TOOL", R.id.checkToolGridview, 1, CreateAIGCOrderActivity.class);
        fromTab("TAB_TOOL", R.id.paperToolGridview, 1, CreateFormatOrderActivity.class);
        // the create screen's records button lists its own type
        CreatePPTOrderActivity ppt = Robolectric.buildActivity(CreatePPTOrderActivity.class).setup().get();
        ppt.findViewById(R.id.records_button).performClick();
        // The started intent is only inspected, never launched, which is enough to check which
        // type is passed on.
        assertEquals("3", shadowOf(ppt).getNextStartedActivity().getStringExtra("orderType"));
    }

    @Test
    public void missingDocumentMissingDegreeAndTooLargeDocumentSendNothing() throws Exception {
        String user = loggedInUser();
        CreatePPTOrderActivity screen = Robolectric.buildActivity(CreatePPTOrderActivity.class).setup().get();
        // Three refusals are checked in order on the same screen: no document, then no degree,
        // then a file over the limit.
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("请您选择要上传的论文文档，否则我们无法为您提供该服务", shadowOf(dialog("提示")).getMessage().toString());

        pick(screen, docx("nodegree.docx", "论文"));
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("订单提交失败，请您选择学历!", shadowOf(dialog("提示")).getMessage().toString());

        File big = new File(context().getExternalCacheDir(), "big.docx");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte past 10485760, so a check for more
            // than 10 MiB already trips on this file.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        pick(screen, big);
        ((RadioButton) screen.findViewById(R.id.radio_education_2)).setChecked(true);
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("文件大小超过10M要求，请重新选择!", shadowOf(dialog("提示")).getMessage().toString());
        // After all three refusals the button is still enabled, the screen stays open, and the
        // server holds no order for the user.
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());
        assertFalse(screen.isFinishing());
        assertTrue(server.state().commonOrderIdsOf(user).isEmpty());
    }

    @Test
    public void refusedUploadShowsTheServersReasonAndCloses() throws Exception {
        String user = loggedInUser();
        CreateAIGCOrderActivity screen = Robolectric.buildActivity(CreateAIGCOrderActivity.class).setup().get();
        File empty = new File(context().getExternalCacheDir(), "empty.docx");
        // The zero-length file passes the local checks. The refusal arrives asynchronously in a
        // 提交失败 dialog, which is why the test waits for it.
        new FileOutputStream(empty).close();
        pick(screen, empty);
        screen.findViewById(R.id.submitButton).performClick();
        waitForDialog("提交失败");
        AlertDialog d = dialog("提交失败");
        assertEquals("请选择要上传的文件", shadowOf(d).getMessage().toString());
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());
        // Confirming the failure dialog finishes the create screen.
        confirm(d);
        assertTrue(screen.isFinishing());
        assertTrue(server.state().commonOrderIdsOf(user).isEmpty());
    }

    @Test
    public void webRouteOpensTheServersPayPage() throws Exception {
        String user = loggedInUser();
        // the pay switch is read on the one channel that has it
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "oppo");
        // Together with the oppo channel, memberProductSwitch "0" makes submit open WebActivity
        // instead of CommonOrderPayActivity.
        prefs().edit().putString("memberProductSwitch", "0").commit();
        CreateFormatOrderActivity screen = Robolectric.buildActivity(CreateFormatOrderActivity.class).setup().get();
        pick(screen, docx("web.docx", "论文"));
        WebActivity web = submit(screen, WebActivity.class);
        String id = server.state().commonOrderIdsOf(user).get(0);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL is BASE_URL + "pay/common/" + the single order id + ".html".
        assertEquals(AppConfig.BASE_URL + "pay/common/" + id + ".html", url);
        // Posting to the same page shows that the server serves it and reports the order as 未支付.
        assertTrue(post("pay/common/" + id + ".html", "").contains("未支付"));
    }

    @Test
    public void payPageShowsTheOrderAndTheStandInLeavesItUnpaid() throws Exception {
        String user = loggedInUser();
        String id = serverOrder(user, "1", "pay.docx");
        ActivityController<CommonOrderPayActivity> c = payScreen(id);
        CommonOrderPayActivity screen = c.get();
        assertEquals("订单类型：AIGC检测", text(screen, R.id.dingdan_type));
        assertEquals("订单编号：" + id, text(screen, R.id.dingdan_id));
        // The texts are compared whole, so spacing, parentheses and the two-decimal format of the
        // price all matter.
        assertEquals("您需支付 9.90 元 (原价：12.38元/篇)", text(screen, R.id.textView16));
        assertEquals("点击立即支付(9.90元)", text(screen, R.id.yes_btn));

        pay(c);
        // No WeChatPayHelper result is set in this test. The attempt ends in a 支付失败 dialog, and
        // confirming it closes the screen while the order stays at payStatus "0".
        confirm(dialog("支付失败"));
        assertTrue(screen.isFinishing());
        assertTrue(list(user, "1").contains("\"payStatus\":\"0\""));
    }

    @Test
    public void paidResultIsBelievedOnlyWhenTheServerSaysPaid() throws Exception {
        String user = loggedInUser();
        String id = serverOrder(user, "2", "paid.docx");

        // The helper reports "0", but the server still has the order unpaid. Idling 4000 ms runs
        // what the screen schedules after the result, which ends in a 温馨提示 dialog that leads to
        // the records.
        WeChatPayHelper.setResultForTest("0");
        ActivityController<CommonOrderPayActivity> c = payScreen(id);
        pay(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        waitForDialog("温馨提示");
        confirm(dialog("温馨提示"));
        OrderRecordsActivity records = next(c.get(), OrderRecordsActivity.class);
        // The records opened from that dialog hold exactly one order, the unpaid one.
        waitFor("the unpaid order in the records", () -> ((GridView) records.findViewById(R.id.documentGV)).getCount() == 1);

        // The result is set again before a new pay screen is built for the same order.
        WeChatPayHelper.setResultForTest("0");
        c = payScreen(id);
        pay(c);
        // Marking the order paid between the tap and the delayed check turns the same reported
        // result into success, which opens CommonOrderTipsActivity.
        assertTrue(server.state().markCommonOrderPaid(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        CommonOrderPayActivity screen = c.get();
        waitFor("the order view", screen::isFinishing);
        CommonOrderTipsActivity tips = next(screen, CommonOrderTipsActivity.class);
        // orderNo starts with CM, unlike the all-digit id passed as orderId.
        assertTrue(tips.getIntent().getStringExtra("orderNo").startsWith("CM"));
        assertEquals("支付成功", tips.getTitle().toString());
    }

    @Test
    public void paidOrderHasNoPayPage() throws Exception {
        String user = loggedInUser();
        String id = serverOrder(user, "1", "done.docx");
        // Because the order is paid before the pay screen opens, only the error layout shows and
        // the pay button stays disabled.
        server.state().markCommonOrderPaid(id);
        CommonOrderPayActivity screen = Robolectric.buildActivity(CommonOrderPayActivity.class,
                new Intent(context(), CommonOrderPayActivity.class).putExtra("orderId", id)).setup().get();
        waitFor("the answer", () -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("订单处理中，无需支付", text(screen, R.id.error_text));
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
        assertFalse(screen.findViewById(R.id.yes_btn).isEnabled());
    }

    @Test
    public void myOrdersFromTheMineTabListTheTypeAndOpenTheUnpaidOnesPayPage() throws Exception {
        String user = loggedInUser();
        String id = serverOrder(user, "1", "mine.docx");
        serverOrder(user, "3", "other.docx");
        // Mine tab cell 4 opens the records. Of the two orders, of types 1 and 3, only the type-1
        // order is listed.
        OrderRecordsActivity r = fromTab("TAB_MINE", R.id.gridview, 4, OrderRecordsActivity.class);
        waitFor("the list", () -> r.findViewById(R.id.tips).getVisibility() != View.VISIBLE);
        GridView g = r.findViewById(R.id.documentGV);
        assertEquals(1, g.getAdapter().getCount());
        View row = g.getAdapter().getView(0, null, g);
        assertEquals("mine.docx", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.orderStatus)).getText().toString());
        assertEquals(id, ((TextView) row.findViewById(R.id.orderId)).getText().toString());

        // Tapping the unpaid row opens the web pay page for its id, not CommonOrderPayActivity.
        tapOrder(r, 0);
        WebActivity web = next(r, WebActivity.class);
        assertEquals(AppConfig.BASE_URL + "pay/common/" + id + ".html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void processingAndExpiredOrdersOnlySaySo() throws Exception {
        String user = loggedInUser();
        serverOrder(user, "4", "late.docx");
        // Moving the server clock 25 hours ahead ages the first order. The second order is created
        // after the jump and then paid. The finally block winds the clock back so that later tests
        // see the normal time.
        server.state().advanceClock(Duration.ofHours(25));
        try {
            server.state().markCommonOrderPaid(serverOrder(user, "4", "busy.docx"));
            OrderRecordsActivity r = records("4");
            // The row order follows from the dialogs: row 0 is the paid order (正在处理) and row 1 is
            // the older one (过期提醒).
            tapOrder(r, 0);
            dialog("正在处理");
            tapOrder(r, 1);
            dialog("过期提醒");
        } finally {
            server.state().advanceClock(Duration.ofHours(-25));
        }
    }

    @Test
    public void untypedRecordsGiveAFinishedOrderTheDefaultActions() throws Exception {
        String id = serverOrder(loggedInUser(), "3", "any.docx");
        server.state().markCommonOrderPaid(id);
        // finishPaidOrders is called after paying, so the row offers the download actions that a
        // finished order gets.
        server.state().finishPaidOrders();
        // With no type passed, the finished order gets the default labels, starting with 下载报告,
        // even though it is a PPT order.
        OrderRecordsActivity r = records(null);
        tapOrder(r, 0);
        // The action menu is read as the latest dialog without a title check. Each item in its
        // grid is a Map with a "text" key.
        GridView ops = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.operationGV);
        assertEquals("下载报告", ((Map<?, ?>) ops.getAdapter().getItem(0)).get("text"));
        // Action 1 used before any download only prompts the user to download first.
        ops.performItemClick(null, 1, 1);
        assertEquals("请先下载报告，点击「下载报告」按钮", shadowOf(dialog("温馨提示")).getMessage().toString());
    }

    @Test
    public void finishedOrderIsDownloadedThenOpenedAndSharedThroughTheProvider() throws Exception {
        String user = loggedInUser();
        String id = serverOrder(user, "3", "result.docx");
        server.state().markCommonOrderPaid(id);
        server.state().finishPaidOrders();
        OrderRecordsActivity r = records("3");
        tapOrder(r, 0);
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView ops = actions.findViewById(R.id.operationGV);
        assertEquals("下载PPT", ((Map<?, ?>) ops.getAdapter().getItem(0)).get("text"));

        ops.performItemClick(null, 1, 1);
        assertEquals("请先下载PPT，点击「下载PPT」按钮", shadowOf(dialog("温馨提示")).getMessage().toString());

        ops.performItemClick(null, 0, 0);
        waitForDialog("文件下载完成");
        // The download lands in the app's files dir under a name starting with BANG-3- followed by
        // the id. Exactly one such file must exist, and it must not be empty.
        File[] files = r.getFilesDir().listFiles((d, n) -> n.startsWith("BANG-3-" + id));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);

        ops.performItemClick(null, 1, 1);
        Intent view = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening the file uses a content Uri from the app's provider under files/, not a file
        // Uri.
        assertEquals("content://com.calnelio.bangbang.provider/files/" + files[0].getName(), view.getData().toString());
        ops.performItemClick(null, 2, 2);
        // Sharing goes through a wrapping intent. The inner intent sits in EXTRA_INTENT and
        // carries the same Uri under EXTRA_STREAM.
        Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ops.performItemClick(null, 0, 0);
        // Downloading the same order again only shows the 已下载 dialog.
        dialog("已下载");
    }
}
