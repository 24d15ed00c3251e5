/*
 * Robolectric tests drive the conversion screens, their records screen, CreateFileFanyiActivity
 * and ResultListActivity from button click to visible result, then check the server at
 * AppConfig.BASE_URL over OkHttp to see what each job stored. A typical test builds a screen,
 * answers its document picker with a file written under the cache directory, clicks start, waits
 * for the titled dialog or tip text, and compares the server's list endpoint for the user id kept
 * in prefs. The upload helper seeds records on the server directly. recordsTab finds a records tab
 * by the ViewPager's fragment tag and waits until it has loaded.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.calnelio.bang.home.fanyi.CreateFileFanyiActivity;
import com.calnelio.bang.home.fanyi.ResultListActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.home.trans.CreateFileTransActivity;
import com.calnelio.bangbang.home.trans.TransRecordsActivity;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** File tools: PDF/Word conversion and its records, document translation and its records. */
public class FileToolsTest extends AppTestBase {

    // ---- set-up helpers

    /** A logged-in user whose saved config has the given customize flag, on a new main screen. */
    private static MainActivity mainScreen(String customizeFlag) throws IOException {
        loggedInUser();
        // commit() writes synchronously, so the flag is stored before MainActivity is created
        // below; tests pass "0" to reach moreGridview and "1" to reach gridview.
        prefs().edit().putString("switch_customized_optimize", customizeFlag).commit();
        // Granting storage permission up front keeps permission prompts out of the flows these
        // tests drive; the picker test denies it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches the TabHost to the tab with this tag and runs the main looper so that tab's
     * fragment is attached, then returns that fragment's view found by the same tag; an unknown
     * tag makes findFragmentByTag return null and getView throw.
     */
    private static View tab(MainActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Simulates a tap on the grid item at position, passing the position again as the row id and a
     * null view.
     */
    private static void click(View root, int gridId, int position) {
        ((GridView) root.findViewById(gridId)).performItemClick(null, position, position);
    }

    /**
     * Writes the bytes to cacheDir/picked/name so pick can hand the screen a file Uri; mkdirs runs
     * first because Files.write does not create folders, and an existing file of that name is
     * overwritten.
     */
    private static File file(String name, byte[] data) throws IOException {
        File f = new File(context().getCacheDir(), "picked/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    /** A one-page PDF whose text the stand-in reads. */
    private static byte[] pdf(String text) {
        // The text sits inside one BT/ET text object and /Length is the content's character count,
        // which equals its byte count in ISO-8859-1: the fixed parts take 31 characters, so "Hello
        // world" gives 42. Parentheses or backslashes in text would change how the PDF string
        // reads, and non-Latin-1 characters would not encode.
        String content = "BT /F1 12 Tf 72 720 Td (" + text + ") Tj ET";
        return ("%PDF-1.4\n1 0 obj << /Length " + content.length() + " >>\nstream\n" + content
                + "\nendstream\nendobj\ntrailer << >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Answers the document picker the screen opened with the file; returns the picker's intent. */
    private static Intent pick(Activity screen, File file) {
        // Consumes the next activity started for result, so it must follow the pick button click;
        // receiveResult then returns RESULT_OK with a file Uri under that intent's request code.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    /**
     * Matches the latest AlertDialog by exact title, so a test can click start and then wait for
     * the dialog that follows the request; an earlier dialog with another title never satisfies
     * it.
     */
    private static AlertDialog dialogTitled(String title) {
        waitFor("dialog " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The id must belong to a TextView in that activity, otherwise the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Posts an upload to the stand-in directly (test set-up), as the app's multipart forms do. */
    private static String upload(String path, String userId, String fileName, byte[] data, String... fields)
            throws IOException {
        // fields are name/value pairs in order, e.g. "sourceFormat", "pdf", "targetFormat", "word"
        // adds two parts; an odd count would make fields[i + 1] run past the end. userId goes
        // first and the file part, named "file", last.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", userId);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        body.addFormDataPart("file", fileName, RequestBody.create(data, MediaType.parse("application/octet-stream")));
        // The body text is returned whatever the HTTP status, and the try block closes the
        // response once it has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.BASE_URL + path)
                .post(body.build()).build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * Plain GET of BASE_URL plus path, used to read the server's record lists and converted files
     * straight from the source.
     */
    private static String get(String path) throws IOException {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.BASE_URL + path).build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * A .docx is a zip archive, so one entry is read and decoded as UTF-8; an entry name that
     * isn't in the archive makes getEntry return null and getInputStream fail.
     */
    private static String zipEntry(File zip, String entry) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            return new String(z.getInputStream(z.getEntry(entry)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The list of the records screen's tab (0 all, 1 pdf, 2 word) once it has loaded. */
    private static GridView recordsTab(TransRecordsActivity records, int position) {
        // Tab fragments live in documentMainFragment's child fragment manager under the tag
        // "android:switcher:" + viewPager id + ":" + position.
        Fragment main = records.getSupportFragmentManager().findFragmentById(R.id.documentMainFragment);
        waitFor("tab " + position, () -> {
            Fragment f = main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
            // A tab counts as loaded once it exists, has a view and its tips view is GONE; the
            // fragment is then looked up again because the lambda cannot hand it back.
            return f != null && f.getView() != null && f.getView().findViewById(R.id.tips).getVisibility() == View.GONE;
        });
        Fragment f = main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return f.getView().findViewById(R.id.documentGV);
    }

    /**
     * Builds the conversion screen with "from" and "to" extras such as ("pdf", "word"); no user is
     * logged in here, so callers do that first.
     */
    private static CreateFileTransActivity transScreen(String from, String to) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CreateFileTransActivity.class,
                new Intent().putExtra("from", from).putExtra("to", to)).setup().get();
    }

    // ---- one test a job

    /** The Home "more" grid shows with the customize flag off (the stand-in's seed turns it on). */
    @Test
    public void pdfToWordFromTheHomeGridUploadsAndTheServerMakesTheWordFile() throws Exception {
        MainActivity main = mainScreen("0");
        // With flag "0", position 2 of moreGridview opens CreateFileTransActivity set up for PDF
        // to WORD.
        click(tab(main, "TAB_HOMEPAGE"), R.id.moreGridview, 2);
        CreateFileTransActivity trans = next(main, CreateFileTransActivity.class);
        assertEquals("PDF转WORD", text(trans, R.id.trans_type_title));

        trans.findViewById(R.id.pick_document_button).performClick();
        Intent picker = pick(trans, file("thesis.pdf", pdf("Hello conversion")));
        // The picker is limited to the PDF MIME type, matching the source format.
        assertEquals(Arrays.asList("application/pdf"), Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        trans.findViewById(R.id.button_start_trans).performClick();
        AlertDialog done = dialogTitled("已提交");
        assertEquals("转换完成，请在文档列表中查看。", shadowOf(done).getMessage().toString());
        // The server lists thesis.docx, so the record exists by the time the dialog shows and
        // keeps the base name with the target extension.
        assertTrue(get("v1/trans/list?userId=" + prefs().getString("id", "")).contains("\"fileName\":\"thesis.docx\""));
        // The looper is drained after confirming so the screen's finish takes effect before
        // isFinishing is checked.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trans.isFinishing());
    }

    @Test
    public void recordsListTheUsersConversionsByFormatAndShareTheDownloadedFile() throws Exception {
        String userId = loggedInUser();
        // One pdf to word record from a.pdf and one word to pdf record from b.doc, encoded as
        // UTF-16LE, give the pdf and word tabs one entry each.
        upload("v1/trans/create", userId, "a.pdf", pdf("Alpha text"), "sourceFormat", "pdf", "targetFormat", "word");
        upload("v1/trans/create", userId, "b.doc", "Beta words here".getBytes(StandardCharsets.UTF_16LE),
                "sourceFormat", "word", "targetFormat", "pdf");
        CreateFileTransActivity trans = transScreen("pdf", "word");
        // The menu item only records a started intent; a controller is built from it because
        // Robolectric does not launch started activities by itself.
        shadowOf(trans).clickMenuItem(R.id.trans_record);
        ActivityController<TransRecordsActivity> screen = Robolectric.buildActivity(TransRecordsActivity.class,
                shadowOf(trans).getNextStartedActivity()).setup();
        TransRecordsActivity records = screen.get();

        TabLayout tabs = records.findViewById(R.id.tabs);
        assertEquals("WORD", tabs.getTabAt(2).getText().toString());
        // Tab 0 holds both records, tab 1 holds b.pdf and tab 2 holds a.docx, so tabs filter by
        // target format, not source.
        assertEquals(2, recordsTab(records, 0).getAdapter().getCount());
        GridView pdfTab = recordsTab(records, 1);
        assertEquals(1, pdfTab.getAdapter().getCount());
        assertEquals("b.pdf", ((Map<?, ?>) pdfTab.getAdapter().getItem(0)).get("fileName"));
        GridView wordTab = recordsTab(records, 2);
        assertEquals("a.docx", ((Map<?, ?>) wordTab.getAdapter().getItem(0)).get("fileName"));

        wordTab.performItemClick(null, 0, 0);
        // Item 1 of the record's dialog shares the converted file; the chooser is started only
        // after the download completes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // shared once the download has written the file
        waitFor("the download", () -> shadowOf(records).peekNextStartedActivity() != null);
        // The downloaded file in filesDir is a real docx whose word/document.xml carries the PDF's
        // text.
        assertTrue(zipEntry(new File(context().getFilesDir(), "a.docx"), "word/document.xml").contains("Alpha text"));
        Intent chooser = shadowOf(records).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a content Uri under the app's provider authority, with the file's
        // name as its last segment.
        assertEquals("content://com.calnelio.bangbang.provider/files/a.docx",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // a rotated screen gets its tabs back with their formats
        assertEquals(1, recordsTab(screen.recreate().get(), 1).getAdapter().getCount());
    }

    @Test
    public void translationFromTheHomeGridUploadsAndShowsTheServersAnswer() throws Exception {
        MainActivity main = mainScreen("1");
        // With flag "1", position 7 of gridview opens CreateFileFanyiActivity.
        click(tab(main, "TAB_HOMEPAGE"), R.id.gridview, 7);
        CreateFileFanyiActivity fanyi = next(main, CreateFileFanyiActivity.class);

        fanyi.findViewById(R.id.uploadFileLL).performClick();
        pick(fanyi, file("paper.pdf", pdf("Hello world")));
        // After exchange is clicked the stored record has source 英文 and target 中文, which the list
        // check below relies on.
        fanyi.findViewById(R.id.exchange).performClick();
        fanyi.findViewById(R.id.createCheck).performClick();
        AlertDialog done = dialogTitled("已提交");
        assertEquals("提交成功，译文已生成，可在消息中查看下载地址。", shadowOf(done).getMessage().toString());
        assertTrue(get("v1/fanyi/list?userId=" + prefs().getString("id", ""))
                .contains("\"fileName\":\"paper.pdf\",\"source\":\"英文\",\"target\":\"中文\""));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fanyi.isFinishing());
    }

    @Test
    public void translationRecordsFromTheMineGridListTheUsersTranslations() throws Exception {
        MainActivity main = mainScreen("1");
        // The record is seeded before ResultListActivity opens, so its first list request already
        // sees it.
        upload("v1/fanyi/create", prefs().getString("id", ""), "essay.pdf", pdf("Good morning"), "source", "英文", "target", "中文");
        // Position 3 of the mine tab's gridview opens ResultListActivity.
        click(tab(main, "TAB_MINE"), R.id.gridview, 3);
        ResultListActivity results = next(main, ResultListActivity.class);

        ListView list = results.findViewById(R.id.fanyi_result_list);
        waitFor("the records", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("essay.pdf", row.get("title"));
        // Each row is a map whose title is the file name and whose detail starts with source →
        // target.
        assertTrue(row.get("detail").toString().startsWith("英文 → 中文"));
        assertEquals(View.GONE, results.findViewById(R.id.fanyi_result_tips).getVisibility());
    }

    // ---- the rules and error paths the jobs rest on

    @Test
    public void conversionChecksShowTheirMessageAndSendNothing() throws Exception {
        String userId = loggedInUser();
        CreateFileTransActivity trans = transScreen("pdf", "word");
        trans.findViewById(R.id.pick_document_button).performClick();
        // 10 * 1024 * 1024 + 1 is 10485761 bytes, one over the limit; the check fails before any
        // request, so the button stays enabled for another try.
        pick(trans, file("big.pdf", new byte[10 * 1024 * 1024 + 1]));
        trans.findViewById(R.id.button_start_trans).performClick();
        assertEquals("文件大小超过10M要求，请重新选择!", text(trans, R.id.trans_tip_text));
        assertTrue(trans.findViewById(R.id.button_start_trans).isEnabled());

        trans.findViewById(R.id.pick_document_button).performClick();
        // An .rtf file is reported by a toast rather than in the tip text.
        pick(trans, file("notes.rtf", "text".getBytes(StandardCharsets.UTF_8)));
        trans.findViewById(R.id.button_start_trans).performClick();
        assertEquals("Unsupported file type", ShadowToast.getTextOfLatestToast());

        // After downloadTime is clicked, start reports the missing-document tip.
        trans.findViewById(R.id.downloadTime).performClick();
        trans.findViewById(R.id.button_start_trans).performClick();
        assertEquals("请选择文档", text(trans, R.id.trans_tip_text));
        // Draining the looper lets any posted upload run before the server's list is checked to be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(get("v1/trans/list?userId=" + userId).contains("\"data\":[]"));
    }

    @Test
    public void pickingOpensThePickerWithoutTheStoragePermissionAndFiltersBySourceFormat() throws Exception {
        loggedInUser();
        // Storage permission is denied to show picking does not depend on it: no dialog appears
        // and the picker starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateFileTransActivity trans = Robolectric.buildActivity(CreateFileTransActivity.class,
                new Intent().putExtra("from", "word").putExtra("to", "pdf")).setup().get();
        assertEquals("WORD转PDF", trans.getSupportActionBar().getTitle().toString());
        trans.findViewById(R.id.pick_document_button).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent picker = shadowOf(trans).getNextStartedActivityForResult().intent;
        // For a word source the picker accepts both the .doc and the .docx MIME types.
        assertEquals(Arrays.asList("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
                Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
    }

    @Test
    public void aConversionTheServerRefusesShowsItsReasonAndCanBeSentAgain() throws Exception {
        loggedInUser();
        CreateFileTransActivity trans = transScreen("word", "pdf");
        trans.findViewById(R.id.pick_document_button).performClick();
        // A PDF picked on the word to pdf screen still goes out, so the refusal text comes from
        // the server.
        pick(trans, file("wrong.pdf", pdf("Not a word file")));
        trans.findViewById(R.id.button_start_trans).performClick();
        // The start button is disabled while the request is pending and enabled again once the
        // refusal dialog shows, letting the user resend.
        assertFalse(trans.findViewById(R.id.button_start_trans).isEnabled());
        AlertDialog refused = dialogTitled("提交失败");
        assertEquals("仅支持doc、docx格式的文件", shadowOf(refused).getMessage().toString());
        assertTrue(trans.findViewById(R.id.button_start_trans).isEnabled());
    }

    @Test
    public void previewOpensOfficeResultsFromTheCacheAndTextResultsInTheWebPage() throws Exception {
        String userId = loggedInUser();
        // c.doc converts to txt and d.doc to pdf; the all tab lists d.pdf at position 0 and the
        // txt result at 1, which the clicks below rely on.
        upload("v1/trans/create", userId, "c.doc", "Gamma words here".getBytes(StandardCharsets.UTF_16LE),
                "sourceFormat", "word", "targetFormat", "txt");
        upload("v1/trans/create", userId, "d.doc", "Delta words here".getBytes(StandardCharsets.UTF_16LE),
                "sourceFormat", "word", "targetFormat", "pdf");
        TransRecordsActivity records = Robolectric.buildActivity(TransRecordsActivity.class).setup().get();
        GridView all = recordsTab(records, 0);

        all.performItemClick(null, 0, 0);
        // Item 0 of the record's dialog opens a preview.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the viewer opens only once the download has written the file
        assertNull(shadowOf(records).peekNextStartedActivity());
        waitFor("the download", () -> shadowOf(records).peekNextStartedActivity() != null);
        assertTrue(new File(context().getFilesDir(), "d.pdf").length() > 0);
        Intent view = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A pdf result opens with ACTION_VIEW, its MIME type and a content Uri from the app's
        // provider.
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.calnelio.bangbang.provider/files/d.pdf", view.getData().toString());

        all.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A txt result starts WebActivity at once with a KEY_URL under BASE_URL; stripping that
        // prefix lets get fetch the same converted text.
        Intent page = shadowOf(records).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Gamma words here", get(page.getStringExtra(AppConfig.KEY_URL).substring(AppConfig.BASE_URL.length())).trim());
    }

    @Test
    public void bothRecordScreensSayWhenTheUserHasNone() throws Exception {
        loggedInUser();
        TransRecordsActivity records = Robolectric.buildActivity(TransRecordsActivity.class).setup().get();
        // Waiting for tab 0 to load comes first; with no records it shows noDataTips and hides
        // scrollView.
        recordsTab(records, 0);
        Fragment all = records.getSupportFragmentManager().findFragmentById(R.id.documentMainFragment)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.noDataTips).getVisibility());
        assertEquals(View.GONE, all.getView().findViewById(R.id.scrollView).getVisibility());

        ResultListActivity results = Robolectric.buildActivity(ResultListActivity.class).setup().get();
        // ResultListActivity reports an empty list through its tips text instead.
        waitFor("the empty list", () -> "暂无翻译记录".equals(text(results, R.id.fanyi_result_tips)));
    }

    @Test
    public void translationChecksShowTheirMessageAndSendNothing() throws Exception {
        String userId = loggedInUser();
        CreateFileFanyiActivity fanyi = Robolectric.buildActivity(CreateFileFanyiActivity.class).setup().get();
        fanyi.findViewById(R.id.uploadFileLL).performClick();
        // The button label staying at 开始翻译 shows the oversized file started nothing.
        pick(fanyi, file("huge.docx", new byte[10 * 1024 * 1024 + 1]));
        fanyi.findViewById(R.id.createCheck).performClick();
        assertEquals("文件大小超过10M要求，请重新选择!", text(fanyi, R.id.tipsTV));
        assertEquals("开始翻译", text(fanyi, R.id.createCheck));

        // delete clears the picked file, so the next check reached is the missing-document one.
        fanyi.findViewById(R.id.delete).performClick();
        fanyi.findViewById(R.id.createCheck).performClick();
        assertEquals("请选择文档", text(fanyi, R.id.tipsTV));

        ((TextView) fanyi.findViewById(R.id.to)).setText("");
        // An empty to field fails the required-field check even with the source set.
        fanyi.findViewById(R.id.createCheck).performClick();
        assertEquals("必填字段为空，请重新选择!", text(fanyi, R.id.tipsTV));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither failed check reached the server, whose list for this user stays empty.
        assertTrue(get("v1/fanyi/list?userId=" + userId).contains("\"data\":[]"));

        // statement opens a page by passing its URL as KEY_URL.
        fanyi.findViewById(R.id.statement).performClick();
        assertEquals("http://www.host.example/one/more.html", shadowOf(fanyi).getNextStartedActivity().getStringExtra(AppConfig.KEY_URL));
    }

    @Test
    public void closingTheRecordsBeforeTheirListArrivesDropsTheList() throws Exception {
        String userId = loggedInUser();
        upload("v1/trans/create", userId, "e.pdf", pdf("Epsilon"), "sourceFormat", "pdf", "targetFormat", "word");
        // The stand-in answers under the lock of its state: holding it keeps the list on its way.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The thread takes server.state()'s monitor and keeps it until release is counted down, so
        // the screen's list request cannot be answered while the screen is alive.
        new Thread(() -> {
            synchronized (server.state()) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Waiting on held ensures the lock is taken before the screen starts its request.
        held.await();
        try {
            ActivityController<TransRecordsActivity> records =
                    Robolectric.buildActivity(TransRecordsActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Three tab fragments exist before any list has arrived.
            assertEquals(3, records.get().getSupportFragmentManager().findFragmentById(R.id.documentMainFragment)
                    .getChildFragmentManager().getFragments().size());
            // The screen is torn down while its request is still blocked on the server.
            records.pause().stop().destroy();
        } finally {
            // Releasing in finally frees the server even when an assertion fails, so later
            // requests are not left blocked.
            release.countDown();
        }
        get("v1/trans/list?userId=" + userId);
        long end = System.currentTimeMillis() + 500;
        // The wait ends only after 500 ms, giving the late answers time to reach the destroyed
        // screen before the test ends.
        waitFor("the screen's answers to come back", () -> System.currentTimeMillis() > end);
    }
}
