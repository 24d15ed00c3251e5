/*
 * Tests the template mall screens: each list screen fills a grid asynchronously from the server, a
 * tap opens that template's detail, and the detail's download button enqueues a DownloadManager
 * request. The helpers wait for a grid's adapter, read the map behind a cell, tap cells by
 * position, wait for the served image and check an enqueued download. The download id and the file
 * name are kept in preferences, and the download-complete broadcast is matched against that id.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnelio.bang.mall.DownloadActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.mall.PPTTemplateActivity;
import com.calnelio.bangbang.mall.PPTTemplateDetailActivity;
import com.calnelio.bangbang.mall.PPTTemplateFragment;
import com.calnelio.bangbang.mall.ResumeTemplateActivity;
import com.calnelio.bangbang.mall.ResumeTemplateDetailActivity;
import com.calnelio.bangbang.mall.ThesisTemplateActivity;
import com.calnelio.bangbang.mall.ThesisTemplateDetailActivity;
import com.calnelio.bangbang.webview.WebActivity;
import com.google.android.material.tabs.TabLayout;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The template mall (H1-H4) and the download-complete handler. */
public class TemplateTest extends AppTestBase {

    /**
     * The grid gets its adapter after its data loads, so the helper waits for it and then reads it
     * again by id.
     */
    private static ListAdapter gridOf(View root, int id) {
        waitFor("the template grid", () -> ((AdapterView<?>) root.findViewById(id)).getAdapter() != null);
        return (ListAdapter) ((AdapterView<?>) root.findViewById(id)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static String field(ListAdapter adapter, int position, String key) {
        // Each item of these grids is a map of field names to values; a missing key gives the text
        // null.
        return String.valueOf(((Map<String, Object>) adapter.getItem(position)).get(key));
    }

    /**
     * Clicks the cell at position without a view, using the position as the row id too.
     */
    private static void tap(View root, int id, int position) {
        ((AdapterView<?>) root.findViewById(id)).performItemClick(null, position, position);
    }

    /**
     * Waits for a bitmap with a 16:9 shape, tested as height*16 == width*9: for 640x360, 360*16 =
     * 5760 = 640*9, while a 100x100 square gives 1600 against 900.
     */
    private static void waitForImage(Activity screen, int id) {
        ImageView image = screen.findViewById(id);
        // the placeholder is square; the served template image is 640x360
        waitFor("the template image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() * 16 == ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() * 9);
    }

    private static ShadowDownloadManager downloads() {
        // Robolectric's shadow of the system DownloadManager records each enqueued request and
        // hands it back by id.
        return shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Taps download and returns the id kept in prefs, after checking what was enqueued. */
    private static long download(Activity detail, int buttonId, String file, String name) {
        // Counting requests before the tap shows that exactly one new download was enqueued.
        int before = downloads().getRequestCount();
        detail.findViewById(buttonId).performClick();
        assertEquals("下载中，进度请查看通知栏！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, downloads().getRequestCount());
        // The app keeps the request id as a string preference, and that id fetches the request
        // from the shadow.
        long id = Long.parseLong(prefs().getString("downloadId", ""));
        DownloadManager.Request request = downloads().getRequest(id);
        assertEquals(AppConfig.BASE_URL + "files/template/" + file, shadowOf(request).getUri().toString());
        // The expected title is a prefix naming the template type, then a few characters of the
        // template's text, then the file's extension; the same name is kept for the completion
        // toast.
        assertEquals(name, shadowOf(request).getTitle().toString());
        assertEquals(name, prefs().getString("downloadFileName", ""));
        // The button is left disabled after a download starts, unlike the no-file case below,
        // where it stays enabled.
        assertFalse(detail.findViewById(buttonId).isEnabled());
        return id;
    }

    @Test
    public void pptTemplateFromTheToolTabIsShownAndDownloaded() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_TOOL");
        // Idling commits the tab's fragment so its view can be searched.
        shadowOf(Looper.getMainLooper()).idle();
        View tool = main.getSupportFragmentManager().findFragmentByTag("TAB_TOOL").getView();
        // The first cell of the tool tab's template grid opens the PPT list.
        tap(tool, R.id.templateToolGridview, 0);
        PPTTemplateActivity ppt = next(main, PPTTemplateActivity.class);

        View root = ppt.getWindow().getDecorView();
        ListAdapter grid = gridOf(root, R.id.gridview);
        // The server serves three PPT templates; once they are in, the progress bar is gone.
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());
        tap(root, R.id.gridview, 0);
        PPTTemplateDetailActivity detail = next(ppt, PPTTemplateDetailActivity.class);
        TextView describe = detail.findViewById(R.id.describe);
        waitFor("the template", () -> describe.getText().length() > 0);
        assertEquals("蓝白配色，适合理工科答辩", describe.getText().toString());
        assertEquals("24", ((TextView) detail.findViewById(R.id.pageSize)).getText().toString());
        assertEquals("2024-01-10 10:00:00", ((TextView) detail.findViewById(R.id.createTime)).getText().toString());
        waitForImage(detail, R.id.thumbnail);
        // The name takes the first five characters of the description above: 蓝白配色，适合理工科答辩 gives
        // 蓝白配色，, followed by the .pptx extension of 1.pptx.
        download(detail, R.id.downloadBottom, "1.pptx", "论文帮-PPT模板-蓝白配色，.pptx");
    }

    @Test
    public void templateWithoutAFileOpensTheHelpPage() {
        // Template 2 has no file: the download button opens the help page instead, nothing is
        // enqueued and the button stays enabled.
        PPTTemplateDetailActivity detail = Robolectric.buildActivity(PPTTemplateDetailActivity.class,
                new Intent().putExtra("templateId", "2")).setup().get();
        TextView describe = detail.findViewById(R.id.describe);
        waitFor("the template", () -> describe.getText().length() > 0);
        int before = downloads().getRequestCount();
        detail.findViewById(R.id.downloadBottom).performClick();
        WebActivity help = next(detail, WebActivity.class);
        assertEquals("如需帮助，请联系客服", help.getIntent().getStringExtra("title"));
        assertEquals("http://www.templates.example/download/default.html", help.getIntent().getStringExtra(AppConfig.KEY_URL));
        assertEquals(before, downloads().getRequestCount());
        assertTrue(detail.findViewById(R.id.downloadBottom).isEnabled());
    }

    @Test
    public void thesisTemplateIsShownAndDownloaded() {
        ThesisTemplateActivity thesis = Robolectric.buildActivity(ThesisTemplateActivity.class).setup().get();
        View root = thesis.getWindow().getDecorView();
        ListAdapter grid = gridOf(root, R.id.grid_view);
        assertEquals(3, grid.getCount());
        // Builds the cell view for position 1 directly, to read the school name it shows.
        View cell = grid.getView(1, null, root.findViewById(R.id.grid_view));
        assertEquals("示例师范大学", ((TextView) cell.findViewById(R.id.schoolNameText)).getText().toString());

        tap(root, R.id.grid_view, 1);
        ThesisTemplateDetailActivity detail = next(thesis, ThesisTemplateDetailActivity.class);
        TextView degree = detail.findViewById(R.id.degreeText);
        waitFor("the template", () -> degree.getText().length() > 0);
        assertEquals("硕士", degree.getText().toString());
        assertEquals("示例师范大学", ((TextView) detail.findViewById(R.id.schoolNameText)).getText().toString());
        waitForImage(detail, R.id.imageView);
        // Same five-character rule for thesis templates, with the school name as the text: 示例师范大学
        // gives 示例师范大.
        download(detail, R.id.downloadLayout, "22.docx", "论文帮-论文模板-示例师范大.docx");
    }

    @Test
    public void resumeTemplateIsShownAndDownloaded() {
        ResumeTemplateActivity resume = Robolectric.buildActivity(ResumeTemplateActivity.class).setup().get();
        View root = resume.getWindow().getDecorView();
        ListAdapter grid = gridOf(root, R.id.gridview);
        assertEquals(2, grid.getCount());
        // The resume grid is checked through its item map, not its views.
        assertEquals("考研复试简历", field(grid, 1, "title"));

        tap(root, R.id.gridview, 0);
        ResumeTemplateDetailActivity detail = next(resume, ResumeTemplateDetailActivity.class);
        TextView describe = detail.findViewById(R.id.describe);
        waitFor("the template", () -> describe.getText().length() > 0);
        assertEquals("单页简历，突出实习与项目经历", describe.getText().toString());
        waitForImage(detail, R.id.thumbnail);
        download(detail, R.id.downloadBottom, "11.docx", "论文帮-简历模板-单页简历，.docx");
    }

    @Test
    public void homeGridOpensTheTemplateCentreWithItsThreeTabs() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View home = main.getSupportFragmentManager().findFragmentByTag("TAB_HOMEPAGE").getView();
        // Cell 3 of the home tab's grid opens the download centre.
        tap(home, R.id.gridview, 3);
        DownloadActivity centre = next(main, DownloadActivity.class);

        TabLayout tabs = centre.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("PPT模板", tabs.getTabAt(0).getText().toString());
        assertEquals("论文模板", tabs.getTabAt(1).getText().toString());
        assertEquals("简历模板", tabs.getTabAt(2).getText().toString());
        ViewPager pager = centre.findViewById(R.id.viewPager);
        // The pager's first page is a PPTTemplateFragment; its grid has the id gridview while the
        // thesis page uses grid_view, so each lookup below finds its own page's grid.
        Fragment first = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(first instanceof PPTTemplateFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, gridOf(pager, R.id.gridview).getCount());
        // Selecting the second tab moves the pager to item 1.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, gridOf(pager, R.id.grid_view).getCount());
    }

    @Test
    public void downloadCompleteShowsTheKeptFileNameAndIgnoresOtherIds() {
        // The kept id is 41; a broadcast for id 40 is ignored, and only the matching id shows the
        // kept file name.
        prefs().edit().putString("downloadId", "41").putString("downloadFileName", "论文帮-PPT模板-开题报告.pptx").commit();
        // Toasts from earlier tests are cleared, so a null latest toast means the first broadcast
        // showed none.
        ShadowToast.reset();
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 40L));
        // Idling delivers the broadcast to the registered receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 41L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已下载！请查看通知栏或打开文件管理器查看\n文件名:论文帮-PPT模板-开题报告.pptx", ShadowToast.getTextOfLatestToast());
    }
}
