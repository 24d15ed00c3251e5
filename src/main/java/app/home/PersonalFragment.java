/*
 * Builds the personal tab: a header with the user's name, id and avatar, a set of menu rows, a
 * points row and an eight-cell grid, each of which opens another screen. onCreateView inflates the
 * layout into rootView and then runs onViewCreatedHook, initPoints and initGrid, which all look
 * views up in rootView. The header, collection, feedback, service and about rows share
 * menuClickListener, which switches on the view id, while grid taps switch on the cell position.
 * onResume records a page view, onViewCreated hides the action bar, and onDestroy cancels requests
 * tagged with the page name.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.create.PaperAdviserActivity;
import com.calnelio.bangbang.goodview.SelriTraRecordsActivity;
import com.calnelio.bangbang.home.HPersonInfoActivity;
import com.calnelio.bangbang.home.ServiceActivity;
import com.calnelio.bangbang.home.commonorder.OrderRecordsActivity;
import com.calnelio.bang.home.fanyi.ResultListActivity;
import com.calnelio.bangbang.mine.MyPointsActivity;
import com.calnelio.bangbang.navigation.AboutActivity;
import com.calnelio.bangbang.navigation.FeedbackActivity;
import com.calnelio.bangbang.one.ToolReportActivity;
import com.calnelio.bangbang.activity.PMyOrderActivity;
import com.calnelio.bangbang.promotion.FreeOfficaActivity;
import com.calnelio.bangbang.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TagFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends TagFragment {
	
	private View rootView;
	private LinearLayout headLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout aboutLayout;
	private TextView headIconView;
	private TextView userNameView;
	private LinearLayout serviceLayout;
	private LinearLayout pointsLayout;
	private TextView userIdView;
	
	/**
	 * Rows that share menuClickListener; filled in onViewCreatedHook.
	 */
	LinearLayout[] menuLayouts;
	
	  /**
	   * Dispatches on the clicked view's id, and ids outside the five cases do nothing. The
	   * collection row opens no screen: it only records a page view and shows a short toast.
	   */
	  View.OnClickListener menuClickListener = new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case R.id.head_ll:
					intent = new Intent(getActivity(), HPersonInfoActivity.class);
					startActivity(intent);
					trackPageView("我的个人信息");
					break;
				case R.id.collection:
					trackPageView("我的收藏");
					Toast.makeText(getActivity(), "您还没有收藏任何内容", Toast.LENGTH_SHORT).show();
					break;
				case R.id.feedback_ll:
					intent = new Intent(getActivity(), FeedbackActivity.class);
					trackPageView("我的反馈");
					startActivity(intent);
					break;
				case R.id.service_ll:
					intent = new Intent(getActivity(), ServiceActivity.class);
					startActivity(intent);
					trackPageView("联系客服");
					break;
				case R.id.about_ll:
					trackPageView("我的关于");
					intent = new Intent(getActivity(), AboutActivity.class);
					startActivity(intent);
					break;
				}
			}
	  };
	  /**
	   * itemName and imageId are parallel arrays indexed by grid position. The loop bound of 8
	   * must match both lengths, or an index will fall outside them.
	   */
	  private void initGrid(){
		String []itemName={"我的订单","查重报告","好评记录","翻译记录","AIGC订单","PPT订单","纠错订单","格式订单"};
		int []imageId={R.drawable.myorder,R.drawable.myreport,R.drawable.mypass,R.drawable.other, R.drawable.aigcb,R.drawable.pptb, R.drawable.correctb, R.drawable.format};
		List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
		//准备数据
		for(int i=0;i<8;i++){  
		    // Each cell's map keys must match the from array below: text goes to R.id.text, and
		    // the drawable id under imageView goes to R.id.imageView.
		    Map<String,Object> map=new HashMap<String, Object>();  
		    map.put("text", itemName[i]);
		    map.put("imageView", imageId[i]);
		    listData.add(map);
		}  
		SimpleAdapter simpleAdapter=new SimpleAdapter(getActivity(), listData, R.layout.gridview_item, new String[]{"text","imageView"}, new int[]{R.id.text,R.id.imageView});
		GridView gridview=(GridView) rootView.findViewById(R.id.gridview);
		gridview.setAdapter(simpleAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the itemName order, so position 0 is the first label. Each case
				// passes a tracking label under AppConfig.rps.
				switch (position) {
				case 0:
				{
					Intent  intent = new Intent(getActivity(), PMyOrderActivity.class);
					intent.putExtra(AppConfig.rps, "pv_click_我的_我的订单");
					startActivity(intent);
				}
					break;
				case 1:
				{
					Intent  intent = new  Intent(getActivity(), ToolReportActivity.class);
					intent.putExtra(AppConfig.rps, "pv_click_我的_查重报告");
					startActivity(intent);
				}
					break;
				case 2:
				{
					Intent  intent = new  Intent(getActivity(), SelriTraRecordsActivity.class);
					intent.putExtra(AppConfig.rps, "pv_click_我的_好评记录");
					startActivity(intent);
				}
					break;
				case 3:
				{
					Intent  intent = new  Intent(getActivity(), ResultListActivity.class);
					intent.putExtra(AppConfig.rps, "pv_click_我的_翻译记录");
					startActivity(intent);
				}
					break;
				// Positions 4 to 7 all open OrderRecordsActivity and differ only in orderType,
				// which is not in position order: position 4 sends "1", 5 sends "3", 6 sends "2"
				// and 7 sends "4".
				case 4:
				{
					Intent intent = new Intent(getActivity(), OrderRecordsActivity.class);
					intent.putExtra("orderType", "1");
					intent.putExtra(AppConfig.rps, "pv_click_我的_AIGC订单");
					startActivity(intent);
				}
				break;
					case 5:
				{
					Intent intent = new Intent(getActivity(), OrderRecordsActivity.class);
					intent.putExtra("orderType", "3");
					intent.putExtra(AppConfig.rps, "pv_click_我的_PPT订单");
					startActivity(intent);
				}
				break;
					case 6:
				{
					Intent intent = new Intent(getActivity(), OrderRecordsActivity.class);
					intent.putExtra("orderType", "2");
					intent.putExtra(AppConfig.rps, "pv_click_我的_纠错订单");
					startActivity(intent);
				}
				break;
					case 7:
				{
					Intent intent = new Intent(getActivity(), OrderRecordsActivity.class);
					intent.putExtra("orderType", "4");
					intent.putExtra(AppConfig.rps, "pv_click_我的_格式订单");
					startActivity(intent);
				}
				break;
				default:
					break;
				}
			}
		});
	}
	 @Override
	 public void onStart() {
		super.onStart();
	 }
	  
	/**
	 * Runs each time the fragment resumes, so a page view is recorded every time the tab comes
	 * back, not just once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		trackPageView("pv_ps_我的tab");
	 }
	
	/**
	 * Runs after onCreateView. The cast requires the host activity to be an AppCompatActivity, and
	 * when an action bar exists it is hidden at once without animation.
	 */
	@SuppressLint("RestrictedApi")
	@Override
	public void onViewCreated(View  view, Bundle savedInstanceState) {
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar!=null){
			actionBar.setShowHideAnimationEnabled(false);
			actionBar.hide();
		}
	}
	@Override
	public String getPageName() {
		return PersonalFragment.class.getName();
	}
	@Override
	public void onViewCreatedHook() {
		headLayout = (LinearLayout)rootView.findViewById(R.id.head_ll);
		userIdView = (TextView)rootView.findViewById(R.id.userId);
		feedbackLayout = (LinearLayout)rootView.findViewById(R.id.feedback_ll);
		serviceLayout = (LinearLayout)rootView.findViewById(R.id.service_ll);
		aboutLayout = (LinearLayout)rootView.findViewById(R.id.about_ll);
		headIconView = (TextView)rootView.findViewById(R.id.headIcon);
		userNameView = (TextView)rootView.findViewById(R.id.userName);
		
		// getCurrentUserId() must be non-null here, because toString is called on it directly.
		userIdView.setText(getCurrentUserId().toString());
		
		// Only these five rows receive menuClickListener.
		menuLayouts = new LinearLayout[]{headLayout,feedbackLayout,aboutLayout,serviceLayout,
				(LinearLayout)rootView.findViewById(R.id.collection)};
		
		String userName = getPrefs().getString("userName", "");
		
		// The stored id is parsed with Integer.valueOf, so it must be a decimal integer string. A
		// missing id key falls back to "0", and a missing name falls back to an empty string.
		AppUtils.setAvatar(Integer.valueOf(getPrefs().getString("id", "0")), headIconView, userName);
		
		userNameView.setText(userName);
		
		// Every entry in menuLayouts must exist in the inflated layout, because each one is
		// dereferenced to attach the listener.
		for(int i=0;i<menuLayouts.length;i++){
			menuLayouts[i].setOnClickListener(menuClickListener);
		}
		
		  LinearLayout  referPaperLL = (LinearLayout) rootView.findViewById(R.id.freeOfficaLL);
		  referPaperLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  officaIntent =new Intent(getActivity(),FreeOfficaActivity.class);
				startActivity(officaIntent);
			}
		});
		  
		  LinearLayout adviseLayout = (LinearLayout) rootView.findViewById(R.id.advise_ll);
		  adviseLayout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Intent intent = new Intent(getActivity(), PaperAdviserActivity.class);
				  startActivity(intent);
			  }
		  });
		// When the customize-optimize check fails, the advise row keeps its click listener but is
		// removed from the layout.
		if(!AppUtils.isCustomizeOptimizeEnabled(this.getContext())) {
			adviseLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Called from onCreateView after onViewCreatedHook; wires the points row to open
	 * MyPointsActivity.
	 */
	public void initPoints() {
		
		pointsLayout = (LinearLayout) rootView.findViewById(R.id.points_ll);
		pointsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyPointsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set first. The three init steps after it read separate views and do not
		// depend on each other.
		rootView = inflater.inflate(R.layout.personal_main, container, false);
		onViewCreatedHook();
		initPoints();
		initGrid();
		return this.rootView;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels only requests tagged with this page's class name; requests under other tags keep
		// running.
		RequestManager.getInstance(getActivity()).cancelAll(this.getPageName());
	}

}
