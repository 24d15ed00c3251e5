/*
 * Hosts the main screen as five fragment tabs in a FragmentTabHost, with an options menu and a
 * confirmation dialog before leaving on back press. onCreate configures the action bar and builds
 * the tabs in the order homepage, paper, discovery, tools, mine. It then records a login marker in
 * preferences and requests base configuration from the server. onTabChanged and
 * onOptionsItemSelected both key on the tag strings given to addTab, so those strings must match.
 * BaseInfoCallback stores a fixed list of configuration strings from the response through
 * AppUtils.
 */
package com.calnelio.bang.home;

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

import androidx.fragment.app.FragmentTabHost;

import app.home.HomeFragment;
import app.home.PersonalFragment;
import app.home.ToolFragment;
import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import com.calnelio.bang.navigation.AboutActivity;
import com.calnelio.bang.navigation.FeedbackActivity;
import com.calnelio.bang.search.SearchForMainActivity;
import com.calnelio.bang.xpaper.XPaperForSearchActivity;
import com.calnelio.bang.xpaper.XPaperMainFragment;
import com.calnelio.bangbang.R;

import fragments.list.DownloadFragment;

import g1.u_2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import api.ApiResponseListener;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	private Menu menu;

	private FragmentTabHost tabHost;

	/**
	 * Cached reflective handle to setShowHideAnimationEnabled, looked up on the first tab change.
	 */
	private Method hideAnimationMethod;

	public static final Set<Integer> validTabIds = new HashSet<Integer>();

	static {

		validTabIds.add(4);
		validTabIds.add(5);
		validTabIds.add(6);
	}


	/**
	 * getDeclaredMethod only sees methods declared on the bar's own runtime class, not inherited
	 * ones. If the method is missing, or getActionBar returns null, the exception is swallowed,
	 * the handle stays null for a retry on the next switch, and the tab change goes on.
	 */
	private void disableActionBarAnimation() {
		try {
			if (hideAnimationMethod == null) {
				hideAnimationMethod = getActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled",
						Boolean.TYPE);
			}

			hideAnimationMethod.invoke(getActionBar(), false);
		} catch (Exception e) {
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		return "MainActivity_request";
	}

	@Override
	public void onBackPressed() {
		// Yes finishes the activity; No only dismisses the dialog.
		new AlertDialog.Builder(MainActivity.this).setTitle("退出应用").setMessage("请问您确定要退出吗？")
				.setPositiveButton("是", (dialog, which) -> exitApp(dialog, which))
				.setNegativeButton("否", (dialog, which) -> dismissDialog(dialog, which)).show();
	}

	private void exitApp(DialogInterface dialog, int which) {
		finish();
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化ActionBar
		c.a_2 bar = super.G();
		bar.t(false);
		bar.u(false);
		bar.x(0);
		bar.w(false);
		setContentView(R.layout.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; R.id.tabContent is the container that receives the
		// selected tab's fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
		// Registered before the tabs are added, so adding the first tab, TAB_HOMEPAGE, already
		// runs onTabChanged and sets its title.
		tabHost.setOnTabChangedListener(this);

		int homepageStringId = R.string.tab_homepage;
		int toolStringId = R.string.tab_tools;

		addTab(inflater, "TAB_HOMEPAGE", HomeFragment.class, R.drawable.home, homepageStringId);

		int toolStringId2 = toolStringId;

		// The paper tab label is paper_bak unless customize-optimize is enabled; onTabChanged
		// makes the same check when it picks the bar title.
		int paperTitleId = R.string.paper_bak;
		if (AppUtils.isCustomizeOptimizeEnabled(getContext())) {
			paperTitleId = R.string.paper;
		}

		addTab(inflater, "TAB_XPAPER", XPaperMainFragment.class, R.drawable.tool, paperTitleId);
		addTab(inflater, "TAB_DISCOVERY", DownloadFragment.class, R.drawable.discover, R.string.tab_discovery);
		addTab(inflater, "TAB_TOOL", ToolFragment.class, R.drawable.daily, toolStringId2);

		addTab(inflater, "TAB_MINE", PersonalFragment.class, R.drawable.mine, R.string.tab_mine);

		tabHost.getTabWidget().setDividerDrawable(null);

		// Stores isLoggedBeforeTag as yes every time this screen is created.
		AppUtils.savePreference("isLoggedBeforeTag", "yes", getContext());
		loadBaseInfo();
	}

	/**
	 * Inflates a tab_item indicator with the tab widget as parent only for its layout parameters
	 * and attachToRoot false, since tabHost.addTab attaches it. clss is the fragment the host
	 * creates for the tab, with no arguments.
	 */
	public void addTab(LayoutInflater inflater, String tag, Class clss, int iconRes, int textRes) {
		final View tabView = inflater.inflate(R.layout.tab_item, tabHost.getTabWidget(), false);
		final ImageView iconView = (ImageView) tabView.findViewById(R.id.tabIcon);
		final TextView titleView = (TextView) tabView.findViewById(R.id.tabTitle);
		iconView.setImageResource(iconRes);
		titleView.setText(textRes);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView), clss, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu inputMenu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, inputMenu);
		menu = inputMenu;
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance(this).cancelRequest(getRequestTag());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent = null;
		// Each case other than logout and default sets intent and breaks to the single
		// startActivity below; logout and default return early, so startActivity never receives a
		// null intent.
		switch (item.getItemId()) {
			case R.id.action_feedback:
				intent = new Intent(this, FeedbackActivity.class);
				uploadWithUser("pv_btn_反馈");
				break;
			case R.id.action_search:
				final String currentTab = tabHost.getCurrentTabTag();
				// On the paper tab, search opens XPaperForSearchActivity; on every other tab it
				// opens SearchForMainActivity.
				if (currentTab != null && currentTab.equals("TAB_XPAPER")) {
					intent = new Intent(this, XPaperForSearchActivity.class);
				} else {
					intent = new Intent(this, SearchForMainActivity.class);
				}
				uploadWithUser("pv_btn_搜索");
				break;
			case R.id.action_introduce:
				intent = new Intent(this, AboutActivity.class);
				uploadWithUser("pv_btn_关于");
				break;
			case R.id.action_logout:
				SharedPreferences.Editor editor = getPrefsEditor();
				editor.putString("lastAction", "logout");
				// commit writes lastAction=logout synchronously, so the value is saved before
				// finish runs.
				editor.commit();
				uploadWithUser("pv_btn_退出");
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTabChanged(String tag) {
		// Every switch disables the bar animation again before setting the title for the selected
		// tag; a tag not listed here leaves the title unchanged.
		disableActionBarAnimation();
		G().x(0);
		if ("TAB_HOMEPAGE".equals(tag)) {
			G().z(R.string.tab_homepage);
		} else if ("TAB_DISCOVERY".equals(tag)) {
			G().z(R.string.tab_discovery);
		} else if ("TAB_MINE".equals(tag)) {
			G().z(R.string.tab_mine);
		} else if ("TAB_TOOL".equals(tag)) {
			G().z(R.string.tab_tools);
		} else if ("TAB_XPAPER".equals(tag)) {
			if (AppUtils.isCustomizeOptimizeEnabled(getContext())) {
				G().z(R.string.tab_paper);
			} else {
				G().z(R.string.tab_paper_bak);
			}
		}
	}

	/**
	 * Posts the user id to v3/base/info under the activity tag plus "-init"; the response goes to
	 * BaseInfoCallback.
	 */
	public void loadBaseInfo() {
		BaseInfoCallback callback = new BaseInfoCallback();
		Map<String, Object> params = new HashMap<>();
		params.put("userId", getUserId());
		ResponseParser.postRequest("v3/base/info", params, callback, getRequestTag() + "-init", getContext());
	}

	public class BaseInfoCallback extends ApiResponseListener {

		Toast toast;

		@Override
		public void a(Map<String, Object> response) {
			// Only a status whose text is "1" counts as success.
			if (response.get("status") != null && "1".equals(response.get("status").toString())) {
				Map<String, Object> data = (Map<String, Object>) response.get("data");
				// A null or empty data map ends here with a log entry, and nothing is saved.
				if (data == null || data.isEmpty()) {
					logInfo("错误！基础字段初始化失败，data为空！");
					return;
				}
				// The field names passed to saveStringsFromMap together with data and the context.
				String[] keys = {"wechat", "wechatUrl", "conf_optimize_title", "conf_optimize_describe",
				"conf_customization_tips", "conf_customization_banner_title", "conf_customization_banner_describe",
						"conf_one_more_describe", "conf_one_more_title", "conf_derict_banner_describe",
						"conf_derict_banner_title", "conf_one_pay_describe", "conf_one_pay_title",
						"conf_one_free_tips", "companyWechatSwitch", "conf_describe_for_check_status",
						"conf_image_for_check_status", "conf_image_for_center_service", "conf_image_for_member",
						"conf_xpaper_banner_title", "conf_xpaper_banner_describe", "conf_xpaper_banner_title",
						"conf_recharge_page", AppConfig.groupChatKey, "groupChatUrl", "unlockReportSwitch",
						"conf_describe_for_unlock_report", "conf_title_for_unlock_report",
						"conf_image_for_unlock_report", "conf_member_title_home", "conf_member_describe_home",
						"config_member_product_title1", "config_member_product_title2", "config_member_product_title3",
						"config_member_product_title4", "config_member_product_describe1", "config_member_product_describe2",
						"config_member_product_describe3", "config_member_product_describe4", "conf_member_introduce_mine",
						"conf_member_title_report", "conf_member_describe_report", "AIGCReduceDescribe", "reduceDescribe",
						"conf_xpaper_title", "conf_xpaper_describe"};
				AppUtils.saveStringsFromMap(keys, data, getContext());
			} else {
				// On any other status, shows the server's data text, or "null" when it is absent,
				// and logs the same message as the empty-data case.
				String msg = response.get("data") == null ? "null" : response.get("data").toString();
				toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
				toast.show();
				logInfo("错误！基础字段初始化失败，data为空！");
			}
		}

		@Override
		public void b(u_2 error) {
			// Logs, then toasts a generic network-failure message; nothing is stored.
			logInfo("初始化数据获取失败");
			toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
