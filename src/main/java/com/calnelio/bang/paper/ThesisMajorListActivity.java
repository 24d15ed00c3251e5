/*
 * Shows a grid of majors from the major list endpoint. Tapping a major opens ThesisListActivity in
 * the "from_major" scene with that major's id. loadMajors sends the request, and MajorListCallback
 * passes a non-empty result to showMajors. showMajors sets the adapter and replaces the click
 * listener set in onCreate with one that reads from the list it was given.
 */
package com.calnelio.bang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import app.callback.ListCallback;
import app.common.ListUtils;
import app.network.HttpRequest;
import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;

import com.calnelio.bang.xpaper.XPaperDetailActivity;
import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

public class ThesisMajorListActivity extends BaseActivity {
    GridView majorGridView;
    List<Map<String, Object>> majors;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ThesisMajorListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_list);
        majorGridView = (GridView) findViewById(R.id.majorGV);
        // This listener stays active only until showMajors sets its own.
        majorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        RequestManager.getInstance(getContext()).cancelAll(getRequestTag());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uploadWithUser("pv_ps_参考文献_全专业");
    }

    public void loadMajors() {
        MajorListCallback majorCallback = new MajorListCallback(getContext());

        // Asks the major list endpoint for items with status=1.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?status=1";
        HttpRequest httpRequest = new HttpRequest(getContext(), majorCallback, majorCallback, null, url, 0);
        RequestManager.getInstance(getContext()).addRequest(httpRequest);
    }

    public class MajorListCallback extends ListCallback {

        public MajorListCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<Map<String, Object>> list) {
            // A null or empty list leaves the grid with no adapter.
            if (ListUtils.isNotEmpty(list)) {
                showMajors(list);
            }
        }
    }


    /**
     * The list is final so the click listener can read the same items that the adapter shows.
     */
    public void showMajors(final List<Map<String, Object>> majors) {
        // SimpleAdapter pairs keys with view ids by index: majorName to major, paperNum to
        // paperNum, and downloadTimes to downloadTime.
        String[] name = new String[]{"majorName", "paperNum", "downloadTimes"};
        SimpleAdapter adapter = new SimpleAdapter(getContext(), majors, R.layout.major_list_item, name,
                new int[]{R.id.major, R.id.paperNum, R.id.downloadTime});

        majorGridView.setAdapter(adapter);
        majorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), ThesisListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("majorId", majors.get(position).get("id").toString());
                // "from_major" makes ThesisListActivity keep its default title, and makes
                // PaperListFragment send this majorId.
                bundle.putString("from", "from_major");
                intent.putExtras(bundle);
                // The click event is recorded before the list screen starts.
                uploadWithUser("paperMajorClick");
                startActivity(intent);
            }
        });
    }

}
