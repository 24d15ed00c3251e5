/*
 * Shows one detail record in the overview_detail layout. onCreate sets the window title from the
 * "title" extra, then loadDetail queues a GET for the "overviewId" extra. onDataReceived parses a
 * response map, keeps it in responseData and copies five fields into text views. onResume reports
 * the page-name extra through uploadWithUser.
 */
package com.calnelio.bang.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;

import net.HttpRequest;

import java.util.Map;

/**
 * Overview Detail Activity
 */
public class BaseRODetailActivity extends BaseActivity {
	private Map<String, Object> responseData;

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		return BaseRODetailActivity.class.getName();
	}

	@Override
	public void onDataReceived(Map<String, Object> responseData) {
		// A null parse result returns early, so every view keeps whatever text it already had.
		this.responseData = ResponseParser.parse(responseData);
		if (this.responseData == null) {
			logInfo("网络返回数据异常，res is null");
			return;
		}
		TextView viewTimes = (TextView) findViewById(R.id.viewTimes);
		TextView downloadTimes = (TextView) findViewById(R.id.downloadTimes);
		TextView createTime = (TextView) findViewById(R.id.createTime);
		TextView content = (TextView) findViewById(R.id.content);
		TextView title = (TextView) findViewById(R.id.title);
		
		// views and column are parallel arrays: column[i] is the response key for views[i], so
		// index 4 puts "title" into the title view. Reordering one array means reordering the
		// other.
		TextView[] views = new TextView[] { viewTimes, downloadTimes,
				createTime, content, title };
		String[] column = new String[]{"viewTimes", "downloadTimes",
				"createTime", "content", "title"};
		for (int i = 0; i < column.length; i++) {
			Object text = null;
			// A missing key, or one mapped to null, skips that view and leaves its text unchanged.
			if(this.responseData.get(column[i]) != null){
				text = this.responseData.get(column[i]);
			} else {
				continue;
			}
			TextView view = views[i];
			if(text != null){
				view.setText(text.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overview_detail);
		// 设置标题
		Intent intent = getIntent();
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		String title = intent.getExtras().getString("title");
		this.setTitle(title);
		// 加载数据
		loadDetail();
		// 初始化
		initViews();
	}

	public void initViews() {
		
	}
	
	public void loadDetail() {
		Intent intent = getIntent();
		// 请求数据
		String overviewId = intent.getExtras().getString("overviewId");
		VolleyResponseListener listener = new VolleyResponseListener();
		// The id is appended as is to DETAIL_URL.
		String url = AppConfig.DETAIL_URL + overviewId;
		HttpRequest request = new HttpRequest(getContext(),
				listener, listener, null, url, Request.Method.GET);
		RequestManager.getInstance(getContext()).addRequest(request);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also needs the intent's extras.
		Bundle exts = getIntent().getExtras();
		String name = exts.getString(AppConfig.EXTRA_PAGE_NAME);
		uploadWithUser(name);
	}
	
	
}
