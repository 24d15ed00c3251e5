/*
 * Collects account name, password, phone and WeChat id, checks each for emptiness, then POSTs them
 * with optional device and channel values to the register endpoint. RegisterCallback receives both
 * replies and network errors: on success it stores the name and returned id in preferences, saves
 * the user data and finishes with result code 2001; otherwise it calls setButtonState with 1 and
 * shows a message. Requests are tagged with the page name so onDestroy can cancel any still
 * pending.
 */
package com.calnelio.bangbang.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.login.PrivacyActivity;
import com.calnelio.bangbang.login.StatementActivity;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import g4.JsonRequest;
import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    /**
     * One listener serves both outcomes; a network error and a non-"1" status both call
     * setButtonState with 1 so the user can submit again.
     */
    public class RegisterCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            setButtonState(1, registerButton, R.string.doing_register, R.string.register);
            AppUtils.showToast("网络请求失败，请稍后重试！", RegisterActivity.this);//网络错误
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                // On success data must be a map holding an id; that id is stored under both "id"
                // and "userId".
                Map<String, Object> data = (Map) response.get("data");
                SharedPreferences.Editor editor = getPrefsEditor();
                // The name is read from the field at reply time, not taken from the sent value, so
                // it keeps any newlines that doRegister removed.
                String userName = userNameEdit.getText().toString();
                editor.putString("userName", userName);
                editor.putString("id", data.get("id").toString());
                editor.putString("userId", data.get("id").toString());
                // commit writes the preferences synchronously, before finish and saveUserData run.
                editor.commit();

                AppUtils.saveUserData(data, RegisterActivity.this.getContext());

                Intent i = new Intent();
                // The calling screen receives 2001 with an empty intent.
                setResult(2001, i);
                finish();
            } else {
                String msg = response.get("data") == null ? "注册失败，请稍后重试！" : response.get("data").toString();
                setButtonState(1, registerButton, R.string.doing_register, R.string.register);
                AppUtils.showToast(msg, RegisterActivity.this);
            }
        }
    }

    EditText userNameEdit;
    EditText wechatEdit;
    EditText phoneEdit;
    EditText passwordEdit;
    Button registerButton;
    TextView privacyLink;
    TextView statementLink;
    RadioButton agreeCheckBox;
    /**
     * Indexed in the same order as the texts array in the click handler: account, password, phone,
     * WeChat.
     */
    String[] emptyFieldMessages = {"账号不能为空", "密码不能为空", "手机号不能为空", "微信不能为空"};

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return (RegisterActivity.class).getName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request carrying this page's tag, so the callback does not run
        // after the page is destroyed.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_注册");
    }

    public void initViews() {
        userNameEdit = (EditText) findViewById(R.id.userName);
        passwordEdit = (EditText) findViewById(R.id.password);
        phoneEdit = (EditText) findViewById(R.id.phone);
        wechatEdit = (EditText) findViewById(R.id.wechat);
        registerButton = (Button) findViewById(R.id.register_button);
        privacyLink = (TextView) findViewById(R.id.privacy_link);
        statementLink = (TextView) findViewById(R.id.statement_link);
        agreeCheckBox = (RadioButton) findViewById(R.id.agree_checkbox);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText[] texts = new EditText[]{userNameEdit, passwordEdit, phoneEdit, wechatEdit};
                String password = passwordEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String userName = userNameEdit.getText().toString();
                String wechat = wechatEdit.getText().toString();
                // Stops at the first empty field; for example, a blank password and phone show
                // only the password message.
                for (int i = 0; i < texts.length; i++) {
                    if (StringUtils.isEmpty(texts[i].getText().toString())) {
                        Toast.makeText(RegisterActivity.this.getContext(), emptyFieldMessages[i], Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                doRegister(userName, password, phone, wechat);
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(getContext(), PrivacyActivity.class);
                startActivity(i);
            }
        });

        statementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(getContext(), StatementActivity.class);
                startActivity(i);
            }
        });
    }

    public void doRegister(String userName, String password, String phone, String wechat) {
        RegisterCallback callback = new RegisterCallback();
        String url = AppConfig.BASE_URL + "v1/user/register";
        HashMap<String, String> params = new HashMap<>();
        // Newlines are stripped only from name and password; phone and WeChat are sent as typed.
        params.put("userName", userName.replace("\n", ""));
        params.put("password", password.replace("\n", ""));
        params.put("phone", phone);
        if (StringUtils.isNotEmpty(wechat)) {
            params.put("wechat", wechat);
        }
        // androidId and channel are added only when non-empty, so the server may receive neither.
        if (StringUtils.isNotEmpty(AppUtils.getAndroidId(getBaseContext()))) {
            params.put("androidId", AppUtils.getAndroidId(getBaseContext()));
        }
        if (StringUtils.isNotEmpty(AppUtils.getChannelName(getContext()))) {
            params.put("channel", AppUtils.getChannelName(getContext()));
        }

        // Agreement is checked after the params are built but before sending or any button change,
        // so declining leaves the button usable.
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(getContext(), "!注册前请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
            return;
        }

        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback, params, url, Request.Method.POST);
        // The page-name tag is what onDestroy cancels by.
        request.setTag(getPageName());
        // Switches the button to its registering label before sending; the callback restores it
        // with state 1 on failure.
        setButtonState(0, registerButton, R.string.doing_register, R.string.register);
        RequestManager.getInstance(this).add(request);
    }

}
