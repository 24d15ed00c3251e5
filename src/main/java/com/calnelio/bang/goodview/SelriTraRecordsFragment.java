/*
 * Lists the signed-in user's review records in a grid. onCreateView inflates the layout and caches
 * three state views, then onViewCreated calls onViewReady. After the login check, onViewReady
 * queues a GET for the user's list and shows the waiting tips. RecordsCallback then shows either
 * the grid inside scrollView or the no-data tips, hiding the others. RecordsAdapter binds each
 * record map to a selritra_item row through a ViewHolder. onDestroyView cancels requests under
 * getRequestTag().
 */
package com.calnelio.bang.goodview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import net.HttpRequest;
import callback.ListCallback;
import app.util.AppConfig;
import collection.CollectionChecks;
import app.util.RequestManager;
import text.StringChecks;

import java.util.List;
import java.util.Map;

/**
 * 好评记录Fragment
 */
public class SelriTraRecordsFragment extends BaseFragment{

	/**
	 * These are set in onCreateView, which must run before onViewReady or the callback touches
	 * them.
	 */
	private LinearLayout noDataLayout;
	private LinearLayout tipsLayout;
	private GridView gridView;
	private ScrollView scrollView;
	private View rootView;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, separately from the host activity's own page name.
		uploadWithUser("pv_ps_普通订单记录页");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewReady();
	}
	
	
	@Override
	public String getRequestTag() {
		return SelriTraRecordsFragment.class.getName();
	}
	
	@Override
	public void onViewReady() {
		// When this returns false, no request is sent and the views keep their layout defaults.
		if(!redirectToLoginIfNeeded(true)){
			return;
		}
		RecordsCallback callback = new RecordsCallback(getContext());
		String url = AppConfig.API_BASE_URL + "v1/goodreviews/list?userId=" + getUserId();
		HttpRequest request = new HttpRequest(getActivity(), callback, callback, null, url, Request.Method.GET);
		RequestManager.getInstance(getActivity()).addRequest(request);
		//默认显示请稍后的提示框
		tipsLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * Each call builds a fresh adapter, and gridView is looked up here rather than in
	 * onCreateView.
	 */
	public void showRecords(List<Map<String, Object>> records){
		RecordsAdapter adapter = new RecordsAdapter(getActivity(), records);
		gridView = (GridView) rootView.findViewById(R.id.documentGV);
		gridView.setAdapter(adapter);	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.goodview_records_list, container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.tips);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataTips);
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RequestManager.getInstance(getActivity()).cancelRequest(getRequestTag());
	}
	
	public class RecordsCallback extends ListCallback{

		public RecordsCallback(Context context) {
			super(context);
		}

		@Override
		public void onDataLoaded(List<Map<String, Object>> dataList) {
			// A non-empty list shows the grid. An empty one shows only noDataLayout. Either way
			// exactly one of the three layouts stays visible.
			if(CollectionChecks.isNotEmpty(dataList)){
				showRecords(dataList);
				tipsLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
			}
		}
	}
	public class RecordsAdapter extends BaseAdapter {

		private List<Map<String, Object>> records;
		private LayoutInflater inflater;
		
		public RecordsAdapter(Context context, List<Map<String, Object>> records) {
			this.records = records;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated only when no recycled view is offered. The holder caches its child
			// views so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.selritra_item,
						parent, false);

				holder = new ViewHolder();
				holder.idView = (TextView) convertView.findViewById(R.id.grId);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.createTime);
				LinearLayout layout = (LinearLayout) convertView
						.findViewById(R.id.grLL);
				holder.markView = (TextView) convertView
						.findViewById(R.id.mark);

				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				// The status view's original colors are saved so a pending row can restore them
				// after a recycled row was themed or red.
				holder.defaultStatusColors = holder.statusView.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> item = records.get(position);
			// Each record must have "id", "createTime" and "status", or toString throws.
			holder.idView.setText(item.get("id").toString());
			holder.timeView.setText(item.get("createTime").toString());

			// Status "2" means approved (theme color), "3" means rejected (red) and "1" means
			// pending (default color, empty mark).
			String status = item.get("status").toString();
			if (status.equals("2")) {
				// 完成
				holder.statusView.setText("审核通过");
				holder.statusView.setTextColor(getResources().getColor(R.color.color_theme));
				//2 好评通过 3好评驳回  1 待审核
				holder.markView.setText("已赠送1次免费查重机会，快去查重页使用吧~");
			} else if (status.equals("3")) {
				holder.statusView.setText("审核拒绝");
				holder.statusView.setTextColor(Color.RED);
				holder.markView.setText("请您上传正确的好评截图(您在应用商店针对我们APP的好评)、请不要上传他人的好评截图、同一应用商店只能好评一次。");
			} else if(status.equals("1")){
				holder.statusView.setText("等待审核");
				holder.statusView.setTextColor(holder.defaultStatusColors);
				holder.markView.setText("");
			}
			// A non-empty "mark" from the server replaces the status message. For example, status
			// "3" with mark "x" shows "x".
			Object remark = item.get("mark");
			if(remark != null && StringChecks.isNotEmpty(remark.toString())){
				holder.markView.setText(remark.toString());
			}

			return convertView;
		}

		/**
		 * Holds one row's views and its original status colors, stored as the row view's tag.
		 */
		public class ViewHolder {
			TextView timeView;
			TextView idView;
			TextView statusView;
			TextView markView;
			ColorStateList defaultStatusColors;
		}

	}
}
