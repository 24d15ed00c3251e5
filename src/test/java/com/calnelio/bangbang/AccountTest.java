/*
 * Drives the account screens with Robolectric against a test server. Helpers log a user in through
 * the real login screen or through the base class, open MainActivity and its Mine tab, and check
 * which screen a click starts. Each click helper consumes the started intent it checks, so calls
 * in a row see their own intents. Most tests then build the started screen from that intent and
 * wait for its network answer with waitFor before asserting on views, toasts or the server's
 * stored state.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.home.MessageFragment;
import app.home.PersonalFragment;
import app.util.AppConfig;
import app.util.AppUtils;

import com.calnelio.bang.BuildConfig;
import com.calnelio.bang.home.fanyi.ResultListActivity;
import com.calnelio.bang.personal.activity.PHomePageActivity;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.create.CreatePolishActivity;
import com.calnelio.bangbang.create.PaperAdviserActivity;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.goodview.SelriTraRecordsActivity;
import com.calnelio.bangbang.home.HPersonInfoActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.home.ServiceActivity;
import com.calnelio.bangbang.home.TodayActActivity;
import com.calnelio.bangbang.home.commonorder.OrderRecordsActivity;
import com.calnelio.bangbang.login.LoginActivity;
import com.calnelio.bangbang.login.PrivacyActivity;
import com.calnelio.bangbang.login.StatementActivity;
import com.calnelio.bangbang.mall.RechargeTipsActivity;
import com.calnelio.bangbang.mine.MyPointsActivity;
import com.calnelio.bangbang.navigation.AboutActivity;
import com.calnelio.bangbang.navigation.FeedbackActivity;
import com.calnelio.bangbang.one.ToolReportActivity;
import com.calnelio.bangbang.promotion.FreeOfficaActivity;
import com.calnelio.bangbang.register.RegisterActivity;
import com.calnelio.bangbang.webview.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The account pages and the Mine tab: about, privacy, statement, feedback, profile, notices, points, service. */
public class AccountTest extends AppTestBase {

    /** Registers a user and logs in on the login screen, which stores the user and its config; returns the id. */
    private static String loggedInByTheApp() throws Exception {
        String userName = newUserName();
        String id = registerOnServer(userName, "pw123456");
        // With "isAgree" already set to "agree", LoginActivity skips TipsActivity and shows the
        // form at once.
        prefs().edit().putString("isAgree", "agree").commit();
        // Only the splash flag makes goOn start MainActivity, which the assertion below relies on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isStratHomePage", true)).setup().get();
        ((EditText) login.findViewById(R.id.home_nickname_et)).setText(userName);
        ((EditText) login.findViewById(R.id.home_password_et)).setText("pw123456");
        login.findViewById(R.id.home_login_btn).performClick();
        // The login answers asynchronously, so the test waits until goOn has called finish.
        waitFor("the login", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return id;
    }

    /** The main screen of a logged-in user, once it has saved the server's base info. */
    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A saved "wechat" value marks that the base info has arrived; the about test compares a
        // view with it.
        waitFor("the base info", () -> !prefs().getString("wechat", "").isEmpty());
        return main;
    }

