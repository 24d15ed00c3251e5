/*
 * Collects feedback text and posts it to the server. The menu's submit action calls
 * submitFeedback, which reads the input, builds a form with the content and the stored user id,
 * and queues a JsonRequest tagged with the page name. SubmitCallback shows a toast and closes the
 * screen on status "1", and otherwise shows the server's message. onDestroy cancels every request
 * with that tag, so a reply still pending after the screen is gone is not delivered.
 */
package com.calnelio.bangbang.navigation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.util.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import g4.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import app.ui.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    EditText contentInput;

    @Override
    public Context getContext() {return this;}

    @Override
    public String getPageName() {return FeedbackActivity.class.getName();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must use the same tag that submitFeedback sets on its request; both use
        // getPageName(), and changing only one of them stops the cancellation from matching.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the submit action is handled here; every other item falls through to the base
        // class.
        if (id == R.id.action_submit) {
            this.submitFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_我的_反馈");
    }


    public void submitFeedback() {
        // The input is looked up on every submit, and its text is sent as it is, including when it
        // is empty.
        contentInput = this.findViewById(R.id.contentInput);
        HashMap<String, String> to_post = new HashMap<>();
        to_post.put("content", contentInput.getText().toString());
        // The user id comes from preferences and is "0" when none is stored.
        to_post.put("userid", this.getPrefs().getString("id", "0"));

        FeedbackActivity.SubmitCallback submit_callback = new FeedbackActivity.SubmitCallback();
        String url = AppConfig.BASE_URL + "v1/feedback/create";
        // One SubmitCallback object serves as both the success and the error listener.
        Request<Map<String, Object>> request = new JsonRequest(this, submit_callback, submit_callback, to_post, url, 1);
        request.setTag(this.getPageName());
        RequestManager.getInstance(this).add(request);
    }

    public class SubmitCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            this.toast = Toast.makeText(FeedbackActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            this.toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            Log.i("app", "login res status:" + res.get("status") + " data: " + res.get("data"));
            // Status is compared through toString, so a numeric 1 and a string "1" both count as
            // success. A missing status falls to the else branch.
            if(res.get("status") != null && "1".equals(res.get("status").toString())) {
                this.toast = Toast.makeText(FeedbackActivity.this, "发送成功", Toast.LENGTH_SHORT);
                this.toast.show();
                FeedbackActivity.this.finish();
            }else{
                // Shows the server's data as the message, or a generic network failure text when
                // data is absent.
                String data = res.get("data") == null ? "网络请求失败，请稍后重试！" : res.get("data").toString();
                this.toast = Toast.makeText(FeedbackActivity.this, data, Toast.LENGTH_SHORT);
                this.toast.show();
            }
        }
    }

}
