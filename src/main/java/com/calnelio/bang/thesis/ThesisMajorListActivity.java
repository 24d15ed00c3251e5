/*
 * Shows a grid of majors loaded from the server and opens a thesis list filtered to the tapped
 * major. onCreate sets a first click listener and calls initMajor to queue the major-list request.
 * When MajorResponseListener receives a non-empty list, initMajors binds it through a
 * SimpleAdapter and replaces that listener with one that starts ThesisListActivity with the major
 * id and the from_major scene.
 */
package com.calnelio.bang.thesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.mall.PaperDetailActivity;
import com.calnelio.bang.response.CommonListResponseListener;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ThesisMajorListActivity extends BaseActivity {
    GridView majorGV;
    int pageNum = 1;
    List<Map<String, Object>> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_list);

        majorGV = (GridView) findViewById(R.id.majorGV);
        // This listener is replaced by the one set in initMajors once majors arrive.
        majorGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(getContext(), PaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", datas.get(position).get("id").toString());
                detail.putExtras(bundle);
                startActivity(detail);
            }
        });

        initMajor();
    }

    public void initMajor() {
        MajorResponseListener listener = new MajorResponseListener(getContext());
        // Asks for majors with status=1; the tag lets onDestroy cancel the request.
        String url = Constant.URL_BASE + "v2/paper/major/list?status=1";
        CustomRequest request = new CustomRequest(getContext(), listener, listener, null, url, 0);
        request.setTag(getRequestTag());
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }


    public void initMajors(final List<Map<String,Object>> dataList) throws IOException {
        // Keys map by position to view ids in the row layout: majorName to major, paperNum to
        // paperNum, downloadTimes to downloadTime.
        String[] from = new String[]{"majorName", "paperNum", "downloadTimes"};
        SimpleAdapter adapter = new SimpleAdapter(getContext(), dataList, R.layout.major_list_item, from,
                new int[]{R.id.major, R.id.paperNum, R.id.downloadTime});
        majorGV.setAdapter(adapter);
        majorGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent thesis = new Intent(getContext(), ThesisListActivity.class);
                Bundle bundle = new Bundle();
                // These extras use the keys ThesisListFragment reads for its major scene: majorId
                // from the host intent, and from as the scene.
                bundle.putString("majorId", dataList.get(position).get("id").toString());
                bundle.putString("from", "from_major");
                thesis.putExtras(bundle);
                log("paperMajorClick");
                startActivity(thesis);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyUtils.getRequestQueue(getContext()).cancelAll(getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        log("pv_ps_参考文献_全专业");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getRequestTag() {
        return ThesisMajorListActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class MajorResponseListener extends CommonListResponseListener {

        public MajorResponseListener(Context context) {
            super(context);
        }

        @Override
        public void handleData(List<Map<String, Object>> dataList) {
            // A null or empty list leaves the grid and its first click listener unchanged.
            if(CollectionUtils.isNotEmpty(dataList)) {
                try {
                    initMajors(dataList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