    private static PersonalFragment mineTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_MINE");
        // Switching tabs commits a fragment transaction on the main looper; idling it lets
        // findFragmentByTag find the Mine fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_MINE");
    }

    /** Clicks the view and returns the screen that the click started (and consumes it). */
    private static Intent clickOpens(Activity from, View view, Class<?> cls) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only what
        // later clicks start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Resolving the intent through the package manager fails the test when the target is not
        // declared in the manifest.
        assertNotNull(cls.getSimpleName() + " is declared", context().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static String loadedUrl(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The page at the url, which must be the server's path. */
    private static String served(String url, String path) throws IOException {
        // For example, BASE_URL + "common/statement.html?" passes with path
        // "common/statement.html?" and is fetched again as "common/statement.html?" with an empty
        // body.
        assertTrue(url, url.startsWith(AppConfig.BASE_URL + path));
        return post(url.substring(AppConfig.BASE_URL.length()), "");
    }

    private static boolean hasImage(Activity screen, int id) {
        // A screen counts as showing an image once its ImageView holds any drawable.
        return ((ImageView) screen.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void aboutFromTheMainMenuShowsTheVersionAndOpensPrivacyAndStatement() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertEquals(prefs().getString("wechat", ""), ((TextView) about.findViewById(R.id.subtitleText)).getText().toString());

        about.findViewById(R.id.privacyButton).performClick();
        PrivacyActivity privacy = next(about, PrivacyActivity.class);
        assertTrue(served(loadedUrl(privacy, R.id.privacy_webview), "common/privacy.html?").contains("<title>隐私政策</title>"));
        about.findViewById(R.id.statementButton).performClick();
        StatementActivity statement = next(about, StatementActivity.class);
        assertTrue(served(loadedUrl(statement, R.id.privacy_webview), "common/statement.html?").contains("<title>用户声明</title>"));
    }

    @Test
    public void withNoStoredUserTheRecordsAndAnOrderFormOpenLogin() {
        OrderRecordsActivity records = Robolectric.buildActivity(OrderRecordsActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        CreatePolishActivity polish = Robolectric.buildActivity(CreatePolishActivity.class).setup().get();
        polish.findViewById(R.id.imageButton_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(polish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerLinksAndTheReportMenuOpenTheirPages() {
        // Both register links are also checked against the manifest, not only by class name.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        clickOpens(register, register.findViewById(R.id.privacy_link), PrivacyActivity.class);
        clickOpens(register, register.findViewById(R.id.statement_link), StatementActivity.class);

        ToolReportActivity report = Robolectric.buildActivity(ToolReportActivity.class).setup().get();
        shadowOf(report).clickMenuItem(R.id.action_about);
        next(report, AboutActivity.class);
    }

    @Test
    public void feedbackFromTheMainMenuIsStoredWithItsUser() throws Exception {
        String id = loggedInUser();
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("希望增加夜间模式");
        shadowOf(feedback).clickMenuItem(R.id.action_submit);
        waitFor("the feedback", feedback::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("希望增加夜间模式"), server.state().feedbackOf(id));
    }

    @Test
    public void feedbackWithEmptyTextShowsTheServerRefusal() throws Exception {
        String id = loggedInUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(feedback).clickMenuItem(R.id.action_submit);
        // The refusal arrives asynchronously, so the test waits for that exact toast text before
        // checking that the screen stayed open and nothing was stored.
        waitFor("the refusal", () -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(server.state().feedbackOf(id).isEmpty());
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() throws Exception {
        String id = loggedInByTheApp();
        String userName = prefs().getString("userName", "");
        MainActivity main = mainScreen();
        View mine = mineTab(main).getView();
        // The head icon shows the first character of the stored user name, for example "u" for the
        // name "user1".
        assertEquals(userName.substring(0, 1), ((TextView) mine.findViewById(R.id.headIcon)).getText().toString());
        assertEquals(userName, ((TextView) mine.findViewById(R.id.userName)).getText().toString());
        assertEquals(id, ((TextView) mine.findViewById(R.id.userId)).getText().toString());

        clickOpens(main, mine.findViewById(R.id.head_ll), HPersonInfoActivity.class);
        clickOpens(main, mine.findViewById(R.id.feedback_ll), FeedbackActivity.class);
        clickOpens(main, mine.findViewById(R.id.service_ll), ServiceActivity.class);
        clickOpens(main, mine.findViewById(R.id.about_ll), AboutActivity.class);
        clickOpens(main, mine.findViewById(R.id.freeOfficaLL), FreeOfficaActivity.class);
        clickOpens(main, mine.findViewById(R.id.points_ll), MyPointsActivity.class);
        // advise_ll must be visible, not only clickable, because performClick also works on hidden
        // views.
        assertTrue(mine.findViewById(R.id.advise_ll).isShown());
        clickOpens(main, mine.findViewById(R.id.advise_ll), PaperAdviserActivity.class);

        mine.findViewById(R.id.collection).performClick();
        assertEquals("您还没有收藏任何内容", ShadowToast.getTextOfLatestToast());
        // The collection row only shows a toast; since every earlier intent was consumed, null
        // here proves it started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mineGridCellsOpenTheirRecords() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        GridView grid = mineTab(main).getView().findViewById(R.id.gridview);
        // Cells 0 to 3 open their own record screens; cells 4 to 7 all open OrderRecordsActivity
        // and differ only in the "orderType" extra.
        Class<?>[] screens = {PMyOrderActivity.class, ToolReportActivity.class, SelriTraRecordsActivity.class,
                ResultListActivity.class, OrderRecordsActivity.class, OrderRecordsActivity.class,
                OrderRecordsActivity.class, OrderRecordsActivity.class};
        // The last four are the common-order codes of d4.OrderType as text: "1" AIGC, "3" PPT, "2"
        // CORRECTION, "4" FORMAT. The first four carry no such extra.
        String[] orderTypes = {null, null, null, null, "1", "3", "2", "4"};
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // performItemClick returns true only when an item click listener is set, so this also
            // checks that the grid has one.
            assertTrue(grid.performItemClick(cell, i, i));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(orderTypes[i], intent.getStringExtra("orderType"));
            // The AppConfig.rps extra must end with the label shown in the same cell.
            assertTrue(intent.getStringExtra(AppConfig.rps).endsWith(
                    ((TextView) cell.findViewById(R.id.text)).getText().toString()));
        }
    }

    /** Opens the profile from the Mine header and returns its notices tab once it has listed. */
    private static ListView notices(MainActivity main) {
        // The profile is built from the very intent the header click started, so any extras it
        // carries reach the screen.
        Intent intent = clickOpens(main, mineTab(main).getView().findViewById(R.id.head_ll), HPersonInfoActivity.class);
        HPersonInfoActivity profile = Robolectric.buildActivity(HPersonInfoActivity.class, intent).setup().get();
        // The two section tabs are checked by their string resources before the notices tab is
        // opened.
        assertEquals(context().getString(R.string.bang_pinfo), ((TextView) profile.findViewById(R.id.bang_e_section2)).getText());
        assertEquals(context().getString(R.string.bang_pnotice), ((TextView) profile.findViewById(R.id.bang_e_section3)).getText());
        profile.findViewById(R.id.bang_e_section3).performClick();
        // The tab switch runs on the main looper; after idling, the list still waits for the
        // server's answer before it gets an adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = profile.findViewById(R.id.bang_common_lv);
        waitFor("the notices", () -> list.getAdapter() != null);
        return list;
    }

    private static String noticesOnServer(String userId) {
        // Reads the user's notices straight from the server and turns an IOException into an
        // AssertionError, so the method can be called inside a waitFor condition.
        try {
            return post("v3/message/list", "userId=" + userId);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void profileShowsTheUserAndListsItsNoticesAlsoOnceRead() throws Exception {
        String id = loggedInByTheApp();
        MainActivity main = mainScreen();
        ListView first = notices(main);
        View profile = first.getRootView();
        assertEquals("用户ID：" + id, ((TextView) profile.findViewById(R.id.userId)).getText().toString());
        // A new user has two notices here, the first beginning with "新人福利", and the tips view
        // stays hidden while they are listed.
        assertEquals(2, first.getAdapter().getCount());
        assertTrue(((Map<?, ?>) first.getAdapter().getItem(0)).get("msgInfo").toString().startsWith("新人福利"));
        assertEquals(View.GONE, profile.findViewById(R.id.bang_common_tips).getVisibility());
        // Opening the list marks the notices read on the server; the wait lasts until no notice
        // has "isRead" set to "0".
        waitFor("the notices marked read", () -> !noticesOnServer(id).contains("\"isRead\":\"0\""));

        // When the tab is opened again, the now-read notices are still listed, so reading does not
        // remove them.
        ListView second = notices(main);
        assertEquals(2, second.getAdapter().getCount());
        assertEquals(View.GONE, second.getRootView().findViewById(R.id.bang_common_tips).getVisibility());
    }

    @Test
    public void pointsShowTheServerBalanceAndOpenTheRechargePage() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        Intent intent = clickOpens(main, mineTab(main).getView().findViewById(R.id.points_ll), MyPointsActivity.class);
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, intent).setup().get();
        TextView balance = points.findViewById(R.id.pointsText);
        // The balance is read from the server; "20" is the balance the test server gives this
        // user.
        waitFor("the balance", () -> "20".equals(balance.getText().toString()));

        Intent web = clickOpens(points, points.findViewById(R.id.exchangeButton), WebActivity.class);
        // The recharge button passes the saved "conf_recharge_page" value as the url extra, and
        // WebActivity loads it as BASE_URL + "pages/recharge.html" with the title "兑换积分".
        assertEquals(prefs().getString("conf_recharge_page", ""), web.getStringExtra(AppConfig.KEY_URL));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(AppConfig.BASE_URL + "pages/recharge.html", loadedUrl(page, R.id.webView));
        assertEquals("兑换积分", page.getTitle().toString());
    }

    @Test
    public void pointsOfAnUnknownUserShowTheServerMessage() {
        // This id has no user on the server, so the server's message shows as a toast.
        prefs().edit().putString("id", "999999").commit();
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        waitFor("the refusal", () -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Empty text means the balance view was never filled after the refusal.
        assertEquals("", ((TextView) points.findViewById(R.id.pointsText)).getText().toString());
    }

    @Test
    public void serviceAndWelfareGroupShowTheSavedImages() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        View mine = mineTab(main).getView();
        Intent toService = clickOpens(main, mine.findViewById(R.id.service_ll), ServiceActivity.class);
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, toService).setup().get();
        // Each image arrives asynchronously, so the test waits until the ImageView holds a
        // drawable.
        waitFor("the service image", () -> hasImage(service, R.id.service));

        Intent toGroup = clickOpens(main, mine.findViewById(R.id.freeOfficaLL), FreeOfficaActivity.class);
        FreeOfficaActivity group = Robolectric.buildActivity(FreeOfficaActivity.class, toGroup).setup().get();
        waitFor("the group image", () -> hasImage(group, R.id.free_img));
    }

    @Test
    public void todaysActivitiesShowTheBannerTheReviewEntriesAndThePage() throws Exception {
        loggedInByTheApp();
        MainActivity main = mainScreen();
        // The home fragment is looked up without switching tabs, since it is already present after
        // setup.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("TAB_HOMEPAGE");
        Intent intent = clickOpens(main, home.getView().findViewById(R.id.navigate_ll), TodayActActivity.class);
        TodayActActivity today = Robolectric.buildActivity(TodayActActivity.class, intent).setup().get();
        waitFor("the banner", () -> hasImage(today, R.id.head_banner));

        Intent check = clickOpens(today, today.findViewById(R.id.check_layout), CreateGoodReviewsActivity.class);
        // Both review entries open the same activity and differ only in the layoutId extra; 0 is
        // the default when the extra is missing.
        assertEquals(R.layout.create_goodreviews_freecheck_activity, check.getIntExtra("layoutId", 0));
        Intent literature = clickOpens(today, today.findViewById(R.id.literature_layout), CreateGoodReviewsActivity.class);
        assertEquals(R.layout.create_goodreviews_freepaper_activity, literature.getIntExtra("layoutId", 0));

        today.findViewById(R.id.bignews_container).performClick();
        // The news block loads AppConfig.ACTIVITY_PAGE_URL into the screen's own WebView instead
        // of starting another screen.
        assertEquals(AppConfig.ACTIVITY_PAGE_URL, loadedUrl(today, R.id.webview));

        // Setting "companyWechatSwitch" to "0" hides the news block on a screen created after the
        // change.
        prefs().edit().putString("companyWechatSwitch", "0").commit();
        // Built without an intent, the second screen reads the switch when it is created.
        TodayActActivity withoutPage = Robolectric.buildActivity(TodayActActivity.class).setup().get();
        assertEquals(View.GONE, withoutPage.findViewById(R.id.bignews_container).getVisibility());
    }

    @Test
    public void rechargeTipsShowTheSavedTextsElseTheirOwn() throws Exception {
        // With all preferences cleared, the screen falls back to its own title "充值活动"; after
        // login, the texts saved from the server replace it.
        prefs().edit().clear().commit();
        RechargeTipsActivity tips = Robolectric.buildActivity(RechargeTipsActivity.class).setup().get();
        assertEquals("充值活动", ((TextView) tips.findViewById(R.id.rechargeTitle)).getText().toString());

        loggedInByTheApp();
        tips = Robolectric.buildActivity(RechargeTipsActivity.class).setup().get();
        assertEquals("积分充值", ((TextView) tips.findViewById(R.id.rechargeTitle)).getText().toString());
        assertEquals("积分可用于下载文献", ((TextView) tips.findViewById(R.id.rechargeDescribe)).getText().toString());
    }

    @Test
    public void authorLinkOpensTheAuthorPageWithItsId() {
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView author = new TextView(screen);
        // openAuthorOnClick wires the author page onto any view, here a plain TextView, and the
        // page shows the id passed in, "4711".
        AppUtils.openAuthorOnClick("4711", screen, author);
        Intent intent = clickOpens(screen, author, PHomePageActivity.class);
        PHomePageActivity page = Robolectric.buildActivity(PHomePageActivity.class, intent).setup().get();
        assertEquals("作者ID：4711", ((TextView) page.findViewById(R.id.author_id_text)).getText().toString());
    }
}
