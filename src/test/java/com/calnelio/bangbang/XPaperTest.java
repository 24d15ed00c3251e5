/*
 * Tests the XPaper screens under Robolectric against the test server: the tab on the main screen,
 * the all-majors screen, the search screen with its paged list fragment, and the detail screen.
 * Each test logs a user in first, builds one screen and follows taps through next to the screen
 * each tap starts. The helpers wait for adapters and first pages, read the map behind a list item
 * and tap items by position. main is a static field filled by xpaperTab and read by the tests that
 * use it.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.xpaper.XPaperDetailActivity;
import com.calnelio.bangbang.xpaper.XPaperForSearchActivity;
import com.calnelio.bangbang.xpaper.XPaperListFragment;
import com.calnelio.bangbang.xpaper.XPaperMainFragment;
import com.calnelio.bangbang.xpaper.XPaperMajorListActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Map;

import stubserver.StubServer;

/** The XPaper tab (F1), all majors (F2), search and list (F3) and an XPaper's detail (F4). */
public class XPaperTest extends AppTestBase {

    /**
     * Holds the main screen from the latest xpaperTab call, for tests that check what it starts or
     * click its menu.
     */
    private static MainActivity main;

    /** The main screen of a logged-in user, switched to the XPaper tab once the base info is stored. */
    private static XPaperMainFragment xpaperTab() throws Exception {
        loggedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched to only after the conf_xpaper_title preference is stored, the sign
        // that the base info has arrived.
        waitFor("the base info", () -> !prefs().getString("conf_xpaper_title", "").isEmpty());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_XPAPER");
        // Idling commits the tab's fragment before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (XPaperMainFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_XPAPER");
    }

