/*
 * Home screen for references, showing a grid of popular majors and a grid of free papers.
 * onCreateView inflates the layout first because both init methods look up views in rootView, then
 * each sends a GET whose listener binds the returned list into its GridView. An empty or null list
 * leaves that grid unbound. Major clicks open ThesisListActivity with the major's id and
 * from_major, paper clicks open ThesisDetailActivity with the paper's id, and the two more links
 * open the major list or the free list.
 */
package com.calnelio.bang.thesis;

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

import com.android.volley.Request;
import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseFragment;
import com.calnelio.bang.response.CommonListResponseListener;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 参考文献：1，热门专业；2，精选免费文献列表
 */
public class ThesisFragment extends BaseFragment{

    private GridView majorGV , papers;
    private View rootView;
    private TextView majorMore,freeMore;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before initMajor and initThesis, which read their views from rootView.
        rootView = inflater.inflate(R.layout.thesis, container, false);
        initMajor();
        initThesis();
        return rootView;
    }

    @Override
    public String getRequestTag() {
        return ThesisFragment.class.getName();
    }

    public void initMajor(){
        MajorResponseListener majorResponseListener = new MajorResponseListener(getActivity());
        // Requests the first six majors for the grid.
        String url = Constant.URL_BASE + "v2/paper/major/list?status=1&pageSize=6&paperType=2";
        CustomRequest request = new CustomRequest(getActivity(), majorResponseListener, majorResponseListener, null, url, Request.Method.GET);
        VolleyUtils.getRequestQueue(getActivity()).add(request);

        majorMore = (TextView) rootView.findViewById(R.id.majorMore);
        majorMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("商城专业更多");
                Intent i = new Intent(getActivity(), ThesisMajorListActivity.class);
                startActivity(i);
            }
        });

    }

    public void initThesis(){
        freeMore = (TextView) rootView.findViewById(R.id.freeMore);
        freeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ThesisListActivity.class);
                Bundle bundle = new Bundle();
                // ThesisListActivity uses from_free_more to choose the free-papers title and
                // passes it on to its list fragment.
                bundle.putString("from","from_free_more");
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        ThesisResponseListener thesisResponseListener = new ThesisResponseListener(getActivity());
        // THESIS_FREE_URL already carries a query string, so the page size is appended with & and
        // limits the grid to six papers.
        String url = Constant.THESIS_FREE_URL + "&pageSize=6";
        CustomRequest request2 = new CustomRequest(getActivity(), thesisResponseListener, thesisResponseListener, null, url, Request.Method.GET);
        VolleyUtils.getRequestQueue(getActivity()).add(request2);
    }

    /**
     * SimpleAdapter pairs keys with view ids by position, so majorName fills R.id.major, paperNum
     * fills R.id.paperNum and downloadTimes fills R.id.downloadTime.
     */
    public void initMajors(final List<Map<String, Object>> data) throws IOException {
        String keys[] = new String[]{"majorName","paperNum","downloadTimes"};
        int ids[] = new int[]{R.id.major,R.id.paperNum,R.id.downloadTime};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                R.layout.major_item, keys, ids);
        majorGV = (GridView) rootView.findViewById(R.id.majorGV);
        majorGV.setAdapter(adapter);
        majorGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(getActivity(), ThesisListActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the same list the adapter shows, so this reads the id of the
                // tapped major.
                Map<String, Object> param = data.get(position);
                String majorId = param.get("id").toString();
                bundle.putString("majorId", majorId);
                bundle.putString("from", "from_major");
                i.putExtras(bundle);
                log("pv_click_文献_查看更多专业");
                startActivity(i);
            }
        });

    }

    /**
     * Overload that binds the response list; the no-argument initThesis wires the more link and
     * sends the request. Keys pair with view ids by position, so price fills R.id.price.
     */
    public void initThesis(final List<Map<String, Object>> data){
        String keys[] = new String[]{"title","downloadTimes","majorName","tag","price","year"};
        int ids[] = new int[]{R.id.title,R.id.downloadTimes,R.id.major,R.id.tag,R.id.price,R.id.year};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                R.layout.thesis_free_item, keys, ids);
        papers = (GridView) rootView.findViewById(R.id.papers);
        papers.setAdapter(adapter);
        papers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int des, long l) {
                Intent i = new Intent(getActivity(), ThesisDetailActivity.class);
                Bundle bundle = new Bundle();
                Map<String,Object> param = data.get(des);
                String paperId = param.get("id").toString();
                bundle.putString("paperId",paperId);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under this fragment's tag when the fragment is destroyed.
        VolleyUtils.getRequestQueue(getActivity()).cancelAll(getRequestTag());
    }


    public void onResume() {
        super.onResume();
        log("pv_ps_参考文献");
    }

    public void onPause() {
        super.onPause();
    }

    public class MajorResponseListener extends CommonListResponseListener {

        public MajorResponseListener(Context context) {
            super(context);
        }

        @Override
        public void handleData(List<Map<String, Object>> res) {
            // Binds majors only for a non-empty list; an IOException from initMajors is printed
            // and otherwise ignored.
            if (CollectionUtils.isNotEmpty(res)) {
                try {
                    initMajors(res);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public class ThesisResponseListener extends CommonListResponseListener {

        public ThesisResponseListener(Context context) {
            super(context);
        }

        @Override
        public void handleData(List<Map<String, Object>> res) {
            // Binds the free-paper grid only when the list is non-empty.
            if (CollectionUtils.isNotEmpty(res)) {
                initThesis(res);
            }

        }
    }

}
