/*
 * Displays the answer to a server request on a results page. onCreate binds the views, shows the
 * starting tip, wires the copy button and then hands off to the subclass's init. publishExtras
 * gathers intent extras and sends them as a JSON POST to getUrl(). It also runs a timed progress
 * bar. The Volley callbacks fill the shared view fields from the reply, so the request must only
 * start after onCreate has bound them.
 */
package com.calnelio.bang.ai.airesult;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calnelio.bangbang.R;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.RequestManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI 结果页基类
 */
public abstract class AIBaseResultActivity extends BaseActivity {

    /**
     * Returns the base class name even in subclasses, so every result page uses the same request
     * tag.
     */
    @Override
    public String getPageName() {
        return AIBaseResultActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public abstract String initTips();
    public abstract String resultTips();
    /**
     * These views are bound in onCreate before init runs, and the response and progress callbacks
     * read them from other call paths.
     */
    ProgressBar progressBar;
    Button copy;
    Bundle bundle;
    TextView result,tips;
    LinearLayout footLL;
    /**
     * Replaces the clipboard text with content and confirms with a toast.
     */
    public void copy(String content){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(content);
        AppUtils.showToast("已复制粘贴板!",this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_result);
        progressBar = findViewById(R.id.progressBar);
        tips = findViewById(R.id.tips);
        tips.setText(initTips());
        result = findViewById(R.id.result);
        footLL = findViewById(R.id.footLL);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(result.getText().toString());
            }
        });

        // Runs last so that subclass requests find every view already bound.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comment, menu);
        return true;
    }

    public abstract void init();
    public abstract String getUrl();

    /**
     * Posts the intent's extras named by keys, each as a string field, and starts the progress
     * bar. The subclasses' init calls this with the fields of their request.
     */
    public void publishExtras(String... keys) {
        // The intent must carry extras, because bundle is dereferenced below.
        bundle = getIntent().getExtras();
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            // A key absent from the extras is stored with a null value, and a repeated key keeps a
            // single entry.
            map.put(key, bundle.getString(key));
        }
        publishForPost(map);
        simulateProgress();
    }

    public void publishForPost(HashMap<String,String> map) {
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, getUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    logInfo("log 响应成功" + response.toString());
                    // A status of 1 means success: data is an array of strings joined with no
                    // separator, so ["ab","cd"] shows "abcd". A missing status or data field
                    // throws the JSONException caught below.
                    if(response.getInt("status") ==1) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        StringBuffer sb  = new StringBuffer();
                        for(int i = 0;i<jsonArray.length();i++){
                            sb.append(jsonArray.getString(i));
                        }
                        result.setVisibility(View.VISIBLE);
                        footLL.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tips.setText(resultTips());
                        result.setText(sb.toString());
                    }else{
                        String data = response.getString("data");
                        result.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        result.setText(data);
                        tips.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout, the result tip is shown together with a fixed
                // busy message.
                logInfo("log 响应失败"+error.getMessage());
                tips.setText(resultTips());
                progressBar.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                result.setText("当前请求人数较多，请过一段时间再尝试!");
            }
        });
        // Volley can cancel requests as a group by this tag.
        jsonRequest.setTag(getPageName());
        // Each attempt gets a 25000 ms initial timeout, using Volley's default retry count and
        // backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(25000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(this).add(jsonRequest);
    }

    /**
     * A background thread steps the bar from 0 to 60, one step every 500 ms, for about 30 seconds.
     * Each step is posted to the UI thread. The thread is not tied to the response and keeps
     * running after it arrives.
     */
    public void simulateProgress(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0;i<=60;i++){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so the posted Runnable can capture the value for
                    // this step.
                    final int progress = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
            }
        }).start();
    }

}
