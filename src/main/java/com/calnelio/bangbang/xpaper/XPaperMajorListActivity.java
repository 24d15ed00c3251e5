/*
 * Shows every major in a grid on its own screen. onCreate sets the layout, shows the loading
 * animation and calls loadMajors, which queues the major-list request and attaches an initial
 * click listener to the grid. When the response arrives, the callback hides the animation and
 * passes a non-empty list to showMajors. showMajors binds that list to the grid and replaces the
 * click listener with one that opens the search screen for the tapped major.
 */
package com.calnelio.bangbang.xpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import b4.ListApiCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;
import org.apache.commons.collections4.CollectionUtils;

public class XPaperMajorListActivity extends BaseActivity {

    GridView majorGrid;
    List<Map<String, Object>> majors;

    LinearLayout loadingContainer;

    LottieAnimationView loadingAnimation;

    int pageNum = 1;

    @Override
    public String getPageName() {
        return XPaperMajorListActivity.class.getName();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so the callback, requests and intents built here use it as
        // their Context.
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_property_toolbar);

        loadingContainer = (LinearLayout) findViewById(R.id.major_loading_container);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.major_loading_animation);
        // Shown before the request is queued so it covers the wait until the callback runs.
        AppUtils.toggleLoading(loadingAnimation, true, loadingContainer);
        loadMajors();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests carrying getPageName are cancelled here.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_成稿_全专业");
    }

    public class MajorListActivityCallback extends ListApiCallback {

        public MajorListActivityCallback(Context context) {
            super(context);
        }

        /**
         * A null or empty list leaves the grid without an adapter, but the animation is hidden
         * either way.
         */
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

    public void loadMajors() {
        MajorListActivityCallback majorListCallback = new MajorListActivityCallback(getContext());
        // Unlike the tab fragment, which asks for eight majors, this request adds no pageSize
        // parameter.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?";
        JsonRequest majorRequest = new JsonRequest(getContext(), majorListCallback, majorListCallback, null, url, 0);
        RequestManager.getInstance(getContext()).add(majorRequest);

        // The grid is looked up here, so showMajors depends on loadMajors having run first.
        majorGrid = (GridView) findViewById(R.id.gridview_xpaper);
        // This listener stays in place only until showMajors sets its own on the same grid.
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", majors.get(position).get("id").toString());
                bundle.putInt("paperType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds majorName, paperNum and stockNum of each map to the three text views of a cell. The
     * new listener captures the parameter list, so positions match the rows shown. A tap opens the
     * search screen with the major's id and name, without the paperType extra that the tab
     * fragment sends.
     */
    public void showMajors(final List<Map<String, Object>> majors) throws IOException {
        String[] from = {"majorName", "paperNum", "stockNum"};
        int[] to = {R.id.major_name_xpaper, R.id.doc_num_xpaper, R.id.stock_num_xpaper};
        SimpleAdapter adapter = new SimpleAdapter(getContext(), majors, R.layout.layout_major_item, from, to);
        majorGrid.setAdapter(adapter);
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperForSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("majorId", majors.get(position).get("id").toString());
                bundle.putString("majorName", majors.get(position).get("majorName").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
