/*
 * Shows a tab with a grid of majors, a list of papers and intro text, and fetches both data sets
 * over the network while the view is being inflated. onCreateView inflates the layout, shows the
 * loading animation, queues the majors request and the first page of papers, and wires the click
 * handlers. The two callbacks later fill the grid and the list from the parsed responses. The
 * fields rootView, papers and the loading views are shared by onCreateView, the callbacks and the
 * click listeners, so rootView is set before any request is queued. Requests carry either the page
 * name or the list tag, so onDestroy can cancel both groups.
 */
package com.calnelio.bangbang.xpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import b4.ListApiCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.calnelio.bangbang.paper.PaperListFragment.PaperListAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.ui.BaseFragment;
import org.apache.commons.collections4.CollectionUtils;

public class XPaperMainFragment extends BaseFragment {
    private GridView paperGrid;
    /**
     * Rows of the latest successful paper-list response; the paper list's click listener indexes
     * into it by position, which lines up because the same list backs the adapter.
     */
    List<Map<String, Object>> papers;
    private LinearLayout moreMajorsLayout;
    private View rootView;
    private LinearLayout searchLayout;
    LinearLayout searchLayout2;


    ListView paperList;
    /**
     * Loading views are shown in onCreateView and hidden on the success path of either callback.
     */
    LottieAnimationView loadingAnimation;

    LinearLayout loadingContainer;


