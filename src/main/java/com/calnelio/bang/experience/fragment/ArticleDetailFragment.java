/*
 * Loads one article and shows it. onViewCreated calls loadArticleDetail, which builds a GET URL
 * from the host activity's article id and the current user id. It tags the request with
 * getPageName and queues it. ArticleDetailListener handles the reply: status "1" swaps
 * comment_tips for detail_ll, stores the data map in article and fills four text views. Any other
 * status, or a network error, shows a toast. onDestroyView cancels requests under the same tag.
 */
package com.calnelio.bang.experience.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.ui.BaseFragment;
import com.calnelio.bangbang.home.BaseStatActivity;
import g4.JsonRequest;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import java.util.Map;

public class ArticleDetailFragment extends BaseFragment{

	Map<String, Object> article;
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
		loadArticleDetail();
	}

	/**
	 * One instance serves as both the success and the error listener for the request.
	 */
	public class ArticleDetailListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

		Toast toast;
		@Override
		public void onErrorResponse(VolleyError error) {
			toast = Toast.makeText(getActivity(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
			toast.show();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Map<String, Object> res) {
			// status is compared through toString, so it must render exactly as "1".
			if(res.get("status") != null && "1".equals(res.get("status").toString())){
				LinearLayout empty = (LinearLayout) getView().findViewById(R.id.comment_tips);
				empty.setVisibility(View.GONE);
				LinearLayout layout = (LinearLayout) getView().findViewById(R.id.detail_ll);
				layout.setVisibility(View.VISIBLE);
				
				Map<String, Object> article = (Map<String, Object>) res.get("data");
				ArticleDetailFragment.this.article = article;
				TextView content = (TextView) getView().findViewById(R.id.content);
				TextView title = (TextView) getView().findViewById(R.id.title);
				TextView date = (TextView) getView().findViewById(R.id.date);
				TextView userName = (TextView) getView().findViewById(R.id.userName);
				
				// The data map must hold all five keys used here. A missing key makes toString
				// throw.
				String authorId  = article.get("authorId").toString();
				userName.setText(article.get("username").toString());
				title.setText(article.get("title").toString());
				date.setText(article.get("createTime").toString());
				content.setText(article.get("content").toString());
				AppUtils.openAuthorOnClick(authorId, getActivity(), userName);
				
			} else {
				toast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		
	}
	public void loadArticleDetail(){
		ArticleDetailListener listener = new ArticleDetailListener();
		// The host must be a BaseStatActivity, or this cast throws.
		String articleId = ((BaseStatActivity)getActivity()).getArticleId();
		// The id is parsed as a double and truncated, so "12.0" becomes 12 and "12.7" also becomes
		// 12. A non-numeric id throws NumberFormatException.
		String url = AppConfig.BASE_URL + "v3/article/view?id=" + Double.valueOf(articleId).intValue() + "&userId=" + getCurrentUserId();
		Request<Map<String, Object>> request = new JsonRequest(getActivity(), listener, listener, null, url, Request.Method.GET);
		request.setTag(getPageName());
		RequestManager.getInstance(getActivity()).add(request);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aticle_detail, container, false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels by the tag set in loadArticleDetail, so both must keep using getPageName().
		RequestManager.getInstance(getActivity()).cancelAll(getPageName());
	}
	@Override
	public String getPageName() {
		return ArticleDetailFragment.class.getName();
	}
	
	

}
