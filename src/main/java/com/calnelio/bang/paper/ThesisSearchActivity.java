/*
 * Runs a keyword search for papers on the screen supplied by BaseSearchActivity, which calls
 * getHistoryKey and performSearch. performSearch builds a GET URL whose filters depend on the
 * "from" extra, then queues it through RequestManager under the activity's request tag.
 * SearchResultCallback handles the reply. A non-empty list swaps the result panel in over the tips
 * and history panels, and a tap on a row opens PaperDetailActivity. An empty list does the reverse
 * and shows a not-found tip.
 */
package com.calnelio.bang.paper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.bang.search.BaseSearchActivity;
import com.calnelio.bangbang.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;
import app.util.AppUtils;
import collection.ListUtils;
import callback.ApiResponseListener;
import http.HttpRequest;

public class ThesisSearchActivity extends BaseSearchActivity {
    @Override
    public void onResume() {
        super.onResume();
        // Sends the page-view event with the user on every resume, not just on first creation.
        uploadWithUser("pv_ps_参考文献_搜索页");
    }

    @Override
    public String getHistoryKey() {
        // The key joins the "from" extra with a fixed suffix, so each entry point gets its own
        // key; for example, "from_free_more" gives "from_free_morethesisSearchKeyword".
        return getIntent().getExtras().getString("from") + "thesisSearchKeyword";
    }

    @Override
    public void performSearch(String keyword) {
        // One callback object serves as both the success listener and the error listener of the
        // request.
        SearchResultCallback resultCallback = new SearchResultCallback();
        String url;
        if (getIntent().getExtras().getString("from").equals("from_free_more")) {
            // Only the "from_free_more" entry adds price=0; Uri.encode escapes the keyword so that
            // characters such as '&' or spaces cannot split the query string (for example, "a&b"
            // becomes "a%26b").
            url = AppConfig.HOST_V2 + "v2/paper/list&" + "price=0&pageNum=1&searchWord=" + Uri.encode(keyword);
        } else {
            url = AppConfig.HOST_V2 + "v2/paper/list&" + "pageNum=1&searchWord=" + Uri.encode(keyword);
            if (getIntent().getExtras() != null) {
                // Other entry points filter by the majorId extra instead of by price.
                url += "&majorId="  + getIntent().getExtras().getString("majorId");
            }
        }

        Request request = new HttpRequest(getContext(), resultCallback, resultCallback, null, url, Request.Method.GET);
        // The activity's request tag lets RequestManager match this request with others from the
        // same screen.
        request.setTag(getRequestTag());
        RequestManager.getInstance(getContext()).add(request);
    }

    public class SearchResultCallback extends ApiResponseListener {

        @Override
        public void onError(VolleyError volleyError) {
            AppUtils.showToast("网络请求失败，请稍后重试！", getContext());
        }

        @Override
        public void onSuccess(Map<String, Object> rst) {
            // Compares the string form of status with "1", so both a string "1" and an integer 1
            // count as success.
            if (rst.get("status") != null && "1".equals(rst.get("status").toString())) {
                final List<Map<String, Object>> items = ResponseParser.parseList(rst);
                // On results, the result panel is shown and both the tips panel and the history
                // panel are hidden.
                if (ListUtils.isNotEmpty(items)) {
                    LinearLayout searchResultLL = (LinearLayout) findViewById(R.id.searchResultLL);
                    searchResultLL.setVisibility(View.VISIBLE);
                    ListView searchResultListView = (ListView) findViewById(R.id.searchResultListView);
                    LinearLayout historyLL = (LinearLayout) findViewById(R.id.historyLL);
                    LinearLayout tipsLl =  (LinearLayout) findViewById(R.id.tipsLl);
                    tipsLl.setVisibility(View.GONE);
                    historyLL.setVisibility(View.GONE);
                    // Rows are drawn with PaperListFragment's adapter over the same list the click
                    // handler indexes.
                    searchResultListView.setAdapter(new PaperListFragment.PaperAdapter(getContext(), items));

                    searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                            Intent intent = new Intent(getContext(), PaperDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // pos indexes the final items list captured above, so the id sent
                            // always matches the row that was drawn.
                            bundle.putString("paperId", items.get(pos).get("id").toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    // On an empty list, the not-found tip and the search history are shown again
                    // and the result panel is hidden.
                    LinearLayout tipsLl =  (LinearLayout) findViewById(R.id.tipsLl);
                    tipsLl.setVisibility(View.VISIBLE);
                    TextView tips = (TextView) findViewById(R.id.tips);
                    tips.setText("抱歉，未找到您搜索的内容");
                    LinearLayout historyLL = (LinearLayout) findViewById(R.id.historyLL);
                    historyLL.setVisibility(View.VISIBLE);
                    LinearLayout searchResultLL = (LinearLayout) findViewById(R.id.searchResultLL);
                    searchResultLL.setVisibility(View.GONE);
                }
            } else {
                // Any status other than "1" only shows a toast and leaves the panels as they were.
                AppUtils.showToast("服务异常，请稍后重试！", getContext());
            }
        }
    }
}
