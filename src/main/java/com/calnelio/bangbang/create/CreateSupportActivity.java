/*
 * Builds a general paper-order form whose fields depend on the order type passed in the launching
 * intent under "orderType", which is 0 when absent. onCreate reads that type first, because
 * needsEducation decides whether the education spinner is shown and whether checkForm and the
 * submit handler use it. The submit handler requires login and a passing checkForm. It then
 * collects the form into a string map with price "0", the order type and a source label taken from
 * the intent or a default. submitOrder posts the map to the v4 support-create path. A date picker
 * fills the read-only delivery-date field.
 */
package com.calnelio.bangbang.create;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import com.calnelio.bang.util.PaperType;
import app.util.RequestManager;

import com.android.volley.Request;

import g4.JsonRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.ui.OrderActivity;

import org.apache.commons.lang.StringUtils;

/**
 * Activity for submitting the paper order form the user has filled in
 */
public class CreateSupportActivity extends OrderActivity {
    Spinner repetitionSpinner;
    /**
     * Stays null when needsEducation is false, since initEducationSpinner returns before assigning
     * it.
     */
    Spinner educationSpinner;

    TextView wordsNumView;
    /**
     * Assigned in onCreate after initViews. The submit listener reads it only at click time, so
     * that order works.
     */
    AutoCompleteTextView majorInput;
    TextView paperDateView;
    TextView titleView;
    TextView orderWechatView;

    /**
     * Read from the intent extra in onCreate. A missing extra gives 0, which needsEducation treats
     * as needing no education field.
     */
    int orderType;

    TextView errorView;
    Button helpButton;
    /**
     * When fields are initialized, every view field is still null. initViews replaces this array
     * with the looked-up views, and checkForm depends on that replacement.
     */
    TextView[] requiredViews = new TextView[]
            {wordsNumView, paperDateView, titleView, orderWechatView};

    String requiredMessage = new String("提示：必选项不能为空！");

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateSupportActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设定View
        setContentView(R.layout.create_support);

        // 获取订单类型
        Intent intent = getIntent();
        // Must be read before initEducationSpinner runs, because its needsEducation check depends
        // on this value.
        orderType = intent.getIntExtra("orderType", 0);
        logInfo("orderType is " + orderType);

        // 定义View
        // 设置per order submit views
        initViews();

        // 设置目标Pass率Spinner
        initRepetitionSpinner();

        // 设置学历Spinner
        initEducationSpinner();

        // 专业输入AutoCompleteView
        majorInput = (AutoCompleteTextView) findViewById(R.id.support_major_input);
        setMajorAdapter(majorInput);

