/*
 * A paged list of papers, filtered by a search word from its arguments and by a majorId from the
 * host activity's intent. Once the view exists, the first page is requested through
 * InitialLoadCallback. Scrolling to the last row at rest calls loadMore, which requests the next
 * page and appends it through LoadMoreCallback. A pull to refresh requests through
 * RefreshCallback, which posts to the handler so it rebuilds the adapter. The callbacks share
 * paperList, paperAdapter, pageNum and the loading and hasMore flags, and every request carries a
 * per-instance tag so onDestroy can cancel them.
 */
package com.calnelio.bangbang.xpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.MapListAdapter;
import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;
import b4.ApiCallback;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import g4.JsonRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

public class XPaperListFragment extends BaseFragment {
    ListView paperListView;
    View rootView;
    LinearLayout moreLayout;
    MapListAdapter paperAdapter;
    /**
     * Shared by the adapter, the item click and all three callbacks: the initial load and refresh
     * assign a new list, while load-more appends to the current one.
     */
    List<Map<String, Object>> paperList;

    //for pageNum
    int pageNum=1;
    SwipeRefreshLayout swipeLayout;
    /**
     * Added while a load-more request is running; every LoadMoreCallback outcome removes it again.
     */
    View footerView;
    //for load more
    private boolean loading = false;
    //是否有更多的数据
    private boolean hasMore = true;
    LinearLayout mainLayout;
    LottieAnimationView progressView;
    // one tag per instance, so pending requests can be cancelled with it
    private final String requestTag = XPaperListFragment.class.getName() + System.currentTimeMillis();
    /**
     * The no-argument Handler runs messages on the looper of the thread that builds the fragment.
     * Only message 1 is handled, and RefreshCallback sends it after any outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 说明完成刷新
                    swipeLayout.setRefreshing(false);
                    // Both branches make a new adapter over the current paperList, since refresh
                    // assigns a new list object rather than changing the old one. A non-empty list
                    // hides the tips, and an empty one shows "no more content" and hides the list.
                    if (CollectionUtils.isNotEmpty(paperList)) {
                        paperListView = (ListView)rootView.findViewById(R.id.paperListView);
                        paperAdapter = new MapListAdapter(getContext(), paperList);
                        paperListView.setAdapter(paperAdapter);

                        ((LinearLayout) rootView.findViewById(R.id.comment_tips)).setVisibility(View.GONE);
                        paperListView.setVisibility(View.VISIBLE);
                    } else {
                        paperAdapter = new MapListAdapter(getContext(), paperList);
                        paperListView.setAdapter(paperAdapter);

                        ((LinearLayout) rootView.findViewById(R.id.comment_tips)).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tips)).setText("休息一下，暂无更多内容");
                        paperListView = (ListView) rootView.findViewById(R.id.paperListView);
                        paperListView.setVisibility(View.GONE);
                    }

                    // Re-enables pulling, which onRefresh disabled, so a second refresh can only
                    // start after this message runs.
                    swipeLayout.setEnabled(true);
                    break;
            }
        }

    };

    private String searchWord;


    /**
     * The word travels under "searchWord", the key onCreate reads back. null sends no searchWord
     * parameter, while "" sends an empty one.
     */
    public static XPaperListFragment newInstance(String searchWord) {
        XPaperListFragment fragment = new XPaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchWord",searchWord);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        super.onViewCreated(view, savedInstanceState);
        // Requests the page in pageNum, 1 at this point, only after onCreateView has set rootView
        // and the views the callbacks use.
        requestPapers(pageNum, new InitialLoadCallback());
    }

    @Override
    public String getPageName() {
        // Returning requestTag makes the tag set on each request match the one onDestroy cancels.
        return requestTag;

    }

