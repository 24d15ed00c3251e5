/*
 * Shows a list of support articles fetched from the server. Once the view exists, the first page
 * is requested with a SupportResponseListener. On a status of "1" with items, that listener hides
 * success_layout, shows the list and binds a SupportAdapter. A swipe-to-refresh requests the page
 * after pageNum through a RefreshResponseListener, which replaces dataList, advances pageNum on
 * success and then signals the main-thread handler to rebind the list and end the refresh. The
 * listeners and the handler share dataList, pageNum and rootView.
 */
package com.calnelio.bangbang.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.bangbang.R;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.ui.BaseFragment;
import org.apache.commons.collections4.CollectionUtils;

public class HSupportFragment extends BaseFragment {
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    List<Map<String, Object>> dataList;
    /**
     * Highest page loaded so far; it starts at 1 and only a successful refresh response raises it.
     */
    int pageNum = 1;
    View rootView;

    /**
     * Row layout inflated by SupportAdapter, set through the one-argument constructor that the
     * subclasses call.
     */
    private int layoutResId;

    public HSupportFragment(){}
    public HSupportFragment(int layoutResId){
        this.layoutResId = layoutResId;
    }
    @Override
    public String getPageName() {
        return HSupportFragment.class.getName();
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

        SupportResponseListener supportResponseListener = new SupportResponseListener();
        // Runs after onCreateView, so rootView is already set when the response arrives and its
        // child views can be looked up.
        loadPage(pageNum, supportResponseListener);
    }

    public void loadPage(int page, SupportResponseListener responseListener){

        // For page 2 the query part is pageNum=2&type=4, appended to AppConfig.BASE_URL.
        String url = AppConfig.BASE_URL + "v4/article/list?" + "pageNum="+page + "&type=4";
        com.calnelio.bangbang.support.HSupportFragment.SupportResponseListener mergeListener = responseListener;

        // 0 = GET
        Request<Map<String, Object>> request = new JsonRequest(getActivity(),
                mergeListener, mergeListener, null,
                url, 0);
        // Tagged with getPageName so onDestroy can cancel it through cancelAll.
        request.setTag(this.getPageName());

        RequestManager.getInstance(getActivity()).add(request);
    }
    public class SupportResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onResponse(Map<String, Object> response) {

            // The status is compared through toString, so an Integer 1 or the string "1" counts as
            // success, and any other value or a missing status takes the error branch.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dataList = ResponseParser.parseList(response);

                // With an empty or null list nothing on screen changes, so success_layout and the
                // list keep their current visibility.
                if(CollectionUtils.isNotEmpty(dataList)) {
                    LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.success_layout);
                    layout.setVisibility(View.GONE);

                    ListView listView = (ListView) rootView.findViewById(R.id.supportList);
                    listView.setVisibility(View.VISIBLE);
                    // Content is flattened before the adapter is built because the adapter shows
                    // each item's content as it is stored.
                    formatContents();
                    listView.setAdapter(new SupportAdapter(getActivity(), dataList));
                }

            } else {
                // On failure the server's data field is shown as the message, or the text null
                // when that field is absent.
                String message = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            toast = Toast.makeText(getActivity(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void formatContents(){
        // Edits the maps in dataList in place: content "line1\nline2" becomes "line1 line2", and
        // items without content are left as they are.
        if(CollectionUtils.isNotEmpty(dataList)){
            for(int i=0; i<dataList.size(); i++){
                Map<String, Object> item = dataList.get(i);
                Object object = item.get("content");
                if(object != null) {
                    String text = object.toString();
                    text = text.replace("\n", " ");

                    item.put("content", text);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_dash_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.supportList);
        rootView = view;

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // get data
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setEnabled(false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads pageNum without changing it; only a successful refresh
                                // response advances it, so a failed refresh asks for the same page
                                // next time.
                                int page = pageNum + 1;
                                loadPage(page, new RefreshResponseListener());
                            }
                        }).start();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Bound to the main looper; message 1, sent by both refresh outcomes, is the only one it acts
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);

                        // After a failed refresh dataList still holds the earlier data, so the
                        // earlier rows are bound again.
                        if(CollectionUtils.isNotEmpty(dataList)) {
                            ListView listView = (ListView) rootView.findViewById(R.id.supportList);
                            formatContents();
                            listView.setAdapter(new SupportAdapter(getActivity(), dataList));
                        }

                        refreshLayout.setEnabled(true);
                    }
                });
            }
        }
    };

    /**
     * Replaces both parent methods, so it never touches success_layout and leaves rebinding the
     * list to the handler.
     */
    public class RefreshResponseListener extends SupportResponseListener{
        Toast refreshToast;
        @Override
        public void onResponse(Map<String, Object> response) {

            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                // Stores the data and advances pageNum; the list is redrawn when the handler runs.
                dataList = ResponseParser.parseList(response);
                // With pageNum 1, a successful refresh of page 2 sets pageNum to 2, so the next
                // swipe requests page 3.
                pageNum++;

            } else {
                String message = response.get("data") == null ? "null" : response.get("data").toString();
                refreshToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                refreshToast.show();
            }

            // Sent on both branches, so the refresh indicator stops whether or not the status is
            // "1".
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            refreshToast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            refreshToast.show();
            // stop the refresh indicator and re-enable swiping
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // getPageName returns the HSupportFragment class name even in the two subclasses, so this
        // cancels requests made by any of them.
        RequestManager.getInstance(getActivity()).cancelAll(this.getPageName());
    }
    // ListView
    private class SupportAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Map<String, Object>> items;

        public SupportAdapter(Context context, List<Map<String, Object>> items) {

            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup vg) {

            ViewHolder viewHolder = null;
            if (view == null) {

                // A row is inflated and its text views cached in a ViewHolder only when there is
                // no recycled view to reuse.
                view = inflater.inflate(layoutResId, null);

                viewHolder = new ViewHolder();
                viewHolder.majorView = (TextView) view.findViewById(R.id.major);
                viewHolder.nameView = (TextView) view.findViewById(R.id.username);
                viewHolder.timeView = (TextView) view.findViewById(R.id.create_time);
                viewHolder.contentView = (TextView) view.findViewById(R.id.content);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String username = items.get(i).get("userName").toString();
            viewHolder.nameView.setText(username);
            String major = items.get(i).get("major").toString();
            viewHolder.majorView.setText(major);
            // The time is set only when the row layout has a create_time view, so layouts without
            // that view still bind.
            if(viewHolder.timeView != null) {
                String time = items.get(i).get("createTime").toString();
                viewHolder.timeView.setText(AppUtils.formatRelativeTime(time));
            }
            String content = items.get(i).get("content").toString();
            viewHolder.contentView.setText(content);

            return view;
        }
    }

    /**
     * Holds a row's text views so that binding a recycled row needs no findViewById calls; a field
     * stays null when the row layout lacks that id.
     */
    public final class ViewHolder {
        public TextView majorView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
    }
}
