/*
 * Robolectric tests for reference papers, run against the test server and its seeded papers and
 * accounts, each starting from a user signed in through loggedInUser. Download screens are reached
 * from a paper's detail or built straight from an intent. Some tests first spend the account's
 * benefit or points through direct posts so the screen opens in a given state. Results are checked
 * on the screen, in the downloaded file under the app's files directory, on the server's account
 * view and in the search history held in preferences. A download ends with a completion toast, and
 * a refusal ends with an alert dialog.
 */
package com.calnelio.bangbang;

import static com.calnelio.bangbang.DiscoveryTabTest.click;
import static com.calnelio.bangbang.DiscoveryTabTest.loaded;
import static com.calnelio.bangbang.DiscoveryTabTest.rowText;
import static com.calnelio.bangbang.DiscoveryTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calnelio.bangbang.paper.PaperDetailActivity;
import com.calnelio.bangbang.paper.PaperFreeDownloadActivity;
import com.calnelio.bangbang.paper.PaperPointsDownloadActivity;
import com.calnelio.bangbang.paper.ThesisListActivity;
import com.calnelio.bangbang.paper.ThesisMajorListActivity;
import com.calnelio.bangbang.paper.ThesisSearchActivity;
import com.calnelio.bangbang.search.SearchForMainActivity;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.AppConfig;
import app.util.DownloadFileNames;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Reference papers: a paper's detail, free and points downloads, papers by major, the paper search. */
public class DiscoveryPaperTest extends AppTestBase {

    /**
     * Opens the paper's detail and returns only once its title has loaded, so callers can click
     * its buttons at once.
     */
    private static PaperDetailActivity detail(String paperId, String title) {
        PaperDetailActivity detail = Robolectric.buildActivity(PaperDetailActivity.class,
                new Intent().putExtra("paperId", paperId)).setup().get();
        waitFor("the paper", () -> text(detail, R.id.title).equals(title));
        return detail;
    }

    private static File downloaded(String paperId, String title) {
        // The expected path is built with the same naming helper the download uses, so the check
        // does not depend on the name format.
        return new File(context().getFilesDir(), DownloadFileNames.build(paperId, title));
    }

