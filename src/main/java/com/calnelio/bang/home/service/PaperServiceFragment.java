/*
 * Builds a service list screen by inflating the layout, loading one banner image and looking up
 * four pairs of detail and contact buttons. initClickEvents groups the buttons into a detail array
 * and a contact array and attaches one listener per button. After logging, every detail button
 * opens MasterProductActivity and every contact button opens CreateConsultActivity, whichever of
 * the four pairs was pressed. On resume the fragment logs a page view and preloads three
 * configured image URLs. On destroy it cancels requests tagged with the class name.
 */
package com.calnelio.bang.home.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import app.ui.BaseFragment;
import com.calnelio.bangbang.create.service.CreateConsultActivity;
import com.calnelio.bangbang.home.service.activity.MasterProductActivity;
import app.util.AppConfig;
import app.util.ImageLoader;
import app.util.RequestManager;

import java.util.List;
import java.util.Map;

/**
 * 服务列表
 */
public class PaperServiceFragment extends BaseFragment {

    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;

    TextView bannerDescribe;

    TextView bannerTitle;
    ImageView bannerImage01;
    Button bachelorContact;
    Button bachelorDetail;
    Button masterContact;
    Button masterDetail;
    Button inServiceContact;
    Button inServiceDetail;
    Button journalPaperContact;
    Button journalPaperDetail;


    @Override
    public String getPageName() {
        // The class name serves as the tag that onDestroy passes to cancelAll.
        return PaperServiceFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_home, container, false);

        bannerImage01 = (ImageView) view.findViewById(R.id.bannerImage01);


        // Only the banner is loaded here; the three URLs preloaded in onResume are different
        // constants.
        ImageLoader.load(getContext(),
                AppConfig.bannerUrl1, bannerImage01);


        bachelorDetail = (Button) view.findViewById(R.id.bachelorDetail);
        bachelorContact = (Button) view.findViewById(R.id.bachelorContact);
        masterContact = (Button) view.findViewById(R.id.masterContact);
        masterDetail = (Button) view.findViewById(R.id.masterDetail);
        inServiceDetail = (Button) view.findViewById(R.id.inServiceDetail);
        inServiceContact = (Button) view.findViewById(R.id.inServiceContact);
        journalPaperContact = (Button) view.findViewById(R.id.journalPaperContact);
        journalPaperDetail = (Button) view.findViewById(R.id.journalPaperDetail);

        // Must come after the findViewById calls above, because it reads the button fields. Called
        // earlier, the arrays would hold nulls and setOnClickListener would throw a
        // NullPointerException.
        initClickEvents();

        return view;
    }

    private void initClickEvents() {
        // The arrays let one loop wire each group. The index order has no effect on behaviour,
        // because the listener never reads i or the clicked view.
        Button[] detailButtons = new Button[4];
        detailButtons[0] = bachelorDetail;
        detailButtons[1] = masterDetail;
        detailButtons[2] = inServiceDetail;
        detailButtons[3] = journalPaperDetail;

        Button[] contactButtons = new Button[4];
        contactButtons[0] = bachelorContact;
        contactButtons[1] = masterContact;
        contactButtons[2] = inServiceContact;
        contactButtons[3] = journalPaperContact;

        for (int i = 0; i < detailButtons.length; i++) {
            // A separate but identical listener is created for each button. To make one product
            // open a different screen, the listener needs to branch on the clicked view.
            detailButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logInfo("日志");
                    Intent intent = new Intent(getActivity(), MasterProductActivity.class);
                    startActivity(intent);
                }
            });
        }

        for (int i = 0; i < contactButtons.length; i++) {
            // Every contact button leads to the same consult creation screen, with no extra
            // carried to say which service was chosen.
            contactButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logInfo("日志");
                    Intent intent = new Intent(getActivity(), CreateConsultActivity.class);
                    startActivity(intent);
                }
            });
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cancellation pattern as the home tab: only requests queued under this page's tag
        // are dropped.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("pv_ps_首页tab");
        // Preloading happens on every resume, not just the first, so returning to this tab
        // triggers it again.
        onPreloadImage();
    }

    /**
     * Preloads the same three URLs as the home tab's fragment rather than the banner URL shown on
     * this screen.
     */
    public void onPreloadImage(){

        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_01);
        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_02);
        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_03);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
