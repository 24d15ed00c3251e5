/*
 * Drives the main menu's search and the older article search against the server, and asserts what
 * each results screen lists and opens. searchFromMainMenu signs a user in and taps the search menu
 * item. search types a keyword, taps the button and drains the main looper. tab pages the results
 * pager and takes the wanted fragment from the fragment manager. Lists are read through
 * DiscoveryTabTest's static helpers, which wait for rows first, and supportOrder posts an order
 * directly so that the third tab has a row belonging to the current user.
 */
package com.calnelio.bangbang;

import static com.calnelio.bangbang.DiscoveryTabTest.click;
import static com.calnelio.bangbang.DiscoveryTabTest.loaded;
import static com.calnelio.bangbang.DiscoveryTabTest.rowText;
import static com.calnelio.bangbang.DiscoveryTabTest.showsLoading;
import static com.calnelio.bangbang.DiscoveryTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnelio.bang.search.SearchActivitybak;
import com.calnelio.bangbang.discovery.HActicleFragment4;
import com.calnelio.bangbang.home.ArticleDetailActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.paper.PaperListFragment;
import com.calnelio.bangbang.search.SearchForMainActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.list.OverviewListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Searching everything from the main menu, reading an article found there, and the old article search. */
public class DiscoverySearchTest extends AppTestBase {

