/*
 * A form that requests paper-writing support. It collects major, title, word count, WeChat ID and
 * plagiarism requirement, with an optional pre-filled summary. initViews looks up the views,
 * pre-fills the summary from the intent and wires the inherited submitButton. A tap runs
 * validateInputs, builds a parameter map that includes a composed multi-line content field and a
 * source label, and passes it to submitConsult. That method puts the button into a busy state and
 * queues a JsonRequest whose listener is the base class's OrderResponseListener.
 */
package com.calnelio.bangbang.create.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import app.ui.OrderActivity;

import org.apache.commons.lang.StringUtils;

public class CreateConsultActivity extends OrderActivity {
    Button secondaryButton;
    TextView majorView;
    TextView titleView;
    TextView wordCountView;
    TextView wechatView;
    TextView summaryView;
    TextView plagiarismView;
    TextView errorText;
    /**
     * summaryView is left out of this array, so the summary is optional.
     */
    TextView[] requiredViews;
    /**
     * A single message is used for every field, so the user is not told which field is empty.
     */
    String requiredMessage = new String("必填信息不能为空");

    @Override
    public String getPageName() {
        return CreateConsultActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_service_consult);
        initViews();
    }

    /**
     * Stops at the first field that is null or has zero length. A value of only spaces counts as
     * filled here.
     */
    private boolean validateInputs() {
        for (int i = 0; i < requiredViews.length; i++) {
            if (requiredViews[i].getText() == null || StringUtils.isEmpty(requiredViews[i].getText().toString())) {
                errorText.setText(requiredMessage);
                return false;
            }
        }
        return true;
    }

    public void initViews() {
        secondaryButton = (Button)findViewById(R.id.btn_small);
        majorView = (TextView)findViewById(R.id.major_text);
        titleView = (TextView)findViewById(R.id.title_text);
        wordCountView = (TextView)findViewById(R.id.word_max_text);
        wechatView = (TextView)findViewById(R.id.wechat_text);
        summaryView = (TextView)findViewById(R.id.summary_text);
        errorText = (TextView)findViewById(R.id.error_tips_text);
        plagiarismView = (TextView)findViewById(R.id.plag_requirement_text);

        requiredViews = new TextView[]{titleView, wordCountView, majorView, wechatView, plagiarismView};

        // Read once here and captured by the click listener. If the extra is absent, string
        // concatenation writes "null" into the education line of the content.
        final String education = getIntent().getStringExtra("education");
        final String summary = getIntent().getStringExtra(AppConfig.KEY_SUMMARY);
        // The summary field is pre-filled only when the intent carries a non-empty summary.
        if (StringUtils.isNotEmpty(summary)) {
            summaryView.setText(summary);
        }

        // submitButton is declared in the base class, not here.
        submitButton = (Button)findViewById(R.id.btn);
        setDefaultButtonText("发布");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    HashMap<String, String> params = new HashMap<>();

                    // Price is always sent as "0" from this form.
                    params.put("price", "0");
                    params.put("wordsNum", wordCountView.getText().toString());
                    params.put("wechat", wechatView.getText().toString());
                    params.put("major", majorView.getText().toString());
                    params.put("title", titleView.getText().toString());
                    params.put("userId", getPrefs().getString("id", "0"));
                    // Builds five numbered lines from the form fields; for example, a word count
                    // of 8000 becomes the line "3、字数：8000".
                    String content = "1、专业：" + majorView.getText().toString() +
                            "\n2、学历: " + education +
                            "\n3、字数：" + wordCountView.getText().toString() +
                            "\n4、题目：" + titleView.getText().toString() +
                            "\n5、查重：" + plagiarismView.getText().toString();
                    params.put("content", content);

                    // The source label comes from the intent's EXTRA_SOURCE extra, with a fixed
                    // default when it is empty, and is sent under that same key name.
                    String source = getIntent().getStringExtra(AppConfig.EXTRA_SOURCE);
                    if (StringUtils.isEmpty(source)) {
                        source = "首页-论文服务";
                    }
                    params.put(AppConfig.EXTRA_SOURCE, source);

                    logInfo("source is " + source);

                    submitConsult(params);
                }
            }
        });

    }

    /**
     * The button is disabled, relabelled and greyed before the request is queued so repeat taps do
     * nothing. Nothing in this method restores the button.
     */
    public void submitConsult(HashMap<String, String> params) {
        OrderResponseListener callback = new OrderResponseListener();
        String url = AppConfig.BASE_URL + "v4/article/support/create";
        // The same listener object receives both the success and the error callbacks.
        Request<Map<String, Object>> consultRequest = new JsonRequest(this, callback, callback, params, url, 1);
        consultRequest.setTag(getPageName());

        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);

        RequestManager.getInstance(this).add(consultRequest);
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
    }
}
