/*
 * Lists items of one category from AppConfig.URL_OVERVIEW_LIST, with subclasses choosing the
 * category by overriding getType, and opens BaseRODetailActivity for a tapped row. onCreateView
 * sets up the list, sends the first request with ListCallback and wires pull-to-refresh, which
 * requests the next page with RefreshCallback. Both callbacks write the shared dataList field.
 * ListCallback updates the views directly, while RefreshCallback sends message 1 to
 * refreshHandler, which rebuilds the adapter and re-enables refreshing. Requests are tagged with
 * getPageName so onDestroy can cancel any that are still pending.
 */
package com.calnelio.bang.discovery;

import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.calnelio.bangbang.discovery.BaseRODetailActivity;
import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

import g4.JsonRequest;

import org.apache.commons.collections4.CollectionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.commons.lang.StringUtils;

/**
 * @Description: 文献综述，选题推荐，大纲框架，开题报告列表
 */
public class BaseROListFragment extends BaseFragment {
    /**
     * Category codes sent as the type query parameter; getPageTrackName compares against the same
     * values written as the literals 1 to 4.
     */
    public static int TYPE_LITERATURE_REVIEW = 1;
    public static int TYPE_TOPIC_RECOMMEND = 2;
    public static int TYPE_OUTLINE = 3;
    public static int TYPE_REPORT = 4;

    View rootView;
    ListView listView;
    /**
     * Page sent with each request. It starts at 1, and each pull-to-refresh increments it before
     * requesting, so refreshes walk forward through pages 2, 3 and so on.
     */
    int pageNum = 1;
    /**
     * Rows of the latest response, replaced whole by each callback rather than appended to; item
     * clicks and the adapters read from it.
     */
    List<Map<String, Object>> dataList;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Maps getType to the tracking name handed to the detail page; any type outside 1 to 4 keeps
     * the generic default name.
     */
    public String getPageTrackName() {
        int type = getType();
        String trackName = "pv_ps_x_详情页";
        if (type == 1) {
            trackName = "pv_ps_文献综述_详情页";
        } else if (type == 2) {
            trackName = "pv_ps_选题推荐_详情页";
        } else if (type == 3) {
            trackName = "pv_ps_大纲框架_详情页";
        } else if (type == 4) {
            trackName = "pv_ps_开题报告_详情页";
        }
        return trackName;
    }

    /**
     * Both are read from the fragment arguments "from" and "searchWord" in onCreate, and stay null
     * when no arguments were given.
     */
    String fromSource;
    String searchWord;