    /**
     * A user is put in place before MainActivity is built. The search screen is whatever the menu
     * click starts, so a changed menu id or target class fails here.
     */
    private static SearchForMainActivity searchFromMainMenu() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        return next(main, SearchForMainActivity.class);
    }

    private static void search(android.app.Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.searchInput)).setText(keyword);
        screen.findViewById(R.id.searchButton).performClick();
        // Idling the main looper runs the work the click posted, so callers can read toasts and
        // the pager as soon as this returns. Results fetched over the network still need waitFor
        // or loaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search's page at the position, once the pager has made it. */
    private static <T extends Fragment> T tab(SearchForMainActivity screen, int position, Class<T> cls) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Selecting the page first lets the pager create its fragment. The isAdded check skips a
        // listed fragment that is not attached, so the first attached fragment of the class is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
        }
        // Throwing AssertionError turns a missing page into a test failure here, not a null
        // dereference later.
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /**
     * The form is joined by hand, so free text goes through enc. The user id comes from the stored
     * preference "id", or is empty if that is absent.
     */
    private static String supportOrder(String title, String content) throws Exception {
        return post("v4/article/support/create", "userId=" + prefs().getString("id", "") + "&title=" + enc(title)
                + "&major=" + enc("计算机") + "&wordsNum=6000&orderWechat=wx2&orderType=1&content=" + enc(content));
    }

    @Test
    public void searchFromTheMainMenuFiltersItsThreeTabsOnTheServer() throws Exception {
        SearchForMainActivity screen = searchFromMainMenu();
        // The order is posted before any search so that it already exists when the third tab loads
        // its articles.
        supportOrder("高校图书馆服务研究指导", "希望完善问卷设计");

        // a blank keyword is refused before any result page is built
        search(screen, " ");
        assertEquals("查询内容不能为空", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that no result pages were built for the blank keyword, not merely
        // that they were hidden.
        assertNull(((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter());

        search(screen, "研究");
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门文献", tabs.getTabAt(0).getText().toString());
        assertEquals("热门综述", tabs.getTabAt(1).getText().toString());
        assertEquals("其他推荐", tabs.getTabAt(2).getText().toString());

        // The papers tab is filtered on the server, so the count of 3 and the first title depend
        // on which seeded papers match 研究.
        ListView papers = loaded(tab(screen, 0, PaperListFragment.class).getView(), R.id.paper_listview);
        assertEquals(3, papers.getAdapter().getCount());
        assertEquals("中小企业融资约束问题研究", rowText(papers, 0, R.id.paper_title_view));

        // literature reviews only (type 1), not the proposal that mentions 研究 too
        ListView reviews = loaded(tab(screen, 1, OverviewListFragment.class).getView(), R.id.listView);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals("人工智能教育应用研究综述", rowText(reviews, 0, R.id.title));

        // the third tab gets no keyword: the newest articles, the user's order among them
        ListView articles = loaded(tab(screen, 2, HActicleFragment4.class).getView(), R.id.articlelist_res);
        // The third tab ignores the keyword, so the order's position is not fixed. OR-ing a match
        // over every row only requires the order to appear somewhere.
        boolean mine = false;
        for (int i = 0; i < articles.getAdapter().getCount(); i++) {
            mine |= rowText(articles, i, R.id.introduce_res).equals("高校图书馆服务研究指导");
        }
        assertTrue(mine);

        search(screen, "没有这个词");
        // The papers tab is looked up again after the new search so that the rebuilt page's view
        // is read.
        View none = tab(screen, 0, PaperListFragment.class).getView();
        // The empty state reuses the view with id progressBar as a text label. It must show 无数据,
        // and no 加载中… label may remain anywhere in the page.
        TextView label = none.findViewById(R.id.progressBar);
        waitFor("no hits", () -> "无数据".contentEquals(label.getText()));
        assertTrue(label.isShown());
        assertFalse(showsLoading(none));
    }

    @Test
    public void articleOnTheThirdTabOpens() throws Exception {
        SearchForMainActivity screen = searchFromMainMenu();
        search(screen, "图书管理系统");
        HActicleFragment4 articles = tab(screen, 2, HActicleFragment4.class);
        ListView list = loaded(articles.getView(), R.id.articlelist_res);
        // The first row's title is captured from the list, so the detail check does not depend on
        // which article is newest.
        String title = rowText(list, 0, R.id.introduce_res);

        click(list, 0);
        ArticleDetailActivity article = next(screen, ArticleDetailActivity.class);
        // artType "4" is what the detail screen receives from this tab. Its title view fills in
        // later, so it is awaited rather than read at once.
        assertEquals("4", article.getIntent().getStringExtra("artType"));
        waitFor("the article", () -> text(article, R.id.title).equals(title));
    }

    @Test
    public void oldArticleSearchListsArticlesAndKeepsHistory() throws Exception {
        loggedInUser();
        SearchActivitybak screen = Robolectric.buildActivity(SearchActivitybak.class).setup().get();
        // An empty keyword on the old search gives the same toast as a blank one on the main
        // search.
        search(screen, "");
        assertEquals("查询内容不能为空", ShadowToast.getTextOfLatestToast());

        search(screen, "查重");
        // Read right after the search and before results arrive, the tips label still holds the
        // loading text.
        assertEquals("搜索加载中..", text(screen, R.id.tips));
        ListView results = loaded(screen.getWindow().getDecorView(), R.id.searchResultListView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchResultLL).getVisibility());
        // Results and history share the screen. While results show the history block is gone, and
        // after a miss the two swap.
        assertEquals(View.GONE, screen.findViewById(R.id.historyLL).getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("论文查重前需要注意什么", rowText(results, 0, R.id.title));
        assertEquals("毕业论文的时间安排", rowText(results, 1, R.id.title));
        click(results, 0);
        ArticleDetailActivity article = next(screen, ArticleDetailActivity.class);
        // The activity title is set from the tapped row at once, while the R.id.title view fills
        // in later and is awaited.
        assertEquals("论文查重前需要注意什么", article.getTitle().toString());
        waitFor("the article", () -> text(article, R.id.title).equals("论文查重前需要注意什么"));

        search(screen, "区块链");
        waitFor("no result", () -> text(screen, R.id.tips).equals("抱歉，未找到您搜索的内容"));
        assertEquals(View.GONE, screen.findViewById(R.id.searchResultLL).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.historyLL).getVisibility());
        // Both keywords are kept in the "keyword" preference in search order, joined by a comma,
        // including the one that found nothing.
        assertEquals("查重,区块链", prefs().getString("keyword", ""));
    }
}
