/*
 * Builds the paper customization home screen. It shows a tip and a banner whose texts come from
 * getConfig by key with a literal fallback, plus a four-cell grid of paper kinds. Tapping the
 * banner or a cell opens CreateSupportActivity with an "orderType" code from PaperType and a
 * source path that names the entry. The banner always sends the customized type. The options
 * menu's order button opens PMyOrderActivity, and each resume logs a page view.
 */
package com.calnelio.bangbang.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.create.CreateSupportActivity;

import app.util.AppConfig;
import com.calnelio.bang.util.PaperType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;

/**
 * 论文定制主页列表
 */
public class PaperCustomizationActivity extends BaseActivity {
	LinearLayout bannerLayout;
	TextView tipsView;
	TextView bannerTitleView;
	TextView bannerDescribeView;

	private Menu menu;
	private GridView gridView;

	/**
	 * 页面名称
	 */
	@Override
	public String getPageName() {
		return PaperCustomizationActivity.class.getName();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_customization);
		// initViews and initGrid must run after setContentView, because they look views up by id
		// in that layout and findViewById would return null before it.
		initViews();
		initGrid();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//「我的订单」按钮
		if (id == R.id.action_order) {
			Intent intent = new Intent(this, PMyOrderActivity.class);
			startActivity(intent);
			// Returning true marks the order tap as handled; any other item goes to the base
			// class.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in onResume, so each return to this screen counts as a view.
		trackPageView("pv_ps_论文定制主页");
	}

	public void initViews() {
		bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
		tipsView = (TextView) findViewById(R.id.tips);
		bannerTitleView = (TextView) findViewById(R.id.banner_title);
		bannerDescribeView = (TextView) findViewById(R.id.banner_describe);

		tipsView.setText(getConfig("conf_customization_tips", "最新定制：毕业旺季请提前7-10天下单"));
		bannerTitleView.setText(getConfig("conf_customization_banner_title", "优惠政策：论文帮平台9周年版"));
		bannerDescribeView.setText(getConfig("conf_customization_banner_describe", "下单立享：免费送查重报告 + 毕业答辩前指导\n声明：拒绝学术不端，范文仅供学术参考！"));

		bannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the same button event name as the banner in PaperDerictActivity.
				trackPageView("pv_btn_论文求助(列表入口)");
				Intent intent = new Intent(getContext(), CreateSupportActivity.class);
				// The banner always asks for the customized type, while each grid cell passes its
				// own type.
				intent.putExtra("orderType", PaperType.PAPER_CUSTOMIZED.getCode());
				intent.putExtra(AppConfig.EXTRA_SOURCE, "首页->论文定制->论文定制");
				startActivity(intent);
			}
		});
	}

	/**
	 * 添加gridview菜单
	 */
	private void initGrid() {
		// icon and iconName are parallel arrays: index i gives the picture and label of cell i.
		// They must keep the same length and order, and the loop uses icon.length as its bound.
		final int[] icon = {R.drawable.paper_support_icon, R.drawable.paper_journal_icon, R.drawable.paper_profession_icon,R.drawable.paper_education_icon};
		final String[] iconName = {"毕业论文", "期刊论文", "职称论文","教育征文"};

		gridView = (GridView) findViewById(R.id.item_grid);

		List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", iconName[i]);
			map.put("image", icon[i]);
			data_list.add(map);
		}

		String[] bindKey = new String[]{"text", "image"};
		// bindKey and bindView pair up by position, so "text" fills R.id.text and "image" fills
		// R.id.image in each cell. SimpleAdapter treats the int image value as a drawable resource
		// id.
		int[] bindView = new int[]{R.id.text, R.id.image};
		SimpleAdapter sim_adapter = new SimpleAdapter(getContext(), data_list, R.layout.layout_mine_administration, bindKey, bindView);
		gridView.setAdapter(sim_adapter);

		//监听菜单
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent sendIntent;	//页面跳转用
				// position is the cell index in the same order as icon and iconName. A cell added
				// to those arrays without a matching case here does nothing when tapped.
				switch (position) {
					// Each case passes its PaperType value and a source path that names the
					// tapped cell.
					case 0:
						//毕业论文
						sendIntent = new Intent(getContext(), CreateSupportActivity.class);
						sendIntent.putExtra("orderType", PaperType.PAPER_SUPPORT.getCode());
						sendIntent.putExtra(AppConfig.EXTRA_SOURCE, "首页->论文定制->毕业论文");
						startActivity(sendIntent);
						break;
					case 1:
						//期刊论文
						sendIntent = new Intent(getContext(), CreateSupportActivity.class);
						sendIntent.putExtra("orderType", PaperType.PAPER_JOURNAL.getCode());
						sendIntent.putExtra(AppConfig.EXTRA_SOURCE, "首页->论文定制->期刊论文");
						startActivity(sendIntent);
						break;
					case 2:
						//职称论文
						sendIntent = new Intent(getContext(), CreateSupportActivity.class);
						sendIntent.putExtra("orderType", PaperType.PAPER_PROFESSION.getCode());
						sendIntent.putExtra(AppConfig.EXTRA_SOURCE, "首页->论文定制->职称论文");
						startActivity(sendIntent);
						break;
					case 3:
						//教育征文
						sendIntent = new Intent(getContext(), CreateSupportActivity.class);
						sendIntent.putExtra("orderType", PaperType.PAPER_EDUCATION.getCode());
						sendIntent.putExtra(AppConfig.EXTRA_SOURCE, "首页->论文定制->教育征文");
						startActivity(sendIntent);
						break;
				}
			}
		});

	}
}
