/*
 * Shows a paged list of daily entries with load-on-scroll and opens DailyDetailActivity for the
 * tapped row. onCreateView inflates the layout, wires up the list, starts a loading animation and
 * requests page 1 through FirstPageCallback. That callback hides the animation and either puts a
 * DailyAdapter over dataList or shows the empty tips. When the list comes to rest on its last row,
 * loadMore checks the loading and hasMore flags, adds a footer, increments page and requests the
 * next page. NextPageCallback appends to the same dataList, or rolls back page and loading on
 * failure. onDestroy cancels pending requests by the page-name tag.
 */
package com.calnelio.bangbang.daily;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;
import app.util.ResponseParser;
import androidx.appcompat.app.AppCompatActivity;
import org.apache.commons.collections4.CollectionUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import b4.ApiCallback;
import g4.JsonRequest;

import java.util.List;
import java.util.Map;

public class DailyListFragment extends BaseFragment {

    DailyAdapter adapter;
    ListView listView;

    View rootView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Shared by FirstPageCallback, which replaces it, NextPageCallback, which appends to it, and
     * the click listener, which reads it by position. The adapter wraps this same list object, so
     * appended rows appear after notifyDataSetChanged.
     */
    List<Map<String, Object>> dataList;

    /**
     * Last page requested. loadMore raises it before sending, and the failure paths lower it again
     * so that a retry asks for the same page.
     */
    int page = 1;
    View footerView;
    /**
     * True while a next-page request is pending; it stops repeated scroll events from sending
     * duplicate requests.
     */
    private boolean loading = false;
    /**
     * Becomes false on an empty next page or when the server reports no more pages; after that,
     * loadMore sends nothing in this fragment instance.
     */
    private boolean hasMore = true;
    LottieAnimationView progressBar;
    LinearLayout mainLayout;

    @Override
    public String getPageName() {
        return DailyListFragment.class.getName();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_严选Tab");
    }

    public void initBanner(){
        TextView  bannerTitleView = (TextView)rootView.findViewById(R.id.bannerTitle);
        TextView  bannerDescribeView = (TextView)rootView.findViewById(R.id.bannerDescribe);
    }

    //加载列表数据
    public class FirstPageCallback extends ApiCallback {
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {
            // The animation is hidden on failure as well, so the screen does not stay in the
            // loading state.
            AppUtils.toggleLoading(progressBar, false, mainLayout);
            //错误提示
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }
        @Override
        public void onSuccess(Map<String, Object> res) {
            AppUtils.toggleLoading(progressBar, false, mainLayout);
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                dataList = ResponseParser.parseList(res);
                if (CollectionUtils.isNotEmpty(dataList)) {
                    layout.setVisibility(View.GONE);
                    ListView listView = (ListView) rootView.findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    // The themed row layout must contain every view id that DailyAdapter.getView
                    // looks up.
                    adapter = new DailyAdapter(getContext(), dataList, R.layout.daily_list_item_theme);
                    listView.setAdapter(adapter);
                } else {
                    // An empty first page shows the comment_tips layout in place of rows.
                    layout.setVisibility(View.VISIBLE);
                    TextView titleView = (TextView) rootView.findViewById(R.id.tips);
                }
            }else {
                // Without a "data" field the toast shows the literal text "null".
                String msg = "null";
                if(res.get("data") != null){
                    msg = res.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    //加载列表下一页数据
    public class NextPageCallback extends ApiCallback {
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {
            listView.removeFooterView(footerView);
            // Undoes the increment from loadMore. Example: page went from 2 to 3 for this request;
            // it returns to 2, so the next scroll asks for page 3 again.
            page--;
            loading = false;
            //错误提示
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> res) {
            logInfo("loadMoreData:  4 ");
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                List<Map<String, Object>> dataList1 = ResponseParser.parseList(res);
                if (CollectionUtils.isNotEmpty(dataList1)) {
                    // No new adapter is needed because the adapter holds this same dataList.
                    dataList.addAll(dataList1);
                    adapter.notifyDataSetChanged();
                    //数据加载完， 移除加载视图，这个页面有分页
                    listView.removeFooterView(footerView);
                    // The server decides whether more pages exist. loading is released here or when
                    // the request fails, so the next scroll-to-bottom can fetch again.
                    hasMore = ResponseParser.hasMore(res);
                    trackPageView("pv_ps_严选_下拉加载更多");
                    loading = false;
                } else {
                    //数据加载完， 移除加载视图，这个页面有分页
                    listView.removeFooterView(footerView);
                    toast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                    toast.show();
                    // With hasMore false, the loadMore guard stops any further page requests.
                    hasMore = false;
                }
            }else {
                listView.removeFooterView(footerView);
                // Same rollback as in onErrorResponse, so that a later scroll can retry this page.
                page--;
                loading = false;
                String msg = "null";
                if(res.get("data") != null){
                    msg = res.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    //加载列表数据
    public void loadList(int pageNum, ApiCallback responseListener) {
        // Example: pageNum 2 and user 42 append "pageNum=2&userId=42&" to LIST_URL. No page size
        // or type filter is added, unlike the related list on the detail screen.
        String listUrl = AppConfig.LIST_URL + "pageNum="+pageNum+"&userId="+getCurrentUserId()+"&";
        Request<Map<String, Object>> request = new JsonRequest(getContext(),responseListener,responseListener, null, listUrl, 0);
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    //初始化数据列表
    public void initListView() {

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle myBundle = new Bundle();
                // Positions map straight onto dataList; the footer is added as non-selectable, so
                // tapping it does not reach this listener.
                myBundle.putString("id", dataList.get(position).get("id").toString());
                intent.putExtras(myBundle);
                startActivity(intent);
            }
        });

        // 初始化列表加载视图， 有分页列表才需要
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated once and reused: it is added by each loadMore and removed when that page
        // request ends.
        footerView = inflater.inflate(R.layout.footer_loading, null);
        //监听ListView滚动到底部的事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否滚到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                    logInfo("listview loadMoreData 之前");
                    //加载更多数据
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!loading && hasMore) {
            loading = true;
            //添加加载视图， 有分页列表才需要
            listView.addFooterView(footerView, null, false);
            page++;
            //加载下一页数据
            loadList(page, new NextPageCallback());
        }
    }

    public DailyListFragment() {
        int tabIndex = DailyListActivity.tabIndex;
        //下拉刷新的消息通知
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled. It stops the refresh spinner, then rebuilds the list
                // from dataList, or shows the "no more content" tips when dataList is empty, and
                // finally re-enables the refresh layout.
                switch (msg.what) {
                    case 1:
                        refreshLayout.setRefreshing(false);
                        //数据刷新完成后，刷新列表
                        if (CollectionUtils.isNotEmpty(dataList)) {
                            ListView listView = (ListView) rootView.findViewById(R.id.paperListView);
                            listView.setAdapter(new DailyListFragment.DailyAdapter(getContext(), dataList, R.layout.daily_list_item_theme));
                            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.comment_tips);
                            layout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else{
                            DailyListFragment.DailyAdapter adapter1 = new DailyListFragment.DailyAdapter(getContext(), dataList, R.layout.daily_list_item_theme);
                            listView.setAdapter(adapter1);
                            LinearLayout tipsLL = (LinearLayout) rootView.findViewById(R.id.tipsLL);
                            tipsLL.setVisibility(View.VISIBLE);
                            TextView tipsView = (TextView) rootView.findViewById(R.id.tips);
                            tipsView.setText("休息一下，暂无更多内容");
                            tipsView.setBackgroundResource(0);
                            ListView listView = (ListView) rootView.findViewById(R.id.listView);
                            listView.setVisibility(View.GONE);
                        }
                        refreshLayout.setEnabled(true);
                        break;
                }
            }
        };
    }

