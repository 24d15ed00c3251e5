/*
 * Lets the user type a paper's title, author and full text and submit them as a check order.
 * initViews looks up the views and wires both buttons. The submit listener logs the click, runs
 * checkInputs, and on success builds a form map with the stored user id and passes it to
 * submitCheckOrder. That method queues an HttpRequest to the checkOrder/create endpoint with a
 * CheckOrderCallback, whose methods report the reply in a toast or alert dialog. onCreate must set
 * the layout before calling initViews, since initViews finds every view by id.
 */
package com.calnelio.bang.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.OrderActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import com.calnelio.bang.one.ClockInActivity;
import com.calnelio.bangbang.R;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import app.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpRequest;

public class CreateCheckActivity extends OrderActivity {


    /**
     * Holds the required fields in the order title, author, content; checkInputs pairs index i
     * with validationMessages[i], so both arrays must keep the same order and length.
     */
    TextView[] inputViews;
    String[] validationMessages = {
            "请输入或粘贴您的论文题目!",
            "请输入或粘贴您的作者的名字!",
            "「免费查重」功能限定论文字数小于8000字，如有特殊需求请联系客服!"
    };

    TextView paperTitleView;
    TextView paperContentView;
    TextView tipsView;
    TextView paperOwnerView;
    Button statementButton;

    /**
     * Stops at the first empty field and reports only that one. For example, with a title but no
     * author, index 1 fails and the author message is shown, so the content field is not checked.
     */
    private boolean checkInputs() {
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].getText() == null || StringUtils.isEmpty(inputViews[i].getText().toString())) {
                tipsView.setText(validationMessages[i]);
                tipsView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    public void initViews() {
        tipsView = findViewById(R.id.tipsTV);
        submitButton = findViewById(R.id.createCheck);
        statementButton = findViewById(R.id.statement);
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 声明单击事件处理
                Intent intent = new Intent(getBaseContext(), ClockInActivity.class);
                startActivity(intent);
            }

        });


        paperTitleView = findViewById(R.id.paperTitle);
        paperContentView = findViewById(R.id.paperContent);
        paperOwnerView = findViewById(R.id.paperOwner);
        inputViews = new TextView[3];
        inputViews[0] = paperTitleView;
        inputViews[1] = paperOwnerView;
        inputViews[2] = paperContentView;

        setDefaultButtonText("开始查重");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before validation, so it is recorded even when checkInputs
                // rejects the input.
                uploadWithUser("pv_btn_开始查重");
                // 声明单击事件处理
                if (checkInputs()) {
                    Map<String, String> post = new HashMap<String, String>();
                    post.put("title", paperTitleView.getText().toString());
                    post.put("content", paperContentView.getText().toString());
                    post.put("author", paperOwnerView.getText().toString());
                    // Falls back to "0" when no id is stored in the preferences.
                    post.put("userId", getPrefs().getString("id", "0"));
                    submitCheckOrder((HashMap<String, String>) post);
                }
            }
        });
    }

    /**
     * Sends the form map to the checkOrder/create endpoint through the shared request queue. The
     * same CheckOrderCallback instance is passed twice to the HttpRequest constructor, and
     * getRequestTag is handed to the request's O method before the request is queued.
     */
    public void submitCheckOrder(HashMap<String, String> params) {
        CreateCheckActivity.CheckOrderCallback callback = new CreateCheckActivity.CheckOrderCallback();
        String url = AppConfig.BASE_URL + "v4/one/checkOrder/create?";
        // 1: POST
        n_2<Map<String, Object>> request = new HttpRequest(this, callback, callback, params, url, 1);
        request.O(getRequestTag());
        RequestManager.getInstance(this).addToRequestQueue(request);
        // The tip is cleared as soon as the request is queued, not when its reply arrives.
        tipsView.setText("");
        tipsView.setVisibility(View.GONE);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        // Returns the class name, so every request from this screen gets the same tag.
        return CreateCheckActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_order);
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
        uploadWithUser("pv_ps_新建查重页");
    }

    @Override
    public String getSuccessMessage() {
        return "您的查重订单已提交!\n预计1小时内可返回查重报告。\n提示：毕业旺季高峰期最晚24小时生成报告，如需加急请联系客服。)";
    }

    /**
     * Both methods act on submitButton, which this class uses but does not declare, so it comes
     * from OrderActivity.
     */
    public class CheckOrderCallback implements p_2.b_2<Map<String, Object>>, p_2.a_2 {
        Toast toast;

        @Override
        public void b(u_2 error) {
            // Shows the second entry of getMessages() and puts submitButton back to enabled,
            // white, with its default text.
            toast = Toast.makeText(getBaseContext(), getMessages()[1], Toast.LENGTH_SHORT);
            toast.show();
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.withe));
            submitButton.setText(getDefaultButtonText());
        }

        @Override
        public void a(Map<String, Object> data) {
            // A reply without a status key is treated as a service fault and only re-enables the
            // button. Otherwise the status is compared through toString(), so "1" opens the
            // success dialog and any other value shows the reply's data entry as the failure text.
            Object status = data.get("status");
            if (status == null) {
                toast = Toast.makeText(CreateCheckActivity.this, "服务异常，请稍后重试！", Toast.LENGTH_SHORT);
                toast.show();
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
            } else {
                if ("1".equals(status.toString())) {
                    AppUtils.showAlertDialog(CreateCheckActivity.this, getSuccessMessage(), "提交成功", "好的，我知道了", Boolean.TRUE);
                } else {
                    AppUtils.showAlertDialog(CreateCheckActivity.this, data.get("data").toString(), "提交失败", "返回", Boolean.FALSE);
                }
            }
        }
    }
}
