/*
 * Shows a paged list of papers from the server, filtered by the scene and search word passed in
 * the fragment arguments. onCreateView requests the first page through InitLoadCallback. Scrolling
 * to the last row requests the next page through LoadMoreCallback. Pull-to-refresh requests
 * through RefreshCallback, which posts to refreshHandler to redraw. All three callbacks read or
 * write the shared papers list and pageNum counter, and load-more relies on the adapter holding
 * the same list object so that appended rows appear after notifyDataSetChanged.
 */
package com.calnelio.bangbang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b4.ApiCallback;

import com.calnelio.bangbang.R;

import app.util.ResponseParser;
import app.util.RequestManager;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 论文列表Fragment
 */
public class PaperListFragment extends BaseFragment {

    /**
     * Rows as key/value maps. Initial load and a successful refresh replace the whole list, while
     * load-more appends to it in place. The same object is handed to PaperListAdapter, so changes
     * made through this reference reach the adapter until a new list is assigned.
     */
    List<Map<String, Object>> papers;
    PaperListAdapter adapter;
    View rootView;
    /**
     * Read from the arguments in onCreate. loadPaperList uses it to pick the URL and extra
     * parameters, and it may stay null.
     */
    private String fromScene;
    private String searchWord;
    ListView listView;

    /**
     * The keys "from" and "searchWord" must match the ones onCreate reads back. Either value may
     * be null.
     */
    public static PaperListFragment newInstance(String fromScene, String searchWord) {
        PaperListFragment fragment = new PaperListFragment();
        Bundle args = new Bundle();
        args.putString("from", fromScene);
        args.putString("searchWord", searchWord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, both fields stay null, so loadPaperList uses the plain list path and
        // sends no searchWord.
        if (bundle != null) {
            this.fromScene = getArguments().getString("from");
            this.searchWord = getArguments().getString("searchWord");
        }
        logInfo("new from scene: " + fromScene + " searchWord is " + searchWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paper_list, container, false);
        initListView();
        initRefreshLayout();
        // pageNum still holds its initial value of 1 here, so the first request asks for page 1.
        loadPaperList(pageNum, new InitLoadCallback());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_参考文献_列表页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under the bare page name.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    private long lastLoadTime = 0;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of the last page requested. Load-more and refresh increment it before sending, and a
     * failed load-more decrements it again. For example, a failed request for page 3 rolls it back
     * to 2, so the next scroll asks for 3 again.
     */
    int pageNum = 1;
    /**
     * loadingMore keeps a second load-more from starting while one is in flight. hasMore is only
     * ever set to false, from LoadMoreCallback, so once it is false, paging stops for the rest of
     * the fragment's life.
     */
    private boolean loadingMore = false;
    private boolean hasMore = true;

    private void loadMoreData() {
        if (loadingMore || !hasMore) {
            return;
        }
        loadingMore = true;
        // The footer serves as the loading row. Every LoadMoreCallback outcome removes it again.
        listView.addFooterView(footerView);
        // Pre-increment, so after page 1 this asks for page 2.
        loadPaperList(++pageNum, new LoadMoreCallback());
    }

    View footerView;

    public void initListView() {
        listView = (ListView) rootView.findViewById(R.id.paper_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the footer is attached it sits at index papers.size(), so a tap on it
                // falls outside the data and is ignored.
                if (position >= papers.size()) {
                    return;
                }
                Intent intent = new Intent(getContext(), PaperDetailActivity.class);
                Bundle bundle = new Bundle();
                // Each row must carry an "id"; its string form is what the detail screen receives.
                bundle.putString("paperId", papers.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Inflated once and reused, being added to and removed from the list around each
        // load-more.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.loadmore_footer, null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only once scrolling has stopped with the last adapter row visible. For
                    // example, with 20 rows it fires when position 19 is the last visible one.
                    if (listView.getLastVisiblePosition() == (adapter.getCount() - 1)) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });


    }

    public void initRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is started from a worker thread. Disabling the swipe gesture is
                // posted to the UI thread, and refreshHandler enables it again when the callback
                // finishes.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        });
                        // Refresh shares the pageNum counter with load-more, so it asks for the
                        // page after the last one requested.
                        loadPaperList(++pageNum, new RefreshCallback());
                    }
                }).start();
            }
        });
    }

    @Override
    public String getPageName() {
        // Also serves as the prefix of the request tag built in loadPaperList.
        return PaperListFragment.class.getName();
    }

    // 下拉刷新的handler
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // RefreshCallback sends only what == 1.
            if (msg.what == 1) {
                swipeRefreshLayout.setRefreshing(false);

                // If there are rows, a fresh adapter is built over the current list, which may
                // have just been replaced. If the list is empty, the empty-state layout is shown
                // and the list is hidden.
                if (CollectionUtils.isNotEmpty(papers)) {
                    listView = (ListView) rootView.findViewById(R.id.paper_listview);
                    adapter = new PaperListAdapter(getContext(), papers);
                    listView.setAdapter(adapter);

                    LinearLayout load = (LinearLayout) rootView.findViewById(R.id.load_layout);
                    load.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout load = (LinearLayout) rootView.findViewById(R.id.load_layout);
                    load.setVisibility(View.VISIBLE);
                    TextView progressBar = (TextView) rootView.findViewById(R.id.progressBar);
                    progressBar.setText("休息一下，暂无更多内容");
                    listView.setVisibility(View.GONE);
                }
                // Matches the setEnabled(false) in onRefresh, so a new pull is possible after
                // every refresh outcome.
                swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    /**
     * 加载论文列表
     *
     * @param pageNum  页数
     * @param callback 回调接口
     */
    public void loadPaperList(int pageNum, ApiCallback callback) {
        // Every request sends pageNum and userId. searchWord is added only when it is non-null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("userId", getCurrentUserId());
        if (searchWord != null) {
            params.put("searchWord", searchWord);
        }

        // "from_free_more" switches to a path with price=0 appended. "from_major" keeps the plain
        // path and adds majorId from the host activity's intent. Any other scene, or null, uses
        // the plain path unchanged.
        String url = "v2/paper/list";
        if (fromScene != null) {
            if (fromScene.equals("from_free_more")) {
                url = "v2/paper/list&price=0";
            } else if (fromScene.equals("from_major")) {
                String majorId = "";
                // With no extras, majorId stays the empty string and is still sent. A null value
                // read from the extras leaves the parameter out.
                if (getActivity().getIntent().getExtras() != null) {
                    majorId = getActivity().getIntent().getExtras().getString("majorId");
                }
                if (majorId != null) {
                    params.put("majorId", majorId);
                }
            }
        }

        // Initial, refresh and load-more requests all share the tag getPageName() + "-init".
        ResponseParser.request(url, params, callback, getPageName() + "-init", getContext());
    }

    /**
     * Handles the first page. On a network error it only shows a toast, leaving the loading layout
     * as it was.
     */
    public class InitLoadCallback extends ApiCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // status is compared through toString, so both a number 1 and the string "1" count as
            // success. On failure, the toast shows the data field, or the text "null" when data is
            // absent.
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String msg = "null";
                if (result.get("data") != null) {
                    msg = result.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            papers = ResponseParser.parseList(result);

            // With rows, the loading layout is hidden and the list is bound. With none, only the
            // progress text changes and its background is cleared, so the list stays hidden.
            if (CollectionUtils.isNotEmpty(papers)) {

                LinearLayout load = (LinearLayout) rootView.findViewById(R.id.load_layout);
                load.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                adapter = new PaperListAdapter(getContext(), papers);
                listView.setAdapter(adapter);
            } else {
                TextView progressBar = (TextView) rootView.findViewById(R.id.progressBar);
                progressBar.setText("无数据");
                progressBar.setBackgroundResource(0);
            }
        }
    }

    /**
     * Both the error path and the success path end by sending message 1, so the spinner always
     * stops. When status is not "1", papers keeps its previous contents.
     */
    public class RefreshCallback extends ApiCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            refreshHandler.sendEmptyMessage(1);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String msg = "null";
                if (result.get("data") != null) {
                    msg = result.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                papers = ResponseParser.parseList(result);
            }
            refreshHandler.sendEmptyMessage(1);
        }
    }

    /**
     * On an error or a bad status it removes the footer, rolls back pageNum and clears
     * loadingMore, so the next scroll retries the same page.
     */
    public class LoadMoreCallback extends ApiCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            listView.removeFooterView(footerView);
            pageNum--;
            loadingMore = false;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            logInfo("loadMoreData:  4 ");
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String msg = "null";
                if (result.get("data") != null) {
                    msg = result.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
                listView.removeFooterView(footerView);
                pageNum--;
                loadingMore = false;
                return;
            }

            List<Map<String, Object>> data = ResponseParser.parseList(result);
            if (CollectionUtils.isNotEmpty(data)) {
                // Appends in place rather than reassigning, so an adapter built over this same
                // list object picks up the rows on notifyDataSetChanged.
                papers.addAll(data);

                adapter.notifyDataSetChanged();
                listView.removeFooterView(footerView);
                // The server decides whether another page exists. On success, loadingMore is
                // cleared only after the page has been appended.
                hasMore = ResponseParser.hasMore(result);
                loadingMore = false;
            } else {
                listView.removeFooterView(footerView);
                toast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                toast.show();
                // loadingMore is not cleared on this path. With hasMore false, loadMoreData
                // returns early from then on.
                hasMore = false;
            }
        }
    }

    /**
     * Static, so it keeps only its own reference to the list it was given. Its row count is
     * papers.size(), with no footer counted.
     */
    public static class PaperListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Map<String, Object>> papers;

        public PaperListAdapter(Context context, List<Map<String, Object>> papers) {
            this.papers = papers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return papers.size();
        }

        @Override
        public Object getItem(int position) {
            return papers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids shift if rows are inserted before a position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Finding views is done only when a row is first inflated. Recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.paper_list_row, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.paper_title_view);
                holder.downloadTimesView = (TextView) convertView.findViewById(R.id.download_times_view);
                holder.majorNameView = (TextView) convertView.findViewById(R.id.major_name_view);
                holder.priceView = (TextView) convertView.findViewById(R.id.paper_price_view);
                holder.abstractView = (TextView) convertView.findViewById(R.id.abstract_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // title, downloadTimes, majorName and price must be present in every row, since
            // toString is called on each of them.
            holder.titleView.setText(papers.get(position).get("title").toString());
            holder.downloadTimesView.setText(papers.get(position).get("downloadTimes").toString());
            holder.majorNameView.setText(papers.get(position).get("majorName").toString());
            holder.priceView.setText(papers.get(position).get("price").toString());

            if (papers.get(position).get("paperAbstract") != null) {
                holder.abstractView.setText(papers.get(position).get("paperAbstract").toString());
            } else {
                // Clearing the text is needed because a recycled row would otherwise keep the
                // previous row's abstract.
                holder.abstractView.setText("");
            }
            return convertView;
        }
    }

    /**
     * Caches a row's five TextViews. It is stored as the row view's tag.
     */
    public static final class ViewHolder {
        public TextView titleView;
        public TextView downloadTimesView;
        public TextView majorNameView;
        public TextView priceView;
        public TextView abstractView;
    }
}
