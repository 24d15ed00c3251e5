/*
 * Confirms a free download of one paper. onCreate reads paperId and title from the intent,
 * requests the user's free-paper benefit and sets up the views. FreeBenefitCallback receives the
 * benefit response and shows the remaining and used counts. It then reveals the confirm area when
 * times remain, or the guide area otherwise. Confirming calls the inherited requestDownloadUrl
 * with the paper id; the more-free and create-review buttons open the good-review screen, and
 * cancel closes this one.
 */
package com.calnelio.bang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.reference.PaperDownloadActivity;
import app.util.AppConfig;
import app.util.ResponseParser;

import com.calnelio.bang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bang.util.FreeServiceType;
import com.calnelio.bangbang.R;

import g1.u_2;

import java.util.HashMap;
import java.util.Map;

import network.ApiResponseListener;

public class PaperFreeDownloadActivity extends PaperDownloadActivity
{

    LinearLayout confirmLayout;

    LinearLayout guideLayout;

    Button moreFreeButton;

    Button confirmButton;

    Button createReviewButton;

    Button cancelButton;

    TextView availableTimesView;

    TextView usedTimesView;

    TextView paperTitleView;

    String paperId;

    String paperTitle;


    @Override
    public Context getContext()
    {
        return this;
    }


    @Override
    public String getRequestTag()
    {
        return PaperFreeDownloadActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_free_download);

        paperId = this.getIntent().getStringExtra("paperId");
        paperTitle = this.getIntent().getStringExtra("title");

        // The callback writes to views that initViews assigns, so the benefit response must not be
        // handled before onCreate finishes.
        loadFreeBenefit();
        initViews();
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        uploadWithUser("pv_ps_参考文献_免费下载_确认页");
    }

    public class FreeBenefitCallback extends ApiResponseListener
    {

        Toast toast;


        @Override
        public void onError(u_2 error)
        {
            // A network failure only shows a retry toast; neither area is made visible here.
            toast = Toast.makeText(PaperFreeDownloadActivity.this.getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }


        @Override
        public void onSuccess(Map<String, Object> response)
        {
            // A missing status, or any status other than the string "1", counts as a refusal. The
            // data field is then shown as the message, or the text "null" when data is absent.
            if(response.get("status") == null || !"1".equals(response.get("status").toString()))
            {
                String errorMsg = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(PaperFreeDownloadActivity.this.getContext(), errorMsg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            Map<String, Object> dataMap = ResponseParser.parseData(response);

            // For example, availableTimes "2" makes the confirm area visible and "0" makes the
            // guide area visible; this callback only ever makes one of the two visible.
            if(dataMap.get("availableTimes") != null)
            {
                String availableTimes = dataMap.get("availableTimes").toString();
                availableTimesView.setText(availableTimes);

                int availableTimesInt = Integer.valueOf(availableTimes);

                // 有剩余次数显示确认区，否则显示引导区
                LinearLayout ll = (availableTimesInt > 0) ? confirmLayout : guideLayout;
                ll.setVisibility(View.VISIBLE);
            }

            // usedTimes is shown independently of availableTimes; a missing key leaves that view's
            // text unchanged.
            if(dataMap.get("usedTimes") != null)
            {
                String usedTimes = dataMap.get("usedTimes").toString();
                usedTimesView.setText(usedTimes);
            }
        }

    }


    public void loadFreeBenefit()
    {
        FreeBenefitCallback callback = new FreeBenefitCallback();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getUserId());
        // The benefit code is an int, so it is concatenated with an empty string to fit the string
        // parameter map.
        params.put("benefitType", FreeServiceType.FREE_PAPER.getCode() + "");

        // The request tag is this activity's class name, as returned by getRequestTag.
        ResponseParser.sendRequest("v4/freeBenefit/view", params, callback, this.getRequestTag(), this.getContext());
    }


    public void initViews()
    {
        confirmLayout = (LinearLayout)findViewById(R.id.confirmLL);
        guideLayout = (LinearLayout)findViewById(R.id.guideLL);

        availableTimesView = (TextView)findViewById(R.id.availableTimes);
        usedTimesView = (TextView)findViewById(R.id.usedTimes);

        paperTitleView = (TextView)findViewById(R.id.paperTitle);

        moreFreeButton = (Button)findViewById(R.id.moreFreeDownloadsBtn);
        createReviewButton = (Button)findViewById(R.id.createGR);
        confirmButton = (Button)findViewById(R.id.confirmBtn);

        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The title comes straight from the intent extra, not from a server lookup.
        paperTitleView.setText(paperTitle);

        // One listener serves both the more-free button and the create-review button. It opens
        // CreateGoodReviewsActivity, passing a page-view name and the free-paper review layout id
        // as extras.
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_首页_今日活动_免费查重(好评截图)");
                intent.putExtra("layoutId", R.layout.create_goodreviews_freepaper_activity);
                startActivity(intent);
            }
        };

        moreFreeButton.setOnClickListener(listener);
        createReviewButton.setOnClickListener(listener);

        // 确认下载
        confirmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // 提交免费下载请求
                requestDownloadUrl(1, paperId);
            }
        });
    }

}
