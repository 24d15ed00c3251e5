/*
 * Builds an order form for a repetition-reduction order. onCreate inflates the layout, then sets
 * up the help button, the text inputs with the submit button, and the two spinners. On submit the
 * user must pass checkLoginOrRedirect and checkInput. The spinner choices and text fields are then
 * packed into a string map, together with a numbered content summary, and submitOrder posts them
 * to the v3 reduction-create path on the shared request queue. The init methods and the click
 * listener share the view fields, and the listener reads them only when tapped.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * submitButton, setDefaultButtonText, checkLoginOrRedirect, getCurrentUserId and
 * OrderResponseListener are used here without being declared, so they come from the superclass
 * chain or imports.
 */
public class CreateReductionActivity extends OrderActivity {
    Spinner repetitionSpinner;
    Spinner educationSpinner;
    TextView wordsNumView;
    TextView majorView;
    TextView wechatView;
    ImageView imageView;
    /**
     * Set in initViews to the major, word-count and WeChat inputs. checkInput rejects the form if
     * any of them is blank.
     */
    TextView[] requiredViews;
    TextView errorView;
    /**
     * The single message every failing branch of checkInput writes into errorView.
     */
    String emptyFieldMessage = new String("内容填写不全");
    Button helpButton;

    /**
     * 检查输入的内容
     *
     * @return boolean 检查结果
     */
    private boolean checkInput() {
        // 学历不能为空
        if (educationSpinner.getSelectedItem() == null ||
                StringUtils.isEmpty((String) educationSpinner.getSelectedItem()) ||
                ((String) educationSpinner.getSelectedItem()).equals("请选择")) {
            // The placeholder at index 0 counts as no choice. The literal compared here must match
            // the first entry set in initEducationSpinner, or an untouched spinner would pass.
            errorView.setText(emptyFieldMessage);
            return false;
        }
        // 降重比例不能为空
        if (repetitionSpinner.getSelectedItem() == null ||
                StringUtils.isEmpty((String) repetitionSpinner.getSelectedItem()) ||
                ((String) repetitionSpinner.getSelectedItem()).equals("请选择")) {
            // Same rule for the repetition spinner, whose placeholder is the first entry in
            // initRepetitionSpinner.
            errorView.setText(emptyFieldMessage);
            return false;
        }
        // 各个TextView中的内容不能为空
        for (int i = 0; i < requiredViews.length; i++) {
            // isBlank treats whitespace-only text as empty. The loop stops at the first empty
            // view, so errorView shows one message however many fields are missing.
            if (requiredViews[i].getText() == null || StringUtils.isBlank(requiredViews[i].getText().toString())) {
                errorView.setText(emptyFieldMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * 设置“帮助”按钮
     */
    public void initHelpButton() {
        helpButton = (Button) findViewById(R.id.reduction_prompt_button);
        // The web view is configured once, with no cache and JavaScript on, so every tap reloads
        // REDUCTION_HELP_URL.
        CustomWebView webView = (CustomWebView) findViewById(R.id.custom_web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.REDUCTION_HELP_URL);
            }
        });
    }

    /**
     * 设置学历选择Spinner
     */
    public void initEducationSpinner() {
        educationSpinner = (Spinner) findViewById(R.id.education_spinner);
        // Index 0 is the placeholder that checkInput rejects. The submitted education value is the
        // selected label string itself.
        String[] educations = new String[]{"请选择", "本专", "硕士", "博士"};
        ArrayAdapter<String> collegeAdapter = new ArrayAdapter<>(
                this, R.layout.support_spinner_item, educations);
        collegeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(collegeAdapter);
    }

    /**
     * 设置降重比例选择Spinner
     */
    public void initRepetitionSpinner() {
        repetitionSpinner = (Spinner) findViewById(R.id.repetition_spinner);
        // Labels are sent as they are, percent sign included. For example, picking the third entry
        // sends repetition "25%".
        String[] repetitions = new String[]{"请选择", "30%", "25%", "20%", "15%", "10%"};
        ArrayAdapter<String> collegeAdapter = new ArrayAdapter<String>(
                this, R.layout.support_spinner_item, repetitions);
        collegeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repetitionSpinner.setAdapter(collegeAdapter);
    }

    /**
     * 设置EditHint内容
     */
    public void setHintText(TextView textView, String hintText) {
        // The span covers the whole hint, from index 0 to its length, and is frozen into a
        // SpannedString. Only the hint's size changes, not the size of text the user types.
        SpannableString ss = new SpannableString(hintText);
        //设置字体大小 true表示单位是sp
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(new SpannedString(ss));
    }

    /**
     * 设置Views
     */
    public void initViews() {
        majorView = (TextView) findViewById(R.id.reduction_major_view);
        wordsNumView = (TextView) findViewById(R.id.reduction_words_num_view);
        wechatView = (TextView) findViewById(R.id.wechat_view);
        imageView = (ImageView) findViewById(R.id.reduction_image);
        loadServiceQrCode(imageView);
        setHintText(majorView, "您的专业");
        setHintText(wordsNumView, "请填写字数");
        errorView = (TextView) findViewById(R.id.error_view);
        // Built after the three lookups so it holds the actual views. checkInput walks it in this
        // order.
        requiredViews = new TextView[]{majorView, wordsNumView, wechatView};
        // Submit Button
        submitButton = (Button) findViewById(R.id.submit_button);
        setDefaultButtonText("提交");
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from checkLoginOrRedirect ends the click before any validation or
                // request.
                if (!checkLoginOrRedirect()) return;
                if (checkInput()) {
                    // 把数据放入参数
                    HashMap<String, String> params = new HashMap<>();
                    String education = (String) educationSpinner.getSelectedItem();
                    params.put("education", education);
                    String repetition = (String) repetitionSpinner.getSelectedItem();
                    params.put("repetition", repetition);
                    params.put("wordsNum", wordsNumView.getText().toString());
                    params.put("major", majorView.getText().toString());
                    params.put("userId", getCurrentUserId());
                    // This form has no title input, so a fixed literal is always sent as the
                    // title.
                    params.put("title", "空");
                    params.put("orderWechat", wechatView.getText().toString());
                    PaperType type = PaperType.PAPER_REDUCTION;
                    // orderType is sent as the numeric code of PAPER_REDUCTION. The same enum
                    // value supplies the label used as the fifth item of content.
                    params.put("orderType", String.valueOf(type.getCode()));
                    // 拼接订单内容
                    String content = "1、专业：" + majorView.getText().toString()
                            + "\n2、学历: " + education
                            + "\n3、重复字数：" + wordsNumView.getText().toString()
                            + "\n4、需降重到：" + repetition
                            + "\n5、类型：" + type.getLabel();
                    // With major "Math", the third education entry, words "3000" and repetition
                    // "20%", content holds five numbered items joined by newlines, running from
                    // major through type label. The same text is logged and then sent under
                    // "content".
                    logInfo("订单信息拼接：" + content);
                    params.put("content", content);
                    //提交订单
                    submitOrder(params);
                }
            }
        });
    }

    public void submitOrder(HashMap<String, String> params) {
        OrderResponseListener callback = new OrderResponseListener();
        String url = AppConfig.BASE_URL + "v3/article/reduction/create";
        // The request is built against BASE_URL plus the v3 reduction path. The single
        // OrderResponseListener instance is passed for both listener arguments.
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback,
                params, url, 1);
        // 设置页名
        request.setTag(getPageName());
        // The button is disabled and greyed before the request is queued, so further taps cannot
        // send a second order while this one is pending.
        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);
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
        // setContentView must come before the init calls because they all look up views by id.
        // initViews runs before the spinners exist, which works because the submit listener reads
        // the spinner fields only at click time.
        super.onCreate(savedInstanceState);
        // 设定View
        setContentView(R.layout.create_reduction);
        // 设置“帮助"按键
        initHelpButton();
        // 设置各个 Views
        initViews();
        // 设置降重比例Spinner，目标pass率
        initRepetitionSpinner();
        // 设置学位Spinner
        initEducationSpinner();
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
