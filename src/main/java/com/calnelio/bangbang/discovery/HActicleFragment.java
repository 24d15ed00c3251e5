/*
 * Shows a paged list of articles of one type, with pull-to-refresh. onViewCreated loads page 1
 * through ArticleListCallback, which on status "1" stores the rows in articles, trims each
 * createTime, hides the loading dots and shows the list. Each pull increments pageNum and loads
 * that page through LoadMoreCallback. A non-empty page replaces articles and an empty one clears
 * hasMore; either way the handler then ends the refresh, and a failure takes pageNum back.
 * articles, pageNum and hasMore are shared by the callbacks, the handler and the click listener,
 * while subclasses change getArticleType and getPageName.
 */
package com.calnelio.bangbang.discovery;

import android.content.Context;
import android.content.Intent;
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

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.home.ArticleDetailActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.ui.BaseFragment;
import org.apache.commons.collections4.CollectionUtils;

public class HActicleFragment extends BaseFragment {

    View rootView;
    List<Map<String, Object>> articles;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    int pageNum = 1;
    boolean hasMore = true;
    /**
     * Handler() binds to the looper of the thread that builds the fragment. Message 1 is the only
     * one handled, and it is sent once a pulled page has been accepted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshLayout.setRefreshing(false);
                // Once an empty page has cleared hasMore, this branch is not taken again, since
                // nothing in this class sets hasMore back to true.
                if (hasMore) {
                    ListView lv = (ListView) rootView.findViewById(R.id.articlelist_res);

                    for (int i = 0; i < articles.size(); i++) {
                        Map<String, Object> map = articles.get(i);
                        // Keeps the first ten characters of createTime, so a 19-character value
                        // shrinks to 10. A null stays null, and a value shorter than ten
                        // characters throws StringIndexOutOfBoundsException.
                        map.put("createTime", map.get("createTime") == null ? null : map.get("createTime").toString().substring(0, 10));
                    }
                    // The new page replaces the old rows rather than being appended, and the toast
                    // counts only this page's rows.
                    lv.setAdapter(new ArticleAdapter(getActivity(), articles));
                    Toast.makeText(getActivity(), "已为您推送新内容" + articles.size() + "条", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "休息一会~暂时无新内容推送给您", Toast.LENGTH_SHORT).show();
                }
                // Re-enabling here pairs with the setEnabled(false) posted from onRefresh.
                refreshLayout.setEnabled(true);
            }
        }
    };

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
        loadPage(pageNum, new ArticleListCallback());
    }

    @Override
    public String getPageName() {
        return HActicleFragment.class.getName();
    }

    /**
     * The article type this list asks for and hands to ArticleDetailActivity as artType.
     * Subclasses return their own type.
     */
    public int getArticleType() {
        // 5 is the default type, and HActicleFragment2 to 4 return 2, 3 and 4.
        return 5;
    }

    /**
     * 页码
     * 
     * @param pageNum
     */
    public void loadPage(int pageNum, ArticleListCallback callback) {
        // With type 5 and page 2 the query becomes type=5&pageNum=2&userId= followed by the
        // current user id.
        String userId = getCurrentUserId();
        // The type comes from getArticleType(), matching artType in the click handler. userId is appended
        // without encoding.
        String url = AppConfig.BASE_URL + "v4/article/list?type=" + getArticleType() + "&pageNum=" + pageNum + "&userId=" + userId;
        Request<Map<String, Object>> request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
        // The page-name tag lets onDestroy cancel all of this fragment's pending requests in one call.
        request.setTag(getPageName());
        RequestManager.getInstance(getActivity()).add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_discovery_article, container, false);

        listView = (ListView) view.findViewById(R.id.articlelist_res);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes articles, which matches the adapter's rows once the adapter has
                // been built from that same list. Each row needs a non-null id and title, or
                // toString throws NullPointerException.
                bundle.putString("id", articles.get(position).get("id").toString());
                bundle.putString("artTitle", articles.get(position).get("title").toString());
                bundle.putString("artType", String.valueOf(getArticleType()));
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        rootView = view;
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_l);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The pageNum increment and loadPage run on a new worker thread, while disabling
                // the layout is posted back to the UI thread. Disabling blocks further pulls until
                // a callback or the handler re-enables it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        getActivity().runOnUiThread(() -> refreshLayout.setEnabled(false));
                        // pageNum is incremented before the request and taken back when the load
                        // fails or is rejected.
                        loadPage(++pageNum, new LoadMoreCallback());
                    }
                }).start();

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    public class ArticleListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError e) {

            toast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {

            // Success needs status "1" as text, and toString lets both an Integer 1 and the string
            // "1" match.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                articles = ResponseParser.parseList(response);
                // A null or empty list leaves the loading dots up and the list hidden, with no
                // message.
                if (CollectionUtils.isNotEmpty(articles)) {
                    LinearLayout l = (LinearLayout) rootView.findViewById(R.id.loading_dot);
                    l.setVisibility(View.GONE);
                    ListView lv = (ListView) rootView.findViewById(R.id.articlelist_res);
                    lv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < articles.size(); i++) {
                        Map<String, Object> map = articles.get(i);
                        map.put("createTime", map.get("createTime") == null ? null : map.get("createTime").toString().substring(0, 10));
                    }
                    lv.setAdapter(new ArticleAdapter(getActivity(), articles));
                }

            } else {
                // On any other status the data field is shown as the message, or the text "null"
                // when it is missing.
                String error_msg = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT);
                toast.show();

            }

        }
    }

    /**
     * Used only for pulls. Unlike the first load, it must undo the pageNum increment and re-enable
     * the refresh layout itself on failure, because the handler is not reached.
     */
    public class LoadMoreCallback extends ArticleListCallback {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError e) {

            toast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            // Rolls back the ++pageNum from onRefresh, so the next pull asks for the same page
            // again.
            pageNum--;
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }

        @Override
        public void onResponse(Map<String, Object> response) {

            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                List<Map<String, Object>> list = ResponseParser.parseList(response);
                if (CollectionUtils.isNotEmpty(list)) {
                    // articles changes here, but the adapter is only rebuilt when the handler
                    // runs.
                    articles = list;
                } else {
                    // An empty page keeps the incremented pageNum, so the next pull asks for the
                    // page after it.
                    hasMore = false;
                }
                handler.sendEmptyMessage(1);

            } else {
                String error_msg = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT);
                toast.show();
                pageNum--;
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
            }

        }
    }

    /**
     * Binds each row's title and content to two text views, reading from the list it was built
     * with rather than from articles.
     */
    private class ArticleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Map<String, Object>> items;

        public ArticleAdapter(Context context, List<Map<String, Object>> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Inflates a row only when no recycled view is offered. Its text views are kept in a
            // ViewHolder tag, so reuse skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.f_discovery_article_item, null);
                holder = new ViewHolder();

                // The title goes into introduce_res and the content into content_res.
                holder.titleView = (TextView) convertView.findViewById(R.id.introduce_res);
                holder.contentView = (TextView) convertView.findViewById(R.id.content_res);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // title and content must be non-null in every row, or toString throws
            // NullPointerException.
            holder.titleView.setText(items.get(position).get("title").toString());
            holder.contentView.setText(items.get(position).get("content").toString());

            return convertView;
        }

    }

    public final class ViewHolder {

        public TextView titleView;
        public TextView contentView;
    }

}
