/*
 * Fetches the list of majors with a single JSON request and shows them in a grid. Tapping a major
 * opens ThesisListActivity with that major's id and the "from_major" scene. showMajors replaces
 * the click listener set in onCreate once data has arrived. Requests carry the page name as their
 * tag, and onDestroy passes that same name to cancelAll.
 */
package com.calnelio.bangbang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import b4.ListApiCallback;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.xpaper.XPaperDetailActivity;

import app.util.AppConfig;
import app.util.RequestManager;

import g4.JsonRequest;

import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;

import org.apache.commons.collections4.CollectionUtils;

public class ThesisMajorListActivity extends BaseActivity {

    GridView majorGrid;
    List<Map<String, Object>> majors;
    int pageNum = 1;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ThesisMajorListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesis_list_for_major);
        majorGrid = (GridView) findViewById(R.id.thesis_major_list_grid);
        // showMajors replaces this listener when the list loads.
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", majors.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        loadMajors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_参考文献_全专业");
    }

    public void loadMajors() {
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?status=1&paperType=2";
        MajorListCallback callback = new MajorListCallback(getContext());
        // Built directly with the full URL, including its query, rather than going through
        // ResponseParser.
        JsonRequest request = new JsonRequest(getContext(), callback, callback, null, url, 0);
        // The same tag that onDestroy passes to cancelAll.
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    public void showMajors(final List<Map<String, Object>> majors) {
        // The keys and view ids pair up by position: majorName to major_name_view, paperNum to
        // paper_num, and downloadTimes to paper_download_times.
        String[] from = {"majorName", "paperNum", "downloadTimes"};
        int to[] = {R.id.major_name_view, R.id.paper_num, R.id.paper_download_times,};

        SimpleAdapter adapter = new SimpleAdapter(getContext(), majors, R.layout.thesis_major_cell, from, to);
        majorGrid.setAdapter(adapter);

        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getContext(), ThesisListActivity.class);
                Bundle bundle = new Bundle();
                // Reads the final parameter majors, not the field. "from_major" makes
                // ThesisListActivity's fragment add this majorId to its request.
                bundle.putString("majorId", majors.get(arg2).get("id").toString());
                bundle.putString("from", "from_major");
                // pass the majorId, from
                intent.putExtras(bundle);
                trackPageView("paperMajorClick");
                startActivity(intent);
            }

        });

    }

    public class MajorListCallback extends ListApiCallback {

        public MajorListCallback(Context context) {
            super(context);
        }

        /**
         * Receives the parsed rows. A null or empty list leaves the grid with no adapter.
         */
        @Override
        public void onListLoaded(List<Map<String, Object>> data) {
            if (CollectionUtils.isNotEmpty(data)) {
                showMajors(data);
            }
        }
    }
}
