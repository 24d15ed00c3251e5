/*
 * Shows one daily entry, picked by the "id" extra of the launching intent, with a list of related
 * entries below it. onCreate sends the detail request and the related-list request, and the two
 * can finish in either order. onDataReceived copies five fields of the detail reply into text
 * views. RelatedListCallback fills the list using the adapter from DailyListFragment. Tapping a
 * related row starts a new instance of this activity for that row's id, so detail screens stack on
 * top of each other.
 */
package com.calnelio.bangbang.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;
import org.apache.commons.collections4.CollectionUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import b4.ApiCallback;
import g4.JsonRequest;

import java.util.List;
import java.util.Map;

public class DailyDetailActivity extends BaseActivity {

    /**
     * Related entries from the last successful reply; the click listener reads them by row
     * position, so this must be the same list the adapter shows.
     */
    List<Map<String,Object>> relatedList;
    private Map<String,Object> detailData;
    /**
     * Only page 1 of the related list is ever requested from this screen.
     */
    int page = 1;
    DailyListFragment.DailyAdapter relatedAdapter;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return DailyDetailActivity.class.getName();
    }

    //显示详情数据
    @Override
    public void onDataReceived(Map<String, Object> res) {
        detailData = ResponseParser.parseMap(res);
        if(detailData == null){
            logInfo("网络返回数据异常，res is null");
            return;
        }
        TextView viewTimesView = (TextView) findViewById(R.id.viewTimes);
        TextView praiseView = (TextView) findViewById(R.id.praise);
        TextView createTimeView = (TextView) findViewById(R.id.createTime);
        TextView contentView = (TextView) findViewById(R.id.content);
        TextView titleView = (TextView) findViewById(R.id.title);
        // textViews and names are parallel arrays: the view at index i shows the field named at
        // index i, so both arrays must change together.
        TextView[] textViews = {viewTimesView, praiseView, createTimeView, contentView, titleView};
        String[] names = {"viewTimes", "praise", "createTime", "content","title"};

        //赋值给text view
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // A missing or null field leaves that view's text as it was.
            if (detailData.get(name) != null) {
                Object value = detailData.get(name);
                if (value != null) {
                    textViews[i].setText(value.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_detail);
        //加载详情数据
        loadDetail();

        //加载相关列表
        initListClick();
        // initListClick runs before the request so the click listener is in place before any rows
        // can appear.
        loadRelated(page, new DailyDetailActivity.RelatedListCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_精选_详情页");
    }

    //加载相关列表数据
    public class RelatedListCallback extends ApiCallback {
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }
        @Override
        public void onSuccess(Map<String, Object> res) {
            // The status is compared through toString, so a number 1 and the text "1" both count
            // as success.
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                relatedList = ResponseParser.parseList(res);
                // An empty or null result leaves the list view's visibility as the layout set it.
                if (CollectionUtils.isNotEmpty(relatedList)) {
                    ListView listView = (ListView) findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    relatedAdapter = new DailyListFragment.DailyAdapter(getContext(), relatedList, R.layout.daily_list_item);
                    listView.setAdapter(relatedAdapter);
                }
            }else {
                // For a failed status the server's "data" field becomes the toast text; if it is
                // absent, no toast is shown.
                if(res.get("data") != null){
                    String msg = res.get("data").toString();
                    toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }

    //加载相关列表
    public void loadRelated(int pageNum, ApiCallback listener) {
        // Example: pageNum 1 and user 42 append "pageNum=1&userId=42&pageSize=7&typeList=6,7,8" to
        // LIST_URL.
        String listUrl = AppConfig.LIST_URL + "pageNum="+pageNum+"&userId="+getCurrentUserId()+"&pageSize=7&typeList=6,7,8";
        Request<Map<String, Object>> request = new JsonRequest(getContext(),listener,listener, null, listUrl, 0);
        // The page-name tag groups this request under the key that RequestManager.cancelAll takes.
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    //加载详情数据
    public void loadDetail() {
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // The launching intent must carry an "id" string extra; both places in this code that
        // start this activity set one.
        String dailyId = b.getString("id");
        VolleyResponseListener listener = new VolleyResponseListener();
        String url = AppConfig.DETAIL_URL + dailyId + "?userId="+getCurrentUserId();
        JsonRequest request = new JsonRequest(getContext(),listener,listener,null,url, 0);
        RequestManager.getInstance(getContext()).add(request);
    }

    //相关列表点击事件
    public void initListClick() {
        ListView listView = (ListView) this.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle myBundle = new Bundle();
                // The position indexes relatedList directly; this list has no header or footer
                // views, so positions line up with the list entries.
                myBundle.putString("id", relatedList.get(position).get("id").toString());
                intent.putExtras(myBundle);
                startActivity(intent);
            }
        });
    }



}