    private static void waitForDownload() {
        waitFor("the download", () -> "参考文献下载完成!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string while no dialog exists yet, so waitFor can poll it without a
        // null check.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void paperDetailShowsThePaperAndOpensRecharge() throws Exception {
        loggedInUser();
        PaperDetailActivity free = detail("3", "基于微服务架构的在线教育平台设计");
        assertEquals("(限时免费)", text(free, R.id.price));
        assertEquals("计算机", text(free, R.id.majorName));
        assertEquals("本科", text(free, R.id.educationType));
        // Only the start of the outline is checked, since the full text runs long.
        assertTrue(text(free, R.id.paperOutline).startsWith("一、需求分析"));

        free.findViewById(R.id.rechargeId).performClick();
        Intent recharge = shadowOf(free).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("http://www.promo-site.example/promotion/recharge.html", recharge.getStringExtra(AppConfig.KEY_URL));
    }

    @Test
    public void freeDownloadSpendsTheDailyBenefitAndSavesTheFile() throws Exception {
        loggedInUser();
        String title = "数字经济对区域经济增长的影响";
        PaperDetailActivity detail = detail("2", title);
        // This detail belongs to paper 2, the paper that is downloaded below.
        detail.findViewById(R.id.freeDownload).performClick();
        PaperFreeDownloadActivity free = next(detail, PaperFreeDownloadActivity.class);
        // a new user has one free paper
        waitFor("the benefit", () -> text(free, R.id.availableTimesId).equals("1"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.availableLayout).getVisibility());
        assertEquals(title, text(free, R.id.title));

        free.findViewById(R.id.download).performClick();
        waitForDownload();
        // ISO-8859-1 maps each byte to one character, so the binary file's "%PDF" header can be
        // compared as text.
        assertTrue(new String(Files.readAllBytes(downloaded("2", title).toPath()), "ISO-8859-1").startsWith("%PDF"));

        // the server counted it, and the detail now tells it is downloaded already
        PaperFreeDownloadActivity again = Robolectric.buildActivity(PaperFreeDownloadActivity.class,
                new Intent().putExtra("paperId", "4").putExtra("title", "x")).setup().get();
        // A second screen for another paper, with a title that is not checked, reads the account's
        // counts after the download: one used, none left.
        waitFor("the used benefit", () -> text(again, R.id.usedTimes).equals("1"));
        assertEquals("0", text(again, R.id.availableTimesId));
        assertEquals(View.VISIBLE, again.findViewById(R.id.unavailableLayout).getVisibility());
        // Paper 2 was downloaded already, so the click shows a dialog instead of the download
        // screen.
        detail.findViewById(R.id.freeDownload).performClick();
        assertEquals("您已下载过该文献，请到「我的下载」列表查看。", dialogMessage());
        // Nothing is started, because the dialog replaces the navigation.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void freeDownloadWithoutBenefitIsRefusedByTheServer() throws Exception {
        String userId = loggedInUser();
        // A type=1 request on paper 5 spends the single free benefit before the screen opens, so
        // the screen below shows "0".
        post("v2/paper/downloadUrl", "userId=" + userId + "&paperId=5&type=1");
        PaperFreeDownloadActivity free = Robolectric.buildActivity(PaperFreeDownloadActivity.class,
                new Intent().putExtra("paperId", "4").putExtra("title", "卷积神经网络在医学影像分割中的应用")).setup().get();
        waitFor("the benefit", () -> text(free, R.id.availableTimesId).equals("0"));
        free.findViewById(R.id.download).performClick();
        // The server's refusal arrives as a dialog, and no file is written.
        waitFor("the refusal", () -> dialogMessage().equals("免费下载次数不足，好评可获得免费次数"));
        assertFalse(downloaded("4", "卷积神经网络在医学影像分割中的应用").exists());
    }

    @Test
    public void pointsDownloadSpendsThePointsOnTheServer() throws Exception {
        String userId = loggedInUser();
        String title = "卷积神经网络在医学影像分割中的应用";
        PaperDetailActivity detail = detail("4", title);
        detail.findViewById(R.id.pointsDownload).performClick();
        PaperPointsDownloadActivity points = next(detail, PaperPointsDownloadActivity.class);
        // Paper 4 costs 8 points, shown straight away, while the balance loads asynchronously.
        assertEquals("8", text(points, R.id.price));
        waitFor("the balance", () -> text(points, R.id.points_text).equals("20"));
        assertEquals(View.VISIBLE, points.findViewById(R.id.enough_balance_layout).getVisibility());

        points.findViewById(R.id.download_button).performClick();
        waitForDownload();
        assertTrue(downloaded("4", title).length() > 0);
        // The server's account view is checked rather than the screen: 20 points minus the price
        // of 8 leaves 12.
        assertTrue(post("v4/account/points/view", "userId=" + userId).contains("\"points\":\"12\""));
    }

    @Test
    public void tooFewPointsAreRefusedAndLeadToTheExchangePage() throws Exception {
        String userId = loggedInUser();
        // Three type=2 downloads spend points until a balance of 1 is left, below the price of 3
        // that this screen is given in its intent.
        for (String paperId : new String[]{"4", "7", "2"}) {
            post("v2/paper/downloadUrl", "userId=" + userId + "&paperId=" + paperId + "&type=2");
        }
        PaperPointsDownloadActivity points = Robolectric.buildActivity(PaperPointsDownloadActivity.class,
                new Intent().putExtra("paperId", "5").putExtra("price", "3").putExtra("title", "双减政策下小学课后服务研究")).setup().get();
        waitFor("the balance", () -> text(points, R.id.balance_text).equals("1"));

        points.findViewById(R.id.download_button).performClick();
        // The refusal message names both the current balance and the required price.
        waitFor("the refusal", () -> dialogMessage().equals("积分不足：当前1积分，需要3积分"));
        assertFalse(downloaded("5", "双减政策下小学课后服务研究").exists());

        // With too few points, the top button opens the exchange page in the web screen.
        points.findViewById(R.id.top_exchange_button).performClick();
        Intent exchange = shadowOf(points).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("http://www.shop.example/mall/thesis/balanceNotEnough.html", exchange.getStringExtra(AppConfig.KEY_URL));
    }

    @Test
    public void papersByMajorListOnlyThatMajor() throws Exception {
        loggedInUser();
        ThesisMajorListActivity majors = Robolectric.buildActivity(ThesisMajorListActivity.class).setup().get();
        GridView grid = majors.findViewById(R.id.thesis_major_list_grid);
        // The grid receives its adapter only after the majors load, so the wait polls for it.
        waitFor("the majors", () -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 of the four majors is 计算机, whose papers the list below shows.
        assertEquals("计算机", rowText(grid, 1, R.id.major_name_view));

        click(grid, 1);
        ThesisListActivity list = next(majors, ThesisListActivity.class);
        assertEquals("中文文献", list.getTitle().toString());
        // The activity's decor view serves as the root in which the list is looked up.
        ListView papers = loaded(list.getWindow().getDecorView(), R.id.paper_listview);
        assertEquals(2, papers.getAdapter().getCount());
        assertEquals("计算机", rowText(papers, 0, R.id.major_name_view));
        assertEquals("计算机", rowText(papers, 1, R.id.major_name_view));

        shadowOf(list).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchForMainActivity.class.getName(), search.getComponent().getClassName());
        // The search keeps to the chosen major by receiving its id, "2" for 计算机.
        assertEquals("2", search.getStringExtra("majorId"));
    }

    @Test
    public void freePapersListOnlyFreeOnes() throws Exception {
        loggedInUser();
        ThesisListActivity list = Robolectric.buildActivity(ThesisListActivity.class,
                new Intent().putExtra("from", "from_free_more")).setup().get();
        assertEquals("免费文献", list.getTitle().toString());
        ListView papers = loaded(list.getWindow().getDecorView(), R.id.paper_listview);
        assertEquals(2, papers.getAdapter().getCount());
        // Both papers on the free list show a price of "0".
        assertEquals("0", rowText(papers, 0, R.id.paper_price_view));
        assertEquals("0", rowText(papers, 1, R.id.paper_price_view));
    }

    private static ThesisSearchActivity paperSearch(Intent intent) {
        return Robolectric.buildActivity(ThesisSearchActivity.class, intent).setup().get();
    }

    private static void search(ThesisSearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.searchInput)).setText(keyword);
        screen.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void paperSearchFindsFreePapersAndKeepsItsHistory() throws Exception {
        loggedInUser();
        Intent intent = new Intent().putExtra("from", "from_free_more");
        ThesisSearchActivity screen = paperSearch(intent);
        search(screen, "教育");
        ListView results = loaded(screen.getWindow().getDecorView(), R.id.search_result_listview);
        // the free one of the two papers about education
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("基于微服务架构的在线教育平台设计", rowText(results, 0, R.id.paper_title_view));
        click(results, 0);
        assertEquals("3", next(screen, PaperDetailActivity.class).getIntent().getStringExtra("paperId"));

        search(screen, "区块链");
        waitFor("no result", () -> text(screen, R.id.search_result_text).equals("抱歉，未找到您搜索的内容"));
        // With no result, the main search area is hidden and the message stays visible.
        assertEquals(View.GONE, screen.findViewById(R.id.search_main_layout).getVisibility());
        // History is kept in preferences under the "from" value followed by "thesisSearchKeyword",
        // comma-joined in search order, so each entry point keeps its own history.
        assertEquals("教育,区块链", prefs().getString("from_free_morethesisSearchKeyword", ""));

        ThesisSearchActivity again = paperSearch(intent);
        ListView history = again.findViewById(R.id.historyList);
        // A fresh screen reads back both saved keywords.
        assertEquals(2, history.getAdapter().getCount());
        // Row 0 reruns "教育", which finds the education paper again; "区块链" would find nothing.
        click(history, 0);
        ListView found = loaded(again.getWindow().getDecorView(), R.id.search_result_listview);
        assertEquals("基于微服务架构的在线教育平台设计", rowText(found, 0, R.id.paper_title_view));

        again.findViewById(R.id.clearHistory).performClick();
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        // Clearing removes the adapter rather than emptying it, and it also empties the stored
        // key.
        assertNull(history.getAdapter());
        assertEquals("", prefs().getString("from_free_morethesisSearchKeyword", ""));
    }

