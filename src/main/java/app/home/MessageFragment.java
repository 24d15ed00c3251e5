/*
 * Shows the current user's message list and then marks every listed message as read on the server.
 * onCreateView inflates the list layout and keeps it in contentView. onViewReady sends the list
 * request, and MessageLoadCallback fills the ListView through that saved view, then passes the
 * same rows to markMessagesRead. The mark-read request uses its own tag and a callback that
 * ignores the reply, and onDestroy cancels requests under that tag.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import g4.JsonRequest;
import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;

import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {

	/**
	 * Root of the inflated layout, set in onCreateView. MessageLoadCallback finds the tips view
	 * and the ListView through it, so it must be set before a list reply arrives.
	 */
	View contentView;
	
	@Override
	public String getPageName() {
		return MessageFragment.class.getName();
	}

	@Override
	public void onViewReady() {
		MessageLoadCallback callback = new MessageLoadCallback();
		// Loads the message list for the current user. The request carries getPageName() as its
		// tag.
		String requestUrl = AppConfig.BASE_URL + "v3/message/list?userId=" + getCurrentUserId();
		Request<Map<String, Object>> request = new JsonRequest(this.getContext(), callback, callback, null, requestUrl, 0);
		request.setTag(getPageName());
		RequestManager.getInstance(this.getContext()).add(request);
		
	}
	
	public class MessageLoadCallback implements Response.Listener<Map<String,Object>>, Response.ErrorListener{

		Toast toast;
		
		@Override
		public void onErrorResponse(VolleyError error) {
			toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void onResponse(Map<String, Object> response) {
			// Status is compared by its string form, so a string "1" or an Integer 1 both count as
			// success, while a value such as 1.0 does not.
			if(response.get("status") != null && "1".equals(response.get("status").toString())) {
				List<Map<String,Object>> dataList = ResponseParser.parseList(response);
				// An empty list shows the tips view but still goes on to set an empty adapter and
				// send a mark-read request.
				if(dataList != null && dataList.size() == 0) {
					contentView.findViewById(R.id.bang_common_tips).setVisibility(View.VISIBLE);
				}
				ListView listView = (ListView)contentView.findViewById(R.id.bang_common_lv);
				// Each row binds only the msgInfo entry of its map to the content text view.
				SimpleAdapter adapter = new SimpleAdapter(getContext(), dataList, R.layout.bang_pmynotice_item, new String[]{"msgInfo"},
						new int[]{R.id.bang_ncontent_tv});
				listView.setAdapter(adapter);
				markMessagesRead(dataList);
			}else{
				String msg = "网络请求失败，请稍后重试！";
				// On failure, the server's data field replaces the fixed fallback message when it
				// is present.
				if(response.get("data") != null){
					msg = response.get("data").toString();
				}
				toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		
	}
	
	public void markMessagesRead(List<Map<String,Object>> dataList) {
		MarkReadCallback callback = new MarkReadCallback();
		StringBuilder strb = new StringBuilder();
		// Joins the id of each row with commas; for example, ids 5, 9 and 12 become "5,9,12". An
		// empty list leaves messageIds empty.
		for(int i = 0; i < dataList.size(); i++) {
			if( i != 0) strb.append(",");
			strb.append(dataList.get(i).get("id"));
		}
		String requestUrl = AppConfig.BASE_URL + "v3/message/update?messageIds=" + strb.toString() + "&userId=" + getCurrentUserId();
		Request<Map<String, Object>> request = new JsonRequest(this.getContext(), callback, callback, null, requestUrl, 0);
		// A separate tag lets onDestroy cancel mark-read requests independently of the list request.
		request.setTag("message_update_status");
		RequestManager.getInstance(this.getContext()).add(request);
	}
	
	/**
	 * Both handlers are empty, so the user never sees whether marking messages read succeeded or
	 * failed.
	 */
	public class MarkReadCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
		@Override
		public void onResponse(Map<String, Object> response) {
			
		}
		@Override
		public void onErrorResponse(VolleyError error) {
				
		}
	}
	
	@Override
	public Context getContext() {
		return this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bang_common_listview, container, false);
		ListView lv = (ListView)view.findViewById(R.id.bang_common_lv);
		contentView = view;
		onResultReceived("通知");
		return view;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		RequestManager.getInstance(getContext()).cancelAll("message_update_status");
	}
}
