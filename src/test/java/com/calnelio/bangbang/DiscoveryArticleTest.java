/*
 * Robolectric tests that drive the discovery screens against the test server and its seeded
 * articles, each starting from a user signed in through loggedInUser. List fragments are put into
 * a plain host activity by hosted(), and the tests wait for their lists to fill. A row click is
 * checked through the intent it starts, which is then built into the next activity by hand so its
 * loaded fields can be read. Page views are checked by polling the server's recorded events for
 * the signed-in user's id, since they arrive asynchronously.
 */
package com.calnelio.bangbang;

import static com.calnelio.bangbang.DiscoveryTabTest.click;
import static com.calnelio.bangbang.DiscoveryTabTest.loaded;
import static com.calnelio.bangbang.DiscoveryTabTest.rowText;
import static com.calnelio.bangbang.DiscoveryTabTest.showsLoading;
import static com.calnelio.bangbang.DiscoveryTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.bang.discovery.BaseROListFragment;
import com.calnelio.bang.discovery.LRListFragment;
import com.calnelio.bang.discovery.RPListFragment;
import com.calnelio.bang.discovery.TOListFragment;
import com.calnelio.bang.discovery.TRListFragment;
import com.calnelio.bang.personal.activity.PHomePageActivity;
import com.calnelio.bang.question.fragment.SupportDetailActivity;
import com.calnelio.bangbang.discovery.BaseRODetailActivity;
import com.calnelio.bangbang.discovery.HActicleFragment;
import com.calnelio.bangbang.discovery.HActicleFragment2;
import com.calnelio.bangbang.discovery.HActicleFragment3;
import com.calnelio.bangbang.home.ArticleDetailActivity;
import com.calnelio.bangbang.home.HActicleFragment1;
import com.calnelio.bangbang.navigation.DailyActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Overview lists, article feeds and the screens started by intent: daily article, support article. */
public class DiscoveryArticleTest extends AppTestBase {

    /** Shows the fragment in a plain host screen, as a screen of the app would. */
    static <T extends Fragment> T hosted(T fragment) {
        // setup() takes the host through create, start and resume, so the fragment joins a running
        // activity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is ready when hosted returns; a
        // plain commit would wait for the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** What a pull on the refresh layout does. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The private listener field is read by reflection, and calling onRefresh runs the same
        // code a swipe would without faking touch events; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theFourOverviewListsShowTheirTypeAndOpenTheDetail() throws Exception {
        loggedInUser();
        BaseROListFragment[] lists = {new LRListFragment(), new TRListFragment(), new TOListFragment(), new RPListFragment()};
        String[] titles = {"人工智能教育应用研究综述", "新媒体环境下企业品牌传播策略选题", "供应链金融风险管理论文提纲", "基于深度学习的图像识别开题报告"};
        for (int i = 0; i < lists.length; i++) {
            ListView list = loaded(hosted(lists[i]).getView(), R.id.listView);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(titles[i], rowText(list, 0, R.id.title));
            assertFalse(showsLoading(lists[i].getView()));
        }

        // Index 3 is the RPListFragment, whose single row is the report title titles[3].
        ListView reports = lists[3].getView().findViewById(R.id.listView);
        click(reports, 0);
        BaseRODetailActivity detail = next(lists[3].getActivity(), BaseRODetailActivity.class);
        // The detail receives the name of its page-view event through the intent extra.
        assertEquals("pv_ps_开题报告_详情页", detail.getIntent().getStringExtra(AppConfig.KEY_PV_NAME));
        // The detail loads its report asynchronously, so the check polls until the introduction
        // text appears.
        waitFor("the report", () -> text(detail, R.id.introduce_res).equals(titles[3]));
        assertEquals("2024-02-10 09:00:00", text(detail, R.id.uploadtime_res));
    }

    @Test
    public void articleFeedOpensAnArticle() throws Exception {
        // The user id is kept to match the page-view event that the article records later.
        String userId = loggedInUser();
        HActicleFragment feed = hosted(new HActicleFragment());
        ListView list = loaded(feed.getView(), R.id.articlelist_res);
        // the seed's four type 5 articles, newest first
        assertEquals(4, list.getAdapter().getCount());
        // Newest first, so row 0 holds the latest of the four.
        assertEquals("开题报告的基本结构", rowText(list, 0, R.id.introduce_res));

        // Row 2 is the third-newest article, whose title and body are checked below.
        click(list, 2);
        // Robolectric records the intent instead of launching it, so the article screen is built
        // from that intent on the next lines.
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals("5", open.getStringExtra("artType"));
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        assertEquals("文献综述的写作方法", article.getTitle().toString());
        waitFor("the article", () -> text(article, R.id.content).equals("文献综述需要对已有研究进行系统梳理与评价。"));
        assertEquals("2024-03-05 10:30:00", text(article, R.id.date));
        assertEquals("编辑部", text(article, R.id.userName));
        article.findViewById(R.id.userName).performClick();
        // The seeded editorial author has id "0", which the home page receives as authorId.
        assertEquals("0", next(article, PHomePageActivity.class).getIntent().getStringExtra("authorId"));
        // Matching on userId keeps events from other users from satisfying the wait.
        waitFor("the page view", () -> server.state().eventsOf("pv_ps_文章详情页").stream().anyMatch(e -> userId.equals(e.get("userId"))));
    }

