/*
 * Tests the paper-service screens against the server AppTestBase provides. Most tests sign a user
 * in with signedIn, open screens as a user would (grid cells, tabs, menu items, clicks) and follow
 * each started intent with next or started. Submitted forms are checked on two sides: the orders
 * server.state() holds for the user, and the id the success page shows. The preferences signedIn
 * saves carry the switches MainActivity reads, so editing prefs before building a new main screen
 * changes which entries it offers.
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
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnelio.bang.home.service.PaperHomeFragment;
import com.calnelio.bang.home.service.PaperServiceFragment;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.activity.PQuestionActivity;
import com.calnelio.bangbang.base.OrderSuccessActivity;
import com.calnelio.bangbang.create.CreatePolishActivity;
import com.calnelio.bangbang.create.CreateSupportActivity;
import com.calnelio.bangbang.create.PaperAdviserActivity;
import com.calnelio.bangbang.create.service.CreateConsultActivity;
import com.calnelio.bangbang.experience.EMainActivity;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.home.service.activity.MasterProductActivity;
import com.calnelio.bangbang.optimizition.OptimizeActivity;
import com.calnelio.bangbang.promotion.FreeOfficaActivity;
import com.calnelio.bangbang.school.SchoolActivity;
import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.write.PaperCustomizationActivity;
import com.calnelio.bangbang.write.PaperDerictActivity;
import com.google.gson.Gson;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ResponseParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Paper-writing services: customization and tutoring hubs, writing, polish and consult requests, my orders, adviser. */
public class ServicesTest extends AppTestBase {

    /** A new user, logged in as the login screen does it: the server's user data (with its switches) saved. */
    @SuppressWarnings("unchecked")
    private static String signedIn() throws Exception {
        // Logs in with the stored userName and the password secret1, then saves the parsed answer
        // the way the app does, so the server's switches end up in the preferences.
        String id = loggedInUser();
        String answer = post("v1/user/login", "userName=" + enc(prefs().getString("userName", "")) + "&password=secret1");
        AppUtils.saveUserData(ResponseParser.parseMap(new Gson().fromJson(answer, Map.class)), context());
        return id;
    }

