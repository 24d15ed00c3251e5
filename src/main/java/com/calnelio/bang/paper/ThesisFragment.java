/*
 * Fragment that shows a grid of majors on the reference-paper page. onCreateView inflates the
 * layout and then calls loadMajorList, which sends the list request and wires the "more" link.
 * MajorListCallback passes a non-empty result to showMajorList, which binds it to the grid.
 * Tapping a grid cell opens ThesisListActivity for that major. onDestroy cancels pending requests
 * under the tag from getPageName.
 */
package com.calnelio.bang.paper;

import app.util.AppConfig;
import app.util.RequestManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import g4.JsonRequest;

import app.ui.BaseFragment;
import com.calnelio.bangbang.paper.ThesisListActivity;
import com.calnelio.bangbang.paper.ThesisMajorListActivity;
import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

import b4.ListApiCallback;

import org.apache.commons.collections4.CollectionUtils;

public class ThesisFragment extends BaseFragment {

    private View rootView;
    private GridView majorGridView;
    private TextView majorMoreView;

    @Override
    public String getPageName() {
        // The fully qualified class name serves as both the page name and the key that onDestroy
        // uses to cancel requests.
        return ThesisFragment.class.getName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before loadMajorList runs, because that method and showMajorList
        // look up views through it.
        rootView = inflater.inflate(R.layout.thesis, container, false);
        loadMajorList();
        initViews();
        return rootView;
    }

    public void initViews() {
    }

    // 删除该页所有请求
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(getActivity()).cancelAll(this.getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_参考文献");
    }

    /**
     * 商城专业列表结果回调
     */
    public class MajorListCallback extends ListApiCallback {
        public MajorListCallback(Context context){
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> majorList) {
            // A null or empty list leaves the grid untouched, so no adapter is set and nothing is
            // shown.
            if(CollectionUtils.isNotEmpty(majorList)){
                showMajorList(majorList);
            }
        }
    }

    /**
     * 获取商城专业列表
     */
    public void loadMajorList(){
        MajorListCallback majorListCallback = new MajorListCallback(getActivity());
        // The query asks for a page of six entries with the status and paperType filters fixed in
        // the URL.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?status=1&pageSize=6&paperType=2";

        JsonRequest majorListRequest = new JsonRequest(getActivity(), majorListCallback, majorListCallback, null,url,0);

        RequestManager.getInstance(getActivity()).add(majorListRequest);
        majorMoreView = rootView.findViewById(R.id.majorMore);
        majorMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("商城专业更多");

                Intent intent = new Intent(getActivity(), ThesisMajorListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载专业列表
     * @param majorList
     */
    public void showMajorList(final List<Map<String, Object>> majorList){
        // from and to are matched by index: majorName fills R.id.major, paperNum fills
        // R.id.paperNum and downloadTimes fills R.id.downloadTime.
        String[] from = new String[]{"majorName","paperNum","downloadTimes"};
        int[] to = new int[] {R.id.major,R.id.paperNum,R.id.downloadTime};
        SimpleAdapter majorAdapter = new SimpleAdapter(
                this.getActivity(),
                majorList,
                R.layout.major_item,
                from,
                to);
        majorGridView = rootView.findViewById(R.id.majorGV);
        majorGridView.setAdapter(majorAdapter);
        majorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ThesisListActivity.class);
                Bundle mapBundle = new Bundle();
                // The grid position indexes the same list the adapter was built from, so position
                // 0 reads the first map's "id". A map without "id" would fail on toString.
                mapBundle.putString("majorId",majorList.get(position).get("id").toString());
                // The "from" extra tells ThesisListActivity that it was opened from the major
                // grid.
                mapBundle.putString("from","from_major");
                intent.putExtras(mapBundle);

                trackPageView("pv_click_文献_查看更多专业");

                startActivity(intent);
            }
        });
    }

}
