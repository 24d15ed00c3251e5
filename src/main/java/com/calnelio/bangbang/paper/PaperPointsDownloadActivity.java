/*
 * Confirmation screen for downloading a paper with points. It shows the title and price from the
 * launching intent, fetches the user's point balance, and reveals the layout matching that
 * balance. onCreate reads the extras, sends the balance request, then binds the views;
 * PointsCallback writes into the views that initViews assigns. Both exchange buttons open a web
 * page whose address comes from config, and the download button hands paperId to the inherited
 * download request.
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

import b4.ApiCallback;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.ResponseParser;
import app.util.AppConfig;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.reference.PaperDownloadActivity;

public class PaperPointsDownloadActivity extends PaperDownloadActivity {

    /**
     * Filled from the intent extras "paperId", "title" and "price" in onCreate, before initViews
     * reads them.
     */
    String paperId;
    String thesisTitle;
    String price;

    LinearLayout notEnoughBalanceLayout;
    LinearLayout enoughBalanceLayout;
    Button topExchangeButton;
    Button bottomExchangeButton;

    TextView pointsText;
    TextView balanceText;
    TextView priceText;
    TextView titleText;
    Button downloadButton;
    Button backButton;

    public void initViews() {
        notEnoughBalanceLayout = (LinearLayout) findViewById(R.id.not_enough_balance_layout);
        enoughBalanceLayout = (LinearLayout) findViewById(R.id.enough_balance_layout);
        balanceText = (TextView) findViewById(R.id.balance_text);
        pointsText = (TextView) findViewById(R.id.points_text);

        priceText = (TextView) findViewById(R.id.price);
        // price must already be set, which onCreate does before calling initViews.
        priceText.setText(price);

        titleText = (TextView) findViewById(R.id.theisis_title);
        bottomExchangeButton = (Button) findViewById(R.id.bottom_exchange_button);

        downloadButton = (Button) findViewById(R.id.download_button);
        topExchangeButton = (Button) findViewById(R.id.top_exchange_button);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PaperPointsDownloadActivity.this.finish();
            }

        });

        titleText.setText(thesisTitle);
        // One listener is shared by the top and bottom exchange buttons. The URL is read from
        // config, with a built-in default.
        View.OnClickListener exchangeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_thesis_balance_not_enough_click_url", "http://www.shop.example/mall/thesis/balanceNotEnough.html"));
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_文献_积分余额不足提示页(wv)");
                intent.putExtra("title", "兑换积分");
                startActivity(intent);
            }

        };
        topExchangeButton.setOnClickListener(exchangeClickListener);
        bottomExchangeButton.setOnClickListener(exchangeClickListener);

        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the constant 2 and paperId to requestDownloadUrl from
                // PaperDownloadActivity.
                requestDownloadUrl(2, paperId);
            }

        });
    }

    /**
     * The request is tagged with the page name, and only userId is sent.
     */
    public void loadPoints() {
        PointsCallback callback = new PointsCallback();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getCurrentUserId());
        ResponseParser.request("v4/account/points/view", params, callback, getPageName(), getContext());
    }

    /**
     * On a bad status it shows the data field, or the text "null", and changes no views.
     */
    public class PointsCallback extends ApiCallback {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String msg = "null";
                if (result.get("data") != null) {
                    msg = result.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            Map<String, Object> data = ResponseParser.parseMap(result);
            // Without "points", nothing is shown and neither layout is revealed.
            if (data.get("points") != null) {
                String pointsStr = data.get("points").toString();
                pointsText.setText(pointsStr);
                balanceText.setText(pointsStr);

                // points must be an integer string. For example, "0" reveals
                // notEnoughBalanceLayout and "15" reveals enoughBalanceLayout. This method only
                // makes one layout visible and never hides the other.
                int points = Integer.valueOf(pointsStr);
                LinearLayout targetLayout = points > 0 ? enoughBalanceLayout : notEnoughBalanceLayout;
                targetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return PaperPointsDownloadActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_points_download);

        paperId = getIntent().getStringExtra("paperId");
        thesisTitle = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");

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
        trackPageView("pv_ps_参考文献_积分下载_确认页");
    }

}
