/*
 * Exercises the plagiarism-check screens against the shared server. Orders, clock-ins and review
 * uploads are either made through the app's screens or posted straight to the server as set-up,
 * and the server's state is read back or moved (finishing orders, shifting its clock) to reach
 * each case. Screens are reached as a user reaches them, through fromTab() on the main screen's
 * grids, or built directly, and each tap's started intent is followed with next() or click().
 * Answers land on the main looper, so checks after a request wait with waitFor() or idle the
 * looper. The two shadow classes at the end replace PdfRenderer for the preview tests, taking the
 * page count from the downloaded bytes.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;


import com.calnelio.bangbang.base.CheckSuccessActivity;
import com.calnelio.bangbang.base.ReportStatusTipsActivity;
import com.calnelio.bangbang.college.PDFWebViewActivity;
import com.calnelio.bangbang.create.CreateCheckActivity;
import com.calnelio.bangbang.create.CreateFileCheckActivity;
import com.calnelio.bangbang.create.CreateReduceActivity;
import com.calnelio.bangbang.create.CreateTextCheckActivity;
import com.calnelio.bangbang.daily.DailyDetailActivity;
import com.calnelio.bangbang.daily.DailyListActivity;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.goodview.SelriTraRecordsActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.home.TodayActActivity;
import com.calnelio.bangbang.one.ClockInActivity;
import com.calnelio.bangbang.one.NoAvalibleTipsActivity;
import com.calnelio.bangbang.one.OneFAQActivity;
import com.calnelio.bangbang.one.ReportSpeedActivity;
import com.calnelio.bangbang.one.ServiceActivity;
import com.calnelio.bangbang.one.ToolReportActivity;
import com.calnelio.bangbang.one.check.ToolCheckMainActivity;
import com.calnelio.bangbang.pay.PayCheckActivity;
import com.calnelio.bangbang.promotion.MemberActActivity;
import com.calnelio.bangbang.promotion.UnlockReportActActivityWXPay;
import com.calnelio.bangbang.webview.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.util.AppConfig;
import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The plagiarism check: check home, text and file checks, quota, clock-in, reviews, reports. */
public class CheckTest extends AppTestBase {

    // --- helpers

    /** The main screen with the server's base info saved, then the grid cell of a tab. */
    private static <T extends Activity> T fromTab(String tab, int grid, int position, Class<T> cls) {
        // Building MainActivity loads the base info; a non-empty wechat preference is the sign it
        // has been saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the base info", () -> !prefs().getString("wechat", "").isEmpty());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        // Switching tabs queues fragment work on the main looper; idling gives the tab's fragment
        // its view before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(grid);
        // Clicks the cell with no item view, passing the position as the id too.
        g.performItemClick(null, position, position);
        return next(main, cls);
    }

    private static ToolCheckMainActivity checkHome() {
        // Cell 0 of the tool tab's check grid opens the check home.
        return fromTab("TAB_TOOL", R.id.checkToolGridview, 0, ToolCheckMainActivity.class);
    }

    private static <T extends Activity> T click(Activity screen, int id, Class<T> cls) {
        screen.findViewById(id).performClick();
        return next(screen, cls);
    }

