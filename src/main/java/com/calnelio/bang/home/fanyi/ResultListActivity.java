/*
 * Lists the current user's translation records. onCreate binds the list and tip views, then
 * loadResults sends one GET request to v1/fanyi/list, tagged with the page name so the screen's
 * requests can be cancelled together. ResultListCallback, an inner ListApiCallback, gets the
 * parsed list on the main thread. It either leaves the tip text showing an empty-list message, or
 * hides the tip and fills the ListView with two-line rows through a SimpleAdapter. The views have
 * to be bound before loadResults runs, because the callback writes to them.
 */
package com.calnelio.bang.home.fanyi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;

import b4.ListApiCallback;

import g4.JsonRequest;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's translation records from v1/fanyi/list, newest first: file name, languages and time.
 */
public class ResultListActivity extends BaseActivity {
    ListView resultList;
    TextView tipsText;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ResultListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyi_result_list);
        resultList = findViewById(R.id.fanyi_result_list);
        tipsText = findViewById(R.id.fanyi_result_tips);
        // The list loads only once, here, so it does not refresh when the user comes back to the
        // screen.
        loadResults();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Mine grid names this page view under AppConfig.rps.
        String pvName = getIntent().getStringExtra(AppConfig.rps);
        if (StringUtils.isNotEmpty(pvName)) {
            trackPageView(pvName);
        }
    }

    public void loadResults() {
        ResultListCallback callback = new ResultListCallback(getContext());
        // The user id goes straight into the query string; the request carries no body, which is
        // why the params argument below is null.
        String url = AppConfig.BASE_URL + "v1/fanyi/list?userId=" + getCurrentUserId();
        // Method 0 is Volley's GET.
        JsonRequest request = new JsonRequest(getContext(), callback, callback, null, url, 0);
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * A failed request also ends here, with an empty list, after the base class's toast.
     */
    public class ResultListCallback extends ListApiCallback {
        public ResultListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> list) {
            // The tip stays visible with this text for a real empty list and also after a failure,
            // because ListApiCallback hands over an empty list in that case as well.
            if (list.isEmpty()) {
                tipsText.setText("暂无翻译记录");
                return;
            }
            tipsText.setVisibility(View.GONE);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, Object> item : list) {
                Map<String, String> row = new HashMap<>();
                // String.valueOf turns a missing fileName into the text "null" instead of failing.
                row.put("title", String.valueOf(item.get("fileName")));
                // For example, source "en", target "zh" and createTime t give "en → zh    t"; a
                // missing key shows as "null" in its place.
                row.put("detail", item.get("source") + " → " + item.get("target") + "    " + item.get("createTime"));
                rows.add(row);
            }
            resultList.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