        // 设置Banner
        initBanner();
    }

    /**
     * 检查表单
     */
    private boolean checkForm() {
        //如果需要填写学历，则检查educationSpinner
        if (needsEducation()) {
            // 检查学位选择框是否为空
            if (educationSpinner.getSelectedItem() == null) {
                errorView.setText(requiredMessage);
                return false;
            }
            // The spinner is consulted only when needsEducation is true. Otherwise
            // educationSpinner is null and must not be read.
            String selectedDegree = (String) educationSpinner.getSelectedItem();
            if (StringUtils.isEmpty(selectedDegree) || selectedDegree.equals("请选择")) {
                errorView.setText(requiredMessage);
                return false;
            }
        }
        // 检查目标通过率选择框是否为空
        if (repetitionSpinner.getSelectedItem() == null) {
            errorView.setText(requiredMessage);
            return false;
        }
        String selectedTarget = (String) repetitionSpinner.getSelectedItem();
        // "请选择" is the first entry set in initRepetitionSpinner, so a spinner the user never
        // touched fails here.
        if (StringUtils.isEmpty(selectedTarget) || selectedTarget.equals("请选择")) {
            errorView.setText(requiredMessage);
            return false;
        }
        // 检查专业输入框是否为空
        if (majorInput.getText() == null || StringUtils.isEmpty(majorInput.getText().toString())) {
            errorView.setText(requiredMessage);
            return false;
        }
        // 检查各项输入是否为空
        for (int i = 0; i < requiredViews.length; ++i) {
            // Checks run in array order (word count, date, title, WeChat) and stop at the first
            // empty one. A null text and an empty string set the same message.
            if (requiredViews[i].getText() == null) {
                errorView.setText(requiredMessage);
                return false;
            } else
                if (StringUtils.isEmpty(requiredViews[i].getText().toString())) {
                    errorView.setText(requiredMessage);
                    return false;
                }
        }
        // 一切正常
        return true;
    }

    /**
     * The view argument is ignored. Any click on the date field opens the picker.
     */
    private void onDateClick(View view) {
        showDatePicker();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and no zero padding is applied. Month index 2
        // with day 5 gives a string ending in "-3-5".
        String s =
                year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        paperDateView.setText(s);
    }
    /**
     * 设置日期选择器
     */
    private void showDatePicker() {
        // The dialog opens on the current date from the default-zone Calendar, and its lambda
        // forwards the picked values to onDateSet.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取年月日
        int month = c.get(Calendar.MONTH); //获取到的月份是从0开始计数
        int day = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> onDateSet(view, year1, monthOfYear, dayOfMonth),
                year, month, day).show();
    }

    public void initBanner(){
        TextView bannerTitleTextView = (TextView)findViewById(R.id.flow_banner_title);
        TextView bannerDescribeView = (TextView)findViewById(R.id.flow_banner_describe);

        // Both banner texts come from getConfig by key, with a string resource passed as the
        // second argument.
        bannerTitleTextView.setText(getConfig("conf_flow_banner_title", this.getString(R.string.flow_banner_title_support)));
        bannerDescribeView.setText(getConfig("conf_flow_banner_describe", this.getString(R.string.flow_banner_describe_support)));
    }

    /**
     * 设置学位选择Spinner
     */
    public void initEducationSpinner() {
        // When the order type needs no education, the whole container is hidden with GONE and the
        // method returns before educationSpinner is assigned.
        if (!needsEducation()){
            RelativeLayout container = (RelativeLayout)findViewById(R.id.support_education_container);
            container.setVisibility(View.GONE);
            return;
        }

        educationSpinner = (Spinner) findViewById(R.id.education_spinner);
        ArrayAdapter<String> collegeAdapter = new ArrayAdapter<String>(
                this, R.layout.support_spinner_item, educationLevels);
        collegeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(collegeAdapter);
    }

    /**
     * 设置查重比例选择Spinner
     */
    public void initRepetitionSpinner() {
        repetitionSpinner = (Spinner) findViewById(R.id.repetition_spinner);
        // Labels are submitted verbatim as repetition. Index 0 is the placeholder that checkForm
        // rejects, and the last two entries carry no percentage.
        String[] colleges = new String[]{"请选择", "小于30%", "小于20%",
                "小于15%", "小于10%", "无要求", "其他"};
        ArrayAdapter<String> collegeAdapter = new ArrayAdapter<String>(
                this, R.layout.support_spinner_item, colleges);
        collegeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repetitionSpinner.setAdapter(collegeAdapter);
    }


    /**
     * 设置关于“论文交付”的各项输入View
     */
    public void initViews() {
        helpButton = (Button) findViewById(R.id.create_help_button);
        titleView = (TextView) findViewById(R.id.support_topic_view);
        orderWechatView = (TextView) findViewById(R.id.wechat_view);
        wordsNumView = (TextView) findViewById(R.id.support_words_num_view);
        // 初始化论文期望交稿时间
        paperDateView = (TextView) findViewById(R.id.edit_paper_date);
        // Focus and soft input are disabled, so tapping opens the date picker instead of a
        // keyboard. onDateSet is then the only way the field gets text.
        paperDateView.setFocusable(false);
        paperDateView.setFocusableInTouchMode(false);
        paperDateView.setInputType(InputType.TYPE_NULL);
        paperDateView.setOnClickListener(view -> onDateClick(view));

        // Configured before the listener captures it, with no cache and JavaScript on, so each tap
        // reloads SUPPORT_HELP_URL.
        final CustomWebView webView = (CustomWebView) findViewById(R.id.custom_web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.SUPPORT_HELP_URL);
            }
        });

        errorView = (TextView) findViewById(R.id.error_view);
        // Rebuilt here after the lookups so checkForm sees the real views instead of the nulls
        // captured when fields were initialized.
        requiredViews = new TextView[]
                {wordsNumView, paperDateView, titleView, orderWechatView};
        // Submit Button
        submitButton = (Button) findViewById(R.id.submit_button);
        setDefaultButtonText("提交");
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLoginOrRedirect()) return;
                if (checkForm()) {
                    // 把数据放入参数
                    HashMap<String, String> params = new HashMap<>();
                    //成交单价
                    params.put("price", "0");
                    params.put("wordsNum", wordsNumView.getText().toString());
                    params.put("orderWechat", orderWechatView.getText().toString());
                    // The int read from the intent is sent as text. For example, a screen opened
                    // without the extra sends "0".
                    params.put("orderType", String.valueOf(orderType));
                    params.put("title", titleView.getText().toString());
                    params.put("major", majorInput.getText().toString());
                    params.put("userId", getCurrentUserId());
                    String repetition = (String) repetitionSpinner.getSelectedItem();
                    params.put("repetition", repetition);
                    // For order types that need no education, the "education" key is left out of
                    // params entirely instead of being sent empty.
                    if (needsEducation()){
                        String education = (String)educationSpinner.getSelectedItem();
                        params.put("education", education);
                    }
                    params.put("paperDate", paperDateView.getText().toString());

                    String source = getIntent().getStringExtra(AppConfig.EXTRA_SOURCE);
                    // An empty or missing source extra is replaced by the default home-page label,
                    // so the source key is always present in the request.
                    if (StringUtils.isEmpty(source)){
                        source = "首页-论文定制";
                    }
                    params.put(AppConfig.EXTRA_SOURCE, source);
                    logInfo("source is " + source);
                    submitOrder(params);
                }
            }
        });
    }

    public boolean needsEducation(){
        // 只有以下类型的订单需要填写学历
        if (orderType == 0){
            return false;
        }

        return orderType == PaperType.PAPER_SUPPORT.getCode() ||
                orderType == PaperType.PAPER_CUSTOMIZED.getCode() ||
                orderType == PaperType.PAPER_BACHELOR.getCode() ||
                orderType == PaperType.PAPER_MASTER.getCode();
    }

    public void submitOrder(HashMap<String, String> params){
        OrderResponseListener callback = new OrderResponseListener();

        String url = AppConfig.BASE_URL + "v4/article/support/create";
        // Same submission steps as the reduction screen, but against the v4 support path. The tag
        // is this class's full name from getPageName, which Volley's queue can use to cancel
        // requests by tag.
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback,
                    params, url, 1);
        // 设置页名
        request.setTag(getPageName());
        // Disabling and greying the button before queueing keeps repeated taps from sending
        // duplicate orders.
        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(request);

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
        // Records a page view on every resume, after super.onResume has run.
        trackPageView("pv_ps_新建页_论文订单");
    }

}