    /**
     * Builds the query from pageNum and getType, adding the URI-encoded searchWord only when
     * fromSource equals "from_search". Example: page 2 of type 4 with no search appends
     * pageNum=2&type=4 to the base URL.
     */
    public void requestPage(int pageNum, ListCallback callback) {
        String url = AppConfig.URL_OVERVIEW_LIST + "pageNum=" + pageNum + "&type=" + getType();
        if (StringUtils.isNotEmpty(fromSource) && fromSource.equals("from_search")) {
            //加上搜索字段参数
            url += "&searchWord=" + Uri.encode(searchWord);
        }
        // The same object is passed twice because ListCallback implements both Response listener
        // interfaces.
        JsonRequest request = new JsonRequest(getContext(), callback, callback, null, url, 0);
        // The tag lets onDestroy drop this request through cancelAll(getPageName()).
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * Default category; each subclass overrides this, and both the request URL and
     * getPageTrackName depend on it.
     */
    public int getType() {
        return TYPE_LITERATURE_REVIEW;
    }

    @Override
    public String getPageName() {
        return BaseROListFragment.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromSource = getArguments().getString("from");
            searchWord = getArguments().getString("searchWord");
        }
        logInfo(" OverviewListFragment 文献综述 onCreate,  param is  from = " + fromSource + " searchWord = " + searchWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.overview_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), BaseRODetailActivity.class);
                Bundle bundle = new Bundle();
                // Position i indexes dataList directly, so the list must be showing an adapter
                // built from the current dataList, and each row must carry a non-null "id".
                bundle.putString("overviewId", dataList.get(i).get("id").toString());
                bundle.putString(AppConfig.KEY_PV_NAME, getPageTrackName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The first load uses ListCallback, which either fills the list view or shows the empty
        // tip.
        requestPage(pageNum, new ListCallback());


        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe view is disabled through runOnUiThread, so no second refresh
                        // can start until refreshHandler re-enables it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefresh.setEnabled(false);
                                    }
                                });
                                // Pre-increment: the first refresh requests page 2, since page 1
                                // was loaded in onCreateView.
                                requestPage(++pageNum, new RefreshCallback());
                            }
                        }).start();
                    }
                });

        return rootView;
    }

    /**
     * Handles the initial load. Success means status "1" in the response map; otherwise the "data"
     * value, or the text null, is shown as a toast.
     */
    public class ListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast errorToast;

        @Override
        public void onErrorResponse(VolleyError error) {
            errorToast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            errorToast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dataList = ResponseParser.parseList(response);
                // An empty list replaces the tip text, clears its background and hides the whole
                // swipe layout, so refresh can no longer be reached.
                if (CollectionUtils.isNotEmpty(dataList)) {
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.tipsLL);
                    linearLayout.setVisibility(View.GONE);
                    ListView listView = (ListView) rootView.findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    ResultAdapter adapter = new ResultAdapter(getContext(), dataList);
                    listView.setAdapter(adapter);
                } else {
                    TextView tips = (TextView) rootView.findViewById(R.id.tips);
                    tips.setText("无数据");
                    tips.setBackgroundResource(0);
                    swipeRefresh.setVisibility(View.GONE);
                }
            } else {
                String errorMessage = response.get("data") == null ? "null" : response.get("data").toString();
                errorToast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
                errorToast.show();
            }
        }
    }

    /**
     * Handles refresh responses without touching views itself. It stores dataList and always sends
     * message 1, so refreshHandler stops the spinner after a success, a failed status or a network
     * error. On a failed status dataList keeps its previous rows, and the handler shows those
     * again.
     */
    public class RefreshCallback extends ListCallback {
        Toast refreshToast;

        @Override
        public void onErrorResponse(VolleyError error) {
            refreshToast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            refreshToast.show();
            refreshHandler.sendEmptyMessage(1);
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dataList = ResponseParser.parseList(response);
            } else {
                String errorMessage = response.get("data") == null ? "null" : response.get("data").toString();
                refreshToast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
                refreshToast.show();
            }
            refreshHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Applies refresh results; message 1 is the only one acted on. A non-empty dataList goes into
     * a fresh adapter and the tips are hidden, while an empty one shows a no-more-content tip and
     * hides the list.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                swipeRefresh.setRefreshing(false);
                if (CollectionUtils.isNotEmpty(dataList)) {
                    ListView lv = (ListView) rootView.findViewById(R.id.paperListView);
                    ResultAdapter adapter = new ResultAdapter(getContext(), dataList);
                    lv.setAdapter(adapter);
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                    linearLayout.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    ResultAdapter adapter = new ResultAdapter(getContext(), dataList);
                    listView.setAdapter(adapter);

                    LinearLayout llTips = (LinearLayout) rootView.findViewById(R.id.tipsLL);
                    llTips.setVisibility(View.VISIBLE);

                    TextView tips = (TextView) rootView.findViewById(R.id.tips);
                    tips.setText("休息一下，暂无更多内容");
                    tips.setBackgroundResource(0);

                    ListView lv = (ListView) rootView.findViewById(R.id.listView);
                    lv.setVisibility(View.GONE);
                }
                // Re-enabled on both branches, undoing the disable done at the start of onRefresh.
                swipeRefresh.setEnabled(true);
            }
        }
    };

    /**
     * Binds each row map to overview_list_item, reusing convertView and its ItemHolder tag so
     * findViewById runs only when a new row is inflated.
     */
    private class ResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Map<String, Object>> items;

        public ResultAdapter(Context context, List<Map<String, Object>> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Returns the row position as the id, not the row's "id" value.
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.overview_list_item, null);
                itemHolder = new ItemHolder();
                itemHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                itemHolder.viewTimesView = (TextView) convertView.findViewById(R.id.viewtimes);
                itemHolder.downloadTimesView = (TextView) convertView.findViewById(R.id.downloadTimes);
                itemHolder.contentView = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // Each row needs non-null title, viewTimes, downloadTimes and content values, since
            // each is turned into text with toString.
            itemHolder.titleView.setText(items.get(pos).get("title").toString());
            itemHolder.viewTimesView.setText(items.get(pos).get("viewTimes").toString());
            itemHolder.downloadTimesView.setText(items.get(pos).get("downloadTimes").toString());
            itemHolder.contentView.setText(items.get(pos).get("content").toString());
            return convertView;
        }
    }

    /**
     * Caches the four text views of one row and is stored as that row view's tag.
     */
    public final class ItemHolder {
        public TextView titleView;
        public TextView viewTimesView;
        public TextView downloadTimesView;
        public TextView contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this page name in requestPage.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
