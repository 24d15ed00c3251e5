/*
 * Confirms a free download of a reference paper and shows whether the user still has free-download
 * uses left. onCreate reads the paper id and title from the intent, starts the benefit request,
 * then binds the views. BenefitCallback later fills the counts and makes either the available or
 * the unavailable layout visible. The download button hands the id to the inherited
 * requestDownloadUrl, the two review buttons open the good-review screenshot page, and the close
 * button finishes the activity.
 */
package com.calnelio.bangbang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import com.calnelio.bang.util.FreeServiceType;

import b4.ApiCallback;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.reference.PaperDownloadActivity;

/**
 * 文献免费下载详情页面
 * 在这里会判断是否有免费下载机会，有则显示可用布局，没有则显示不可用布局。
 */
public class PaperFreeDownloadActivity extends PaperDownloadActivity {
    /**
     * Both are set in onCreate from the "paperId" and "title" extras before initViews uses them.
     */
    String paperId,paperTitle;
    LinearLayout availableLayout,unavailableLayout;
    TextView availableTimesView,usedTimesView,titleView;
    Button reviewButtonTop,closeButton,reviewButtonBottom,downloadButton;

    /**
     * 检查免费下载权益是否可用
     * 在里面设置显示还是不显示。可用的显示availableLayout; 不可用的显示unavailableLayout;
     */
    public void loadBenefit(){
        // Sends the current user id and the numeric code of the FREE_PAPER benefit type as string
        // parameters; the reply is handled by BenefitCallback.
        PaperFreeDownloadActivity.BenefitCallback callback = new PaperFreeDownloadActivity.BenefitCallback();
        Map<String, String> params = new HashMap<>();
        String userId = getCurrentUserId();
        params.put("userId", userId);
        params.put("benefitType", String.valueOf(FreeServiceType.FREE_PAPER.getCode()));
        ResponseParser.request(
                "v4/freeBenefit/view",
                params,
                callback,
                getPageName(),
                getContext()
        );
    }

    //初始化view
    public void initViews(){
        availableLayout = (LinearLayout) findViewById(R.id.availableLayout);
        unavailableLayout = (LinearLayout) findViewById(R.id.unavailableLayout);

        availableTimesView = (TextView) findViewById(R.id.availableTimesId);
        usedTimesView = (TextView) findViewById(R.id.usedTimes);
        titleView = (TextView) findViewById(R.id.title);

        reviewButtonTop = (Button) findViewById(R.id.reviewButtonTop);
        reviewButtonBottom = (Button) findViewById(R.id.reviewButtonBottom);
        downloadButton = (Button) findViewById(R.id.download);
        closeButton = (Button)findViewById(R.id.close2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing title extra leaves paperTitle null, and the title view then shows empty text.
        titleView.setText(paperTitle);
        // One listener is shared by both review buttons, so the top and bottom buttons open the
        // same page with the same page-view name and layout id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //导航到好评截图页面
                Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_首页_今日活动_免费查重(好评截图)");
                intent.putExtra("layoutId", R.layout.dialog_free_good_view2);
                startActivity(intent);
            }
        };

        reviewButtonTop.setOnClickListener(onClickListener);
        reviewButtonBottom.setOnClickListener(onClickListener);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestDownloadUrl comes from PaperDownloadActivity; this screen only supplies
                // the paper id read from the intent.
                requestDownloadUrl(1,paperId);
            }
        });


    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return PaperFreeDownloadActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_free_download);

        // Read first, because initViews shows paperTitle and the download listener reads the
        // paperId field.
        paperId = getIntent().getStringExtra("paperId");
        paperTitle = getIntent().getStringExtra("title");

        // loadBenefit is started before initViews, but BenefitCallback writes to the view fields
        // that initViews assigns.
        loadBenefit();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_参考文献_免费下载_确认页");
    }


    /**
     * A non-static inner class, so its handlers can reach the activity's view fields and
     * getContext.
     */
    public class BenefitCallback extends ApiCallback {
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError e) {
            // A network failure only shows a toast; both layouts keep their current visibility.
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> res) {
            // A missing status, or any value other than "1", counts as failure. The toast shows
            // the data field, or the text "null" when it is absent, and the layouts are left as
            // they are.
            if (res.get("status") == null || !"1".equals(res.get("status").toString())) {
                String data = res.get("data") == null ? "null" : res.get("data").toString();
                toast = Toast.makeText(getContext(), data, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            Map<String, Object> benefitInfo = ResponseParser.parseMap(res);

            if(benefitInfo.get("availableTimes") != null){
                String availableTimes =  benefitInfo.get("availableTimes").toString();
                availableTimesView.setText(availableTimes);

                // availableTimes must parse as an integer. For example, "3" makes availableLayout
                // visible and "0" makes unavailableLayout visible; this code never changes the
                // other layout.
                int aTimesInt = Integer.valueOf(availableTimes).intValue();
                LinearLayout layout = aTimesInt > 0 ? availableLayout : unavailableLayout;
                layout.setVisibility(View.VISIBLE);
            }

            // usedTimes is shown as given, whether or not availableTimes was present.
            if(benefitInfo.get("usedTimes") != null){
                String usedTimes =  benefitInfo.get("usedTimes").toString();
                usedTimesView.setText(usedTimes);
            }
        }
    }


}
