/*
 * Shows a list of overview items fetched from a JSON endpoint, with pull-to-refresh and a tap that
 * opens a detail screen. onCreate reads the source and search word from the arguments.
 * onCreateView wires up the list and starts the first request through loadData with a
 * LoadListener, and each swipe requests the next page through a RefreshListener. Both listeners
 * write the shared dataList. LoadListener redraws views directly, while RefreshListener posts
 * message 1 to the handler, which rebinds the list and re-enables swiping. Subclasses change the
 * request by overriding getType, which also picks the title and page-view name passed to the
 * detail screen.
 */
package fragments.list;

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

import org.apache.commons.collections4.CollectionUtils;
import com.calnelio.bangbang.discovery.BaseRODetailActivity;
import com.calnelio.bangbang.R;
import g4.JsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.apache.commons.lang.StringUtils;
import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;

import java.util.List;
import java.util.Map;

/**
 * 文献综述
 */

public class OverviewListFragment extends BaseFragment {

    /**
     * Set in onCreateView. The listeners and the handler look up views through it, so they rely on
     * onCreateView having run first.
     */
    View rootView;
    ListView listView;
    /**
     * Both stay null when the fragment has no arguments, and in that case no search word is sent.
     */
    String fromSource,searchWord;
    /**
     * Holds the most recently parsed page. Each successful response replaces it rather than
     * appending, so the list shows one page at a time.
     */
    List<Map<String, Object>> dataList;
    SwipeRefreshLayout swipeLayout;
    /**
     * The first load requests page 1. Each pull-to-refresh pre-increments this value, so refreshes
     * ask for pages 2, 3 and so on, and it is never reset.
     */
    int pageNum = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage updates views there. Message 1 is the only one it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is stopped before either branch runs, so an empty or failed refresh
            // still ends the refresh animation.
            if (msg.what == 1) {
                swipeLayout.setRefreshing(false);
                if (CollectionUtils.isNotEmpty(dataList)) {
                    ListView listView = rootView.findViewById(R.id.paperListView);
                    listView.setAdapter(new ItemAdapter(getContext(), dataList));
                    LinearLayout ll = rootView.findViewById(R.id.comment_tips);
                    ll.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    ItemAdapter adapter;
                    adapter = new ItemAdapter(getContext(), dataList);
                    listView.setAdapter(adapter);
                    LinearLayout ll = rootView.findViewById(R.id.tipsLL);
                    ll.setVisibility(View.VISIBLE);
                    TextView tips = rootView.findViewById(R.id.tips);
                    tips.setText("休息一下，暂无更多内容");
                    tips.setBackgroundResource(0);
                    ListView lv = rootView.findViewById(R.id.listView);
                    lv.setVisibility(View.GONE);
                }
                // Re-enables the swipe that onRefresh disabled before it sent the request.
                swipeLayout.setEnabled(true);
            }
        }
    };

    public static int TYPE_LITERATURE = 1;

    public static int TYPE_TOPIC = 2;

    /**
     * The arguments onCreate reads: "from" ("from_search" sends the search word) and "searchWord".
     */
    public static OverviewListFragment newInstance(String fromSource, String searchWord) {
        OverviewListFragment fragment = new OverviewListFragment();
        Bundle args = new Bundle();
        args.putString("from", fromSource);
        args.putString("searchWord", searchWord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String getPageName() {
        return OverviewListFragment.class.getName();
    }

    /**
     * Picks the detail screen's title from getType. Any type other than 1 to 4 gives an empty
     * string; for example, TopicListFragment's type 2 gets the type-2 title.
     */
    public String getTitle(){
        String title = "";
        switch (getType()){
            case 4:
                title = "开题报告";
                break;
            case 1:
                title = "文献综述";
                break;
            case 3:
                title = "大纲框架";
                break;
            case 2:
                title = "选题推荐";
                break;
        }
        return title;
    }

    /**
     * Uses the same mapping as getTitle, except that an unknown type keeps the default page-view
     * name instead of producing an empty string.
     */
    public String getPvName(){
        String pvName = "pv_ps_x_详情页";
        switch (getType()){
            case 4:
                pvName = "pv_ps_开题报告_详情页";
                break;
            case 1:
                pvName = "pv_ps_文献综述_详情页";
                break;
            case 3:
                pvName = "pv_ps_大纲框架_详情页";
                break;
            case 2:
                pvName = "pv_ps_选题推荐_详情页";
                break;
        }
        return pvName;
    }

    /**
     * The default list type. TopicListFragment overrides it with TYPE_TOPIC, which changes the
     * request's type parameter, the title and the page-view name together.
     */
    public int getType() {
        return TYPE_LITERATURE;
    }

    public void loadData(int pageNum, LoadListener listener) {
        // pageNum is appended straight onto AppConfig.BASE_URL with no separator added. For
        // example, page 2 of the topic list becomes BASE_URL + "pageNum=2&type=2".
        String url = AppConfig.BASE_URL + "pageNum=" + pageNum + "&type=" + getType();
        // The search word is URI-encoded so that spaces and non-ASCII characters survive in the
        // query. Any other fromSource, including null, sends no searchWord.
        if(StringUtils.isNotEmpty(fromSource) && fromSource.equals("from_search")){
            url = url + "&searchWord=" + Uri.encode(searchWord);
        }

        // The same listener object serves as both the success callback and the error callback.
        Request<Map<String, Object>> request = new JsonRequest(getContext(),listener,listener,null,url,0);
        // The tag lets onDestroy cancel every pending request from this fragment at once.
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            fromSource = getArguments().getString("from");
            searchWord = getArguments().getString("searchWord");
        }
        logInfo(" OverviewListFragment 文献综述 onCreate,  param is  from = " + fromSource + " searchWord = " + searchWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.overview_list, container, false);
        listView = rootView.findViewById(R.id.listView);
        // position indexes dataList directly, and each item's id value becomes the overviewId
        // extra for the detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),BaseRODetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("overviewId",dataList.get(position).get("id").toString());
                // The detail screen gets the title and page-view name derived from getType, so
                // subclasses get matching labels without overriding this listener.
                bundle.putString(AppConfig.KEY_PV_NAME,getPvName());
                bundle.putString("title",getTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Volley delivers the response later on the main thread, after swipeLayout below has been
        // assigned; LoadListener's empty branch depends on that.
        loadData(pageNum, new LoadListener());

        // 下拉刷新
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // load data
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //  setting swipe
                                swipeLayout.setEnabled(false);
                            }
                        });
                        loadData(++pageNum, new RefreshListener());
                    }
                }).start();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the initial and the refresh requests, because loadData tags both with
        // getPageName. Subclasses inherit the same page name.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    /**
     * Handles the first load. On status "1" the parsed list either gets a new adapter or, when
     * empty, a no-data tip replaces the swipe layout. Any other status shows the response's data
     * field in a toast.
     */
    public class LoadListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;
        @Override
        public void onResponse(Map<String, Object> response) {
            // status is compared as a string, so both a numeric 1 and the string "1" count as
            // success.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dataList = ResponseParser.parseList(response);
                if (CollectionUtils.isNotEmpty(dataList)) {
                    LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.tipsLL);
                    ll.setVisibility(View.GONE);
                    ListView listView = (ListView) rootView.findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new ItemAdapter(getContext(), dataList));
                } else {
                    TextView tips = rootView.findViewById(R.id.tips);
                    tips.setText("无数据");
                    tips.setBackgroundResource(0);
                    // Once swipeLayout is hidden after an empty first load, there is no way left
                    // to pull for another page.
                    swipeLayout.setVisibility(View.GONE);
                }
            } else {
                // A missing data field is shown as the literal text "null".
                String msg = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        /**
         * A network error only shows a toast; nothing is redrawn and no retry is queued.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Only stores the new list; the handler redraws it. Message 1 is sent whichever status comes
     * back. onErrorResponse sends it too.
     */
    public class RefreshListener extends LoadListener {
        Toast toast;
        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dataList = ResponseParser.parseList(response);
            } else {
                String msg = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Binds each map's title, viewTimes, downloadTimes and content values into one row. A null
     * list counts as zero rows.
     */
    private class ItemAdapter extends BaseAdapter {
        List<Map<String, Object>> items;
        private LayoutInflater inflater;

        public ItemAdapter(Context context, List<Map<String, Object>> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not server ids; the click listener reads the real id from
            // dataList instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is supplied. Caching the four TextViews
            // in the view's tag avoids repeated findViewById calls while scrolling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.overview_list_item, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.viewTimes = convertView.findViewById(R.id.viewtimes);
                holder.downloadTimes = convertView.findViewById(R.id.downloadTimes);
                holder.content = convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each of the four keys must be present in every map, because toString is called on
            // the value directly.
            holder.title.setText(items.get(position).get("title").toString());
            holder.viewTimes.setText(items.get(position).get("viewTimes").toString());
            holder.downloadTimes.setText(items.get(position).get("downloadTimes").toString());
            holder.content.setText(items.get(position).get("content").toString());
            return convertView;
        }

    }

    public final class ViewHolder {
        public TextView title, viewTimes, downloadTimes, content;
    }


}
