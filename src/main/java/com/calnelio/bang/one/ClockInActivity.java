/*
 * Screen where the user clocks in once per day and sees their available and used check counts.
 * onCreate calls initViews to bind the views and the clock-in button, then sends two GET requests.
 * ClockListListener turns the returned clock dates into a nine-cell grid and disables the button
 * if today is already among them. BenefitListener writes the two counts into their text views.
 * initViews must run before the requests are sent, because both listeners write into the fields it
 * assigns, including submitButton. Both listeners show a toast when a request fails or the server
 * status is not "1".
 */
package com.calnelio.bang.one;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;
import collection.ListUtils;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import volley.Request;
import volley.Response;
import volley.VolleyError;

import net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClockInActivity extends OrderActivity {
    /**
     * Assigned only in ClockListListener after a successful list response, so it stays null until
     * then.
     */
    GridView gridView;
    TextView availableTimesView;
    TextView usedTimesView;
    LinearLayout freeFaqLayout;

    /**
     * Sends a GET for the user's benefit counts. The same listener object receives both success
     * and error, and the request tag lets every request from this screen be handled as one group.
     */
    public void loadBenefit(BenefitListener benefitListener) {
        String url = AppConfig.BASE_URL + "v4/one/benefit/view?userId=" + getUserId();
        url = appendAppVersion(url);

        HttpRequest request = new HttpRequest(this,
                benefitListener,
                benefitListener, null, url, Request.Method.GET);
        request.setTag(getRequestTag());
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Asks for page 1 only, so the grid can mark only the dates that page returns.
     */
    public void loadClockList(ClockListListener clockList) {
        String url = AppConfig.BASE_URL + "v4/one/clock/list?userId=" + getUserId() + "&pageNum=1";
        url = appendAppVersion(url);

        // Runs before the request is queued, so a successful list response can still replace the
        // label with the already-clocked text.
        setDefaultButtonText("点我打卡");
        HttpRequest request = new HttpRequest(this,
                clockList,
                clockList, null, url, Request.Method.GET);
        request.setTag(getRequestTag());
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Binds the views and click handlers. submitButton is assigned here, and clockIn and
     * ClockListListener rely on it being non-null.
     */
    public void initViews() {
        availableTimesView = (TextView) findViewById(R.id.availableTimes);
        usedTimesView = (TextView) findViewById(R.id.usedTimes);
        freeFaqLayout = (LinearLayout) findViewById(R.id.freeFAQ);

        freeFaqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWithUser("pv_click_付费查FAQ");
                Intent intent = new Intent(ClockInActivity.this, OneFAQActivity.class);
                ClockInActivity.this.startActivity(intent);
            }
        });

        submitButton = (Button) findViewById(R.id.clockIn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWithUser("pv_btn_打卡");
                HashMap<String, String> dataMap = new HashMap<String, String>();
                // The body's userId comes from the "id" preference and falls back to "0" when it
                // is missing. The URL carries getUserId() separately.
                dataMap.put("userId", getPrefs().getString("id", "0"));
                clockIn(dataMap);
            }
        });
    }

    @Override
    public String getRequestTag() {
        return ClockInActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_clock);
        initViews();
        loadClockList(new ClockListListener());
        loadBenefit(new BenefitListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event on every resume, not only on the first creation.
        uploadWithUser("pv_ps_今日打卡页");
    }

    @Override
    public String getSuccessMessage() {
        return "您今日已成功打卡，明天继续坚持！世界最遥远的距离是坚持做到！";
    }

    @Override
    public String getOkButtonLabel() {
        return "好的";
    }

    /**
     * Sends dataMap with a GET request. The button is disabled and greyed before the request is
     * queued, so a second tap cannot queue another request meanwhile. Nothing in this file
     * re-enables it.
     */
    public void clockIn(HashMap<String, String> dataMap) {
        ReturnResponseListener listener = new ReturnResponseListener();
        String url = AppConfig.BASE_URL + "v4/one/clock/create?userId=" + getUserId();
        url = appendAppVersion(url);

        HttpRequest request = new HttpRequest(this,
                listener,
                listener, dataMap, url, Request.Method.GET);
        request.setTag(getRequestTag());
        submitButton.setEnabled(false);
        submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(request);
    }

    public class BenefitListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(getBaseContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // The status must be present and its string form must equal "1". An Integer 1 passes,
            // while "0" or a missing status goes to the error branch.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                Map<String, Object> dataMap = ResponseParser.getDataMap(response);
                // Each count is set on its own, so a missing key leaves that view's current text
                // in place.
                if (dataMap.get("availableTimes") != null) {
                    String availableTimes = dataMap.get("availableTimes").toString();
                    availableTimesView.setText(availableTimes);
                }
                if (dataMap.get("usedTimes") != null) {
                    String usedTimes = dataMap.get("usedTimes").toString();
                    usedTimesView.setText(usedTimes);
                }


            } else {
                // If the response has no data field, the toast shows the literal text "null".
                String message = "null";
                if (response.get("data") != null) {
                    message = response.get("data").toString();
                }
                toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public class ClockListListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(getBaseContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                List<Map<String, Object>> clockList = ResponseParser.getDataList(response);
                // A set merges duplicate clock records for the same date, and it makes the
                // contains checks below fast.
                Set<String> clockSet = new HashSet<String>();
                if (ListUtils.isNotEmpty(clockList)) {
                    for (int i = 0; i < clockList.size(); i++) {
                        // The cast requires clockDate to be a String. Any other type would throw a
                        // ClassCastException here.
                        clockSet.add((String) clockList.get(i).get("clockDate"));
                    }
                }

                // One grid cell per date, marked by whether a clock-in exists for it
                ArrayList<Map<String, String>> gridList = new ArrayList<Map<String, String>>();
                // Nine cells, for AppUtils.getDate(0) through getDate(8). A cell shows as clocked
                // only if its date string exactly matches a returned clockDate, so the two formats
                // must agree.
                for (int i = 0; i < 9; i++) {
                    String date = AppUtils.getDate(i);
                    String isClock = "未打卡";
                    if (clockSet.contains(date)) {
                        isClock = "已打卡";
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("date", date);
                    map.put("isClock", isClock);
                    gridList.add(map);
                }

                String[] from = new String[]{"date", "isClock"};
                int[] to = new int[]{R.id.date, R.id.isClock};
                // Binds each map's "date" and "isClock" values to the R.id.date and R.id.isClock
                // views of every grid item.
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), gridList, R.layout.tool_gridview_item, from, to);
                gridView = (GridView) findViewById(R.id.gridview);
                gridView.setAdapter(adapter);

                // Today counts as clocked only when AppUtils.getToday() appears in the returned
                // dates. The button is then disabled and relabelled.
                if (clockSet.contains(AppUtils.getToday())) {
                    submitButton.setEnabled(false);
                    submitButton.setText("今日\n已打卡");
                }
            } else {
                String message = "null";
                if (response.get("data") != null) {
                    message = response.get("data").toString();
                }
                toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
