/*
 * Shows the user's points balance and links to a web page for getting more points. onCreate sets
 * the layout, calls loadPoints, which sends the user id to the points endpoint with a
 * PointsCallback, and then calls initViews to find the views and wire the exchange button. On a
 * status of "1" the callback writes the points value into pointsView. On any other status it shows
 * the response's data text as a toast, and on a failed request a fixed error toast.
 */
package com.calnelio.bang.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import g1.u_2;

import java.util.HashMap;
import java.util.Map;

import app.reference.PaperDownloadActivity;

import app.callback.ApiResponseListener;
import app.util.AppConfig;
import app.util.ResponseParser;

public class MyPointsActivity extends PaperDownloadActivity {

    TextView pointsView;
    Button exchangeButton;

    public void initViews() {
        this.pointsView = (TextView) this.findViewById(R.id.availablePoints);
        this.exchangeButton = (Button) this.findViewById(R.id.exchangeBtn);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MyPointsActivity.this.getContext(), WebActivity.class);
                // The page address comes from the "conf_recharge_page" preference, with a built-in
                // fallback.
                String exchangePageUrl = MyPointsActivity.this.getStringPrefWithDefault("conf_recharge_page", "http://www.app.example/promotion/recharge.html");
                myIntent.putExtra(AppConfig.EXTRA_URL, exchangePageUrl);
                myIntent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_文献_积分余额不足提示页(wv)");
                myIntent.putExtra("title", "兑换积分");
                MyPointsActivity.this.startActivity(myIntent);
            }
        };
        this.exchangeButton.setOnClickListener(listener);
    }

    public void loadPoints() {
        MyPointsActivity.PointsCallback listener = new MyPointsActivity.PointsCallback();

        Map<String, String> params = new HashMap<>();
        params.put("userId", this.getUserId());

        ResponseParser.sendRequest("v4/account/points/view", params, listener, getRequestTag(), getContext());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return MyPointsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_points);
        // pointsView is assigned only in initViews, which runs after the request is queued, and
        // the success handler writes to it.
        loadPoints();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        this.uploadWithUser("pv_ps_我的_积分");
    }

    public class PointsCallback extends ApiResponseListener {

        /**
         * Holds the most recently shown toast; each new message replaces the reference.
         */
        Toast toast;

        @Override
        public void onSuccess(Map<String, Object> respMap) {
            // Only the string "1" counts as success; for example, status 0 or no status at all
            // shows the data field as a toast, or the text "null" when data is absent.
            if (respMap.get("status") == null || !"1".equals(respMap.get("status").toString())) {
                String msg = respMap.get("data") == null ? "null" : respMap.get("data").toString();
                this.toast = Toast.makeText(MyPointsActivity.this.getContext(), msg, Toast.LENGTH_SHORT);
                this.toast.show();
                return;
            }
            // The parsed data map is used without a null check; a missing "points" key leaves the
            // displayed value unchanged.
            Map<String, Object> res = ResponseParser.getData(respMap);
            if (res.get("points") != null) {
                String pointsStr = res.get("points").toString();
                MyPointsActivity.this.pointsView.setText(pointsStr);
            }
        }

        @Override
        public void onFailure(u_2 error) {
            this.toast = Toast.makeText(MyPointsActivity.this.getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            this.toast.show();
        }
    }
}