    //请求第页的数据
    public void requestPapers(int pageNum, ApiCallback listener) {
        // With user 7, page 2 and word "law" the URL ends in
        // "userId=7&pageNum=2&pageSize=15&searchWord=law". Uri.encode escapes spaces and
        // characters such as & in the word so the query keeps its shape.
        String url = (AppConfig.XPAPER_LIST_URL + "userId=" + getCurrentUserId() + "&pageNum=" + pageNum+"&pageSize=15");
        if(searchWord!=null){
            url+= "&searchWord=" + Uri.encode(searchWord);
        }

        // A non-empty majorId in the host activity's intent narrows the list, and an absent or
        // empty one adds nothing.
        if (getActivity().getIntent().getExtras() != null) {
            String majorId = getActivity().getIntent().getExtras().getString("majorId");

            if (StringUtils.isNotEmpty(majorId)) {
                url = url + "&majorId=" + majorId;

            }
        }
        Request<Map<String, Object>> jsObjRequest =
                new JsonRequest(getContext(), listener,
                        listener, null, url, 0);
        // Tagging each request with this instance's tag is what lets onDestroy cancel it.
        jsObjRequest.setTag(getPageName());

        RequestManager.getInstance(getContext()).add(jsObjRequest);

    }

    public void initListView() {
        paperListView = (ListView)rootView.findViewById(R.id.paperListView);
        //为ListView绑定监听器，用于获取用户点击的是哪个选项
        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();

                // position indexes paperList directly, so the list must hold the adapter's rows in
                // the same order. The row's "id" becomes the detail screen's paperId.
                bundle.putString("paperId", paperList.get(position).get("id").toString());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading, null);

