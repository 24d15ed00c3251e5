/*
 * Tests the discovery tab of the main screen and provides the static helpers that
 * DiscoverySearchTest imports. discoveryTab opens MainActivity on the TAB_DISCOVERY tab. page
 * selects a pager position and returns the child fragment of the requested class. loaded blocks
 * until a list has rows. rowText and click build a row through the adapter instead of reading
 * laid-out children, so they work on rows that are not on screen. Each test then checks the seeded
 * rows and the detail screen that a tap opens.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnelio.bangbang.daily.DailyDetailActivity;
import com.calnelio.bangbang.daily.DailyListActivity;
import com.calnelio.bangbang.daily.DailyListFragment;
import com.calnelio.bangbang.discovery.BaseRODetailActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.paper.PaperDetailActivity;
import com.calnelio.bangbang.paper.PaperListFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.AppConfig;
import fragments.list.TopicListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The discovery tab of the main screen: its three tabs, paper guides, reference papers, topic ideas. */
public class DiscoveryTabTest extends AppTestBase {

    /** Opens the main screen on the discovery tab and returns the tab's fragment. */
    static Fragment discoveryTab() throws Exception {
        // Called before the activity is built so that MainActivity starts with a user in place.
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_DISCOVERY");
        // Idling the main looper lets the tab switch finish before the fragment is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("TAB_DISCOVERY");
    }

    /** The tab's page at the position, once the pager has made it. */
    static <T extends Fragment> T page(Fragment tab, int position, Class<T> cls) {
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // There is no isAdded filter here: the first child fragment of the class is returned, so
        // two pages of the same class could not be told apart.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Waits until the list has rows and returns it. */
    static ListView loaded(View root, int listId) {
        ListView list = root.findViewById(listId);
        // A null adapter and an adapter with zero rows both count as not loaded. Once waitFor
        // returns, the list holds at least one row.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Whether a "加载中…" label shows anywhere in the view. */
    static boolean showsLoading(View view) {
        // isShown requires the view and every ancestor to be visible, so a hidden loading label
        // does not count. contentEquals compares the CharSequence without converting it to a
        // String first.
        if (view instanceof TextView && view.isShown() && "加载中…".contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition re-checks instanceof ViewGroup, so a leaf view skips the loop. The
        // search is depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsLoading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The text of the view id in the list's row at the position. */
    static String rowText(AdapterView<?> list, int position, int id) {
        // getView with a null convertView inflates a fresh row for that position, so the text
        // comes from the adapter's data even if the list never laid the row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(AdapterView<?> list, int position) {
        // A freshly built row is passed with the position doubling as the id, which fires the
        // list's item-click listener. A listener that reads the id gets the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void discoveryTabShowsItsThreeTabs() throws Exception {
        Fragment tab = discoveryTab();
        TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("论文攻略", tabs.getTabAt(0).getText().toString());
        assertEquals("参考文献", tabs.getTabAt(1).getText().toString());
        assertEquals("论文选题", tabs.getTabAt(2).getText().toString());
        // Only pages 0 and 2 are checked for their classes here; page 1 is opened in
        // referencePapersListOpensAPaper.
        assertNotNull(page(tab, 0, DailyListFragment.class));
        assertNotNull(page(tab, 2, TopicListFragment.class));
    }

    @Test
    public void paperGuidesOpenTheirDetailWithRelatedItems() throws Exception {
        DailyListFragment guides = page(discoveryTab(), 0, DailyListFragment.class);
        ListView list = loaded(guides.getView(), R.id.listView);
        // Once rows are shown, no 加载中… label may remain anywhere in the page.
        assertFalse(showsLoading(guides.getView()));
        // the seed's daily picks (types 6-8), newest first
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("降低重复率的常用方法", rowText(list, 0, R.id.title));
        assertEquals("#查重知识#", rowText(list, 0, R.id.dailyTypeValue));

        // Row 1 is tapped, so the detail must settle on that row's guide, not the first one.
        click(list, 1);
        DailyDetailActivity detail = next(guides.getActivity(), DailyDetailActivity.class);
        waitFor("the guide", () -> text(detail, R.id.title).equals("答辩前的三项准备"));
        assertTrue(text(detail, R.id.content).startsWith("答辩前要熟悉论文的创新点"));
        ListView related = loaded(detail.getWindow().getDecorView(), R.id.listView);
        assertEquals(4, related.getAdapter().getCount());

        // Row 3 of the related list is tapped, which opens one detail screen from another.
        click(related, 3);
        DailyDetailActivity other = next(detail, DailyDetailActivity.class);
        waitFor("the related guide", () -> text(other, R.id.title).equals("每日一练：摘要怎么写"));
    }

    @Test
    public void moreGuidesScreenHostsTheList() throws Exception {
        loggedInUser();
        // Built directly with no main screen, this screen lists the same 4 guides as the discovery
        // page.
        DailyListActivity more = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        ListView list = loaded(more.getWindow().getDecorView(), R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void referencePapersListOpensAPaper() throws Exception {
        PaperListFragment papers = page(discoveryTab(), 1, PaperListFragment.class);
        ListView list = loaded(papers.getView(), R.id.paper_listview);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("数字经济对区域经济增长的影响", rowText(list, 1, R.id.paper_title_view));
        assertEquals("经济管理", rowText(list, 1, R.id.major_name_view));
        // The row holds the bare price number, while the detail screen shows the same value as
        // (需5积分).
        assertEquals("5", rowText(list, 1, R.id.paper_price_view));

        click(list, 1);
        PaperDetailActivity detail = next(papers.getActivity(), PaperDetailActivity.class);
        waitFor("the paper", () -> text(detail, R.id.title).equals("数字经济对区域经济增长的影响"));
        assertEquals("(需5积分)", text(detail, R.id.price));
    }

    @Test
    public void topicIdeasOpenTheirOverview() throws Exception {
        TopicListFragment topics = page(discoveryTab(), 2, TopicListFragment.class);
        ListView list = loaded(topics.getView(), R.id.listView);
        // only the seed's type 2 overview
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新媒体环境下企业品牌传播策略选题", rowText(list, 0, R.id.title));

        // The event count is taken before the tap, so the later wait proves that a new page-view
        // event was recorded, not one left over from earlier.
        int views = server.state().eventsOf("pv_ps_选题推荐_详情页").size();
        click(list, 0);
        BaseRODetailActivity detail = next(topics.getActivity(), BaseRODetailActivity.class);
        assertEquals("选题推荐", detail.getTitle().toString());
        // The page-view name travels in the intent under AppConfig.KEY_PV_NAME and equals the
        // event name counted on the server.
        assertEquals("pv_ps_选题推荐_详情页", detail.getIntent().getStringExtra(AppConfig.KEY_PV_NAME));
        waitFor("the overview", () -> text(detail, R.id.introduce_res).equals("新媒体环境下企业品牌传播策略选题"));
        assertTrue(text(detail, R.id.content_res).startsWith("选题建议"));
        waitFor("the page view", () -> server.state().eventsOf("pv_ps_选题推荐_详情页").size() > views);
    }
}
