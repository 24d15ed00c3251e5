/*
 * Runs a paper search for a keyword and renders the server's answer as either a clickable result
 * list or an empty-state view. onSearch builds a page-1 list query, tags the request with the page
 * name and hands it to the shared RequestManager queue. SearchResultListener then gets the parsed
 * response map: status "1" with rows shows the list and opens the detail page on tap, status "1"
 * with no rows shows a not-found message, and any other status shows a toast. The "from" extra
 * drives both the query shape and the history key, so each entry point keeps its own keyword
 * history.
 */
package com.calnelio.bangbang.paper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.search.BaseSearchActivity;

import b4.ApiCallback;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class ThesisSearchActivity extends BaseSearchActivity {

	@Override
	public void onSearch(final String keyword) {

		// 创建监听器（会在业务数据请求完毕后回调）
		SearchResultListener searchResultListener = new SearchResultListener();

		// 关键词编码后再拼入查询串
		String encodedKeyword = Uri.encode(keyword);
		// Both branches always ask for page 1 with the encoded keyword; for example the keyword "a
		// b" is sent as searchWord=a%20b.
		String url;
		// The free-more entry point restricts results with price=0 and sends no majorId, while
		// every other entry point appends the majorId extra.
		if (getIntent().getExtras().getString("from").equals("from_free_more")) {
			url = AppConfig.BASE_URL + "v2/paper/list?" + "price=0" + "&pageNum=1" + "&searchWord="
					+ encodedKeyword;
		} else {
			url = AppConfig.BASE_URL + "v2/paper/list?" + "pageNum=1" + "&searchWord=" + encodedKeyword;
			if (getIntent().getExtras() != null) {
				url += "&" + "majorId=" + getIntent().getExtras().getString("majorId");
			}
		}

		// 创建请求
		Request<Map<String, Object>> request = new JsonRequest(getContext(),
				searchResultListener, searchResultListener, null, url, 0);
		// 设置请求标识符（取消和验证时需要）
		request.setTag(getPageName());
		// 通过请求管理发送请求
		RequestManager.getInstance(getContext()).add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		trackPageView("pv_ps_参考文献_搜索页");
	}

	/**
	 * Each callback looks views up by id when it runs, so it depends on the activity's current
	 * layout containing the search views.
	 */
	public class SearchResultListener extends ApiCallback {
		// 业务数据请求发生错误
		@Override
		public void onErrorResponse(VolleyError error) {
			AppUtils.showToast("网络请求失败，请稍后重试！", getContext());
		}

		// 业务数据请求成功
		@Override
		public void onSuccess(final Map<String, Object> data) {
			// 判断状态是否为success
			if (data.get("status") != null && "1".equals(data.get("status").toString())) {
				// Only reached when status is exactly "1"; ResponseParser.parseList pulls out the
				// row maps.
				List<Map<String, Object>> results = ResponseParser.parseList(data);
				if (CollectionUtils.isNotEmpty(results)) {
					// Showing the list container while hiding both empty-state layouts clears any
					// not-found state left by an earlier search.
					LinearLayout mainLayout = (LinearLayout) findViewById(R.id.search_main_layout);
					mainLayout.setVisibility(View.VISIBLE);
					ListView listView = (ListView) findViewById(R.id.search_result_listview);
					LinearLayout no_data = (LinearLayout) findViewById(R.id.no_header_nodata_layout);
					LinearLayout no_result = (LinearLayout) findViewById(R.id.search_result_text_layout);
					no_result.setVisibility(View.GONE);
					no_data.setVisibility(View.GONE);
					listView.setAdapter(new PaperListFragment.PaperListAdapter(getContext(), results));
					listView.setOnItemClickListener(new ListView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							// position indexes the same results list given to the adapter, and
							// that row's "id" value becomes the paperId extra for
							// PaperDetailActivity.
							Intent intent = new Intent(getContext(), PaperDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("paperId",
									results.get(position).get("id").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else {
					// Mirror of the success branch for a null or empty list: the not-found text
					// and empty layouts are shown and the main list is hidden.
					LinearLayout no_result = (LinearLayout) findViewById(R.id.search_result_text_layout);
					no_result.setVisibility(View.VISIBLE);
					TextView text = (TextView) findViewById(R.id.search_result_text);
					text.setText("抱歉，未找到您搜索的内容");
					LinearLayout no_data = (LinearLayout) findViewById(R.id.no_header_nodata_layout);
					no_data.setVisibility(View.VISIBLE);
					LinearLayout mainLayout = (LinearLayout) findViewById(R.id.search_main_layout);
					mainLayout.setVisibility(View.GONE);
				}
			} else {
				// Reached when status is missing or anything other than "1".
				AppUtils.showToast("服务异常，请稍后重试！", getContext());
			}
		}

	}

	// 存储搜索关键词的key
	@Override
	public String getHistoryKey() {
		// For example, from = "from_free_more" stores keywords under
		// "from_free_morethesisSearchKeyword".
		return getIntent().getExtras().getString("from") + "thesisSearchKeyword";
	}

}