    @Test
    public void paperSearchRefusesAnEmptyKeywordAndKeepsToTheMajor() throws Exception {
        loggedInUser();
        ThesisSearchActivity screen = paperSearch(new Intent().putExtra("from", "from_major").putExtra("majorId", "1"));
        search(screen, "");
        // An empty keyword is refused with a toast before any request, so no results appear and
        // nothing is saved to history.
        assertEquals("查询内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.search_result_listview)).getAdapter());
        assertEquals("", prefs().getString("from_majorthesisSearchKeyword", ""));

        // "研究" is in papers of several majors; major 1 has one of them
        search(screen, "研究");
        ListView results = loaded(screen.getWindow().getDecorView(), R.id.search_result_listview);
        assertEquals(1, results.getAdapter().getCount());
        // With majorId "1", only this one of the papers matching "研究" is returned.
        assertEquals("中小企业融资约束问题研究", rowText(results, 0, R.id.paper_title_view));

        // without a major the code sends "majorId=null": every major is searched
        ThesisSearchActivity any = paperSearch(new Intent().putExtra("from", "from_search"));
        search(any, "研究");
        ListView all = loaded(any.getWindow().getDecorView(), R.id.search_result_listview);
        // Searching every major returns all three papers that match "研究".
        assertEquals(3, all.getAdapter().getCount());
    }
}
