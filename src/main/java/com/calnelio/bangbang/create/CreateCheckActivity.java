/*
 * Screen for submitting a check order: the user enters a title, an author and the content. A
 * submit click validates the fields and posts them, with the stored user id, to the checkOrder
 * create endpoint. Validation stops at the first blank field and shows its message in the tip
 * view. The callback then shows a success or failure dialog, or, on a missing status or a request
 * error, a toast plus a restored submit button. A second button opens ClockInActivity.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.one.ClockInActivity;

import app.util.AppUtils;
import app.util.AppConfig;
import app.util.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.ui.OrderActivity;
import g4.JsonRequest;
import org.apache.commons.lang.StringUtils;

public class CreateCheckActivity extends OrderActivity {

    Button clockInButton;
    TextView tipView;
    TextView titleView;
    TextView contentView;
    TextView authorView;

    /**
     * Order matters here: validateInputs shows showValidateMessage[i] for a blank
     * validateInputViews[i], so the order title, author, content must line up with the three
     * messages.
     */
    TextView[] validateInputViews;

    //各输入框为空时的提示文本
    String[] showValidateMessage = {
            "请输入或粘贴您的论文题目!",
            "请输入或粘贴您的作者的名字!",
            "「免费查重」功能限定论文字数小于8000字，如有特殊需求请联系客服!"
    };

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateCheckActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_check);
        initViews();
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
        trackPageView("pv_ps_新建查重页");
    }

    @Override
    public String getSuccessMessage() {
        // Shown by CheckOrderCallback in the success dialog when the server returns status 1.
        return "您的查重订单已提交!\n预计1小时内可返回查重报告。\n提示：毕业旺季高峰期最晚24小时生成报告，如需加急请联系客服。)";

    }


    /**
     * Must run after setContentView, since every view is looked up by id; the submit button goes
     * into the field inherited from OrderActivity.
     */
    public void initViews() {
        //校验文本显示区域
        this.tipView = (TextView) findViewById(R.id.signin_tip);
        //提交按钮
        this.submitButton = (Button) findViewById(R.id.down_one_clock_in);
        this.clockInButton = (Button) findViewById(R.id.create_down_one_clock_in);
        //跳转到打卡页面
        this.clockInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(getBaseContext(), ClockInActivity.class);
                CreateCheckActivity.this.startActivity(intent);
            }
        });
        this.titleView = (TextView) findViewById(R.id.create_check_title_input);
        this.contentView = (TextView) findViewById(R.id.create_check_content_input);
        this.authorView = (TextView) findViewById(R.id.create_check_author_input);
        //待校验的文本框
        this.validateInputViews = new TextView[]{titleView, authorView, contentView};
        // The default text is what the callback puts back on the button after a failed request.
        this.setDefaultButtonText("开始查重");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("pv_btn_开始查重");
                if (validateInputs()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", titleView.getText().toString());
                    params.put("content", contentView.getText().toString());
                    params.put("author", authorView.getText().toString());
                    // userId falls back to "0" when no id is stored in the preferences.
                    params.put("userId", getPrefs().getString("id", "0"));
                    submitCheckOrder(params);
                }
            }
        });
    }


    /**
     * The same callback object serves as both the success and the error listener. The request is
     * tagged with the page name and queued on the shared RequestManager. The tip area is then
     * cleared and hidden right after queueing, before any response arrives.
     */
    public void submitCheckOrder(HashMap<String, String> params) {
        CheckOrderCallback callback = new CheckOrderCallback();
        String url = AppConfig.BASE_URL + "v5/one/checkOrder/create?";
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback, params, url, 1);
        request.setTag(getPageName());
        RequestManager.getInstance(this).add(request);
        this.tipView.setText("");
        //隐藏提示区域
        this.tipView.setVisibility(View.GONE);
    }

    /**
     * Checks the views in order and stops at the first blank one. For example, a filled title with
     * a blank author shows message 1 and returns false. Whitespace-only text counts as blank.
     */
    private boolean validateInputs() {
        for (int i = 0; i < this.validateInputViews.length; i++) {
            //判断字符串是否为空
            if (this.validateInputViews[i].getText() == null || StringUtils.isBlank(this.validateInputViews[i].getText().toString())) {
                this.tipView.setText(showValidateMessage[i]);
                this.tipView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }


    //创建订单的回调方法
    public class CheckOrderCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onResponse(Map<String, Object> response) {
            // A response without status is treated as a service error, and the button is restored
            // for another try.
            Object object = response.get("status");
            if (object == null) {
                toast = Toast.makeText(CreateCheckActivity.this, "服务异常，请稍后重试！", Toast.LENGTH_SHORT);
                toast.show();
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
            } else {
                String status = object.toString();
                // The status is compared as text, so success requires a value whose toString is
                // exactly "1".
                if ("1".equals(status)) {
                    AppUtils.showAlertDialog(CreateCheckActivity.this, getSuccessMessage(), "提交成功", "好的，我知道了", true);
                } else {
                    // Any other status shows the server's data field as the failure text, or a
                    // generic message when data is absent.
                    AppUtils.showAlertDialog(CreateCheckActivity.this, response.get("data") != null ? response.get("data").toString() : "服务异常，请稍后重试！", "提交失败", "返回", false);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a request error, the second entry of getMessages() is shown as a toast, and the
            // button is re-enabled, turned red and given back its default text.
            toast = Toast.makeText(getBaseContext(), getMessages()[1], Toast.LENGTH_SHORT);
            toast.show();
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.red));
            submitButton.setText(getDefaultButtonText());

        }
    }
}
