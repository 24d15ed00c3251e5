/*
 * Shows a form for ordering a custom paper and posts it to the server. onCreate reads the order
 * type from the intent, binds the views, fills the two spinners, attaches major autocompletion and
 * sets the banner text. The submit button first checks login and then validates the form; the
 * first empty required field writes a tip and stops. If both pass, it builds a parameter map and
 * queues a request on RequestManager. needsEducation uses orderType to decide whether the
 * education row is shown, validated and sent. The date field is filled only through a date picker.
 */
package com.calnelio.bang.create;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.bang.util.PaperType;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import g1.n_2;

import util.StringUtils;

import app.ui.OrderActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.util.AppConfig;
import app.util.RequestManager;
import http.HttpRequest;

/**
 * 论文定制订单
 */

public class CreateSupportActivity extends OrderActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return CreateSupportActivity.class.getName();
    }


    TextView dateView;

    // views
    AutoCompleteTextView majorView;
    TextView titleView;
    TextView wechatView;
    TextView wordNumberView;
    /**
     * This initializer runs before any view is bound, so the array holds four nulls; initViews
     * replaces it with the bound views before validateInput can read it.
     */
    TextView[] inputViews = { wordNumberView, dateView, titleView, wechatView };
    Spinner simRateSpinner;
    TextView tipsView;
    Spinner educationSpinner;
    Button customerServiceButton;
    // constants
    String requiredTip = new String("提示：必选项不能为空！");
    /**
     * The value 0 is what the activity gets when the intent has no "orderType" extra, and
     * needsEducation returns false for it.
     */
    int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_customizition);

        orderType = getIntent().getIntExtra("orderType", 0);

        logInfo("orderType is " + orderType);
        initViews();
        setupSimRateSpinner();
        setupEducationSpinner();
        // Bound after initViews, but only the submit click handler and validateInput read it, and
        // both run after onCreate has returned.
        majorView = (AutoCompleteTextView) findViewById(R.id.majorACTVForCustomized);
        setMajorAdapter(majorView);
        initFlowBanner();
    }

    public void initFlowBanner(){
        TextView title = (TextView) findViewById(R.id.customizeFlowBannerTitle);
        TextView describe = (TextView) findViewById(R.id.customizeFlowBannerDescribe);
        // Each banner text uses a stored preference when one exists and otherwise falls back to
        // the string resource.
        title.setText(getStringPrefWithDefault(
                "conf_flow_banner_title",
                getString(R.string.flow_title)));
        describe.setText(getStringPrefWithDefault(
                "conf_flow_banner_describe",
                getString(R.string.flow_describe)
        ));

    }

    public void setupEducationSpinner(){
        // When the row is hidden, educationSpinner is never assigned and stays null, so every read
        // of it elsewhere is guarded by needsEducation.
        if (!needsEducation()) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.educationRL);
            rl.setVisibility(View.GONE);
        } else {
            educationSpinner = (Spinner) findViewById(R.id.education);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, educationLevels);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            educationSpinner.setAdapter(spinnerAdapter);
        }
    }

    public void setupSimRateSpinner(){
        simRateSpinner = (Spinner) findViewById(R.id.simRateSpinner);

        // The first item "请选择" is a placeholder, and validateInput rejects it as an empty
        // selection.
        String[] simRateItems = new String[] { "请选择", "小于30%", "小于20%", "小于15%",
                "小于10%", "无要求", "其他" };

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, simRateItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        simRateSpinner.setAdapter(spinnerAdapter);
    }


    public void initViews() {
        customerServiceButton = (Button) findViewById(R.id.customerService);
        titleView = (TextView) findViewById(R.id.paperTitle);
        wechatView = (TextView) findViewById(R.id.wechat);
        wordNumberView = (TextView) findViewById(R.id.wordNumber);
        dateView = (TextView) findViewById(R.id.paperDate);
        // These three calls make the field non-focusable and stop it from taking typed input, so
        // its text comes only from onDateSet through the click-opened picker.
        dateView.setFocusable(false);
        dateView.setFocusableInTouchMode(false);
        dateView.setInputType(InputType.TYPE_NULL);
        dateView.setOnClickListener(v -> onPaperDateClick(v));

        // The web view turns off caching and enables JavaScript before the customer-service button
        // loads the configured URL into it.
        final CustomWebView b = (CustomWebView) findViewById(R.id.webView);
        b.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        b.getSettings().setJavaScriptEnabled(true);

        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.loadUrl(AppConfig.customerServiceUrl);
            }
        });

        tipsView = (TextView) findViewById(R.id.tips);

        // This rebuilds the array from the views bound just above, and validateInput checks them
        // in this order.
        inputViews = new TextView[] { wordNumberView, dateView, titleView,
                wechatView };

        submitButton = (Button) findViewById(R.id.question_ok_btn);
        setDefaultButtonText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is checked before validation, so a logged-out user is redirected without a
                // tip appearing.
                if (checkLoginOrRedirect() == false) {
                    return;
                }
                if (validateInput() == false) {
                    return ;
                }

                HashMap<String, String> params = new HashMap<>();
                // The price is always sent as "0" from this form.
                params.put("price", "0");
                params.put("wordsNum", wordNumberView.getText().toString());
                params.put("orderWechat", wechatView.getText().toString());
                params.put("orderType", String.valueOf(orderType));
                params.put("title", titleView.getText().toString());
                params.put("major", majorView.getText().toString());
                params.put("userId", getUserId());
                // The cast holds because the adapter was built from a String array, and
                // validateInput has already rejected the placeholder.
                params.put("repetition", (String) simRateSpinner.getSelectedItem());
                if (needsEducation()) {
                    params.put("education", (String) educationSpinner.getSelectedItem());
                }
                params.put("paperDate", dateView.getText().toString());
                // When the intent carries no source, or an empty one, the default label is sent.
                String source = getIntent().getStringExtra(AppConfig.sourceKey);
                if (StringUtils.isEmpty(source)) {
                    source = "首页-论文定制";
                }
                params.put(AppConfig.sourceKey, source);
                logInfo("source is " + source);
                submitOrder(params);
            }
        });
    }

    public boolean needsEducation() {
        // Only the four listed PaperType codes return true; the default 0 returns false.
        if (orderType != 0 && (orderType == PaperType.PAPER_SUPPORT.getCode()
                || orderType == PaperType.PAPER_CUSTOMIZED.getCode()
                || orderType == PaperType.PAPER_BACHELOR.getCode()
                || orderType == PaperType.PAPER_MASTER.getCode())) {
            return true;
        }
        return false;
    }

    /**
     * Runs the checks in order: education when needed, similarity rate, major, then the four text
     * fields. The first failure writes requiredTip and returns false, and tipsView is written only
     * on failure.
     */
    private boolean validateInput() {
        if (needsEducation()) {
            if (educationSpinner.getSelectedItem() == null) {
                tipsView.setText(requiredTip);
                return false;
            }
            String education = (String) educationSpinner.getSelectedItem();

            if (StringUtils.isEmpty(education) || education.equals("请选择")) {
                tipsView.setText(requiredTip);
                return false;
            }
        }

        if (simRateSpinner.getSelectedItem() == null) {
            tipsView.setText(requiredTip);
            return false;
        }

        String simRate = (String) simRateSpinner.getSelectedItem();
        if (StringUtils.isEmpty(simRate) || simRate.equals("请选择")) {
            tipsView.setText(requiredTip);
            return false;
        }

        if (majorView.getText() == null || StringUtils.isEmpty(majorView.getText().toString())) {
            tipsView.setText(requiredTip);
            return false;
        }

        // A field fails if its text is null or empty; a field holding only spaces passes as long
        // as StringUtils.isEmpty treats it as non-empty.
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].getText() != null) {
                if (StringUtils.isEmpty(inputViews[i].getText().toString())) {
                    tipsView.setText(requiredTip);
                    return false;
                }
            }
            else {
                tipsView.setText(requiredTip);
                return false;
            }
        }
        return true;
    }

    private void onPaperDateClick(View v) {
        showDatePickerDialog();
    }
    private void onDateSet(final DatePicker picker, int year, int month, int day) {
        // The picker gives months starting at 0, so month 2 and day 5 become "Y-3-5" for year Y,
        // with no zero padding.
        String date = year + "-" + (month + 1) + "-" + day;  // month start at zero
        dateView.setText(date);
    }

    private void showDatePickerDialog() {
        // The dialog opens on the device's current date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and show it
        new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> onDateSet(view, year1, month1, dayOfMonth),
                year, month, day).show();
    }




    // submit order
    public void submitOrder(HashMap<String, String> params) {
        // The same listener object is passed twice, so it receives both the success and the error
        // callbacks.
        OrderResponseListener listener = new OrderResponseListener();
        String url = AppConfig.baseUrl + "v4/article/support/create";
        n_2<Map<String, Object>> r = new HttpRequest(this, listener, listener, params, url, 1);
        // Tags the request with this class's name from getRequestTag, so requests from this screen
        // can be found by that tag.
        r.O(getRequestTag());
        // The button is disabled, relabelled and greyed before queuing, so the user cannot
        // resubmit while the request is pending.
        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(r);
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
        // Records a page-view event with user data each time the screen resumes, including when it
        // returns from another screen.
        uploadWithUser("pv_ps_新建页_论文订单");
    }
}