    /** The main screen, once it has saved the server's base info. */
    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty wechat preference is the sign that the main screen's base-info request has
        // been answered and saved.
        waitFor("the base info", () -> !prefs().getString("wechat", "").isEmpty());
        return main;
    }

    /**
     * Switching the tab and then idling lets the mine fragment attach, so its view is non-null
     * when returned.
     */
    private static View mineTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_MINE");
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("TAB_MINE").getView();
    }

    private static void clickCell(GridView grid, int position) {
        // Builds a fresh cell view from the adapter and passes the position as both position and
        // id, which is enough for the grid's item-click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** A screen nothing in the app opens: declared in the manifest, and created from its intent. */
    private static <T extends Activity> T byIntent(Class<T> cls, Intent intent) {
        // The resolveActivity check fails the test with a clear message when the manifest lacks
        // the screen, before Robolectric tries to build it.
        intent.setClass(context(), cls);
        assertNotNull(cls.getSimpleName() + " is declared", context().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Consumes the next started intent, so repeated calls each see their own; a started
        // activity of another class fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** Waits until the list has more than i rows and returns the text of the view id in row i. */
    private static String rowText(ListView list, int i, int id) {
        // The row is built fresh from the adapter, so its text reflects the adapter's data, not
        // whatever rows happen to be laid out.
        waitFor("the list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity screen, int id) {
        // The last URL the WebView was asked to load, as recorded by its shadow.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    private static String postOrder(String path, String userId, String type, String title, String content) throws Exception {
        // Major, word count, wechat and price are fixed; only kind, title and content vary per
        // call.
        String answer = post(path, "userId=" + userId + "&orderType=" + type + "&title=" + enc(title) + "&major=" + enc("电子商务")
                + "&wordsNum=8000&orderWechat=wx1&price=0&content=" + enc(content));
        // String.valueOf keeps the id in the same text form the list rows show; a missing id would
        // come back as "null".
        return String.valueOf(ResponseParser.parseMap(new Gson().fromJson(answer, Map.class)).get("id"));
    }

    /** Waits for the success page the submitted form opened and returns the order the server stored for it. */
    private static Map<String, Object> orderShownOnSuccess(Activity form, String userId) {
        // The form finishing marks the submission as done. Exactly one stored order is expected,
        // so each caller must reach this with no earlier orders for that user.
        waitFor("the success page", form::isFinishing);
        OrderSuccessActivity success = next(form, OrderSuccessActivity.class);
        List<Map<String, Object>> stored = server.state().articleOrdersOf(userId);
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).get("id"), text(success, R.id.order));
        return stored.get(0);
    }

    private static PaperCustomizationActivity customizationHub(MainActivity main) {
        // Cell 0 of the lower service grid opens the customization hub.
        clickCell(main.findViewById(R.id.otherGridview), 0);
        return next(main, PaperCustomizationActivity.class);
    }

    @Test
    public void customizationHubFromTheHomeShowsConfigKindsAndRecentRequests() throws Exception {
        // The request is posted by a different user, so the recent list is checked for someone
        // else's request, not the signed-in user's.
        String other = registerOnServer(newUserName(), "pw1");
        postOrder("v4/article/polish/create", other, "2", "乡村振兴背景下的电商研究", "1、专业：电子商务\n2、学历: 本科");
        signedIn();
        MainActivity main = mainScreen();
        PaperCustomizationActivity hub = customizationHub(main);

        assertEquals("提交需求后客服将在24小时内联系您", text(hub, R.id.tips));
        assertEquals("论文定制指导", text(hub, R.id.banner_title));
        ListView recent = hub.findViewById(R.id.supportList);
        // The first call only waits for the list to fill; the scan then looks for the posted
        // request. If it is missing, row ends at the count and the next rowText waits and fails.
        rowText(recent, 0, R.id.content);
        int row = 0;
        while (row < recent.getAdapter().getCount() && !rowText(recent, row, R.id.content).startsWith("1、专业：电子商务")) {
            row++;
        }
        // the request's text as the feed shows it: on one line
        assertEquals("1、专业：电子商务 2、学历: 本科", rowText(recent, row, R.id.content));
        assertEquals("电子商务", rowText(recent, row, R.id.major));
        assertEquals(View.GONE, hub.findViewById(R.id.success_layout).getVisibility());

        GridView kinds = hub.findViewById(R.id.item_grid);
        assertEquals(4, kinds.getAdapter().getCount());
        // Grid cell i maps to orderType codes[i], so cell 0 gives 1 and cell 3 gives 7. started
        // consumes each intent, so every iteration checks its own click.
        int[] codes = {1, 5, 4, 7};
        for (int i = 0; i < 4; i++) {
            clickCell(kinds, i);
            Intent form = started(hub, CreateSupportActivity.class);
            assertEquals(codes[i], form.getIntExtra("orderType", 0));
            assertTrue(form.getStringExtra(AppConfig.EXTRA_SOURCE).startsWith("首页->论文定制->"));
        }
        hub.findViewById(R.id.banner_layout).performClick();
        // The banner opens the same form with kind 6.
        assertEquals(6, started(hub, CreateSupportActivity.class).getIntExtra("orderType", 0));
        shadowOf(hub).clickMenuItem(R.id.action_order);
        started(hub, PMyOrderActivity.class);
    }

    @Test
    public void tutoringHubFromBothContactRowsPassesItsKindToTheForm() throws Exception {
        signedIn();
        MainActivity main = mainScreen();
        int[] rows = {R.id.contact1, R.id.contact2};
        // contact1 and contact2 both open the tutoring hub; their forms get kinds 8 and 9 (8 + i).
        for (int i = 0; i < 2; i++) {
            main.findViewById(rows[i]).performClick();
            PaperDerictActivity hub = next(main, PaperDerictActivity.class);
            assertEquals("直通车专区", text(hub, R.id.banner_title));
            assertFalse(rowText(hub.findViewById(R.id.supportList), 0, R.id.username).isEmpty());
            hub.findViewById(R.id.support_layout).performClick();
            assertEquals(8 + i, started(hub, CreateSupportActivity.class).getIntExtra("orderType", 0));
        }
    }

    @Test
    public void customizeSwitchDecidesTheServiceEntries() throws Exception {
        signedIn();
        MainActivity on = mainScreen();
        assertTrue(on.findViewById(R.id.otherGridview).isShown());
        // With the switch on, cell 0 of the upper grid opens the request form with kind 6 and its
        // own source label.
        clickCell(on.findViewById(R.id.gridview), 0);
        Intent form = started(on, CreateSupportActivity.class);
        assertEquals(6, form.getIntExtra("orderType", 0));
        assertEquals("首页-帮帮", form.getStringExtra(AppConfig.EXTRA_SOURCE));
        assertEquals(View.VISIBLE, mineTab(on).findViewById(R.id.advise_ll).getVisibility());

        // commit writes synchronously, so the main screen built next already sees the switch
        // turned off.
        prefs().edit().putString("switch_customized_optimize", "0").commit();
        MainActivity main = mainScreen();
        assertFalse(main.findViewById(R.id.otherGridview).isShown());
        assertFalse(main.findViewById(R.id.contact1).isShown());
        clickCell(main.findViewById(R.id.gridview), 0);
        started(main, FreeOfficaActivity.class);
        assertEquals(View.GONE, mineTab(main).findViewById(R.id.advise_ll).getVisibility());

        // With the switch off, the hub's support row starts nothing and loads SERVICE_URL into its
        // web view instead.
        PaperDerictActivity hub = Robolectric.buildActivity(PaperDerictActivity.class).setup().get();
        hub.findViewById(R.id.support_layout).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(AppConfig.SERVICE_URL, loadedUrl(hub, R.id.professional_guidance));
    }

    @Test
    public void writingRequestGoesToTheServerAndTheSuccessPageShowsItsId() throws Exception {
        String userId = signedIn();
        MainActivity main = mainScreen();
        PaperCustomizationActivity hub = customizationHub(main);
        clickCell(hub.findViewById(R.id.item_grid), 0);
        CreateSupportActivity form = next(hub, CreateSupportActivity.class);

        // The spinner indices map to the education and repetition values asserted on the stored
        // order below.
        type(form, R.id.support_major_input, "汉语言文学");
        ((Spinner) form.findViewById(R.id.education_spinner)).setSelection(3);
        ((Spinner) form.findViewById(R.id.repetition_spinner)).setSelection(2);
        type(form, R.id.support_topic_view, "鲁迅小说中的乡土叙事");
        type(form, R.id.wechat_view, "wx_lu");
        type(form, R.id.support_words_num_view, "12000");
        form.findViewById(R.id.edit_paper_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 shows as 6 in the date field and in the
        // stored order.
        picker.updateDate(2025, 5, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-6-7", text(form, R.id.edit_paper_date));
        form.findViewById(R.id.submit_button).performClick();
        // The button is disabled as soon as the request is sent, before any answer arrives.
        assertFalse(form.findViewById(R.id.submit_button).isEnabled());

        Map<String, Object> order = orderShownOnSuccess(form, userId);
        assertEquals("1", order.get("orderType"));
        assertEquals("汉语言文学", order.get("major"));
        assertEquals("本科(全日制)", order.get("education"));
        assertEquals("小于20%", order.get("repetition"));
        assertEquals("12000", order.get("wordsNum"));
        assertEquals("wx_lu", order.get("orderWechat"));
        assertEquals("2025-6-7", order.get("paperDate"));
        assertEquals("首页->论文定制->毕业论文", order.get(AppConfig.EXTRA_SOURCE));
    }

    @Test
    public void successPageCopiesTheIdAndOpensContactAndNotice() {
        // Built directly with an id extra, so no order has to exist on the server.
        Intent intent = new Intent(context(), OrderSuccessActivity.class).putExtra("id", "5007");
        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, intent).setup().get();
        success.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5007", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        success.findViewById(R.id.btnCheck).performClick();
        // btnCheck loads checkUrl into the page's own web view rather than starting an activity.
        assertEquals(AppConfig.checkUrl, loadedUrl(success, R.id.order_owner_webview));
        success.findViewById(R.id.btnShare).performClick();
        Intent notice = started(success, WebActivity.class);
        assertEquals("http://www.docs.example/faq.html", notice.getStringExtra(AppConfig.KEY_URL));
    }

    @Test
    public void incompleteWritingRequestIsRefusedAndServerRefusalIsShown() throws Exception {
        String userId = signedIn();
        // Kind 1 asks for education; the education spinner is left untouched here, and the form
        // reports the required-field error even though the date is filled.
        CreateSupportActivity form = Robolectric.buildActivity(CreateSupportActivity.class,
                new Intent().putExtra("orderType", 1)).setup().get();
        type(form, R.id.support_major_input, "法学");
        ((Spinner) form.findViewById(R.id.repetition_spinner)).setSelection(1);
        type(form, R.id.support_topic_view, "题目");
        type(form, R.id.wechat_view, "wx");
        type(form, R.id.support_words_num_view, "0");
        type(form, R.id.edit_paper_date, "2025-6-1");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("提示：必选项不能为空！", text(form, R.id.error_view));

        // a kind without education: the degree is neither shown nor asked; an empty date is refused
        CreateSupportActivity journal = Robolectric.buildActivity(CreateSupportActivity.class,
                new Intent().putExtra("orderType", 5)).setup().get();
        assertFalse(journal.findViewById(R.id.education_spinner).isShown());
        type(journal, R.id.support_major_input, "法学");
        ((Spinner) journal.findViewById(R.id.repetition_spinner)).setSelection(5);
        type(journal, R.id.support_topic_view, "题目");
        type(journal, R.id.wechat_view, "wx");
        type(journal, R.id.support_words_num_view, "0");
        journal.findViewById(R.id.submit_button).performClick();
        assertEquals("提示：必选项不能为空！", text(journal, R.id.error_view));
        // A form-side refusal keeps the button enabled and sends nothing; idling before the server
        // check lets any stray request surface.
        assertTrue(journal.findViewById(R.id.submit_button).isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().articleOrdersOf(userId).isEmpty());

        // filled in, but the server refuses the word count: its message is shown, nothing opens
        type(journal, R.id.edit_paper_date, "2025-6-1");
        journal.findViewById(R.id.submit_button).performClick();
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请输入正确的字数", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(journal).getNextStartedActivity());
        assertTrue(server.state().articleOrdersOf(userId).isEmpty());
    }

    @Test
    public void polishRequestFromTheOptimisationHub() throws Exception {
        String userId = signedIn();
        MainActivity main = mainScreen();
        clickCell(main.findViewById(R.id.otherGridview), 1);
        OptimizeActivity hub = next(main, OptimizeActivity.class);
        assertEquals("论文优化服务", text(hub, R.id.title));
        hub.findViewById(R.id.webLayout).performClick();
        assertEquals("http://www.thesis-service.example/optimize.html", started(hub, WebActivity.class).getStringExtra(AppConfig.KEY_URL));
        shadowOf(hub).clickMenuItem(R.id.action_my_order);
        started(hub, PMyOrderActivity.class);
        hub.findViewById(R.id.addressLayout).performClick();
        CreatePolishActivity form = next(hub, CreatePolishActivity.class);

        ((Spinner) form.findViewById(R.id.spinner_education)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_repetition)).setSelection(2);
        type(form, R.id.input_major, "会计学");
        type(form, R.id.input_wordsNum, "9000");
        type(form, R.id.input_wechat, "wx_acc");
        // A question of spaces only counts as missing.
        type(form, R.id.input_question, "  ");
        form.findViewById(R.id.imageButton_submit).performClick();
        assertEquals("内容填写不全", text(form, R.id.error_msg_insufficient_inof));
        type(form, R.id.input_question, "内部控制研究");
        ((Spinner) form.findViewById(R.id.spinner_repetition)).setSelection(0);
        form.findViewById(R.id.imageButton_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().articleOrdersOf(userId).isEmpty());

        ((Spinner) form.findViewById(R.id.spinner_repetition)).setSelection(2);
        type(form, R.id.input_remark, "保留图表");
        form.findViewById(R.id.imageButton_submit).performClick();
        Map<String, Object> order = orderShownOnSuccess(form, userId);
        assertEquals("2", order.get("orderType"));
        assertEquals("20%", order.get("repetition"));
        assertEquals("本科(成人)", order.get("education"));
        // The content is built as numbered lines, with the remark as item 6 followed by the type
        // as item 7.
        assertTrue(order.get("content").toString().contains("6、备注：保留图表\n7、类型：论文修改"));
    }

    @Test
    public void myOrdersFromTheMineTabListTheStoredRequestsNewestFirst() throws Exception {
        String userId = signedIn();
        // The support order is posted before the polish order; the list shows newest first, so
        // polish is row 0 and the support order row 1.
        postOrder("v4/article/support/create", userId, "4", "中学教师职称评审论文", "");
        String polish = postOrder("v4/article/polish/create", userId, "2", "内部控制研究", "1、专业：会计学");
        MainActivity main = mainScreen();
        clickCell(mineTab(main).findViewById(R.id.gridview), 0);
        PMyOrderActivity orders = next(main, PMyOrderActivity.class);

        ListView list = orders.findViewById(R.id.recommend_list);
        assertEquals(polish, rowText(list, 0, R.id.orderId));
        assertEquals("论文修改", rowText(list, 0, R.id.type));
        assertEquals("中学教师职称评审论文", rowText(list, 1, R.id.orderTitle));
        assertEquals("职称论文", rowText(list, 1, R.id.type));
        assertEquals("待处理", rowText(list, 1, R.id.order_status));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.list_container).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // The action button loads ORDER_ACTION_URL into the web view inside that same row.
        row.findViewById(R.id.action).performClick();
        assertEquals(AppConfig.ORDER_ACTION_URL, shadowOf((WebView) row.findViewById(R.id.wv_container)).getLastLoadedUrl());
    }

    @Test
    public void myOrdersOfAUserWithoutRequestsHideTheList() throws Exception {
        signedIn();
        PMyOrderActivity orders = Robolectric.buildActivity(PMyOrderActivity.class).setup().get();
        // An empty answer hides the list, and the empty view stays GONE as well.
        waitFor("the empty answer", () -> orders.findViewById(R.id.recommend_list).getVisibility() == View.GONE);
        assertEquals(View.GONE, orders.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void adviserFromTheMineTabLoadsTheContactPage() throws Exception {
        signedIn();
        MainActivity main = mainScreen();
        mineTab(main).findViewById(R.id.advise_ll).performClick();
        PaperAdviserActivity adviser = next(main, PaperAdviserActivity.class);
        assertTrue(text(adviser, R.id.paper_adviser_intro).startsWith("我们品牌："));
        adviser.findViewById(R.id.btn_small).performClick();
        assertEquals(AppConfig.ADVISER_URL, loadedUrl(adviser, R.id.paper_adviser_wb));
    }

    @Test
    public void serviceListRowsOpenTheMasterPageAndTheConsultFormAndTheIntroductionShowsItsImages() {
        // Each fragment comes from DiscoveryArticleTest.hosted; started screens are then read from
        // the fragment's activity.
        PaperServiceFragment services = DiscoveryArticleTest.hosted(new PaperServiceFragment());
        services.getView().findViewById(R.id.journalPaperDetail).performClick();
        next(services.getActivity(), MasterProductActivity.class);
        services.getView().findViewById(R.id.bachelorContact).performClick();
        next(services.getActivity(), CreateConsultActivity.class);

        ImageView image = DiscoveryArticleTest.hosted(new PaperHomeFragment()).getView().findViewById(R.id.introduceImage03);
        // The image drawable is set only after loading, so the test waits for it instead of
        // checking at once.
        waitFor("the introduction image", () -> image.getDrawable() != null);
    }

    @Test
    public void consultRequestByItsIntentSendsTheDigest() throws Exception {
        String userId = signedIn();
        // The summary and education come from intent extras: the summary is shown on the form, and
        // the education ends up in the stored content.
        CreateConsultActivity form = byIntent(CreateConsultActivity.class,
                new Intent().putExtra(AppConfig.KEY_SUMMARY, "想做供应链方向").putExtra("education", "硕士(全日制)"));
        assertEquals("想做供应链方向", text(form, R.id.summary_text));
        type(form, R.id.major_text, "物流管理");
        type(form, R.id.title_text, "冷链物流成本控制");
        type(form, R.id.word_max_text, "20000");
        type(form, R.id.wechat_text, "wx_wl");
        form.findViewById(R.id.btn).performClick();
        // Everything is filled except the plagiarism requirement, which is enough for the
        // required-field error.
        assertEquals("必填信息不能为空", text(form, R.id.error_tips_text));

        type(form, R.id.plag_requirement_text, "小于15%");
        form.findViewById(R.id.btn).performClick();
        Map<String, Object> order = orderShownOnSuccess(form, userId);
        assertEquals("wx_wl", order.get("orderWechat"));
        assertEquals("首页-论文服务", order.get(AppConfig.EXTRA_SOURCE));
        assertTrue(order.get("content").toString().contains("2、学历: 硕士(全日制)\n3、字数：20000"));
    }

    @Test
    public void masterProductPageHandsWeixinLinksToTheSystem() {
        // Clicking the agreement button loads masterProductUrl; the web view client is then called
        // directly with two links.
        MasterProductActivity page = byIntent(MasterProductActivity.class, new Intent());
        page.findViewById(R.id.button_check_agreement).performClick();
        WebView web = page.findViewById(R.id.web_master_product);
        assertEquals(AppConfig.masterProductUrl, shadowOf(web).getLastLoadedUrl());

        // An http link returns false and starts nothing, so the web view loads it itself. A weixin
        // link returns true and is handed to the system as an ACTION_VIEW intent with the same
        // URI.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("http://www.docs.example/a.html")));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("weixin://dl/business/?t=x")));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business/?t=x", view.getDataString());
    }

    private static WebResourceRequest link(String url) {
        // A minimal request for a main-frame GET with a gesture and no headers; only the URL
        // differs between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void campusHelpOpensTheRequestFormWithoutAKind() throws Exception {
        String userId = signedIn();
        // Campus help opens the form with no orderType extra: education is hidden, and the stored
        // order still carries a kind label and the campus source.
        SchoolActivity school = byIntent(SchoolActivity.class, new Intent());
        school.findViewById(R.id.helpLayout).performClick();
        CreateSupportActivity form = next(school, CreateSupportActivity.class);
        assertFalse(form.findViewById(R.id.education_spinner).isShown());
        type(form, R.id.support_major_input, "学前教育");
        ((Spinner) form.findViewById(R.id.repetition_spinner)).setSelection(6);
        type(form, R.id.support_topic_view, "幼儿游戏活动研究");
        type(form, R.id.wechat_view, "wx_yr");
        type(form, R.id.support_words_num_view, "6000");
        type(form, R.id.edit_paper_date, "2025-5-20");
        form.findViewById(R.id.submit_button).performClick();
        Map<String, Object> order = orderShownOnSuccess(form, userId);
        assertEquals("毕业论文", order.get("orderTypeValue"));
        assertEquals("首页-论文定制", order.get(AppConfig.EXTRA_SOURCE));
    }

    @Test
    public void myQuestionsListTheUsersQuestionAndOpenItsPage() throws Exception {
        String demo = server.state().userIdOf("demo");   // the seed's question belongs to the start command's user
        // Falls back to registering demo with the same password RunApp uses by default, then
        // stores that id so the question list loads for it.
        prefs().edit().putString("id", demo != null ? demo : registerOnServer("demo", "demo1234")).commit();
        PQuestionActivity questions = byIntent(PQuestionActivity.class, new Intent());
        ListView list = questions.findViewById(R.id.recommend_list);
        // Exactly one question is expected for this user.
        waitFor("the question", () -> list.getCount() == 1);

        // A null view is enough, since the list's click handler is expected to use only the
        // position.
        list.performItemClick(null, 0, 0);
        EMainActivity page = next(questions, EMainActivity.class);
        assertEquals("导师说论文逻辑不清怎么改", page.getTitle().toString());
        assertEquals("问题", text(page, R.id.bang_e_section1));
        assertEquals(View.GONE, page.findViewById(R.id.bang_e_section3).getVisibility());
        // For a question the third section is hidden and the pager has two pages.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.bang_e_vp)).getAdapter().getCount());
        // The detail layout may not exist until its page is created, so the wait checks for null
        // before checking visibility.
        waitFor("the question", () -> page.findViewById(R.id.detail_ll) != null
                && page.findViewById(R.id.detail_ll).getVisibility() == View.VISIBLE);
        assertTrue(text(page, R.id.content).startsWith("先按章节写出每一段的中心句"));
    }
}