    private static Intent clickIntent(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns the started intent, or null if the tap started nothing, without asserting its
        // target.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Chinese text of at least n characters. */
    private static String essay(int n) {
        // Appends numbered sentences until there are at least n characters, then cuts to exactly
        // n, so tests can sit on either side of a limit, e.g. essay(999) and essay(1000) around
        // the 1000-character minimum.
        StringBuilder b = new StringBuilder();
        for (int k = 1; b.length() < n; k++) {
            b.append("第").append(k).append("节，本文讨论高校图书馆服务创新与读者满意度之间的关系，并提出改进建议。");
        }
        return b.substring(0, n);
    }

    private static File docx(String name, String text) throws IOException {
        // Written under the external cache dir; pick() hands it back to the screen as a file: URI.
        File f = new File(context().getExternalCacheDir(), name);
        // A zip whose only entry is word/document.xml with one paragraph run; the text goes in
        // unescaped, and essay() output contains no markup characters.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("word/document.xml"));
            z.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** A PNG screenshot of random pixels, so no two are alike. */
    private static File png(String name, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random r = new Random();
        // One random pixel per column over a black ground gives different bytes on every call;
        // size sets both width and height, which the server judges: 300 passes, 50 is refused.
        for (int x = 0; x < size; x++) img.setRGB(x, r.nextInt(size), r.nextInt());
        File f = new File(context().getExternalCacheDir(), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Answers the document picker the screen opened with the file. */
    private static Intent pick(Activity screen, File file) {
        // Takes the pending startActivityForResult intent, so the screen must have opened the
        // picker before this call.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Delivers RESULT_OK with the file's URI to the screen's result handling.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    private static void upload(String path, File file, String... form) throws IOException {
        // The form array alternates field name and value; the file always goes as an image/png
        // part named file.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int k = 0; k < form.length; k += 2) b.addFormDataPart(form[k], form[k + 1]);
        b.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/png")));
        Request request = new Request.Builder().url(AppConfig.BASE_URL + path).post(b.build()).build();
        // execute() blocks until the server answers; the response is closed unread, so callers
        // rely only on the server's state.
        new OkHttpClient().newCall(request).execute().close();
    }

    /** Set-up: one more free check for the user, earned by a review screenshot. */
    private static void earnCheck(String user) throws IOException {
        // A 300-pixel screenshot, the size the records test sees passed, adds one available check
        // to the user on the server.
        upload("v1/goodreviews/create", png("earn.png", 300), "userId", user, "benefitType", "1");
    }

    /** Set-up: a check order posted as the text form posts it. */
    private static void order(String user, String title, String content) throws IOException {
        // userId is sent as the server issued it; title, author and content are URL-encoded so the
        // Chinese text survives the form body.
        post("v5/one/checkOrder/create", "userId=" + user + "&title=" + enc(title) + "&author=" + enc("张三")
                + "&content=" + enc(content));
    }

    private static AlertDialog dialog() {
        // The latest dialog shown anywhere in the test, or null before any; tests wait for it to
        // become non-null after a request.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    // --- check home

    @Test
    public void checkHomeShowsTheServerCountsAndOpensItsEntries() throws Exception {
        loggedInUser();
        ToolCheckMainActivity home = checkHome();
        // A new user starts with one available check and none used, as the server reports them.
        waitFor("the counts", () -> text(home, R.id.availableTimesText).equals("1"));
        assertEquals("0", text(home, R.id.usedTimesText));
        click(home, R.id.text_check_button, CreateTextCheckActivity.class);
        click(home, R.id.file_check_button, CreateFileCheckActivity.class);
        click(home, R.id.pay_main_layout, PayCheckActivity.class);
        click(home, R.id.clockin_layout, ClockInActivity.class);
        click(home, R.id.selritra_layout, CreateGoodReviewsActivity.class);
        click(home, R.id.memberEntryLayout, MemberActActivity.class);
        // Menu entries are clicked through the shadow; the first only starts a WebActivity, so its
        // class is checked without building that screen.
        shadowOf(home).clickMenuItem(R.id.action_one_more);
        assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_one_report);
        // The second menu entry opens the report list.
        next(home, ToolReportActivity.class);
    }

    // --- text check

    private static CreateTextCheckActivity textForm(String title, String author, String content) {
        // Builds the form on its own, fills all three fields and taps commit, leaving the outcome
        // for the caller to read.
        CreateTextCheckActivity form = Robolectric.buildActivity(CreateTextCheckActivity.class).setup().get();
        type(form, R.id.check_title_text, title);
        type(form, R.id.author_text, author);
        type(form, R.id.content_text, content);
        form.findViewById(R.id.btn_commit).performClick();
        return form;
    }

    @Test
    public void textCheckSpendsTheFreeCheckAndOpensTheSuccessPage() throws Exception {
        String user = loggedInUser();
        ToolCheckMainActivity home = checkHome();
        CreateTextCheckActivity form = click(home, R.id.text_check_button, CreateTextCheckActivity.class);
        // Tapping the review bar starts the review screen but leaves the form open, so typing
        // continues on it.
        click(form, R.id.brief_bar_good_review, CreateGoodReviewsActivity.class);
        type(form, R.id.check_title_text, "图书馆服务研究");
        type(form, R.id.author_text, "张三");
        type(form, R.id.content_text, essay(1200));
        form.findViewById(R.id.btn_commit).performClick();
        // The form finishing marks the order call as answered; the success page is then the next
        // started activity.
        waitFor("the order", form::isFinishing);
        CheckSuccessActivity done = next(form, CheckSuccessActivity.class);
        // The tips carry the submitted character count and the one-minute estimate.
        assertTrue(text(done, R.id.tips).matches("提交成功！共\\d+字，预计1分钟内生成报告.*"));
        assertEquals(1, server.state().checkOrderIdsOf(user).size());

        // A fresh check home re-reads the counts, which have moved from 1 available and 0 used to
        // 0 and 1.
        ToolCheckMainActivity again = checkHome();
        waitFor("the counts", () -> text(again, R.id.usedTimesText).equals("1"));
        assertEquals("0", text(again, R.id.availableTimesText));
    }

    @Test
    public void textFormRefusesBlankFieldsAndShortTextBeforeAnyRequest() throws Exception {
        String user = loggedInUser();
        // A space-only author is refused like an empty one.
        CreateTextCheckActivity form = textForm("题目", " ", essay(1200));
        assertEquals("请输入或粘贴您的作者的名字!", text(form, R.id.error_text));
        // 999 characters is one short of the 1000 minimum named in the message.
        form = textForm("题目", "张三", essay(999));
        assertEquals("查重内容过短，不能小于1000", text(form, R.id.error_text));
        // The commit button stays enabled after a refusal so the user can try again.
        assertTrue(form.findViewById(R.id.btn_commit).isEnabled());
        // Idling first lets any request the taps queued run before the server is checked for
        // orders.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().checkOrderIdsOf(user).isEmpty());
    }

    // --- quota used up

    @Test
    public void spentQuotaLeadsToTheQuotaPageAndItsTwoWays() throws Exception {
        String user = loggedInUser();
        // The free check is spent by an order posted directly, so the form's order is the one
        // refused.
        order(user, "已用", essay(1000));
        CreateTextCheckActivity form = textForm("第二篇", "张三", essay(1000));
        // The form finishes on the refusal as well, then starts the quota page instead of the
        // success page.
        waitFor("the refusal", form::isFinishing);
        NoAvalibleTipsActivity tips = next(form, NoAvalibleTipsActivity.class);
        assertEquals("免费查重次数已用完，可通过打卡、好评或开通会员获得次数", text(tips, R.id.content2Text));
        // Only the set-up order is stored; the refused one never was.
        assertEquals(1, server.state().checkOrderIdsOf(user).size());
        click(tips, R.id.payBtn, PayCheckActivity.class);
        click(tips, R.id.selriTraBtn, CreateGoodReviewsActivity.class);
    }

    // --- file check

    @Test
    public void fileCheckUploadsThePickedWordFile() throws Exception {
        String user = loggedInUser();
        CreateFileCheckActivity form = click(checkHome(), R.id.file_check_button, CreateFileCheckActivity.class);
        click(form, R.id.statement, CreateGoodReviewsActivity.class);
        form.findViewById(R.id.uploadFileLL).performClick();
        // pick() returns the picker intent so its type filter can be checked.
        Intent picker = pick(form, docx("thesis.docx", essay(1500)));
        assertEquals(2, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        // A copy of the pick lands in the internal cache dir under the same name.
        assertTrue(new File(form.getCacheDir(), "thesis.docx").exists());
        type(form, R.id.paperTitle, "图书馆服务研究");
        type(form, R.id.paperOwner, "张三");
        form.findViewById(R.id.createCheck).performClick();
        waitFor("the upload", form::isFinishing);
        assertEquals(AppConfig.CHECK_SUCCESS_TIPS, text(next(form, CheckSuccessActivity.class), R.id.tips));
        assertEquals(1, server.state().checkOrderIdsOf(user).size());
        // finishCheckOrders completes the pending orders on the server; the user's order list then
        // reports status "2".
        server.state().finishCheckOrders();
        assertTrue(post("v4/one/checkOrder/mine", "userId=" + user).contains("\"status\":\"2\""));
    }

    @Test
    public void fileFormRefusesMissingFileAndOtherTypesBeforeAnyRequest() throws Exception {
        String user = loggedInUser();
        CreateFileCheckActivity form = Robolectric.buildActivity(CreateFileCheckActivity.class).setup().get();
        type(form, R.id.paperTitle, "题目");
        type(form, R.id.paperOwner, "张三");
        form.findViewById(R.id.createCheck).performClick();
        // No file picked yet: the tip text refuses before any request.
        assertEquals("请选择文档", text(form, R.id.tipsTV));
        form.findViewById(R.id.uploadFileLL).performClick();
        // A PNG is accepted by the picker but refused at commit, with the button left enabled.
        pick(form, png("notes.png", 10));
        form.findViewById(R.id.createCheck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unsupported file type", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.createCheck).isEnabled());
        // a picked document that can no longer be read
        File gone = docx("gone.docx", essay(1500));
        form.findViewById(R.id.uploadFileLL).performClick();
        pick(form, gone);
        // Deleting the file between pick and commit leaves the picked URI pointing at nothing;
        // commit then toasts a failure and stores no order.
        gone.delete();
        form.findViewById(R.id.createCheck).performClick();
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.createCheck).isEnabled());
        assertTrue(server.state().checkOrderIdsOf(user).isEmpty());
    }

    // --- paid check page

    @Test
    public void paidCheckPageLoadsItsPage() throws Exception {
        loggedInUser();
        // Cell 2 of the tool grid opens the paid check page.
        PayCheckActivity pay = fromTab("TAB_TOOL", R.id.checkToolGridview, 2, PayCheckActivity.class);
        pay.findViewById(R.id.refurbish).performClick();
        // Refresh loads PAY_CHECK_URL into the page's WebView.
        assertEquals(AppConfig.PAY_CHECK_URL, shadowOf((WebView) pay.findViewById(R.id.webview_paycheck)).getLastLoadedUrl());
    }

    // --- clock in

    private static ClockInActivity clockIn() {
        // Waits until the calendar has an adapter and the available count is filled, so callers
        // read settled values.
        ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        waitFor("the calendar", () -> ((GridView) clock.findViewById(R.id.calendarGrid)).getAdapter() != null);
        waitFor("the counts", () -> !text(clock, R.id.availableTimesText).isEmpty());
        return clock;
    }

    @SuppressWarnings("unchecked")
    private static String today(ClockInActivity clock) {
        // Item 0 of the calendar is read as today; String.valueOf turns a missing isClock into
        // "null".
        return String.valueOf(((Map<String, Object>) ((GridView) clock.findViewById(R.id.calendarGrid)).getAdapter().getItem(0)).get("isClock"));
    }

    @Test
    public void clockInIsRecordedAndShownForToday() throws Exception {
        String user = loggedInUser();
        ClockInActivity clock = click(checkHome(), R.id.clockin_layout, ClockInActivity.class);
        waitFor("the calendar", () -> ((GridView) clock.findViewById(R.id.calendarGrid)).getAdapter() != null);
        assertEquals("未打卡", today(clock));
        clock.findViewById(R.id.confirmBtn).performClick();
        // The answer comes as a dialog whose title names success or failure.
        waitFor("the answer", () -> dialog() != null);
        assertEquals("提交成功", shadowOf(dialog()).getTitle().toString());
        // The server's clock list for the user now holds today's date in the app's date format.
        assertTrue(post("v4/one/clock/list", "userId=" + user).contains(AppUtils.getCurrentDate()));

        // A newly loaded screen marks today as clocked and disables confirm.
        ClockInActivity again = clockIn();
        assertEquals("已打卡", today(again));
        assertFalse(again.findViewById(R.id.confirmBtn).isEnabled());
        OneFAQActivity faq = click(again, R.id.faqLayout, OneFAQActivity.class);
        assertEquals(AppConfig.FAQ_URL, shadowOf((WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl());
    }

    @Test
    public void secondClockInTheSameDayIsRefusedWithTheServerMessage() throws Exception {
        String user = loggedInUser();
        // The first clock-in is posted directly, so the screen's tap is the second of the day.
        post("v4/one/clock/create", "userId=" + user);
        ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        clock.findViewById(R.id.confirmBtn).performClick();
        waitFor("the answer", () -> dialog() != null);
        assertEquals("提交失败", shadowOf(dialog()).getTitle().toString());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("今日已打卡"));
    }

    @Test
    public void threeDaysInARowAddAFreeCheckThatTheCountsShow() throws Exception {
        String user = loggedInUser();
        try {
            // Moving the server clock back two days, then forward one between posts, makes
            // clock-ins on two consecutive past days; the finally step brings the net shift back
            // to zero (-2 + 1 + 1) even if a post throws, so later tests see the real date.
            server.state().advanceClock(Duration.ofDays(-2));
            post("v4/one/clock/create", "userId=" + user);
            server.state().advanceClock(Duration.ofDays(1));
            post("v4/one/clock/create", "userId=" + user);
        } finally {
            server.state().advanceClock(Duration.ofDays(1));
        }
        // Two days in a row leave the new user with its single free check; the screen's clock-in
        // today makes the third day.
        assertEquals("1", text(clockIn(), R.id.availableTimesText));
        // A separately loaded screen takes the tap, so its confirm button reflects the server's
        // current state.
        ClockInActivity clock = clockIn();
        clock.findViewById(R.id.confirmBtn).performClick();
        waitFor("the answer", () -> dialog() != null);
        // A third screen re-reads the counts after the dialog: the third consecutive day adds one,
        // giving 2.
        assertEquals("2", text(clockIn(), R.id.availableTimesText));
    }

    // --- review screenshot, review records

    @Test
    public void reviewScreenshotEarnsAFreeCheck() throws Exception {
        String user = loggedInUser();
        CreateGoodReviewsActivity review = click(checkHome(), R.id.selritra_layout, CreateGoodReviewsActivity.class);
        review.findViewById(R.id.uploadFileLL).performClick();
        pick(review, png("shot.png", 300));
        review.findViewById(R.id.submitBtn).performClick();
        waitFor("the answer", () -> dialog() != null);
        assertEquals("上传成功!", shadowOf(dialog()).getTitle().toString());
        assertEquals("提交成功，审核通过，已获得1次免费查重！", shadowOf(dialog()).getMessage().toString());
        // The benefit view now reports 2 available: the starting check plus the one just earned.
        assertTrue(post("v4/one/benefit/view", "userId=" + user).contains("\"availableTimes\":\"2\""));
        // The menu entry opens the review records.
        shadowOf(review).clickMenuItem(R.id.orderPrice);
        next(review, SelriTraRecordsActivity.class);
    }

    @Test
    public void reviewForAFreePaperFromTodaysActivities() throws Exception {
        String user = loggedInUser();
        TodayActActivity today = Robolectric.buildActivity(TodayActActivity.class).setup().get();
        CreateGoodReviewsActivity review = click(today, R.id.literature_layout, CreateGoodReviewsActivity.class);
        review.findViewById(R.id.submitBtn).performClick();
        // Submitting with no screenshot is refused in the tip text before any upload.
        assertEquals("请选择文档", text(review, R.id.tipsTV));
        review.findViewById(R.id.uploadFileLL).performClick();
        pick(review, png("paper.png", 300));
        review.findViewById(R.id.submitBtn).performClick();
        waitFor("the answer", () -> dialog() != null);
        // From today's activities, the review earns a free literature download, and the
        // free-benefit view for benefitType 2 rises to 2.
        assertEquals("提交成功，审核通过，已获得1次免费文献下载！", shadowOf(dialog()).getMessage().toString());
        assertTrue(post("v4/freeBenefit/view", "userId=" + user + "&benefitType=2").contains("\"availableTimes\":\"2\""));
    }

    @Test
    public void reviewRecordsShowTheServerVerdicts() throws Exception {
        String user = loggedInUser();
        upload("v1/goodreviews/create", png("ok.png", 300), "userId", user, "benefitType", "1");
        // A 50-pixel screenshot is stored but refused, with its size given in the reason.
        upload("v1/goodreviews/create", png("small.png", 50), "userId", user, "benefitType", "1");
        // Cell 2 of the mine tab opens the records.
        SelriTraRecordsActivity records = fromTab("TAB_MINE", R.id.gridview, 2, SelriTraRecordsActivity.class);
        GridView grid = records.findViewById(R.id.endToStart);
        waitFor("the list", () -> grid.getAdapter() != null);
        // Row 0 is the later, refused upload and row 1 the earlier, passed one, so the list runs
        // newest first.
        View refused = grid.getAdapter().getView(0, null, grid), passed = grid.getAdapter().getView(1, null, grid);
        assertEquals("审核拒绝", ((TextView) refused.findViewById(R.id.toggle)).getText().toString());
        assertEquals("截图尺寸过小（50×50），请上传完整截图", ((TextView) refused.findViewById(R.id.middle)).getText().toString());
        assertEquals("审核通过", ((TextView) passed.findViewById(R.id.toggle)).getText().toString());
        // The status view shows once records exist.
        assertTrue(records.findViewById(R.id.status).isShown());
    }

    // --- my check reports, in progress

    private static ToolReportActivity reports() {
        // Cell 1 of the mine tab; the list counts as loaded once the loading animation is hidden.
        ToolReportActivity reports = fromTab("TAB_MINE", R.id.gridview, 1, ToolReportActivity.class);
        waitFor("the list", () -> !reports.findViewById(R.id.animation_view).isShown());
        return reports;
    }

    private static ListView reportList(Activity reports) {
        return reports.findViewById(R.id.lv_report_list);
    }

    private static View row(Activity reports, int position) {
        ListView list = reportList(reports);
        // Builds a detached row view from the adapter, so its texts and listeners can be checked
        // without laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String status(Activity reports, int position) {
        return ((TextView) row(reports, position).findViewById(R.id.item_text_status)).getText().toString();
    }

    @Test
    public void reportsShowTwoWithTheServerStatusAndMoreShowsAll() throws Exception {
        String user = loggedInUser();
        // Each order uses up a check, so earnCheck() runs before the second and third; only the
        // first is finished, leaving one completed order and two in progress.
        order(user, "一", essay(1000));
        server.state().finishCheckOrders();
        earnCheck(user);
        order(user, "二", essay(1100));
        earnCheck(user);
        order(user, "三", essay(1200));
        ToolReportActivity reports = reports();
        // The loading check from DiscoveryTabTest must find nothing still loading in the decor
        // view.
        assertFalse(DiscoveryTabTest.showsLoading(reports.getWindow().getDecorView()));
        // The first page shows two of the three reports, the newest one in progress at the top.
        assertEquals(2, reportList(reports).getAdapter().getCount());
        assertEquals("进行中", status(reports, 0));
        assertFalse(reports.findViewById(R.id.ll_from_more_prompt).isShown());

        // More opens the same screen again with all three; the finished first order comes last,
        // the more link is hidden and the from-more prompt is shown.
        ToolReportActivity all = click(reports, R.id.ll_more, ToolReportActivity.class);
        waitFor("the list", () -> reportList(all).getAdapter() != null);
        assertEquals(3, reportList(all).getAdapter().getCount());
        assertEquals("已完成", status(all, 2));
        assertFalse(all.findViewById(R.id.ll_more).isShown());
        assertTrue(all.findViewById(R.id.ll_from_more_prompt).isShown());
    }

    @Test
    public void failedAndExpiredReportsAreMarkedAndTheirActionsOff() throws Exception {
        String user = loggedInUser();
        try {
            // An order placed 31 days back on the server clock comes out expired; the finally step
            // resets the clock even if the post throws.
            server.state().advanceClock(Duration.ofDays(-31));
            order(user, "旧", essay(1000));
        } finally {
            server.state().advanceClock(Duration.ofDays(31));
        }
        // Content made only of symbols, 11 characters repeated 100 times for 1100, ends as a
        // failed task once orders are finished.
        order(user, "乱码", "@#$%^&*()!~".repeat(100));
        server.state().finishCheckOrders();
        ToolReportActivity reports = reports();
        // The failed order is newer and so comes first; the expired one follows with its preview
        // disabled.
        assertEquals("任务异常", status(reports, 0));
        assertEquals("已过期", status(reports, 1));
        View row = row(reports, 1);
        assertFalse(row.findViewById(R.id.tv_preview).isEnabled());
        // the tap target holds the row's texts
        assertNotNull(row.findViewById(R.id.item_id).findViewById(R.id.item_text_status));
        // Tapping an expired row explains it in a dialog instead of opening a report.
        row.findViewById(R.id.item_id).performClick();
        assertEquals("查重报告已过期!", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void noReportsShowTheSampleAndTheDailyStripOpensItsItem() throws Exception {
        loggedInUser();
        ToolReportActivity reports = reports();
        // With no reports, the sample row shows and passes SAMPLE_REPORT_URL under KEY_URL.
        assertTrue(reports.findViewById(R.id.ll_sample).isShown());
        Intent sample = clickIntent(reports, R.id.ll_sample);
        assertEquals(AppConfig.SAMPLE_REPORT_URL, sample.getStringExtra(AppConfig.KEY_URL));

        ListView daily = reports.findViewById(R.id.lv_daily_list);
        waitFor("the daily strip", () -> daily.getAdapter() != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) daily.getAdapter().getItem(0);
        daily.performItemClick(null, 0, 0);
        Intent detail = shadowOf(reports).getNextStartedActivity();
        assertEquals(DailyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The daily item's id is passed on as a string extra, whatever type the list holds it in.
        assertEquals(String.valueOf(first.get("id")), detail.getStringExtra("id"));
        click(reports, R.id.ll_daily, DailyListActivity.class);
    }

    @Test
    public void inProgressReportShowsItsTipsAndTheSpeedUpPage() throws Exception {
        String user = loggedInUser();
        order(user, "进行中的", essay(1000));
        ToolReportActivity reports = reports();
        View row = row(reports, 0);
        // An unfinished report's row opens the status tips; its speed button opens the speed page,
        // which its close image finishes.
        row.findViewById(R.id.item_id).performClick();
        ReportStatusTipsActivity tips = next(reports, ReportStatusTipsActivity.class);
        assertEquals(AppConfig.REPORT_TIPS, text(tips, R.id.tips));
        row.findViewById(R.id.tv_speed).performClick();
        ReportSpeedActivity speed = next(reports, ReportSpeedActivity.class);
        speed.findViewById(R.id.closeImage).performClick();
        assertTrue(speed.isFinishing());
    }

    // --- preview, the full report, human agent

    private static ToolReportActivity finishedReport(String user, String title) throws Exception {
        // The 1500-character order uses the new user's free check and is finished at once, so row
        // 0 is one completed report.
        order(user, title, essay(1500));
        server.state().finishCheckOrders();
        return reports();
    }

    /**
     * Always acts on row 0: its preview button opens a dialog with an action grid, and position
     * picks the action; in these tests 0 previews the PDF, 1 downloads or leads to unlock, 2 opens
     * and 3 shares the downloaded file, and 5 opens the service page.
     */
    private static void previewGrid(Activity reports, int position) {
        row(reports, 0).findViewById(R.id.tv_preview).performClick();
        GridView grid = dialog().findViewById(R.id.grid_view);
        grid.performItemClick(null, position, position);
    }

    @Test
    @Config(shadows = {PdfStandIn.class, PdfPageStandIn.class})
    public void previewFetchesThePdfAndPagesThroughIt() throws Exception {
        String user = loggedInUser();
        ToolReportActivity reports = finishedReport(user, "预览");
        previewGrid(reports, 0);
        PDFWebViewActivity pdf = next(reports, PDFWebViewActivity.class);
        View next = pdf.findViewById(R.id.pdf_next_page), prev = pdf.findViewById(R.id.pdf_previous_page);
        // The first page is drawn into a bitmap as wide as the display.
        waitFor("the first page", () -> ((ImageView) pdf.findViewById(R.id.pdfImageView)).getDrawable() != null);
        Bitmap page = ((BitmapDrawable) ((ImageView) pdf.findViewById(R.id.pdfImageView)).getDrawable()).getBitmap();
        assertEquals(pdf.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        String id = server.state().checkOrderIdsOf(user).get(0);
        // The downloaded preview is cached under a name built from the order id and must begin
        // with the PDF signature.
        byte[] cached = Files.readAllBytes(new File(pdf.getCacheDir(), "查重报告-论文帮-" + id + "预览.pdf").toPath());
        assertEquals("%PDF-", new String(cached, 0, 5, StandardCharsets.ISO_8859_1));
        // On the first page, previous is off and next is on; one step forward turns previous on.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(prev.isEnabled());
        // The preview leads on to the reduce form.
        click(pdf, R.id.pdf_reduce, CreateReduceActivity.class);
    }

    /** The preview screen of the report at url, cached under fileName. */
    private static ActivityController<PDFWebViewActivity> preview(String fileName, String url) {
        // fileName names the cached copy and result carries the download URL.
        Intent intent = new Intent().putExtra("fileName", fileName).putExtra("result", url);
        return Robolectric.buildActivity(PDFWebViewActivity.class, intent).setup();
    }

    /** Answers one request, once go opens, with length in its header and body after it, then hangs up. */
    private static String oneAnswer(CountDownLatch go, int length, byte[] body) throws IOException {
        // Port 0 takes any free port, a backlog of 1 is enough for the single connection, and the
        // socket listens on loopback only.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = socket; Socket c = s.accept()) {
                // One read drains the request; its content is not checked.
                c.getInputStream().read(new byte[8192]);
                // Holds the answer back until go reaches zero, so a test can act while the
                // download is pending.
                go.await();
                // The declared length may exceed the body written, so the client sees the
                // connection close before the promised bytes arrive.
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                c.getOutputStream().write(body);
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();
        // The socket is already listening when the URL is returned, so a connect made before
        // accept() waits in the backlog.
        return "http://127.0.0.1:" + socket.getLocalPort() + "/report.pdf";
    }

    @Test
    @Config(shadows = {PdfStandIn.class, PdfPageStandIn.class})
    public void previewOfAMissingUnreadableOrCutOffReportSaysSo() throws Exception {
        loggedInUser();
        // A report file the server does not have: the screen toasts a refusal and keeps no cached
        // file.
        PDFWebViewActivity pdf = preview("missing.pdf", AppConfig.BASE_URL + "files/report/0.pdf").get();
        waitFor("the refusal", () -> "暂无法预览，请稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(pdf.getCacheDir(), "missing.pdf").exists());

        // An HTML page reaches PdfStandIn, which throws for lack of the %PDF- header, and the
        // screen shows its loading error.
        preview("page.pdf", AppConfig.BASE_URL + "common/privacy.html?");
        waitFor("the refusal", () -> "Error loading PDF".equals(ShadowToast.getTextOfLatestToast()));

        // A latch of 0 answers at once; 4096 bytes are promised but only these 16 are sent, so the
        // cut-off download is reported and its partial file removed.
        byte[] part = "%PDF-1.4\n1 0 obj".getBytes(StandardCharsets.ISO_8859_1);
        preview("cut.pdf", oneAnswer(new CountDownLatch(0), 4096, part));
        waitFor("the failure", () -> "服务异常，请稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(pdf.getCacheDir(), "cut.pdf").exists());
    }

    @Test
    public void leavingThePreviewBeforeItsDownloadEndsKeepsTheFileAndCrashesNothing() throws Exception {
        loggedInUser();
        // The latch keeps the body back until the screen has been destroyed.
        CountDownLatch go = new CountDownLatch(1);
        byte[] body = "%PDF-1.4 report".getBytes(StandardCharsets.ISO_8859_1);
        ActivityController<PDFWebViewActivity> screen = preview("late.pdf", oneAnswer(go, body.length, body));
        File cached = new File(screen.get().getCacheDir(), "late.pdf");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread during the late download are collected instead of
        // printed; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // The screen goes through pause, stop and destroy while the download is still held.
            screen.pause().stop().destroy();
            go.countDown();
            // The file must still reach its full 15 bytes after the screen is gone.
            waitFor("the download", () -> cached.length() == body.length);
            // Extra time for any callback that runs after the write and might throw.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        assertEquals(body.length, cached.length());
    }

    @Test
    public void unlockedReportIsDownloadedThenOpenedAndShared() throws Exception {
        String user = loggedInUser();
        order(user, "全文", essay(1500));
        server.state().finishCheckOrders();
        String id = server.state().checkOrderIdsOf(user).get(0);
        // A core order linked to the finished report is created, then marked paid directly on the
        // server.
        post("v1/check/core/order/create", "userId=" + user + "&orderType=3&relatedOrderId=" + id);
        assertTrue(server.state().markCoreOrderPaid(server.state().coreOrderNosOf(user).get(0)));
        ToolReportActivity reports = reports();
        // The full report is expected as a zip in the files dir, named after the order id.
        File zip = new File(reports.getFilesDir(), "查重报告-论文帮-" + id + "全文.zip");

        previewGrid(reports, 1);
        waitFor("the download", () -> "查重报告下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        // Action 1 has downloaded the zip, which must contain this order's report PDF.
        try (ZipFile z = new ZipFile(zip)) {
            assertTrue(z.getEntry("report-" + id + ".pdf") != null);
        }
        previewGrid(reports, 2);
        Intent view = shadowOf(reports).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/zip", view.getType());
        // Opening uses the FileProvider content URI for the files dir, with the name
        // percent-encoded because it holds Chinese characters.
        assertEquals("content://com.calnelio.bangbang.provider/files/" + Uri.encode(zip.getName()), view.getData().toString());
        previewGrid(reports, 3);
        // The started intent carries the send intent in EXTRA_INTENT, and that intent streams the
        // same URI that open used.
        Intent share = shadowOf(reports).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void lockedReportGoesToUnlockAndNothingOpensBeforeTheDownload() throws Exception {
        String user = loggedInUser();
        ToolReportActivity reports = finishedReport(user, "锁定");
        previewGrid(reports, 1);
        next(reports, UnlockReportActActivityWXPay.class);
        // A locked report leads to the unlock screen, and no zip appears in the files dir.
        assertEquals(0, reports.getFilesDir().list((d, n) -> n.endsWith(".zip")).length);

        // Once this preference is set to "0", open asks for the download first and share starts
        // nothing.
        prefs().edit().putString("unlockReportSwitch", "0").commit();
        previewGrid(reports, 2);
        assertEquals("请先下载查重报告，点击「下载报告」功能按钮", shadowOf(dialog()).getMessage().toString());
        previewGrid(reports, 3);
        assertNull(shadowOf(reports).getNextStartedActivity());
    }

    @Test
    public void humanAgentPageFromTheReportActions() throws Exception {
        String user = loggedInUser();
        ToolReportActivity reports = finishedReport(user, "客服");
        previewGrid(reports, 5);
        next(reports, ServiceActivity.class);
        // The service page records a page-view event, and the server must hold one for this user
        // under that event name.
        waitFor("the page view", () -> server.state().eventsOf("pv_ps_我的_客服").stream().anyMatch(e -> user.equals(e.get("userId"))));
    }

    // --- one-screen check order (unreached)

    @Test
    public void oneScreenCheckOrderIsSentAndConfirmed() throws Exception {
        String user = loggedInUser();
        CreateCheckActivity form = Robolectric.buildActivity(CreateCheckActivity.class).setup().get();
        type(form, R.id.create_check_title_input, "一页表单");
        form.findViewById(R.id.down_one_clock_in).performClick();
        // The first tap, made without an author, is refused in the tip text.
        assertEquals("请输入或粘贴您的作者的名字!", text(form, R.id.signin_tip));
        type(form, R.id.create_check_author_input, "张三");
        // 800 characters are accepted here, below the text form's 1000 minimum.
        type(form, R.id.create_check_content_input, essay(800));
        form.findViewById(R.id.down_one_clock_in).performClick();
        waitFor("the answer", () -> dialog() != null);
        assertEquals("提交成功", shadowOf(dialog()).getTitle().toString());
        assertEquals(1, server.state().checkOrderIdsOf(user).size());
        // After the order, the clock-in button leads to the clock-in screen.
        click(form, R.id.create_down_one_clock_in, ClockInActivity.class);
    }

    // --- Robolectric has no PDF engine: a stand-in reads the page count from the page tree and renders blank pages.

    @Implements(PdfRenderer.class)
    public static class PdfStandIn {
        /**
         * The real renderer, handed to each Page so that page belongs to it.
         */
        @RealObject PdfRenderer real;
        private int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // ISO-8859-1 maps every byte to one char, so the regex can scan binary PDF content.
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // Takes the first /Count after a /Type /Pages on the same line, since . does not cross
            // line breaks.
            Matcher count = Pattern.compile("/Type /Pages .*?/Count (\\d+)").matcher(pdf);
            // Anything without the %PDF- header or a page count throws IOException, which the
            // preview screen turns into its loading error toast.
            if (!pdf.startsWith("%PDF-") || !count.find()) throw new IOException("not a PDF");
            pages = Integer.parseInt(count.group(1));
        }

        @Implementation
        protected int getPageCount() { return pages; }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Page's constructor is called reflectively; PdfPageStandIn's constructor does nothing
            // with the arguments.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {}
    }

    @Implements(PdfRenderer.Page.class)
    public static class PdfPageStandIn {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {}

        /**
         * Fixed 60×80 pages; the app scales them so the first-page bitmap is as wide as the
         * display.
         */
        @Implementation
        protected int getWidth() { return 60; }

        @Implementation
        protected int getHeight() { return 80; }

        /**
         * Leaves the bitmap exactly as the caller created it.
         */
        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {}

        @Implementation
        protected void close() {}
    }
}