    /**
     * The hosting activity must implement AppCompatActivity or the cast throws. Only a
     * DailyListActivity host is told the fragment is ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        if(activity instanceof DailyListActivity){
            DailyListActivity daliyActivity = (DailyListActivity)activity;
            daliyActivity.onFragmentReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.daily_list_fragment, container, false);
        this.rootView = rootView;
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        // initListView runs before loadList so that listView and footerView exist before any
        // callback uses them.
        initListView();
        initBanner();
        // mainLayout and progressBar are looked up before toggleLoading, which takes both.
        mainLayout = (LinearLayout) rootView.findViewById(R.id.paperListMain);
        progressBar = (LottieAnimationView) rootView.findViewById(R.id.progressBar);
        // The progress animation stays until FirstPageCallback hides it when the request ends.
        AppUtils.toggleLoading(progressBar, true, mainLayout);
        //加载专栏列表
        loadList(page, new FirstPageCallback());
        return rootView;
    }

    /**
     * 列表适配器
     */
    public static class DailyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Map<String,Object>> list;
        Context context;
        int layoutRes;
        /**
         * The adapter keeps the caller's list reference rather than a copy, so changes the caller
         * makes show after notifyDataSetChanged.
         */
        public DailyAdapter(Context context, List<Map<String,Object>> list, int layoutRes) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view = null;
            // Child views are looked up once per inflated row and cached in a ViewHolder through
            // setTag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(this.layoutRes, null);
                view = new ViewHolder();
                view.titleView = (TextView)convertView.findViewById(R.id.title);
                view.viewTimesView = (TextView)convertView.findViewById(R.id.viewtimes);
                TextView  timeView = (TextView)convertView.findViewById(R.id.createTime);
                view.praiseView = (TextView)convertView.findViewById(R.id.praise);
                view.contentView = (TextView)convertView.findViewById(R.id.content);
                view.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                view.typeView = (TextView) convertView.findViewById(R.id.dailyTypeValue);
                convertView.setTag(view);
            } else{
                view = (ViewHolder) convertView.getTag();
            }
            // Every entry needs title, viewTimes, praise and content values, because each is
            // converted with toString without a null check.
            view.titleView.setText(list.get(position).get("title").toString());
            view.viewTimesView.setText(list.get(position).get("viewTimes").toString());
            view.praiseView.setText(list.get(position).get("praise").toString());
            Object type = list.get(position).get("dailyTypeValue");
            if(type != null){
                // Example: a type of "Tech" is shown as "#Tech#".
                view.typeView.setText("#"+type.toString()+"#");
            } else {
                view.typeView.setText("");
            }
            view.contentView.setText(list.get(position).get("content").toString());
            if(list.get(position).get("imageUrl") !=null){
                String url = list.get(position).get("imageUrl").toString();
                ImageLoader.load(context, url,view.imageView);
            } else {
                // Clearing the image keeps a recycled row from showing the previous row's picture
                // when this entry has no URL.
                view.imageView.setImageDrawable(null);
            }
            return convertView;
        }
    }

    /**
     * 列表项
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView viewTimesView;
        public ImageView imageView;
        public TextView contentView;
        public TextView typeView;
        public TextView praiseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests loadList tagged with getPageName(), including a pending next-page
        // load.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }
}
