/*
 * Lists the user's questions (type=2) in recommend_list, reusing the activity_p_my_order layout.
 * The user id is read from the "bang" shared preferences under "id". A request is sent on every
 * onResume, so the list reloads each time the page returns to view. On success, titles are bound
 * through a SimpleAdapter and the empty view is toggled. Tapping a row opens EMainActivity with
 * that question's id and title and artType "2". onDestroy cancels requests carrying this page's
 * tag.
 */
package com.calnelio.bangbang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.experience.EMainActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public class PQuestionActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return PQuestionActivity.this;
    }

    @Override
    public String getPageName() {
        return PQuestionActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_my_order);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list on each return, and every call
        // queues a new tagged request.
        loadQuestions();
    }

    public void loadQuestions() {
        QuestionCallback callback = new QuestionCallback();
        SharedPreferences sp = getSharedPreferences("bang", Context.MODE_PRIVATE);
        // The id comes from the "bang" preferences file, not from getCurrentUserId as in the order
        // page.
        String url = AppConfig.BASE_URL + "v4/article/mine?type=2&userId=" + sp.getString("id", "");
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback, null, url, 0);
        request.setTag(getPageName());
        RequestManager.getInstance(this).add(request);
    }

    public class QuestionCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(PQuestionActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> dataMap) {
            // Only a status whose toString is "1" counts as success; anything else toasts the data
            // text or the fixed fallback and leaves the list untouched.
            if (dataMap.get("status") == null || !"1".equals(dataMap.get("status").toString())) {
                String msg = dataMap.get("data") == null ? "网络请求失败，请稍后重试！" : dataMap.get("data").toString();
                toast = Toast.makeText(PQuestionActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            final List<Map<String, Object>> questions = ResponseParser.parseList(dataMap);
            // The empty view appears only for a non-null, zero-length list; for example, 0
            // questions makes it VISIBLE and 3 make it GONE.
            if (questions != null && questions.size() == 0) {
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty).setVisibility(View.GONE);
            }
            ListView listView = (ListView) PQuestionActivity.this.findViewById(R.id.recommend_list);
            // The listener captures the same questions list the adapter shows, so position picks
            // the tapped row's map, which must hold id and title.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                    Intent intent = new Intent(PQuestionActivity.this, EMainActivity.class);
                    Bundle data = new Bundle();
                    data.putString("id", questions.get(position).get("id").toString());
                    data.putString("artTitle", questions.get(position).get("title").toString());
                    // artType is fixed at "2", matching type=2 in the request URL.
                    data.putString("artType", "2" );
                    intent.putExtras(data);
                    startActivity(intent);
                }
            });
            // Only the "title" key is bound, into R.id.title of each list_question_common_item
            // row.
            SimpleAdapter adapter = new SimpleAdapter(PQuestionActivity.this, questions, R.layout.list_question_common_item,
                    new String[]{"title"}, new int[]{R.id.title});
            listView.setAdapter(adapter);
        }
    }
}
