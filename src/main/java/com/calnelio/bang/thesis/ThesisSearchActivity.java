/*
 * Runs a thesis search for the typed keyword and shows either the results or an empty-state tip in
 * place of the search history. The history key is prefixed with the intent's from extra, so each
 * scene keeps its own history. search chooses the URL by scene and asks for page 1 in both
 * branches. SearchResponseListener parses the reply, binds rows with ThesisListFragment.MyAdapter
 * and opens ThesisDetailActivity on tap.
 */
package com.calnelio.bang.thesis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelio.bang.R;
import com.calnelio.bang.response.ResponseListener;
import com.calnelio.bang.search.BaseSearchActivity;
import com.calnelio.bang.util.CommonUtil;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.RequestUtil;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ThesisSearchActivity extends BaseSearchActivity {
    public static final String THESISSEARCHKEYWORD = "thesisSearchKeyword";

    @Override
    public String getHistoryKey() {
        // Needs intent extras holding a from entry; for example, from_free_more gives
        // from_free_morethesisSearchKeyword.
        return getIntent().getExtras().getString("from") + THESISSEARCHKEYWORD;
    }

    @Override
    public void onResume() {
        super.onResume();
        log("pv_ps_参考文献_搜索页");
    }

    @Override
    public void search(String key) {
        SearchResponseListener responseListener = new SearchResponseListener();

        String url;
        // The free scene leaves out majorId; other scenes append the majorId extra, which string
        // concatenation turns into the text null when that extra is absent.
        if(getIntent().getExtras().getString("from").equals("from_free_more")) {
            url = Constant.THESIS_FREE_URL + "&pageNum=1&searchWord=" + Uri.encode(key);
        } else {
            url = Constant.THESIS_URL + "&pageNum=1&searchWord=" + Uri.encode(key);
            if(getIntent().getExtras() != null) {
                url += "&majorId=" + getIntent().getExtras().getString("majorId");
            }
        }
        // Queued under getRequestTag so it can be cancelled by tag.
        CustomRequest request = new CustomRequest(getContext(), responseListener, responseListener, null, url, 0);
        request.setTag(getRequestTag());
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }

    public class SearchResponseListener extends ResponseListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUtil.showTips("网络请求失败，请稍后重试！", ThesisSearchActivity.this.getContext());
        }

        public void onResponse(Map<String, Object> result) {
            // A missing status, or any value other than "1", shows a generic tip and leaves the
            // current views unchanged.
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                CommonUtil.showTips("服务异常，请稍后重试！", ThesisSearchActivity.this.getContext());
                return;
            }

            // final so the click listener below can read this reply's rows.
            final List datas = RequestUtil.parseResponseForDatas(result);

            if(CollectionUtils.isNotEmpty(datas)) {
                ((LinearLayout)findViewById(R.id.searchResultLL)).setVisibility(View.VISIBLE);
                ListView resultListView = (ListView)findViewById(R.id.searchResultListView);
                LinearLayout historyLayout = (LinearLayout)findViewById(R.id.historyLL);
                ((LinearLayout)findViewById(R.id.tipsLl)).setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                ThesisListFragment.MyAdapter mMyAdapter = new ThesisListFragment.MyAdapter(ThesisSearchActivity.this.getContext(), datas);
                resultListView.setAdapter(mMyAdapter);
                resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent detail = new Intent(ThesisSearchActivity.this.getContext(), ThesisDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Positions index this reply's list, and each row must carry an id.
                        bundle.putString("paperId", ((Map<String, Object>)datas.get(position)).get("id").toString());
                        detail.putExtras(bundle);
                        startActivity(detail);
                    }
                });
            } else {
                ((LinearLayout)findViewById(R.id.tipsLl)).setVisibility(View.VISIBLE);
                // No rows: the tip and the history come back and the result panel is hidden.
                TextView tipsTV = (TextView)findViewById(R.id.tips);
                tipsTV.setText("抱歉，未找到您搜索的内容");
                ((LinearLayout)findViewById(R.id.historyLL)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.searchResultLL)).setVisibility(View.GONE);
            }
        }
    }
}
