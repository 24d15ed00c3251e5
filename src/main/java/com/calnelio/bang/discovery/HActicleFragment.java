/*
 * Lists type-5 articles from the server with pull-to-refresh and opens ArticleDetailActivity on
 * tap. onViewCreated fetches a page through ArticleListCallback, which fills articles and binds a
 * new ArticleAdapter. Each pull raises page and fetches it through ArticleRefreshCallback, which
 * either replaces articles or clears hasMore, then posts message 1 so the handler rebinds the
 * list. The refresh layout is disabled while a pull is in flight and enabled again on success and
 * on both failure paths.
 */
package com.calnelio.bang.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;

import common.ListUtils;

import com.calnelio.bang.home.ArticleDetailActivity;
import com.calnelio.bangbang.R;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import java.util.List;
import java.util.Map;

import net.HttpRequest;

public class HActicleFragment extends BaseFragment {
	ListView listView;

	List<Map<String, Object>> articles;

	View rootView;

	SwipeRefreshLayout refreshLayout;

	/**
	 * Sent as pageNum; only onRefresh raises it, so the first pull asks for page 2.
	 */
	int page = 1;

	/**
	 * Only ever cleared here and never set back to true, so after one empty refresh the handler
	 * takes the no-new-content branch on every later pull.
	 */
	boolean hasMore = true;

	/**
	 * Bound to the thread that constructs the fragment; message 1 is the only code it acts on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message inputMessage) {
			super.handleMessage(inputMessage);
			if (inputMessage.what == 1) {

				Toast toast;
				refreshLayout.setRefreshing(false);
				// If the last refresh brought items, rebinds the list and toasts how many there
				// are; otherwise it only toasts that nothing is new.
				if (hasMore) {
					ListView listView = (ListView) rootView.findViewById(R.id.msgListView);
					// Keeps the first ten characters of each non-null createTime; a shorter value
					// would throw StringIndexOutOfBoundsException.
					for(int i=0; i<articles.size(); ++i) {
						Map<String, Object> article = articles.get(i);
						article.put("createTime", article.get("createTime") == null ? null : article.get("createTime").toString().substring(0, 10));
					}
					listView.setAdapter(new ArticleAdapter(getActivity(), articles));
					toast = Toast.makeText(getActivity(), "已为您推送新内容" + articles.size() + "条", Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(getActivity(), "休息一会~暂时无新内容推送给您", Toast.LENGTH_SHORT);
				}
				toast.show();
				refreshLayout.setEnabled(true);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Uses the page field as it stands, so a recreated view reloads the last refreshed page
		// rather than page 1.
		loadArticles(page, new ArticleListCallback());
	}

	@Override
	public String getRequestTag() {
		return HActicleFragment.class.getName();
	}

	/**
	 * Puts type=5, the page and the user id in the URL, passes the same callback in both argument
	 * slots, attaches this fragment's request tag and queues the request on the shared
	 * RequestManager.
	 */
	public void loadArticles(int page, ArticleListCallback callback) {
		String userId = getUserId();
		String url = AppConfig.baseUrl + "v4/article/list?type=5&pageNum=" + page
				+ "&userId=" + userId;
		n_2<Map<String, Object>> request = new HttpRequest(getActivity(), callback,
				callback, null, url, 0);
		request.O(getRequestTag());
		RequestManager.getInstance(getActivity()).add(request);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);

		listView = (ListView) view.findViewById(R.id.msgListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes articles directly, which works because the adapter was
				// built from that same list; artType 5 matches the type requested in loadArticles.
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", articles.get(position).get("id").toString());
				bundle.putString("artTitle", articles.get(position).get("title").toString());
				bundle.putString("artType", "5");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		rootView = view;// 这个类的全局变量

		// 以下是下拉更新
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

		// 设置下拉刷新监听器
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Blocks further pulls until a refresh path enables the layout again.
				refreshLayout.setEnabled(false);
				// page is raised before the request and copied into nextPage for the worker
				// thread.
				final int nextPage = ++page;
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadArticles(nextPage, new ArticleRefreshCallback());
					}
				}).start();
			}
		});

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels by the same tag that loadArticles attaches.
		RequestManager.getInstance(getActivity()).cancelRequest(getRequestTag());
	}

	public final class ArticleViewHolder {
		public TextView titleView;

		public TextView contentView;

	}

	public class ArticleListCallback implements p_2.b_2<Map<String, Object>>, p_2.a_2 {

		Toast toast;

		@Override
		public void a(Map<String, Object> response) {
			// status is compared as text, so an Integer 1 and the string "1" both count as
			// success.
			if (response.get("status") != null  && "1".equals(response.get("status").toString())) {
				// articles is replaced even by an empty list, but the view switches only when
				// items exist, so the tips stay shown.
				articles = ResponseParser.parseList(response);
				if (ListUtils.isNotEmpty(articles)) {
					LinearLayout tips = (LinearLayout) rootView.findViewById(R.id.comment_tips);
					tips.setVisibility(View.GONE);
					ListView listView = (ListView) rootView.findViewById(R.id.msgListView);
					listView.setVisibility(View.VISIBLE);
					for(int i=0; i<articles.size(); ++i) {
						Map<String, Object> article = articles.get(i);
						// Same ten-character trimming as in the handler.
						article.put("createTime", article.get("createTime") == null ? null : article.get("createTime").toString().substring(0, 10));
					}
					listView.setAdapter(new ArticleAdapter(getActivity(), articles));
				}
			} else {
				// A missing data value is shown as the text "null".
				String msg = (String) (response.get("data") == null ? "null" : response.get("data").toString());
				toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		@Override
		public void b(u_2 error) {
			toast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public class ArticleRefreshCallback extends ArticleListCallback {

		Toast toast2;

		@Override
		public void a(Map<String, Object> response) {
			if (response.get("status") != null  && "1".equals(response.get("status").toString())) {
				// When ListUtils reports no items, articles keeps the previous page and hasMore is
				// cleared.
				List<Map<String, Object>> list = ResponseParser.parseList(response);
				if (ListUtils.isNotEmpty(list)) {
					articles = list;
				} else {

					hasMore = false;
				}

				// Sent for both outcomes so the handler always stops the spinner and re-enables
				// the layout.
				handler.sendEmptyMessage(1);
			} else {
				String msg = (String) (response.get("data") == null ? "null" : response.get("data").toString());
				toast2 = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				toast2.show();
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(true);
			}
		}

		@Override
		public void b(u_2 error) {
			toast2 = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			toast2.show();
			refreshLayout.setRefreshing(false);
			refreshLayout.setEnabled(true);
		}
	}

	/**
	 * Holds the list it was given, so replacing articles shows nothing new until a new adapter is
	 * set, as the first-page callback and the handler both do.
	 */
	private class ArticleAdapter extends BaseAdapter {
		List<Map<String, Object>> mList;

		private LayoutInflater mInflater;

		public ArticleAdapter(Context context, List<Map<String, Object>> list) {
			this.mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleViewHolder viewHolder;
			if (convertView == null) {
				// Inflated with no parent, so the layout_ attributes on the row's root are not
				// applied.
				convertView = mInflater.inflate(R.layout.hacticle_item, null);
				viewHolder = new ArticleViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ArticleViewHolder) convertView.getTag();
			}

			// Every map needs title and content; toString on a missing value throws.
			viewHolder.titleView.setText(mList.get(position).get("title").toString());
			viewHolder.contentView.setText(mList.get(position).get("content").toString());

			return convertView;
		}

	}
}
