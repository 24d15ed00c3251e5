/*
 * Lets the user clock in once per day and shows a nine-day calendar of clock-ins along with
 * benefit counts. onCreate binds the views, then queues the clock list and the benefit summary
 * requests; their callbacks fill the grid and the two count texts, in whichever order the replies
 * arrive. Tapping the confirm button posts a clock-in through OrderActivity's
 * ReturnResponseListener, and getSuccessMessage and getOkButtonLabel override OrderActivity hooks.
 * submitButton is inherited from OrderActivity: bindViews assigns it, and both submitClockIn and
 * ClockListCallback later disable it.
 */
package com.calnelio.bangbang.one;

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

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import g4.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.OrderActivity;

import org.apache.commons.collections4.CollectionUtils;

public class ClockInActivity extends OrderActivity {

    TextView availableTimesText;
    TextView usedTimesText;
    GridView calendarGrid;
    LinearLayout faqLayout;

    @Override
    public String getSuccessMessage(){
        return "您今日已成功打卡，明天继续坚持！世界最遥远的距离是坚持做到！";
    }

    @Override
    public String getOkButtonLabel(){
        return "好的";
    };

    /**
     * Sends the clock-in, tagged with the page name so it can be cancelled by tag like the other
     * requests here.
     */
    public void submitClockIn(HashMap<String, String> to_post) {
        OrderActivity.ReturnResponseListener submit_callback = new OrderActivity.ReturnResponseListener();
        // The user id goes in the query from getCurrentUserId(). The caller also puts it in the body from
        // preferences, where it defaults to "0".
        String url = AppConfig.BASE_URL + "v4/one/clock/create?userId="+this.getCurrentUserId();
        url = appendVersionName(url);
        Request<Map<String, Object>> request = new JsonRequest(this, submit_callback, submit_callback, to_post, url, 0);
        request.setTag(this.getPageName());
        // The button is disabled and greyed before the request is queued, so a second tap cannot
        // post a duplicate clock-in; nothing in this class re-enables it.
        this.submitButton.setEnabled(false);
        this.submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Queues a request with no body for the user's benefit summary; the same callback object
     * handles both success and failure.
     */
    public void loadBenefit(ClockInActivity.BenefitCallback submit_callback) {
        String url = AppConfig.BASE_URL + "v4/one/benefit/view?userId="+this.getCurrentUserId();
        url = appendVersionName(url);
        Request<Map<String, Object>> request = new JsonRequest(this, submit_callback, submit_callback, null, url, 0);
        request.setTag(this.getPageName());
        RequestManager.getInstance(this).add(request);
    }

    public void loadClockList(ClockInActivity.ClockListCallback submit_callback) {
        // Only page 1 is requested, so clock dates that fall beyond the first page never reach the
        // set and show as not clocked in.
        String url = AppConfig.BASE_URL + "v4/one/clock/list?userId="+this.getCurrentUserId()+"&pageNum=1";
        url = appendVersionName(url);
        this.setDefaultButtonText("点我打卡");
        Request<Map<String, Object>> request = new JsonRequest(this, submit_callback, submit_callback, null, url, 0);
        request.setTag(this.getPageName());
        RequestManager.getInstance(this).add(request);
    }


    /**
     * Must run after setContentView and before the loads, because both callbacks write into the
     * views and the submitButton bound here.
     */
    public void bindViews() {
        availableTimesText = findViewById(R.id.availableTimesText);
        usedTimesText = findViewById(R.id.usedTimesText);
        faqLayout = findViewById(R.id.faqLayout);
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("pv_click_付费查FAQ");
                Intent intent = new Intent(ClockInActivity.this,OneFAQActivity.class);
                startActivity(intent);
            }
        });

        submitButton = (Button) findViewById(R.id.confirmBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     trackPageView("pv_btn_打卡");
                                     HashMap<String, String> to_post = new HashMap<>();
                                     // The body's userId comes from preferences and defaults to
                                     // "0", independently of the id that submitClockIn puts in the
                                     // query.
                                     to_post.put("userId", getPrefs().getString("id", "0"));
                                     submitClockIn(to_post);
                                 }
                             }
        );
    }

    @Override
    public String getPageName() {
        return ClockInActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_in);

        this.bindViews();
        // The two loads are independent, so neither callback may rely on the other having run.
        this.loadClockList(new ClockInActivity.ClockListCallback());
        this.loadBenefit(new ClockInActivity.BenefitCallback());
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
        this.trackPageView("pv_ps_今日打卡页");

    }


    /**
     * Turns the clock list into a nine-cell grid of dates, each marked clocked or not. If today's
     * date is in the list, it also disables the button and relabels it.
     */
    public class ClockListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            this.toast = Toast.makeText(ClockInActivity.this.getBaseContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            this.toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            if(res.get("status") != null && "1".equals(res.get("status").toString())) {
                List<Map<String, Object>> data_list = ResponseParser.parseList(res);
                // A set of clockDate strings, so duplicate dates collapse. Matching works only if
                // the server's date format equals the strings AppUtils.getDateBeforeDays and getCurrentDate
                // produce.
                Set<String> set = new HashSet<String>();
                if (CollectionUtils.isNotEmpty(data_list)) {
                    for (int i = 0; i < data_list.size(); i++) {
                        // The cast requires clockDate to be a String, and any other type throws
                        // ClassCastException. A null date goes into the set but matches no cell.
                        String date = (String) data_list.get(i).get("clockDate");
                        set.add(date);
                    }
                }
                List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();
                // Builds exactly 9 cells from AppUtils.getDateBeforeDays(0) through getDateBeforeDays(8).
                for (int i = 0; i < 9; i++) {
                    // Cells are added in order of i, so the grid's first cell is
                    // getDateBeforeDays(0) and its last is getDateBeforeDays(8).
                    String date = AppUtils.getDateBeforeDays(i);
                    String isClock = "";
                    if(set.contains(date)){
                        isClock="已打卡";
                    }else{
                        isClock="未打卡";
                    }
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("date", date);
                    item.put("isClock", isClock);
                    dates.add(item);
                }
                String[] from = {"date", "isClock"};
                // The keys in from map position by position to gridDate and gridClockStatus in
                // each cell's layout.
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), dates, R.layout.dialog_clock_in_grid_item, from, new int[]{R.id.gridDate, R.id.gridClockStatus});
                // The grid is looked up here rather than in bindViews, so calendarGrid stays null
                // until the first successful list response.
                calendarGrid = findViewById(R.id.calendarGrid);
                calendarGrid.setAdapter(adapter);
                //今日已签到的按钮置灰
                if(set.contains(AppUtils.getCurrentDate())){
                    submitButton.setEnabled(false);
                    submitButton.setText("今日\n已打卡");
                }

            }else{
                // On failure it shows the server's data, or the literal text "null" when data is
                // absent.
                String data = res.get("data") == null ? "null" :  res.get("data").toString();
                this.toast = Toast.makeText(ClockInActivity.this.getBaseContext(), data, Toast.LENGTH_SHORT);
                this.toast.show();
            }
        }
    }

    /**
     * Fills the available-times and used-times texts from the benefit map.
     */
    public class BenefitCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            this.toast = Toast.makeText(ClockInActivity.this.getBaseContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            this.toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            if(res.get("status") != null && "1".equals(res.get("status").toString())) {
                Map<String, Object> map = ResponseParser.parseMap(res);
                // Each count is written only when its key is present; otherwise that text keeps
                // its layout value.
                if(map.get("availableTimes")!=null){
                    String availableTimes = map.get("availableTimes").toString();
                    availableTimesText.setText(availableTimes);
                }
                if(map.get("usedTimes")!=null){
                    String usedTimes = map.get("usedTimes").toString();
                    usedTimesText.setText(usedTimes);
                }
            }else{
                String data = res.get("data") == null ? "null" : res.get("data").toString();
                this.toast = Toast.makeText(ClockInActivity.this.getBaseContext(), data, Toast.LENGTH_SHORT);
                this.toast.show();
            }
        }
    }
}