    @Override
    public String getPageName() {
        return XPaperMainFragment.class.getName();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event on every resume, not only on first creation.
        trackPageView("pv_ps_成稿tab");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The cast assumes the host is an AppCompatActivity; turning off the animation before hide
        // makes the bar disappear at once instead of sliding out.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setShowHideAnimationEnabled(false);
            supportActionBar.hide();
        }
    }

    /**
     * Tag kept apart from getPageName so the paper-list request can be cancelled separately from
     * the majors request; it is the class name followed by "list".
     */
    public String getListTag() {
        return XPaperMainFragment.class.getName() + "list";
    }


    /**
     * Binds each major map's majorName, paperNum and stockNum values to the three text views of
     * one grid cell. The click listener captures this same list, so a tapped position reads the
     * major shown there and passes its id and name to the search screen with paperType 1.
     */
    public void showMajors(final List<Map<String, Object>> majors) throws IOException {
        String[] from = {"majorName", "paperNum", "stockNum"};
        int[] to = {R.id.major_name_xpaper, R.id.doc_num_xpaper, R.id.stock_num_xpaper};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), majors, R.layout.layout_major_item, from, to);

        // Relies on rootView from onCreateView; this runs later, from the majors callback.
        paperGrid = (GridView) rootView.findViewById(R.id.gridview_xpaper);
        paperGrid.setAdapter(adapter);
        paperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), XPaperForSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("paperType", 1);
                bundle.putString("majorId", majors.get(position).get("id").toString());
                bundle.putString("majorName", majors.get(position).get("majorName").toString());
                intent.putExtras(bundle);

                trackPageView("paperMajor1Click");
                startActivity(intent);

            }
        });
    }

    public void showIntroText() {
        TextView title = (TextView) rootView.findViewById(R.id.paper_intro_title);
        title.setText(getConfig("conf_xpaper_title", "写论文没头绪？原创资料高效起笔！"));

        TextView content = (TextView) rootView.findViewById(R.id.paper_intro_content);
        content.setText(getConfig("conf_xpaper_describe", "1、高原创率：独家授权，查重率低，思路拓展\n2、快速上手：写作示范，参考修改更轻松"));
    }


    /**
     * The query is appended directly to XPAPER_LIST_URL, so that constant must end ready to take a
     * parameter; for pageNum 1 the tail is userId=<current id>&pageSize=10&pageNum=1. The one
     * callback object serves as both success and error listener.
     */
    public void loadPapers(int pageNum, PaperListCallback paperListCallback) {
        String url = AppConfig.XPAPER_LIST_URL + "userId=" + getCurrentUserId() + "&pageSize=10&" + "pageNum=" + pageNum;
        Request<Map<String, Object>> request = new JsonRequest(getContext(), paperListCallback, paperListCallback, null, url, 0);
        // The list tag lets onDestroy cancel this request if the fragment goes away first.
        request.setTag(getListTag());
        RequestManager.getInstance(getContext()).add(request);
    }

    public void loadMajors() {
        MajorListCallback majorListCallback = new MajorListCallback(getActivity());
        // Asks for at most eight majors; the full set is shown by XPaperMajorListActivity, reached
        // through setupMoreMajorsButton.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?pageSize=8";
        JsonRequest majorRequest = new JsonRequest(getActivity(), majorListCallback, majorListCallback, null, url, 0);
        majorRequest.setTag(getPageName());
        RequestManager.getInstance(getActivity()).add(majorRequest);
    }


    public void setupMoreMajorsButton() {
        moreMajorsLayout = (LinearLayout) rootView.findViewById(R.id.more_majors);
        moreMajorsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("pv_click_原创成稿_查看更多专业");
                Intent intent = new Intent(getActivity(), XPaperMajorListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setupSearchButtons() {
        // One listener instance is shared by both search bars; it opens the search screen with no
        // extras, unlike grid taps, which pass a major.
        View.OnClickListener searchOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XPaperForSearchActivity.class);
                startActivity(intent);
            }
        };

        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_bar_layout);
        searchLayout.setOnClickListener(searchOnclick);

        searchLayout2 = (LinearLayout) rootView.findViewById(R.id.search_bar2);
        searchLayout2.setOnClickListener(searchOnclick);
    }


    /**
     * Hides the loading animation before checking the data, so a null or empty list still clears
     * it; a non-empty list goes to showMajors, and its declared IOException is only logged.
     */
    public class MajorListCallback extends ListApiCallback {
        public MajorListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> data) {
            AppUtils.toggleLoading(loadingAnimation, false, loadingContainer);
            if (!CollectionUtils.isNotEmpty(data))
                return;
            try {
                showMajors(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles both outcomes of the request queued in loadPapers.
     */
    public class PaperListCallback implements Response.ErrorListener, Response.Listener<Map<String, Object>> {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError networkError) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> data) {
            AppUtils.toggleLoading(loadingAnimation, false, loadingContainer);

            // A missing status leaves status null, which falls into the error branch below.
            String status = null;
            if (data.get("status") == null) {

            } else {
                status = data.get("status").toString();
            }

            // Only the string "1" counts as success; any other status, or none, shows the
            // response's data field as a toast, or the text "null" when that field is absent.
            if (status != null && "1".equals(status)) {
                // The parsed rows go into the field the item click listener reads, so taps look up
                // this latest list.
                papers = ResponseParser.parseList(data);
                if (!CollectionUtils.isNotEmpty(papers))
                    return;

                ListView paperListView = (ListView) rootView.findViewById(R.id.paper_list);
                // The list becomes visible only after a non-empty successful response.
                paperListView.setVisibility(View.VISIBLE);
                paperListView.setAdapter(new PaperListAdapter(getContext(), papers));
            } else {
                String msg = data.get("data") == null ? "null" : data.get("data").toString();
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because every setup helper and callback finds its views through rootView.
        rootView = inflater.inflate(R.layout.layout_create_paper, container, false);

        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loading_container);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.loading_animation);
        // Shown here and hidden when either request's callback reaches its success path.
        AppUtils.toggleLoading(loadingAnimation, true, loadingContainer);

        loadMajors();
        setupMoreMajorsButton();
        setupSearchButtons();

        paperList = (ListView) rootView.findViewById(R.id.paper_list);
        // Tapping a paper opens its detail screen with the row's id and majorName, both read from
        // papers by position.
        paperList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", papers.get(position).get("id").toString());
                bundle.putString("majorName", papers.get(position).get("majorName").toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        PaperListCallback paperListCallback = new PaperListCallback();
        // Only the first page is requested.
        loadPapers(1, paperListCallback);
        showIntroText();

        rootView.invalidate();
        rootView.requestLayout();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tags are cancelled, covering the majors request and the paper-list request.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
        RequestManager.getInstance(getActivity()).cancelAll(getListTag());
    }
}
