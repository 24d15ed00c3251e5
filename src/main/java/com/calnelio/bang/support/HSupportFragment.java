/*
 * Shows a pull-to-refresh list of type-4 articles, fetched page by page. onViewCreated loads page
 * 1 through SupportListCallback, which fills the ListView directly. A pull-down increments pageNum
 * and loads that page through SupportRefreshCallback, which only stores the result and posts
 * message 1 to uiHandler. The handler then rebuilds the list, stops the spinner and re-enables
 * swiping on the main thread. Both callbacks overwrite the shared articles field, so a new
 * non-empty page replaces the shown list rather than being appended, and normalizeContent flattens
 * its newlines before each adapter is set.
 */
package com.calnelio.bang.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import collection.ListUtils;

import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import java.util.List;
import java.util.Map;

import network.HttpRequest;

public class HSupportFragment extends BaseFragment{
	
	/**
	 * Row layout inflated by SupportListAdapter; it is set only by the one-argument constructor.
	 */
	private int layoutResId;
	
	/**
	 * The page last requested. It starts at 1, is incremented before each pull-down load and is
	 * decremented again when that load fails; for example, 3 becomes 4 on a pull and goes back to
	 * 3 on an error.
	 */
	int pageNum = 1;
	
	/**
	 * The latest page of article maps. Both callbacks write it, and normalizeContent, uiHandler
	 * and the adapter read it.
	 */
	List<Map<String, Object>> articles;
	
	View rootView;
	
	SwipeRefreshLayout swipeRefreshLayout;
	
	public HSupportFragment(){}
	
	public HSupportFragment(int layoutResId) {
		this.layoutResId = layoutResId;
	}
    
   @Override
   public void K0(){
	 super.K0();
   }
	
	@Override
	public void P0(){
		super.P0();
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		// The first load uses the plain callback, which sets the adapter itself without going
		// through uiHandler.
		loadPage(pageNum, new SupportListCallback());
	}
	
	@Override
	public String getRequestTag() {
		return HSupportFragment.class.getName();
	}
	
	public void loadPage(int pageNum,SupportListCallback cb){
		// The page number is placed in the query; type is fixed at 4.
		String url = AppConfig.baseUrl+"v4/article/list?pageNum="+pageNum+"&type=4";
		n_2<Map<String,Object>> request = new HttpRequest(this.n(),cb,cb,null,url,0);
		request.O(getRequestTag());
		RequestManager.getInstance(this.n()).add(request);
	}
	
