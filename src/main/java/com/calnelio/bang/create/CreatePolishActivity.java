/*
 * Builds and submits a polish order form. onCreate binds the fields, fills the similarity-rate and
 * education spinners, points a help button at an embedded web view, sets banner text from
 * preference keys, and attaches the major autocomplete. A tap on submit first requires a login.
 * Then validateInputs checks both spinners and four text fields, writing one shared error into
 * tipsView on the first failure. On success the handler gathers the fields into a parameter map,
 * adds a numbered summary under "content", and passes it to submitOrder, which disables the button
 * and queues the request.
 */
package com.calnelio.bang.create;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.OrderActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import com.calnelio.bang.util.PaperType;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import g1.n_2;

import h5.a_2;

import net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交润色订单
 */
public class CreatePolishActivity extends OrderActivity {
    AutoCompleteTextView majorInput;
    TextView wordsNumInput;
    TextView titleInput;
    TextView wechatInput;
    TextView remarkInput;
    Spinner simRateSpinner;
    Spinner educationSpinner;
    TextView tipsView;
    /**
     * Fields that validateInputs requires, checked in array order; the remark field is not in it,
     * so an empty remark still passes.
     */
    TextView[] inputViews;
    /**
     * One message is shown for every validation failure, so the user is not told which field is
     * missing.
     */
    String errorText = new String("内容填写不全");
    Button copyButton;

