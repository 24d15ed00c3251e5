/*
 * Runs the app's main screen: a FragmentTabHost with five fragment tabs, an action bar whose title
 * follows the selected tab, and an options menu that opens search, feedback or about screens or
 * logs out. onCreate builds the tabs with addTab, then requests base configuration from the
 * server, and InitDataCallback copies a fixed list of keys from the reply through AppUtils. Both
 * the Xpaper tab label and its action bar title depend on the same
 * AppUtils.isCustomizeOptimizeEnabled flag. The back button asks for confirmation before
 * finishing, and onDestroy cancels the requests tagged from getPageName().
 */
package com.calnelio.bangbang.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTabHost;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.navigation.AboutActivity;
import com.calnelio.bangbang.navigation.FeedbackActivity;
import com.calnelio.bangbang.search.SearchForMainActivity;
import com.calnelio.bangbang.xpaper.XPaperForSearchActivity;
import com.calnelio.bangbang.xpaper.XPaperMainFragment;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import com.android.volley.VolleyError;

import b4.ApiCallback;

import app.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fragments.list.DownloadFragment;

import app.home.HomeFragment;
import app.home.PersonalFragment;
import app.home.ToolFragment;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * Assigned in onCreate; addTab, onTabChanged's tab tags and the search menu item all depend on
     * it being set up first.
     */
    private FragmentTabHost mTabHost;

    private Menu menu;

    boolean closing = false;

    /**
     * Public and static, so every instance and any other class share this one set, which holds 4,
     * 5 and 6 from the static initializer below.
     */
    public static final Set<Integer> hiddenItemIds = new HashSet<>();

    static {
        hiddenItemIds.add(4);
        hiddenItemIds.add(5);
        hiddenItemIds.add(6);
    }

    /**
     * Cached after the first successful lookup so later tab changes skip the reflection search.
     */
    private Method hideAnimMethod;

    /**
     * Looks up the hidden setShowHideAnimationEnabled method by reflection once and caches it in
     * hideAnimMethod. Any failure, such as a missing method or a null support action bar, is
     * swallowed, so a tab switch never fails because of it.
     */
    private void disableActionBarAnimation() {
        try {
            if (hideAnimMethod == null) {
                final Class<?> clazz = getSupportActionBar().getClass();
                hideAnimMethod = clazz.getDeclaredMethod("setShowHideAnimationEnabled",
                        boolean.class);
            }
            hideAnimMethod.invoke(getSupportActionBar(), false);
        } catch (final Exception e) {
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog: "是" (yes) finishes this
     * activity, "否" (no) only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("退出应用")
                .setMessage("请问您确定要退出吗？")
                .setPositiveButton("是", (dialog, which) -> finishApp(dialog, which))
                .setNegativeButton("否", (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    private void finishApp(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the theme supplies an action bar; AppCompat returns null otherwise, and the
        // calls below would then throw.
        ActionBar actionBar = super.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Mode 0 is the standard navigation mode, with no tabs or list in the action bar itself.
        actionBar.setNavigationMode(0);
        actionBar.setDisplayUseLogoEnabled(false);

        setContentView(R.layout.activity_main);

        LayoutInflater inflater = LayoutInflater.from(this);

        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; fragments for each tab are placed into the
        // R.id.realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Registering before the tabs are added lets the listener also handle the first tab
        // becoming current, so the home title is set at start.
        mTabHost.setOnTabChangedListener(this);

        // 添加首页
        addTab(inflater, "TAB_HOMEPAGE", HomeFragment.class, R.drawable.ic_sidebar_home, R.string.tab_indicator_homepage);
        // Picks the Xpaper tab label from the same flag that onTabChanged uses to choose the
        // title, so label and title stay consistent.
        int xpaperIndicatorId = AppUtils.isCustomizeOptimizeEnabled(getContext()) ? R.string.tab_indicator_search_free : R.string.tab_indicator_for_channel;
        addTab(inflater, "TAB_XPAPER", XPaperMainFragment.class, R.drawable.ic_sidebar_xpaper,
                xpaperIndicatorId);
        // 添加发现
        addTab(inflater, "TAB_DISCOVERY", DownloadFragment.class, R.drawable.ic_sidebar_discovery,
                R.string.tab_indicator_discovery);
        // 添加工具
        addTab(inflater, "TAB_TOOL", ToolFragment.class, R.drawable.ic_sidebar_tool,
                R.string.tab_indicator_tool);
        // 添加我的
        addTab(inflater, "TAB_MINE", PersonalFragment.class, R.drawable.ic_sidebar_mine,
                R.string.tab_indicator_mine);

        // Removes the separators the tab widget would otherwise draw between indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);

        // Records that the user has reached the main screen, then starts the base info request.
        AppUtils.savePreference("isLoggedBeforeTag", "yes", getContext());
        loadBaseInfo();

    }

    /**
     * Handles the reply to the base info request; it is an inner class, so it reads context and
     * logging from the enclosing activity.
     */
    public class InitDataCallback extends ApiCallback {
        Toast toast;

        @Override
        public void onSuccess(Map<String, Object> data) {
            // Only a status whose string form is exactly "1" counts as success: a String "1" or
            // Integer 1 passes, but a Double 1.0 becomes "1.0" and is treated as failure.
            if (data.get("status") == null || !"1".equals(data.get("status").toString())) {
                // The toast shows the reply's data field as text, or the literal word null when
                // that field is missing.
                String dataMessage = "null";
                if (data.get("data") != null)
                    dataMessage = data.get("data").toString();
                toast = Toast.makeText(getContext(), dataMessage, Toast.LENGTH_SHORT);
                toast.show();
                logInfo("错误！基础字段初始化失败，data为空！");
                return;
            }

            // The data field must be a Map here; any other non-null type throws
            // ClassCastException.
            Map innerData = (Map) data.get("data");
            if (innerData == null || innerData.isEmpty()) {
                logInfo("错误！基础字段初始化失败，data为空！");
                return;
            }

            // Only these keys are handed on to AppUtils.saveObjectsFromMap along with the reply
            // data; any other key in the reply is left out.
            String[] keys = new String[] { "wechat", "wechatUrl", "conf_optimize_title",
                    "conf_optimize_describe", "conf_customization_tips",
                    "conf_customization_banner_title", "conf_customization_banner_describe",
                    "conf_one_more_describe", "conf_one_more_title",
                    "conf_derict_banner_describe", "conf_derict_banner_title",
                    "conf_one_pay_describe", "conf_one_pay_title", "conf_one_free_tips",
                    "companyWechatSwitch", "conf_describe_for_check_status",
                    "conf_image_for_check_status", "conf_image_for_center_service",
                    "conf_image_for_member", "conf_xpaper_banner_title",
                    "conf_xpaper_banner_describe", "conf_xpaper_banner_title", "conf_recharge_page",
                    AppConfig.CONFIG_KEY, "groupChatUrl", "unlockReportSwitch",
                    "conf_describe_for_unlock_report", "conf_title_for_unlock_report",
                    "conf_image_for_unlock_report", "conf_member_title_home",
                    "conf_member_describe_home", "config_member_product_title1",
                    "config_member_product_title2", "config_member_product_title3",
                    "config_member_product_title4", "config_member_product_describe1",
                    "config_member_product_describe2", "config_member_product_describe3",
                    "config_member_product_describe4", "conf_member_introduce_mine",
                    "conf_member_title_report", "conf_member_describe_report", "AIGCReduceDescribe",
                    "reduceDescribe", "conf_xpaper_title", "conf_xpaper_describe" };

            AppUtils.saveObjectsFromMap(keys, innerData, getContext());
        }

        /**
         * Network or server failures only log and show a retry toast; stored configuration is left
         * as it was.
         */
        @Override
        public void onErrorResponse(VolleyError ke) {
            logInfo("初始化数据获取失败");
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The request tag becomes "MainActivity_request-init" from getPageName() plus the suffix.
     */
    public void loadBaseInfo() {
        InitDataCallback callback = new InitDataCallback();

        Map<String, Object> companyParamsMap = new HashMap<>();
        // The server receives the current user id as its only parameter.
        companyParamsMap.put("userId", getCurrentUserId());

        // The "-init" tag is what onDestroy cancels, so a reply arriving after destruction is
        // dropped.
        ResponseParser.request("v3/base/info", companyParamsMap, callback,
                getPageName() + "-init", getContext());
    }

    @Override
    public void onTabChanged(String tabId) {

        // 关闭导航条的显示/隐藏动画
        disableActionBarAnimation();
        // Resets to standard navigation and forces the bar visible, since a previous tab's
        // fragment may have changed either.
        getSupportActionBar().setNavigationMode(0);
        getSupportActionBar().show();

        if ("TAB_HOMEPAGE".equals(tabId)) {
            getSupportActionBar().setTitle(R.string.tab_indicator_homepage);
        } else if ("TAB_DISCOVERY".equals(tabId)) {
            getSupportActionBar().setTitle(R.string.tab_indicator_discovery);
        } else if ("TAB_MINE".equals(tabId)) {
            getSupportActionBar().setTitle(R.string.tab_indicator_mine);
        } else if ("TAB_TOOL".equals(tabId)) {
            getSupportActionBar().setTitle(R.string.tab_indicator_tool);
        } else if ("TAB_XPAPER".equals(tabId)) {
            // Mirrors the label choice in onCreate: with the flag on, the title becomes the Xpaper
            // title, otherwise the channel title.
            if (AppUtils.isCustomizeOptimizeEnabled(getContext()))
                getSupportActionBar().setTitle(R.string.tab_indicator_xpaper);
            else
                getSupportActionBar().setTitle(R.string.title_xpaper_channel);
        }
    }

    /**
     * Builds a tab whose indicator is a custom view holding the given icon and label, keyed by tag
     * so onTabChanged and the search menu item can recognise it.
     */
    public void addTab(LayoutInflater inflater, String tag, Class<?> type,
            int drawableId, int labelId) {
        TabHost.TabSpec spec = mTabHost.newTabSpec(tag);
        // The tab widget is passed as parent so layout parameters resolve, but attachToRoot is
        // false because the tab host attaches the view itself.
        final View view = inflater.inflate(R.layout.main_tab_indicator,
                mTabHost.getTabWidget(), false);

        ((ImageView)view.findViewById(R.id.tab_icon)).setImageResource(drawableId);

        final TextView tv = view.findViewById(R.id.tab_title);
        tv.setText(labelId);

        spec.setIndicator(view);
        // No arguments Bundle is given, so each tab fragment is created without extras.
        mTabHost.addTab(spec, type, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.basic_menu, menu);
        // Keeps the inflated menu for later access outside this callback.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent reportListIntent;

        switch (item.getItemId()) {
        case R.id.action_search:
            String tabTag = mTabHost.getCurrentTabTag();
            // Search opens a separate screen when the Xpaper tab is current; every other tab, or
            // no current tab, uses the general search screen.
            if (tabTag != null && tabTag.equals("TAB_XPAPER")) {
                reportListIntent = new Intent(MainActivity.this, XPaperForSearchActivity.class);
            } else
                reportListIntent = new Intent(MainActivity.this, SearchForMainActivity.class);

            trackPageView("pv_btn_搜索");
            startActivity(reportListIntent);
            return true;

        case R.id.action_feedback:
            reportListIntent = new Intent(MainActivity.this, FeedbackActivity.class);

            trackPageView("pv_btn_反馈");
            startActivity(reportListIntent);
            return true;

        case R.id.action_about:
            reportListIntent = new Intent(MainActivity.this, AboutActivity.class);

            trackPageView("pv_btn_关于");
            startActivity(reportListIntent);
            return true;

        case R.id.action_logout:
            // commit writes synchronously, so the logout marker is stored before finish closes the
            // activity.
            SharedPreferences.Editor editor = getPrefsEditor();
            editor.putString("lastAction", "logout");
            editor.commit();

            trackPageView("pv_btn_退出");
            finish();
            return true;
        }

        // Items not handled above fall back to the superclass, which may consume them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        // Base tag for this screen's requests; loadBaseInfo appends "-init" to it.
        return "MainActivity_request";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the plain tag and the "-init" tag are cancelled so no callback from either reaches
        // the destroyed activity.
        RequestManager.getInstance(this).cancelAll(getPageName());
        RequestManager.getInstance(this).cancelAll(getPageName() + "-init");
    }
}
