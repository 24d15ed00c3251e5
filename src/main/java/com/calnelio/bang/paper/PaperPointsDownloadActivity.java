/*
 * Confirmation screen for downloading a paper with points. onCreate reads paperId, title and price
 * from the intent, calls loadPoints and then initViews. PointsCallback writes the balance into
 * views that initViews assigns, and shows either the exchange layout or the guide layout. Confirm
 * calls the inherited requestDownloadUrl, while recharge and exchange both open WebActivity.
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

import app.callback.ApiResponseListener;
import app.reference.PaperDownloadActivity;
import app.util.AppConfig;
import app.util.ResponseParser;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import g1.u_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields hold the intent extras and the views that initViews looks up once.
 */
public class PaperPointsDownloadActivity extends PaperDownloadActivity {


    String paperId;
    String paperTitle;
    String paperPrice;
    TextView availablePointsView;
    TextView accountPointsView;
    TextView paperTitleView;
    TextView paperPriceView;
    Button exchangeButton;
    Button confirmButton;
    Button rechargeButton;
    Button cancelButton;
    LinearLayout exchangeLayout;
    LinearLayout guideLayout;


    public void initViews() {
        exchangeLayout = (LinearLayout) findViewById(R.id.confirmLL);
        guideLayout = (LinearLayout) findViewById(R.id.guideLL);
        availablePointsView = (TextView) findViewById(R.id.availablePoints);
        accountPointsView = (TextView) findViewById(R.id.accountPoints);
        paperPriceView = (TextView) findViewById(R.id.paperPrice);
        paperPriceView.setText(paperPrice);
        paperTitleView = (TextView) findViewById(R.id.paperTitle);
        exchangeButton = (Button) findViewById(R.id.exchangeBtn);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        rechargeButton = (Button) findViewById(R.id.recharge);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        paperTitleView.setText(paperTitle);

        // One listener serves both the recharge and exchange buttons, so both open the same page.
        View.OnClickListener toExchange = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // A stored preference under this key overrides the built-in default address.
                intent.putExtra(AppConfig.EXTRA_URL, getStringPrefWithDefault("conf_thesis_balance_not_enough_click_url", "http://www.points-shop.example/mall/thesis/balanceNotEnough.html"));
                intent.putExtra(AppConfig.EXTRA_PV_NAME, "pv_ps_文献_积分余额不足提示页(wv)");
                intent.putExtra("title", "兑换积分");
                startActivity(intent);
            }
        };
        rechargeButton.setOnClickListener(toExchange);
        exchangeButton.setOnClickListener(toExchange);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the paperId from the intent, which is null if that extra was missing.
                requestDownloadUrl(2, paperId);
            }
        });

    }

    /**
     * Sends only userId. The result reaches the views through PointsCallback.
     */
    public void loadPoints() {
        PointsCallback pointsCallback = new PointsCallback();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getUserId());
        ResponseParser.sendRequest("v4/account/points/view", params, pointsCallback, getRequestTag(), getContext());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return PaperPointsDownloadActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_points_download);
        paperId = getIntent().getStringExtra("paperId");
        paperTitle = getIntent().getStringExtra("title");
        paperPrice =  getIntent().getStringExtra("price");
        // Called before initViews; the callback sets views that initViews assigns.
        loadPoints();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uploadWithUser("pv_ps_参考文献_积分下载_确认页");
    }

    public class PointsCallback extends ApiResponseListener {
        Toast toast;

        @Override
        public void onFailure(u_2 error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Same status rule as the list screens: anything other than "1" shows "data" in a
            // toast and changes no view.
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String message = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            Map<String, Object> data = ResponseParser.getData(result);
            // With no "points" value, neither layout is made visible by this code.
            if (data.get("points") != null) {
                String points = data.get("points").toString();
                accountPointsView.setText(points);
                availablePointsView.setText(points);
                // Integer.valueOf parses the text. "15" shows exchangeLayout, while "0" or a
                // negative value shows guideLayout. Text that is not an integer throws
                // NumberFormatException.
                if (Integer.valueOf(points).intValue() > 0){
                    exchangeLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout.setVisibility(View.VISIBLE);
                }

            }


        }
    }
}