    /**
     * Checks education, then rate, then each text field, stopping at the first failure. A spinner
     * fails when nothing is selected, when a_2.a returns true for its item, or when the item is
     * the placeholder entry. It dereferences every field, so initViews and both spinner setups
     * must already have run.
     */
    private boolean validateInputs() {
        if (educationSpinner.getSelectedItem() == null) {
            tipsView.setText(errorText);
            return false;
        }
        // The cast holds because each spinner's adapter is built from a String array.
        String level = (String) educationSpinner.getSelectedItem();
        if (a_2.a(level) || level.equals("请选择")) {
            tipsView.setText(errorText);
            return false;
        }

        if (simRateSpinner.getSelectedItem() == null) {
            tipsView.setText(errorText);
            return false;
        }
        String rate = (String) simRateSpinner.getSelectedItem();
        // The rate list begins with the placeholder, and a Spinner shows position 0 by default, so
        // a user who never touches it fails here.
        if (a_2.a(rate) || rate.equals("请选择")) {
            tipsView.setText(errorText);
            return false;
        }
        for (int i = 0; i < inputViews.length; i++) {
            // getText() is null-checked before toString; a field passes only when a_2.b returns
            // false for its text.
            if (inputViews[i].getText() == null ||
                    a_2.b(inputViews[i].getText().toString())) {
                tipsView.setText(errorText);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_polish);

        // initViews must come first: it assigns majorInput, which setMajorAdapter receives at the
        // end of onCreate.
        initViews();
        initSimRateSpinner();
        initEducationSpinner();
        initCopyButton();
        initBanner();
        setMajorAdapter(majorInput);
    }

    public void initBanner() {
        TextView bannerTitleView = (TextView) findViewById(R.id.polishBannerTitle);
        TextView bannerDescribeView = (TextView) findViewById(R.id.polishBannerDescribe);
        // The string resource is passed as the default for the preference key, so the banner has
        // text when no value is stored under the key.
        bannerTitleView.setText(getStringPrefWithDefault(
                "conf_flow_banner_title",
                getString(R.string.flow_title)));
        bannerDescribeView.setText(getStringPrefWithDefault(
                "conf_flow_banner_describe",
                getString(R.string.flow_describe)));
    }

    public void initCopyButton() {
        copyButton = (Button) findViewById(R.id.copy);
        final CustomWebView webView = (CustomWebView) findViewById(R.id.webView);
        // Caching is turned off and JavaScript on before any page is loaded, so every click
        // refetches the help page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click loads AppConfig.polishHelpUrl into the embedded web view; nothing is
                // written to the clipboard here.
                webView.loadUrl(AppConfig.polishHelpUrl);
            }
        });
    }

    public void initEducationSpinner() {
        educationSpinner = (Spinner) findViewById(R.id.education);
        // Education entries come from the static OrderActivity.educationLevels rather than a local
        // array like the rate spinner's.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, OrderActivity.educationLevels);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(adapter);
    }

    // 初始化查重比率下拉单
    public void initSimRateSpinner() {
        simRateSpinner = (Spinner) findViewById(R.id.simRateSpinner);
        // Index 0 is the placeholder that validateInputs rejects; any other entry, e.g. "20%", is
        // sent unchanged as the repetition parameter.
        final String[] simRates = {"请选择", "30%", "20%", "15%", "10%"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, simRates);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        simRateSpinner.setAdapter(adapter);
    }

    public void initViews() {
        majorInput = (AutoCompleteTextView) findViewById(R.id.majorACTV);
        wordsNumInput = (TextView) findViewById(R.id.wordsNum);
        wechatInput = (TextView) findViewById(R.id.wechat);
        titleInput = (TextView) findViewById(R.id.title);
        remarkInput = (TextView) findViewById(R.id.mark);
        tipsView = (TextView) findViewById(R.id.tips);

        // The array order sets the check order: major, word count, title, then WeChat.
        inputViews = new TextView[]{
                majorInput, wordsNumInput, titleInput, wechatInput
        };
        submitButton = (Button) findViewById(R.id.question_ok_btn);
        setDefaultButtonText("提交");
        // The listener reads the spinners only when clicked, by which time onCreate has created
        // them after this method.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before validation when checkLoginOrRedirect is false, so a user who is
                // not logged in sees no form error.
                if (!checkLoginOrRedirect()) {
                    return;
                }

                if (validateInputs()) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String level = (String) educationSpinner.getSelectedItem();
                    params.put("education", level);
                    String rate = (String) simRateSpinner.getSelectedItem();
                    params.put("repetition", rate);
                    params.put("major", majorInput.getText().toString());
                    params.put("wordsNum", wordsNumInput.getText().toString());
                    params.put("title", titleInput.getText().toString());
                    params.put("userId", getUserId());
                    params.put("orderWechat", wechatInput.getText().toString());
                    PaperType paperType = PaperType.PAPER_POLISH;
                    // The order type is sent as the decimal string of PAPER_POLISH's numeric code.
                    params.put("orderType", String.valueOf(paperType.getCode()));

                    // Seven numbered lines; e.g. major "History", 5000 words and rate "20%" give
                    // "1、专业：History", then the level, "3、字数：5000", "4、查重：20%", and so on. The
                    // remark reaches the server only through this text, never as its own
                    // parameter.
                    String content = "1、专业：" + majorInput.getText().toString() +
                            "\n2、学历: " + level +
                            "\n3、字数：" + wordsNumInput.getText().toString() +
                            "\n4、查重：" + rate +
                            "\n5、题目：" + titleInput.getText().toString() +
                            "\n6、备注：" + remarkInput.getText().toString() +
                            "\n7、类型：" + paperType.getLabel();

                    logInfo("订单信息拼接：" + content);
                    params.put("content", content);
                    submitOrder(params);
                }
            }
        });
    }

    /**
     * Uses a single OrderResponseListener for both listener arguments. It greys out and disables
     * the submit button so further taps cannot send a second order while it stays disabled. It
     * then adds the request to the RequestManager for this context.
     */
    public void submitOrder(HashMap<String, String> params) {
        OrderActivity.OrderResponseListener orderRespListener = new OrderActivity.OrderResponseListener();

        // The v4 polish path is appended directly to AppConfig.apiBaseUrl, so the base value must
        // end with a slash.
        String url = AppConfig.apiBaseUrl + "v4/article/polish/create";
        n_2<Map<String, Object>> request = new HttpRequest(this, orderRespListener, orderRespListener,
                params, url, 1);
        // getRequestTag's string is handed to request.O before the request is queued.
        request.O(this.getRequestTag());
        this.submitButton.setEnabled(false);
        this.submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(request);
        AppUtils.logInfo("降重|润色");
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

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 获取请求TAG
     */
    @Override
    public String getRequestTag() {
        // CreateReductionActivity returns this same literal.
        return "CreateQuestionActivity";
    }
}