    @Test
    public void eachFeedAsksForItsOwnType() throws Exception {
        loggedInUser();
        // Feeds 1 to 3 are HActicleFragment subtypes; feed i asks for type i+1, while the base
        // feed above uses type 5.
        HActicleFragment[] feeds = {new HActicleFragment1(), new HActicleFragment2(), new HActicleFragment3()};
        String[] titles = {"毕业论文的时间安排", "导师说论文逻辑不清怎么改", "参考文献著录的常见错误"};
        for (int i = 0; i < feeds.length; i++) {
            ListView list = loaded(hosted(feeds[i]).getView(), R.id.articlelist_res);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(titles[i], rowText(list, 0, R.id.introduce_res));
            click(list, 0);
            assertEquals(String.valueOf(i + 1), shadowOf(feeds[i].getActivity()).getNextStartedActivity().getStringExtra("artType"));
        }
    }

    @Test
    public void pullingTheFeedWithoutANextPageKeepsTheList() throws Exception {
        loggedInUser();
        HActicleFragment feed = hosted(new HActicleFragment());
        ListView list = loaded(feed.getView(), R.id.articlelist_res);
        SwipeRefreshLayout layout = feed.getView().findViewById(R.id.swipe_l);
        pull(layout);
        // The toast tells that the next page came back empty.
        waitFor("the empty next page", () -> "休息一会~暂时无新内容推送给您".equals(ShadowToast.getTextOfLatestToast()));
        // The layout stays enabled, so a later pull can still ask again.
        assertTrue(layout.isEnabled());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void dailyArticleOpensItsUrl() throws Exception {
        String userId = loggedInUser();
        String url = AppConfig.BASE_URL + "pages/daily.html";
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class,
                new Intent().putExtra("id", "12").putExtra("url", url)).setup().get();
        WebView web = daily.findViewById(R.id.webView);
        // The shadow WebView records the URL it was asked to load, so the check needs no network.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The event name joins a fixed prefix with the id extra "12".
        waitFor("the page view", () -> server.state().eventsOf("dailyArticleView_12").stream().anyMatch(e -> userId.equals(e.get("userId"))));
    }

    @Test
    public void supportArticleShowsTheOrderAndItsAuthor() throws Exception {
        String userId = loggedInUser();
        // The order is created through the server first, so the screen has a real id to load.
        String answer = post("v4/article/support/create", "userId=" + userId + "&title=" + enc("乡村振兴背景下的电商发展")
                + "&major=" + enc("电子商务") + "&wordsNum=8000&orderWechat=wx1&price=120&orderType=1&content=" + enc("需要一篇本科论文指导"));
        // The new id is taken from the quoted "id" field of the JSON answer; the answer serves as
        // the failure message so a bad response is shown.
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(answer);
        assertTrue(answer, id.find());

        SupportDetailActivity support = Robolectric.buildActivity(SupportDetailActivity.class,
                new Intent().putExtra("id", id.group(1))).setup().get();
        waitFor("the support article", () -> text(support, R.id.question_detail_describe_tv).equals("需要一篇本科论文指导"));
        assertEquals("120", text(support, R.id.price));
        String name = prefs().getString("userName", "");
        // The author name is masked to its first character plus five asterisks, so a name starting
        // with A shows as "A*****"; an empty stored name would make substring throw.
        assertEquals(name.substring(0, 1) + "*****", text(support, R.id.question_detail_author_tv));
        assertEquals(name.substring(0, 1), text(support, R.id.question_head_tv));

        // A tap on the initial opens the creator's home page with their user id.
        support.findViewById(R.id.question_head_tv).performClick();
        assertEquals(userId, next(support, PHomePageActivity.class).getIntent().getStringExtra("authorId"));
    }

    @Test
    public void unknownSupportArticleTellsTheFailure() throws Exception {
        loggedInUser();
        // No order with id 99999 exists, so the load fails.
        SupportDetailActivity support = Robolectric.buildActivity(SupportDetailActivity.class,
                new Intent().putExtra("id", "99999")).setup().get();
        waitFor("the failure", () -> "网络请求失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper is drained so UI work posted after the toast runs before the visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, support.findViewById(R.id.comment_tips).getVisibility());
    }
}