	/**
	 * Rewrites each article's content in place, replacing newlines with spaces so each row shows
	 * one run of text; articles without content are skipped.
	 */
	public void normalizeContent(){
		if(ListUtils.isNotEmpty(articles)){
			for(int i = 0 ; i < articles.size(); i++){
			  Map<String, Object> tempA = articles.get(i);
			  Object c = tempA.get("content");
			  if(c != null){tempA.put("content",c.toString().replace("\n", " "));}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		ListView listView = (ListView) view.findViewById(R.id.msgListView);
		rootView = view;
		swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
		// pulling down loads the next page
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						// Swiping stays disabled until uiHandler re-enables it, so another pull
						// cannot start a second page load while this one is pending.
						swipeRefreshLayout.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								pageNum = pageNum + 1;
								loadPage(pageNum, new SupportRefreshCallback());
							}
						}).start();
					}
				});
			}
		});
		return view;
	}
	
	@Override
	public void z0(){
		super.z0();
		RequestManager.getInstance(n()).cancelAll(getRequestTag());
	}
	
	/**
	 * Handles the initial load; the same instance is passed as both handlers to HttpRequest.
	 */
	public class SupportListCallback implements p_2.b_2<Map<String, Object>>,p_2.a_2{
		Toast toast;
    	   @Override
           public void b(u_2 error) {
    		   toast = Toast.makeText(n(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
    		   toast.show();
           }
           
           @Override
           public void a(Map<String, Object> data) {
        	   if(data.get("status") != null && "1".equals(data.get("status").toString())){
        		   articles = ResponseParser.parseList(data);
        		   // An empty page leaves the placeholder and the list visibility as they were.
        		   if(ListUtils.isNotEmpty(articles)){
        			   LinearLayout llView = rootView.findViewById(R.id.comment_tips);
		        	   llView.setVisibility(View.GONE);
		        	   ListView listView = rootView.findViewById(R.id.msgListView);
		        	   listView.setVisibility(View.VISIBLE);
		        	   normalizeContent();
		        	   listView.setAdapter(new SupportListAdapter(n(),articles)); 
        		   }
        	   }else{
        		   // When the server sends no "data", the literal text "null" is shown.
        		   String errorMessage = data.get("data") == null ? "null" : data.get("data").toString();
        		   toast = Toast.makeText(n(), errorMessage, Toast.LENGTH_SHORT);
        		   toast.show();
        	   }
           }
    }
	
	/**
	 * Overrides both handlers of SupportListCallback so a pull-down load never touches views from
	 * here; every path ends by messaging uiHandler.
	 */
	public class SupportRefreshCallback extends SupportListCallback{
		Toast refreshToast;
		@Override
		public void b(u_2 error) {
			// Undoes the increment from onRefresh so the next pull asks for the same page again.
			pageNum = pageNum - 1;
			refreshToast = Toast.makeText(n(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			refreshToast.show();
			uiHandler.sendEmptyMessage(1);
		}
		
		@Override
        public void a(Map<String, Object> data) {
     	   if(data.get("status") != null && "1".equals(data.get("status").toString())){
     		   // Only stores the page; the list is rebuilt later in uiHandler.
     		   articles = ResponseParser.parseList(data);
     	   }else{
     		   String errorMessage = data.get("data") == null ? "null" : data.get("data").toString();
     		   pageNum = pageNum - 1;
     		   refreshToast = Toast.makeText(n(), errorMessage, Toast.LENGTH_SHORT);
     		   refreshToast.show();
     	   }
     	   uiHandler.sendEmptyMessage(1);
        }
	}
	
	/**
	 * 初始化Handler接收消息并显示在UI线程上面
	 */
	private Handler uiHandler  = new Handler(Looper.getMainLooper()){
		   @Override
	       public void handleMessage(Message msg) {
	           super.handleMessage(msg);
	           // Message 1 is the only one handled. It stops the spinner, rebuilds the adapter
	           // when articles is non-empty, and re-enables swiping in every case.
	           if(msg.what==1){
	            	n().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
							if(ListUtils.isNotEmpty(articles)){
					 			 ListView listView = rootView.findViewById(R.id.msgListView);
					 			 normalizeContent();
					 			 listView.setAdapter(new SupportListAdapter(n(),articles)); 
					 		}
					 		swipeRefreshLayout.setEnabled(true);
						}
					 });
	            }
	        }
	  };
	  
	  /**
	   * Caches a row's views in the row's tag so recycled rows skip findViewById.
	   */
	  public final class SupportItemViewHolder{
			public TextView dateView;
			public TextView majorView;
			public TextView authorView;
			public TextView contentView;
	  }
	   
	  private class SupportListAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			
			List<Map<String, Object>> items;
			
			public SupportListAdapter(Context context,List<Map<String, Object>> items){
			   this.items = items;
			   this.inflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				return items.size();
			}
			
			@Override
			public Object getItem(int position) {
				return items.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			   SupportItemViewHolder itemViewHolder = null;
			   if(convertView == null){
				  convertView = inflater.inflate(layoutResId, null);
				  itemViewHolder = new SupportItemViewHolder();
				  itemViewHolder.majorView = (TextView) convertView.findViewById(R.id.major);
				  itemViewHolder.authorView = (TextView) convertView.findViewById(R.id.author_e_tv);
				  itemViewHolder.dateView = (TextView) convertView.findViewById(R.id.date_e_tv);
				  itemViewHolder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
				  convertView.setTag(itemViewHolder);
			   }else{
				  itemViewHolder = (SupportItemViewHolder) convertView.getTag(); 
			   }
			   // Each row reads userName, major, createTime and content from its article map.
			   String userName = items.get(position).get("userName").toString();
			   itemViewHolder.authorView.setText(userName);
			   itemViewHolder.majorView.setText(items.get(position).get("major").toString());
			   // The date view may be absent from the chosen row layout, so it is filled only when
			   // found.
			   if(itemViewHolder.dateView != null){
				   itemViewHolder.dateView.setText(AppUtils.formatRelativeTime(items.get(position).get("createTime").toString()));
			   }
			   itemViewHolder.contentView.setText(items.get(position).get("content").toString());
			   return convertView;
			}
        }
}