        //listView滚动监听
        paperListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires only when scrolling comes to rest with the adapter's last row showing:
                // with 15 rows, last visible position 14 triggers loadMore.
                if (scrollState == SCROLL_STATE_IDLE && paperListView.getLastVisiblePosition() == paperAdapter.getCount() - 1) {
                    //加载更多数据
                    logInfo("listview loadMoreData 之前");
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void initRefresh() {
        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh moves pageNum forward and requests that page, and RefreshCallback then
                // replaces paperList with its rows. After the first load pageNum is 1, so a pull
                // requests page 2.
                final int refreshPage = ++pageNum;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Disabling the swipe layout must happen on the UI thread, so it is posted
                        // there, while the request is built and queued on the new thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setEnabled(false);
                            }
                        });
                        requestPapers(refreshPage, new RefreshCallback());
                    }
                }).start();
            }
        });

    };

    private void loadMore() {
        // The flag stops repeated idle-scroll events from requesting pages twice. It is cleared
        // when a non-empty page arrives or the request fails.
        if (loading) {
            return;
        }
        // hasMore is only set by LoadMoreCallback, so once it is false this instance asks for no
        // more pages on scroll.
        if (hasMore) {
           loading = true;
           paperListView.addFooterView(footerView);

            // pageNum advances before the request, and the failure callbacks step it back: if page
            // 3 fails, pageNum returns to 2 and the next scroll asks for 3 again.
            pageNum++;
            requestPapers(pageNum, new LoadMoreCallback());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, searchWord stays null and the query gets no searchWord parameter.
        if (getArguments() != null){
            searchWord = getArguments().getString("searchWord");
        }
        logInfo("new  searchWord is "+searchWord);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paper_list, container, false);

        if (getActivity().getIntent().getExtras() != null) {
            String majorName = getActivity().getIntent().getExtras().getString("majorName");

            // A non-empty majorName from the host intent makes the activity title the xpaperSearch
            // string, a dash and the name.
            if (StringUtils.isNotEmpty(majorName)) {
                String title = getActivity().getTitle().toString();
                getActivity().setTitle(getString(R.string.xpaperSearch) + "-" + majorName);
            }
        }
        mainLayout = (LinearLayout) rootView.findViewById(R.id.paperListMain);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.moreXPaper);

        //为头部的查看更多绑定点击事件
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);

                // Opens the page from config key conf_xpaper_more, or the given URL when none is
                // stored.
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_xpaper_more", "http://www.service.example/xpaper/more.html"));
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_成稿_已售罄_更多成稿(wv)");
                intent.putExtra("title", "获取更多成稿");

                startActivity(intent);
            }
        });

        progressView = (LottieAnimationView) rootView.findViewById(R.id.progressBar);

        // The loading animation stays until InitialLoadCallback.onResponse turns it off.
        AppUtils.toggleLoading(progressView, true, mainLayout);

        // 列表初始化
        initListView();

        // Both setup calls must finish before any callback runs, because the callbacks use
        // paperListView, footerView and swipeLayout.
        initRefresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks RequestManager to drop every request carrying this instance's requestTag.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    // 首次请求使用
    public class InitialLoadCallback extends ApiCallback {
        Toast errorToast;

        @Override
        public void onResponse(Map<String, Object> responseBody) {
            logInfo("onResponse：处理响应体");
            // The animation is hidden before the status check, so it goes away on both the success
            // and failure branches.
            AppUtils.toggleLoading(progressView, false, mainLayout);

            // Status is compared as a string: Integer 1 and "1" pass, while a value such as 1.0
            // becomes "1.0" and fails.
            if (responseBody.get("status") != null && "1".equals(responseBody.get("status").toString())) {
                paperList = ResponseParser.parseList(responseBody);

                if (CollectionUtils.isNotEmpty(paperList)) {
                    ((LinearLayout) rootView.findViewById(R.id.comment_tips)).setVisibility(View.GONE);
                    paperListView = (ListView)rootView.findViewById(R.id.paperListView);
                    paperListView.setVisibility(View.VISIBLE);
                    paperAdapter = new MapListAdapter(getContext(), paperList);
                    paperListView.setAdapter(paperAdapter);
                } else {
                    ((LinearLayout) rootView.findViewById(R.id.comment_tips)).setVisibility(View.VISIBLE);
                    // An empty first page hides the whole swipe layout, leaving only the tips, so
                    // the list can no longer be pulled to refresh.
                    swipeLayout.setVisibility(View.GONE);
                }
            } else {
                // The server's "data" value is shown as the error text, or the literal "null" when
                // it is missing.
                String error = responseBody.get("data") == null ? "null" : responseBody.get("data").toString();
                errorToast = Toast.makeText(getContext(), error, Toast.LENGTH_SHORT);
                errorToast.show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError status) {
            // Only a toast is shown; the loading animation and the list are left as they are.
            errorToast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            errorToast.show();
        }
    }

    // 下拉刷新使用
    public class RefreshCallback extends ApiCallback{
        Toast errorToast;

        @Override
        public void onResponse(Map<String, Object> responseBody) {
            // On failure paperList keeps its previous rows, and the handler message below is sent
            // in every case, so the spinner always stops and pulling is re-enabled.
            if (responseBody.get("status") != null && "1".equals(responseBody.get("status").toString())) {
                paperList = ResponseParser.parseList(responseBody);
            } else {
                String error = responseBody.get("data") == null ? "null" : responseBody.get("data").toString();
                errorToast = Toast.makeText(getContext(), error, Toast.LENGTH_SHORT);
                errorToast.show();
            }
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onErrorResponse(VolleyError status) {
            errorToast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            errorToast.show();
            handler.sendEmptyMessage(1);
        }

    }

    // 加载更多使用
    public class LoadMoreCallback extends ApiCallback{
        Toast errorToast;

        @Override
        public void onResponse(Map<String, Object> responseBody) {
            logInfo("loadMoreData:  4 ");
            if (responseBody.get("status") != null && "1".equals(responseBody.get("status").toString())) {
                // A non-empty page is appended to the shared list and the adapter notified in
                // place. hasMore then comes from the response and loading is cleared, so the next
                // scroll to the end may load again.
                List<Map<String, Object>> lds = ResponseParser.parseList(responseBody);
                if (CollectionUtils.isNotEmpty(lds)) {
                    paperList.addAll(lds);
                    paperAdapter.notifyDataSetChanged();

                    // 删除加载提示
                    paperListView.removeFooterView(footerView);
                    hasMore = ResponseParser.hasMore(responseBody);

                    loading = false;
                } else {
                    paperListView.removeFooterView(footerView);
                    errorToast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                    errorToast.show();
                    hasMore = false;
                }
            } else {
                String error = responseBody.get("data") == null ? "null" : responseBody.get("data").toString();
                errorToast = Toast.makeText(getContext(), error, Toast.LENGTH_SHORT);
                errorToast.show();
                paperListView.removeFooterView(footerView);
                // Stepping back pageNum and clearing loading lets the next scroll request the same
                // page again.
                pageNum--;
                loading = false;
            }
        }

        @Override
        public void onErrorResponse(VolleyError status) {
            errorToast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            errorToast.show();
            // Same rollback as a failed status, so a network failure can be retried by scrolling
            // again.
            paperListView.removeFooterView(footerView);
            pageNum--;
            loading = false;
        }
    }
}
