/*
 * Shows a paged list of papers, loading the first page when the view is created, adding later
 * pages when scrolling stops on the last row, and replacing the data on swipe-to-refresh. All
 * three paths build their request in requestPapers, which uses the from and searchWord arguments
 * that newInstance stores and u0 reads back. The page, loading and hasMore fields are shared by
 * loadNextPage and LoadMoreCallback: a page number is raised before a request and lowered again if
 * that request fails. Refresh results reach the screen through handler message 1, which rebuilds
 * the adapter or shows the empty tips layout.
 */
package com.calnelio.bang.paper;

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

import app.callback.ApiResponseListener;
import app.common.ListUtils;
import app.ui.BaseFragment;
import app.util.RequestManager;
import app.util.ResponseParser;

import com.calnelio.bangbang.R;

import g1.u_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperListFragment extends BaseFragment {

    /**
     * Scene key read in u0; requestPapers acts on "from_free_more" and "from_major" and treats any
     * other value, or null, as the plain list.
     */
    private String from;
    private String searchWord;
    View rootView;
    ListView listView;
    /**
     * One-based number of the last page asked for; loadNextPage and onRefresh raise it before
     * their request.
     */
    int page = 1;
    PaperAdapter adapter;
    List<Map<String, Object>> papers;
    /**
     * Set by loadNextPage and cleared by LoadMoreCallback so that only one load-more request is in
     * flight at a time.
     */
    private boolean loading = false;
    /**
     * Once false, loadNextPage stops sending requests.
     */
    private boolean hasMore = true;
    View footerView;
    SwipeRefreshLayout swipeLayout;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only RefreshCallback sends message 1, on success and on failure alike, so the
            // spinner always stops after a refresh.
            if (msg.what == 1) {
                swipeLayout.setRefreshing(false);

                if (ListUtils.isNotEmpty(papers)) {
                    // A new adapter is built because RefreshCallback replaces papers with a new
                    // list, and the old adapter still holds the previous one.
                    listView = (ListView) rootView.findViewById(R.id.paperListView);
                    adapter = new PaperAdapter(getContext(), papers);
                    listView.setAdapter(adapter);
                    LinearLayout tipsLayout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                    tipsLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout tipsLayout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                    tipsLayout.setVisibility(View.VISIBLE);
                    TextView tipsContentView = (TextView) rootView.findViewById(R.id.tips);
                    tipsContentView.setText("休息一下，暂无更多内容");

                    listView.setVisibility(View.GONE);
                }
                // Lets the user pull again, since onRefresh disabled the layout before it sent the
                // request.
                swipeLayout.setEnabled(true);
            }

        }
    };

    /**
     * Returns early while a page is loading or after the server reports no more. Example: with
     * page 1 shown, it sets page to 2 and requests pageNum=2, and a failure sets it back to 1.
     */
    private void loadNextPage() {
        if (!loading && hasMore) {
            loading = true;
            // The footer shows a loading row until LoadMoreCallback removes it.
            listView.addFooterView(footerView);
            requestPapers(++page, new LoadMoreCallback());
        }
    }

    /**
     * Puts both values in the arguments Bundle under the keys that u0 reads; searchKeyword may be
     * null.
     */
    public static PaperListFragment newInstance(String from, String searchKeyword) {
        PaperListFragment f = new PaperListFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("searchWord", searchKeyword);
        f.G1(args);
        return f;
    }

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
        uploadWithUser("pv_ps_参考文献_列表页");
    }

    @Override
    public String getRequestTag() {
        return PaperListFragment.class.getName();
    }

    /**
     * Always sends pageNum and userId, and sends searchWord only when it is non-null.
     * "from_free_more" adds "&price=0" to the path. "from_major" adds majorId from the extras of
     * n().getIntent().
     */
    public void requestPapers(int page, ApiResponseListener thesisListCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(page));
        params.put("userId", getUserId());
        if (searchWord != null) {
            params.put("searchWord", searchWord);
        }
        String url = "v2/paper/list";
        if (from != null) {
            if (from.equals("from_free_more")) {
                url += "&price=0";
            } else if (from.equals("from_major")) {
                // majorId stays "" when there are no extras and becomes null when the extras lack
                // the key. So no extras sends majorId="", while extras without the key send no
                // majorId at all.
                String majorId = "";
                if (n().getIntent().getExtras() != null) {
                    majorId = n().getIntent().getExtras().getString("majorId");
                }
                if (majorId != null){
                    params.put("majorId", majorId);
                }


            }
        }
        // The caller's callback decides whether the result replaces the list, adds to it or goes
        // through the handler.
        ResponseParser.sendRequest(url, params, thesisListCallback, getRequestTag() + "-init", getContext());
    }

    /**
     * Must run before any request, because every callback and the handler use listView and
     * footerView.
     */
    public void initListView() {
        listView = (ListView) rootView.findViewById(R.id.paperListView);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row comes after the data rows, so a tap on it gives position ==
                // papers.size() and is ignored.
                if (position >= papers.size()) {
                    return;
                }

                Intent intent = new Intent(getContext(), PaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", papers.get(position).get("id").toString());
                intent.putExtras(bundle);
                R1(intent);
            }
        });

        // 实例化底部布局
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading, null);
        // 设置滚动监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling stops, and loads more when the last visible row is
                // the adapter's last; for 20 rows that is position 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                        // 加载更多功能的代码
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * On a pull, disables the layout on the UI thread and then sends the request from a new
     * thread. The handler enables the layout again once RefreshCallback has run.
     */
    public void initSwipeRefresh() {
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        n().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setEnabled(false);
                            }
                        });

                        // Uses the shared counter, so if page is 3 the refresh asks for pageNum=4.
                        requestPapers(++page, new RefreshCallback());
                    }
                }).start();
            }
        });

    }

    @Override
    public Context getContext() {
        return n();
    }

    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        if (s() != null) {
            from = s().getString("from");
            searchWord = s().getString("searchWord");
        }
        logInfo("new from scene: " + from + " searchWord is " + searchWord);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up before the first request because InitialLoadCallback
        // writes into listView.
        rootView = inflater.inflate(R.layout.thesis_list, container, false);
        initListView();
        initSwipeRefresh();
        // page is still 1 here on a new instance.
        requestPapers(page, new InitialLoadCallback());
        return rootView;
    }

    @Override
    public void z0() {
        super.z0();
        RequestManager.getInstance(getContext()).cancelAll(getRequestTag());
    }

    /**
     * Status "1" counts as success. Any other or missing status shows "data" as a toast, or the
     * text "null" if it is absent. An empty result changes the tips text and background but does
     * not change which views are visible.
     */
    public class InitialLoadCallback extends ApiResponseListener {
        Toast toast;

        @Override
        public void onFailure(u_2 error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String message = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                papers = ResponseParser.getList(result);
                if (ListUtils.isNotEmpty(papers)) {
                    LinearLayout tipsLayout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                    tipsLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter = new PaperAdapter(getContext(), papers);
                    listView.setAdapter(adapter);
                } else {
                    TextView emptyView = (TextView) rootView.findViewById(R.id.tips);
                    emptyView.setText("无数据");
                    emptyView.setBackgroundResource(0);
                }
            }


        }
    }

    /**
     * On failure or a status other than "1", it removes the footer, lowers page and clears loading
     * so the next scroll asks for the same page again. A non-empty page is added to the list, and
     * an empty one sets hasMore to false.
     */
    public class LoadMoreCallback extends ApiResponseListener {
        Toast toast;

        @Override
        public void onFailure(u_2 error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            listView.removeFooterView(footerView);
            page--;
            loading = false;

        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            logInfo("loadMoreData:  4 ");
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String message = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
                listView.removeFooterView(footerView);
                page--;
                loading = false;
            } else {
                List<Map<String, Object>> morePapers = ResponseParser.getList(result);
                if (ListUtils.isNotEmpty(morePapers)) {
                    // The adapter holds this same list object, so addAll plus notifyDataSetChanged
                    // shows the new rows without building a new adapter.
                    papers.addAll(morePapers);
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                    hasMore = ResponseParser.hasMore(result);
                    loading = false;
                } else {
                    listView.removeFooterView(footerView);
                    toast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                    toast.show();
                    // With hasMore false, loadNextPage returns early from now on.
                    hasMore = false;
                }

            }

        }
    }

    /**
     * On success papers is swapped for the new result. In every case message 1 is sent so the
     * handler can redraw and enable the swipe layout again.
     */
    public class RefreshCallback extends ApiResponseListener {
        Toast toast;

        @Override
        public void onFailure(u_2 error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String message = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                papers = ResponseParser.getList(result);
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Holds a row's text views in the row's tag, so a recycled row skips findViewById.
     */
    public static final class ViewHolder {
        public TextView titleView;
        public TextView downloadTimesView;
        public TextView majorView;
        public TextView priceView;
        public TextView abstractView;
    }


    /**
     * Holds the list it is given rather than a copy, and reports positions as item ids.
     */
    public static class PaperAdapter extends BaseAdapter {
        List<Map<String, Object>> papers;
        private LayoutInflater inflater;

        public PaperAdapter(Context context, List<Map<String, Object>> papers) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row can be reused, so one is inflated and its holder is
            // stored in the tag. Otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.thesis_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.downloadTimesView = (TextView) convertView.findViewById(R.id.downloadTimes);
                holder.majorView = (TextView) convertView.findViewById(R.id.major);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.abstractView = (TextView) convertView.findViewById(R.id.paperAbstract);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // title, downloadTimes, majorName and price are required; a missing key gives null,
            // and toString on it throws.
            holder.titleView.setText(papers.get(position).get("title").toString());
            holder.downloadTimesView.setText(papers.get(position).get("downloadTimes").toString());
            holder.majorView.setText(papers.get(position).get("majorName").toString());
            holder.priceView.setText(papers.get(position).get("price").toString());
            // The abstract may be missing; it is set to "" so a recycled row does not keep the
            // text of the previous paper.
            if (papers.get(position).get("paperAbstract") != null) {
                holder.abstractView.setText(papers.get(position).get("paperAbstract").toString());
            } else {
                holder.abstractView.setText("");
            }


            return convertView;
        }
    }
}
