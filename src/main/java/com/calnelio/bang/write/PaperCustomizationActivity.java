/*
 * The screen for starting a paper order. A main entry and a four-cell grid each open
 * CreateSupportActivity with an "orderType" code taken from PaperType and a router path under
 * AppConfig.ROUTER. The tips and banner texts pass a preference key and a fallback literal to
 * getStringPrefWithDefault. The options menu opens the order list, and each resume sends a
 * page-view event through uploadWithUser. onCreate sets the layout before bindViews and
 * setupGridView look up their views, because findViewById needs it.
 */
package com.calnelio.bang.write;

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

import com.calnelio.bang.create.CreateSupportActivity;
import com.calnelio.bang.personal.activity.PMyOrderActivity;
import com.calnelio.bang.util.PaperType;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 论文定制主页面
 *
 */
public class PaperCustomizationActivity extends BaseActivity {

	/**
	 * These view fields are filled in bindViews and stay null until onCreate has run.
	 */
	LinearLayout writeLayout; // 论文定制入口布局

	TextView tipsView; // 提示

	TextView bannerTitleView;// 广告标题

	TextView bannerDescribeView;// 广告描述

	private GridView gridView; // 选择论文布局

	private Menu menu;

	@Override
	public Context getContext() {
		return PaperCustomizationActivity.this;
	}

	@Override
	public String getRequestTag() {
		return PaperCustomizationActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write);
		bindViews();
		setupGridView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the order menu; returning true shows it, and its myOrder item is handled in
		// onOptionsItemSelected.
		this.getMenuInflater().inflate(R.menu.order, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.myOrder:
			startActivity(new Intent(PaperCustomizationActivity.this,
					PMyOrderActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from a child screen reports the page view
		// again.
		uploadWithUser("pv_ps_论文定制主页");
	}

	/**
	 * 绑定界面组件
	 */
	public void bindViews() {
		writeLayout = (LinearLayout) findViewById(R.id.write);
		tipsView = (TextView) findViewById(R.id.customizationTips);
		bannerTitleView = (TextView) findViewById(R.id.customizationBannerTitle);
		bannerDescribeView = (TextView) findViewById(R.id.customizationBannerDescribe);
		// Each text passes a preference key and a built-in fallback text to
		// getStringPrefWithDefault.
		tipsView.setText(this.getStringPrefWithDefault("conf_customization_tips", "最新定制：毕业旺季请提前7-10天下单"));
		bannerTitleView.setText(this.getStringPrefWithDefault("conf_customization_banner_title", "优惠政策：论文帮平台9周年版"));
		bannerDescribeView.setText(this.getStringPrefWithDefault("conf_customization_banner_describe",
				"下单立享：免费送查重报告 + 毕业答辩前指导\n声明：拒绝学术不端，范文仅供学术参考！"));
		writeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadWithUser("pv_btn_论文求助(列表入口)");
				Intent intent = new Intent(getContext(), CreateSupportActivity.class);
				// The main entry always sends PAPER_CUSTOMIZED, which is code 6.
				intent.putExtra("orderType", PaperType.PAPER_CUSTOMIZED.getCode());
				intent.putExtra(AppConfig.ROUTER, "首页->论文定制->论文定制");
				PaperCustomizationActivity.this.startActivity(intent);
			}
		});
	}

	private void setupGridView() {

		gridView = (GridView) findViewById(R.id.gridview);

		// text and imageList are parallel arrays: index i of each makes grid cell i.
		String[] text = { "毕业论文", "期刊论文", "职称论文", "教育征文" };
		int[] imageList = { R.drawable.thesis, R.drawable.journal,
				R.drawable.profession, R.drawable.other };

		// 将数据放到list中
		List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
		// The loop bound is fixed at 4, so both arrays must hold at least four entries, and any
		// extra entries are never shown.
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", text[i]);
			map.put("image", imageList[i]);

			datalist.add(map);
		}
		// from and to pair up by position: the map key "text" fills R.id.text and "image" fills
		// R.id.imageView in gridview_item.
		String[] from = { "text", "image" };
		int[] to = { R.id.text, R.id.imageView };
		// 使用SimpleAdapter作为gridView的适配器
		SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), datalist,
				R.layout.gridview_item, from, to); // 注意gridview_item这里面的id要和这一样
		// 把适配器和gridView绑定在一起
		gridView.setAdapter(simpleAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridview, View view, int pos,
					long id) {
				Intent intent;
				String extraName;
				String extraValue;
				// pos follows the order of the text array. For example, pos 1 is 期刊论文 and sends
				// PAPER_JOURNAL, code 5. Reordering that array without changing these cases would
				// open the wrong order type.
				switch (pos) {
				case 0:
					intent = new Intent(getContext(), CreateSupportActivity.class);
					intent.putExtra("orderType", PaperType.PAPER_SUPPORT.getCode());
					extraName = AppConfig.ROUTER;
					extraValue = "首页->论文定制->毕业论文";
					break;
				case 1:
					intent = new Intent(getContext(), CreateSupportActivity.class);
					intent.putExtra("orderType",PaperType.PAPER_JOURNAL.getCode());
					extraName = AppConfig.ROUTER;
					extraValue = "首页->论文定制->期刊论文";
					break;
				case 2:
					intent = new Intent(getContext(), CreateSupportActivity.class);
					intent.putExtra("orderType", PaperType.PAPER_PROFESSION.getCode());
					extraName = AppConfig.ROUTER;
					extraValue = "首页->论文定制->职称论文";
					break;
				case 3:
					intent = new Intent(getContext(), CreateSupportActivity.class);
					intent.putExtra("orderType", PaperType.PAPER_EDUCATION.getCode());
					extraName = AppConfig.ROUTER;
					extraValue = "首页->论文定制->教育征文";
					break;
				default:
					// Any other position returns without starting anything, so intent is never
					// used unset.
					return;
				}
				// Every case sets the same extra name, so the router extra is added once here
				// after the switch.
				intent.putExtra(extraName, extraValue);
				PaperCustomizationActivity.this.startActivity(intent);
			}
		});
	}

}
