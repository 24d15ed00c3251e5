/*
 * Collects the details of a polish order, checks that they are complete and submits them as one
 * create request. onCreate runs initViews first, then the spinners, help web view, banner and
 * major suggestions. A submit click stops unless the user is logged in and verifyInput passes,
 * then builds the parameter map plus a numbered Chinese summary in "content". submitPolishOrder
 * posts that map with the OrderResponseListener inherited from OrderActivity and puts the submit
 * button into a busy state.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import app.util.AppUtils;
import com.calnelio.bang.util.PaperType;
import app.util.RequestManager;

import com.android.volley.Request;
import g4.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import app.ui.OrderActivity;
import org.apache.commons.lang.StringUtils;

public class CreatePolishActivity extends OrderActivity {
    /**
     * Required text fields, filled in initViews in this order: major, word count, title and
     * WeChat. The remark field is optional and is not checked.
     */
    TextView[] mustViews;
    AutoCompleteTextView majorInput;
    Spinner educationSpinner;
    Spinner repetitionSpinner;
    Button helpButton;
    TextView titleView;
    TextView wechatView;
    TextView wordsNumView;
    TextView errorView;
    TextView remarkView;
    /**
     * The same message is shown for every validation failure, whichever field is missing.
     */
    String errorMsg = new String("内容填写不全");

    /**
     * Both spinners need a selection that is not empty and not the "请选择" placeholder. Then every
     * required text field must be non-blank. Any failure writes errorMsg and returns false.
     * Success leaves errorView as it was, so an earlier message is not cleared.
     */
    private boolean verifyInput() {
        if (educationSpinner.getSelectedItem() != null) {
            String education = (String) educationSpinner.getSelectedItem();
            if (!StringUtils.isEmpty(education) && !education.equals("请选择")) {
                if (repetitionSpinner.getSelectedItem() != null) {
                    String repetition = (String) repetitionSpinner.getSelectedItem();
                    if (!StringUtils.isEmpty(repetition) && !repetition.equals("请选择")) {
                        for (int i = 0; i < this.mustViews.length; ++i) {
                            // Blank means empty or whitespace only, so a title of "   " fails the
                            // check.
                            if (this.mustViews[i].getText() == null || StringUtils.isBlank(this.mustViews[i].getText().toString())) {
                                this.errorView.setText(this.errorMsg);
                                return false;
                            }
                        }

                        return true;
                    }
                }
            }
        }
        this.errorView.setText(this.errorMsg);
        return false;
    }

    public void initBanner() {
        TextView banner_title = (TextView) this.findViewById(R.id.banner_title);
        TextView banner_describe = (TextView) this.findViewById(R.id.banner_describe);
        // Each banner text comes from config, with the string resource used when no config value
        // is present.
        banner_title.setText(this.getConfig("conf_flow_banner_title", this.getString(R.string.conf_flow_banner_title)));
        banner_describe.setText(this.getConfig("conf_flow_banner_describe", this.getString(R.string.conf_flow_banner_describe)));
    }

    public void initHelpButton() {
        this.helpButton = (Button)this.findViewById(R.id.imageButton_question);
        CustomWebView customWebView = (CustomWebView)this.findViewById(R.id.customWebView);
        // Caching is disabled and JavaScript is enabled, and the help page is loaded again on
        // every click.
        customWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        customWebView.getSettings().setJavaScriptEnabled(true);
        this.helpButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                customWebView.loadUrl(AppConfig.HELP_URL);
            }
        });
    }

    public void initEducationSpinner() {
        this.educationSpinner = (Spinner)this.findViewById(R.id.spinner_education);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.grade_spinner_item, educationLevels);
        adapter.setDropDownViewResource(17367049);
        this.educationSpinner.setAdapter(adapter);
    }

    public void initRepetitionSpinner() {
        this.repetitionSpinner = (Spinner)this.findViewById(R.id.spinner_repetition);
        // The placeholder "请选择" sits at index 0, so a spinner left at its default fails
        // verifyInput.
        String[] repetitions = new String[]{"请选择", "30%", "20%", "15%", "10%"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.grade_spinner_item, repetitions);
        adapter.setDropDownViewResource(17367049);
        this.repetitionSpinner.setAdapter(adapter);
    }

    public void initViews() {
        this.majorInput = (AutoCompleteTextView)this.findViewById(R.id.input_major);
        this.wordsNumView = (TextView)this.findViewById(R.id.input_wordsNum);
        this.wechatView = (TextView)this.findViewById(R.id.input_wechat);
        this.titleView = (TextView)this.findViewById(R.id.input_question);
        this.remarkView = (TextView)this.findViewById(R.id.input_remark);
        this.errorView = (TextView)this.findViewById(R.id.error_msg_insufficient_inof);
        this.mustViews = new TextView[]{this.majorInput, this.wordsNumView, this.titleView, this.wechatView};
        // submitButton is not declared here, and submitPolishOrder later changes its state.
        this.submitButton = (Button)this.findViewById(R.id.imageButton_submit);
        this.setDefaultButtonText("提交");
        this.submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLoginOrRedirect returns false the click is ignored and no error message is set.
                if (!CreatePolishActivity.this.checkLoginOrRedirect()) {
                    return;
                }
                    if (CreatePolishActivity.this.verifyInput()) {
                        // Spinner values are sent exactly as displayed, so repetition goes out as
                        // text such as "20%".
                        HashMap<String, String> params = new HashMap<String, String>();
                        String education = (String)educationSpinner.getSelectedItem();
                        params.put("education", education);
                        String repetition = (String) repetitionSpinner.getSelectedItem();
                        params.put("repetition", repetition);
                        params.put("major", CreatePolishActivity.this.majorInput.getText().toString());
                        params.put("wordsNum", CreatePolishActivity.this.wordsNumView.getText().toString());
                        params.put("title", CreatePolishActivity.this.titleView.getText().toString());
                        params.put("userId", CreatePolishActivity.this.getCurrentUserId());
                        params.put("orderWechat", CreatePolishActivity.this.wechatView.getText().toString());
                        PaperType order_type = PaperType.PAPER_POLISH;
                        params.put("orderType", String.valueOf(order_type.getCode()));

                        // The summary lists fields 1 to 7, one per line, and always includes the
                        // remark even when it is empty. For example, repetition "20%" gives the
                        // line "4、查重：20%".
                        StringBuilder content = new StringBuilder();
                        content.append("1、专业：").append(CreatePolishActivity.this.majorInput.getText().toString()).append("\n");
                        content.append("2、学历: ").append(education).append("\n");
                        content.append("3、字数：").append(CreatePolishActivity.this.wordsNumView.getText().toString()).append("\n");
                        content.append("4、查重：").append(repetition).append("\n");
                        content.append("5、题目：").append(CreatePolishActivity.this.titleView.getText().toString()).append("\n");
                        content.append("6、备注：").append(CreatePolishActivity.this.remarkView.getText().toString()).append("\n");
                        content.append("7、类型：").append(order_type.getLabel());
                        CreatePolishActivity.this.logInfo("订单信息拼接：" + content);
                        params.put("content", content.toString());
                        CreatePolishActivity.this.submitPolishOrder(params);
                    }
                }
            });
        }

    /**
     * 润色订单提交
     */
    public void submitPolishOrder(HashMap<String, String> params) {
        // The reply is handled by OrderActivity's listener, and this method does nothing with it.
        OrderActivity.OrderResponseListener callback = new OrderActivity.OrderResponseListener();
        String url = AppConfig.BASE_URL + "v4/article/polish/create";
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback, params, url, 1);
        // Requests are tagged with getPageName, which returns "CreateQuestionActivity".
        request.setTag(getPageName());
        // The button is disabled and relabelled before the request is queued. Nothing in this
        // class restores it.
        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(-7829368);
        RequestManager.getInstance(this).add(request);
        AppUtils.logInfo("降重|润色");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return "CreateQuestionActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come before setMajorAdapter because it assigns majorInput. The spinners
        // are filled afterwards, which is fine because verifyInput only reads them on click.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_polish);
        this.initViews();
        this.initRepetitionSpinner();
        this.initEducationSpinner();
        this.initHelpButton();
        this.initBanner();
        this.setMajorAdapter(this.majorInput);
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