    private static ListAdapter adapterOf(View root, int id) {
        // The adapter appears once the list's data has loaded; the resource name in the message
        // tells which list the wait was for.
        waitFor("the list " + root.getResources().getResourceEntryName(id),
                () -> ((AdapterView<?>) root.findViewById(id)).getAdapter() != null);
        return (ListAdapter) ((AdapterView<?>) root.findViewById(id)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static String field(ListAdapter adapter, int position, String key) {
        // Items are maps of field names to values, read back as text; a missing key gives null as
        // text.
        return String.valueOf(((Map<String, Object>) adapter.getItem(position)).get(key));
    }

    private static void tap(View root, int listId, int position) {
        AdapterView<?> list = root.findViewById(listId);
        // The click passes no view and uses the position as the row id.
        list.performItemClick(null, position, position);
    }

    /** The list fragment an XPaperForSearchActivity shows, once its first page is in. */
    private static XPaperListFragment listOf(XPaperForSearchActivity search) {
        // Idling commits the fragment the search screen put in its container; a GONE progress bar
        // then marks the first page as loaded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        XPaperListFragment list = (XPaperListFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View root = list.getView();
        waitFor("the first page", () -> root.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static ListAdapter papersOf(XPaperListFragment list) {
        return ((ListView) list.getView().findViewById(R.id.paperListView)).getAdapter();
    }

    @Test
    public void xpaperTabShowsIntroMajorsAndPapersAndGoesOn() throws Exception {
        XPaperMainFragment tab = xpaperTab();
        View root = tab.getView();
        assertEquals("成稿库", ((TextView) root.findViewById(R.id.paper_intro_title)).getText().toString());
        assertEquals("按专业浏览成稿", ((TextView) root.findViewById(R.id.paper_intro_content)).getText().toString());

        ListAdapter majors = adapterOf(root, R.id.gridview_xpaper);
        // Four majors come from the server; the first, 会计学, has a paper count of 2 and a stock
        // count of 1.
        assertEquals(4, majors.getCount());
        assertEquals("会计学", field(majors, 0, "majorName"));
        assertEquals("2", field(majors, 0, "paperNum"));
        assertEquals("1", field(majors, 0, "stockNum"));
        ListAdapter papers = adapterOf(root, R.id.paper_list);
        assertEquals(5, papers.getCount());
        assertTrue(root.findViewById(R.id.paper_list).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.loading_animation).getVisibility());
        // Row 2's view is built directly to read the title and major it shows.
        View row = papers.getView(2, null, (ListView) root.findViewById(R.id.paper_list));
        assertEquals("基于Spring Boot的校园二手交易平台", ((TextView) row.findViewById(R.id.paper_title_view)).getText().toString());
        assertEquals("软件工程", ((TextView) row.findViewById(R.id.major_name_view)).getText().toString());

        // Tapping major 1 passes majorId 2 and its name, so the id comes from the item, not from
        // the position.
        tap(root, R.id.gridview_xpaper, 1);
        // getNextStartedActivity takes this intent off the queue, so next below sees the detail
        // screen started by the paper tap.
        Intent byMajor = shadowOf(main).getNextStartedActivity();
        assertEquals(XPaperForSearchActivity.class.getName(), byMajor.getComponent().getClassName());
        assertEquals("2", byMajor.getStringExtra("majorId"));
        assertEquals("软件工程", byMajor.getStringExtra("majorName"));

        tap(root, R.id.paper_list, 2);
        XPaperDetailActivity detail = next(main, XPaperDetailActivity.class);
        assertEquals("3", detail.getIntent().getStringExtra("paperId"));

        // The search bar, the second search bar and the more-majors link each start their own
        // screen, checked one after another.
        root.findViewById(R.id.search_bar_layout).performClick();
        next(main, XPaperForSearchActivity.class);
        root.findViewById(R.id.search_bar2).performClick();
        next(main, XPaperForSearchActivity.class);
        root.findViewById(R.id.more_majors).performClick();
        next(main, XPaperMajorListActivity.class);
    }

    @Test
    public void searchMenuOnTheXPaperTabOpensTheXPaperSearch() throws Exception {
        xpaperTab();
        // With the XPaper tab shown, the main menu's search item opens the XPaper search.
        shadowOf(main).clickMenuItem(R.id.action_search);
        next(main, XPaperForSearchActivity.class);
    }

    @Test
    public void allMajorsListThePapersOfTheTappedMajor() throws Exception {
        loggedInUser();
        XPaperMajorListActivity all = Robolectric.buildActivity(XPaperMajorListActivity.class).setup().get();
        View root = all.getWindow().getDecorView();
        ListAdapter majors = adapterOf(root, R.id.gridview_xpaper);
        assertEquals(4, majors.getCount());
        assertEquals("市场营销", field(majors, 3, "majorName"));

        // Major 0 is 会计学; its search screen's title ends with that name, and it lists that major's
        // two papers.
        tap(root, R.id.gridview_xpaper, 0);
        XPaperForSearchActivity search = next(all, XPaperForSearchActivity.class);
        XPaperListFragment list = listOf(search);
        assertTrue(search.getTitle().toString().endsWith("-会计学"));
        ListAdapter papers = papersOf(list);
        assertEquals(2, papers.getCount());
        assertEquals("内部控制对企业绩效的影响研究", field(papers, 1, "title"));
    }

    @Test
    public void searchListsThePapersMatchingTheWordAndOpensOne() throws Exception {
        loggedInUser();
        XPaperForSearchActivity search = Robolectric.buildActivity(XPaperForSearchActivity.class).setup().get();
        // Without a word, the search lists all five papers.
        assertEquals(5, papersOf(listOf(search)).getCount());

        ((EditText) search.findViewById(R.id.searchEditText)).setText(" 营销 ");
        // The word is padded with spaces and still finds the one matching paper.
        search.findViewById(R.id.searchButton).performClick();
        XPaperListFragment found = listOf(search);
        ListAdapter papers = papersOf(found);
        assertEquals(1, papers.getCount());
        assertEquals("直播电商背景下农产品营销策略", field(papers, 0, "title"));

        tap(found.getView(), R.id.paperListView, 0);
        XPaperDetailActivity detail = next(search, XPaperDetailActivity.class);
        assertEquals("5", detail.getIntent().getStringExtra("paperId"));

        // The more link under the list opens a web page for getting more papers.
        found.getView().findViewById(R.id.moreXPaper).performClick();
        WebActivity more = next(search, WebActivity.class);
        assertEquals("获取更多成稿", more.getIntent().getStringExtra("title"));
    }

    @Test
    public void blankWordIsRefusedAndAWordWithoutPapersShowsTheTip() throws Exception {
        loggedInUser();
        XPaperForSearchActivity search = Robolectric.buildActivity(XPaperForSearchActivity.class).setup().get();
        Fragment first = listOf(search);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("   ");
        // A word of only spaces is refused with a toast, and the fragment in the container stays
        // the same object.
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(first == search.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        ((EditText) search.findViewById(R.id.searchEditText)).setText("量子引力");
        // A word with no papers replaces the fragment; the new one shows the tip and hides the
        // swipe layout holding the list.
        search.findViewById(R.id.searchButton).performClick();
        View root = listOf(search).getView();
        assertNotSame(first.getView(), root);
        assertEquals(View.VISIBLE, root.findViewById(R.id.comment_tips).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.swipeLayout).getVisibility());
    }

    @Test
    public void pagingStopsAfterTheLastPageAndRefreshAsksForTheNextPage() throws Exception {
        loggedInUser();
        XPaperForSearchActivity search = Robolectric.buildActivity(XPaperForSearchActivity.class).setup().get();
        View root = listOf(search).getView();
        ListView listView = root.findViewById(R.id.paperListView);
        // Selecting the last of the five rows puts the list at its end, where an idle scroll asks
        // for the next page.
        listView.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        // a failed page takes its loading row away and can be asked for again
        server.stop();
        // With the server stopped, the page request fails; the finally block starts a new server
        // on the base URL's port so the rest of the test reaches it again.
        try {
            scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor("the failure", () -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // The loading row added for the failed page is taken away again.
            assertEquals(0, listView.getFooterViewsCount());
        } finally {
            server = StubServer.start(URI.create(AppConfig.BASE_URL).getPort());
        }
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The loading row is added as the request starts; when the server reports no more data, it
        // is removed and the list keeps its five rows.
        assertEquals(1, listView.getFooterViewsCount());
        waitFor("the end of the pages", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, listView.getFooterViewsCount());
        assertEquals(5, listView.getAdapter().getCount());
        // Once the end is reached, another idle scroll adds no loading row.
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, listView.getFooterViewsCount());

        // SwipeRefreshLayout has no public getter for its refresh listener, so the listener is
        // read from its mListener field and called directly.
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh asks for the next page, which is empty here: the tip shows, the list is
        // hidden and the swipe layout stays enabled.
        waitFor("the refreshed page", () -> root.findViewById(R.id.comment_tips).getVisibility() == View.VISIBLE);
        assertEquals("休息一下，暂无更多内容", ((TextView) root.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.GONE, listView.getVisibility());
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void detailShowsThePaperItsPriceAndTheBalanceAndOpensThePages() throws Exception {
        loggedInUser();
        // A balance of 20 points against a price of 99 makes the download button open the
        // balance-not-enough page.
        prefs().edit().putString("points", "20").commit();
        XPaperDetailActivity detail = Robolectric.buildActivity(XPaperDetailActivity.class,
                new Intent().putExtra("paperId", "1")).setup().get();
        TextView words = detail.findViewById(R.id.wordsNum);
        waitFor("the paper", () -> words.getText().length() > 0);
        assertEquals("10200", words.getText().toString());
        assertEquals("会计学", ((TextView) detail.findViewById(R.id.major)).getText().toString());
        assertEquals("8%", ((TextView) detail.findViewById(R.id.repetition)).getText().toString());
        assertEquals("一、绪论；二、准则变化；三、案例分析；四、建议", ((TextView) detail.findViewById(R.id.paperOutline)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.paperAbstract)).getText().toString().startsWith("本文以某制造业"));
        // The price text wraps the price and the points string from the resources.
        assertEquals("(需99" + detail.getString(R.string.points) + ")", ((TextView) detail.findViewById(R.id.priceDescribe)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.balance)).getText().toString());
        assertTrue(detail.findViewById(R.id.download).isEnabled());

        detail.findViewById(R.id.download).performClick();
        WebActivity notEnough = next(detail, WebActivity.class);
        assertEquals("积分余额不足", notEnough.getIntent().getStringExtra("title"));
        assertTrue(notEnough.getIntent().getStringExtra(AppConfig.KEY_URL).endsWith("balanceNotEnough.html"));
        detail.findViewById(R.id.recharge).performClick();
        WebActivity recharge = next(detail, WebActivity.class);
        assertTrue(recharge.getIntent().getStringExtra(AppConfig.KEY_URL).endsWith("recharge.html"));
    }

    @Test
    public void soldOutPaperCannotBeDownloaded() throws Exception {
        loggedInUser();
        // Paper 2 is sold out, so once its title is in, the download button is disabled.
        XPaperDetailActivity detail = Robolectric.buildActivity(XPaperDetailActivity.class,
                new Intent().putExtra("paperId", "2")).setup().get();
        TextView title = detail.findViewById(R.id.title);
        waitFor("the paper", () -> title.getText().length() > 0);
        assertFalse(detail.findViewById(R.id.download).isEnabled());
    }
}
