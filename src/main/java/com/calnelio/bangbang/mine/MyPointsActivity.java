/*
 * Shows the user's points balance and offers a recharge web page. onCreate sets the layout, sends
 * a points request with the current user id through ResponseParser.request, and then initViews
 * binds the views and the recharge button. PointsCallback shows a toast on a network error or a
 * non-"1" status; otherwise it writes the points value into pointsText.
 */
package com.calnelio.bangbang.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.ResponseParser;
import app.util.AppConfig;

import b4.ApiCallback;
import com.android.volley.VolleyError;
import app.reference.PaperDownloadActivity;

import java.util.HashMap;
import java.util.Map;

public class MyPointsActivity extends PaperDownloadActivity {

    /**
     * Assigned in initViews and written by PointsCallback.onSuccess.
     */
    TextView pointsText;

    Button exchangeButton;

    public void initViews() {

        pointsText = (TextView)findViewById(R.id.pointsText);

        exchangeButton = (Button)findViewById(R.id.exchangeButton);

        // 兑充值界面
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转一个web界面，充值积分！
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The recharge address comes from getConfig under conf_recharge_page, with the
                // literal address passed alongside it; the page-view name marks it as the
                // insufficient-points prompt page.
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_recharge_page", "http://www.thesis-help.example/promotion/recharge.html"));
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_文献_积分余额不足提示页(wv)");
                intent.putExtra("title", "兑换积分");
                startActivity(intent);
            }
        };
        exchangeButton.setOnClickListener(onClickListener);
    }

    public void loadPoints() {

        PointsCallback callback = new PointsCallback();
        Map<String, String> args = new HashMap<String, String>();
        // The only request argument is userId, and the page name is passed along with the relative
        // API path.
        args.put("userId", getCurrentUserId());
        String api = "v4/account/points/view";
        ResponseParser.request(api, args, callback, getPageName(), getContext());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return MyPointsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {

        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_my_points);

        // loadPoints runs before initViews assigns pointsText, while onSuccess writes to
        // pointsText.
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

        trackPageView("pv_ps_我的_积分");
    }

    public class PointsCallback extends ApiCallback {

        /**
         * Each response replaces this with the toast it just showed.
         */
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError e) {
            toast = Toast.makeText(MyPointsActivity.this.getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> res) {
            // Success requires status to read "1" as a string; for example, an Integer 1 passes,
            // while "0" or a missing status shows data as the message, or the literal "null" when
            // data is absent.
            if(res.get("status") == null || ! "1".equals(res.get("status").toString())) {

                String errMessage;
                if(res.get("data") == null) {
                    errMessage = "null";
                }
                else {
                    errMessage = res.get("data").toString();
                }

                toast = Toast.makeText(MyPointsActivity.this.getContext(), errMessage, Toast.LENGTH_SHORT);
                toast.show();
                return;

            }

            // parseMap pulls the inner map out of the response; for example, points 120 shows as
            // "120", and a missing points value leaves the text unchanged.
            Map<String, Object> data = ResponseParser.parseMap(res);
            if(data.get("points") != null) {

                String points = data.get("points").toString();
                pointsText.setText(points);
            }
        }
    }
}
