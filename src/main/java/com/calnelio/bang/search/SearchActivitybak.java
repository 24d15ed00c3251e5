/*
 * Search screen that sends a keyword and the current user id to v2/article/search and shows the
 * matching articles in a list. onSearch fires the request with SearchResponseListener and shows a
 * loading tip. The listener then switches between the result list and the tips-plus-history
 * panels, depending on whether the parsed list has items. SearchAdapter binds each result's title
 * and content, and tapping a row opens ArticleDetailActivity with that article's id and title.
 */
package com.calnelio.bang.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.home.ArticleDetailActivity;
import com.calnelio.bangbang.search.BaseSearchActivity;
import b4.ApiCallback;
import app.util.AppUtils;
import app.util.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class SearchActivitybak extends BaseSearchActivity {

    /**
     * Serves both as the request parameter name and as the value returned by getHistoryKey.
     */
    public static final String KEYWORD = "keyword";

    @Override
    public void onSearch(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEYWORD, keyword);
        params.put("userId", getCurrentUserId());
        // Only a success reply, with or without items, changes the panels around this tip; errors
        // and other statuses just show a toast.
        ResponseParser.request("v2/article/search", params, new SearchResponseListener(), getPageName(), this);
        TextView tips_textView = (TextView) findViewById(R.id.tips);
        tips_textView.setText("搜索加载中..");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("pv_ps_搜索主页");
    }

    @Override
    public String getHistoryKey() {
        return KEYWORD;
    }

    /**
     * Caches a row's TextViews on the row view via setTag so a recycled row skips findViewById;
     * getView fills only title and content.
     */
    public final class ViewHolder {
        public TextView headIcon;
        public TextView title;
        public TextView author;
        public TextView content;
        public TextView viewTimes;
        public TextView praise;
        public TextView commentNum;
    }

    private class SearchAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Map<String, Object>> datas;

        public SearchAdapter(Context context, List<Map<String, Object>> datas) {
            this.datas = datas;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns the size of the list passed to the constructor; the adapter keeps that
            // reference, so it must not be null.
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null convertView means a new row, so it is inflated and given a holder; otherwise
            // the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.search_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppUtils.logInfo("step 4");
            String[] keys = {"title","content"};
            TextView[] views = {holder.title, holder.content};
            // keys[m] names the map entry shown in views[m]. Visibility is reset every time
            // because a recycled row may still be hidden from an earlier item. For example, an
            // item with a title but no content shows the title and hides the content field.
            for (int m = 0; m < keys.length; m++) {
                Object datastr = datas.get(i).get(keys[m]);
                if (datastr == null) {
                    views[m].setVisibility(View.GONE);
                } else {
                    views[m].setVisibility(View.VISIBLE);
                    views[m].setText(datastr.toString());
                }
            }
            AppUtils.logInfo("step 5");
            return convertView;
        }
    }

    public class SearchResponseListener extends ApiCallback {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            AppUtils.showToast("网络请求失败，请稍后重试！", SearchActivitybak.this.getContext());
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // 处理响应数据
            if (response.get("status") != null && TextUtils.equals("1", response.get("status").toString())) {
                // 请求成功
                final List<Map<String, Object>> datas = ResponseParser.parseList(response);
                // CollectionUtils.isNotEmpty is false for both null and empty lists, so either
                // case takes the not-found branch below.
                if (CollectionUtils.isNotEmpty(datas)) {
                    // Results found: show the result panel and hide both the tips and the history
                    // panels.
                    LinearLayout searchResultLL = (LinearLayout) findViewById(R.id.searchResultLL);
                    searchResultLL.setVisibility(View.VISIBLE);
                    ListView searchResultListView = (ListView) findViewById(R.id.searchResultListView);
                    LinearLayout history_ll = (LinearLayout) findViewById(R.id.historyLL);
                    LinearLayout tipsLL = (LinearLayout) findViewById(R.id.tipsLl);
                    tipsLL.setVisibility(View.GONE);
                    history_ll.setVisibility(View.GONE);
                    AppUtils.logInfo("step 3");
                    searchResultListView.setAdapter(new SearchAdapter(SearchActivitybak.this.getContext(), datas));
                    // datas is final so this listener can index it by the clicked position; it is
                    // the same list the adapter shows, so positions line up.
                    searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
                            Intent intent = new Intent(SearchActivitybak.this, ArticleDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Each item needs both "id" and "title", since toString is called on
                            // each. They reach ArticleDetailActivity as "id" and "artTitle".
                            bundle.putString("id", datas.get(position).get("id").toString());
                            bundle.putString("artTitle", datas.get(position).get("title").toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    // No results: show the not-found tip and the history again and hide the result
                    // panel, the reverse of the branch above.
                    LinearLayout tipsLL = (LinearLayout) findViewById(R.id.tipsLl);
                    tipsLL.setVisibility(View.VISIBLE);
                    TextView tips_textView = (TextView) findViewById(R.id.tips);
                    tips_textView.setText("抱歉，未找到您搜索的内容");
                    LinearLayout history_ll = (LinearLayout) findViewById(R.id.historyLL);
                    history_ll.setVisibility(View.VISIBLE);
                    LinearLayout searchResultLL = (LinearLayout) findViewById(R.id.searchResultLL);
                    searchResultLL.setVisibility(View.GONE);
                }
            } else {
                // Status missing or other than "1" only shows a toast, leaving the panels as they
                // were.
                AppUtils.showToast("服务异常，请稍后重试！", SearchActivitybak.this.getContext());
            }
        }
    }
}
