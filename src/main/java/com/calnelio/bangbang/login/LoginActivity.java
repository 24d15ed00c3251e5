/*
 * Signs a user in through the v1/user/login request and then moves on. onCreate first checks the
 * stored "isAgree" flag: without "agree" it opens TipsActivity for a result, otherwise a stored,
 * not logged-out user calls goOn at once. The login button checks both fields, and doLogin sends
 * them and disables the button. LoginCallback re-enables the button on any failure, and on success
 * stores the user and calls goOn.
 */
package com.calnelio.bangbang.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.register.RegisterActivity;

import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ResponseParser;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen. On first use it asks for the privacy terms (TipsActivity); a stored user who
 * did not log out goes straight on. Opened from the splash (isStratHomePage true) it goes on to
 * MainActivity; opened from a login gate (false) it returns to the caller.
 */
public class LoginActivity extends BaseActivity {

    public static final int REQUEST_TIPS = 100;
    public static final int REQUEST_REGISTER = 101;
    // Result codes of TipsActivity and RegisterActivity
    public static final int RESULT_AGREED = 200;
    /**
     * Any result other than RESULT_AGREED, this one included, ends the app in onActivityResult.
     */
    public static final int RESULT_DISAGREED = 999;
    /**
     * Only this result from RegisterActivity leads on; any other result leaves the login form
     * showing.
     */
    public static final int RESULT_REGISTERED = 2001;

    public class LoginCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // doLogin disabled the button, so it is turned back on here; without this the user
            // could not retry.
            loginButton.setEnabled(true);
            AppUtils.showToast("网络请求失败，请稍后重试！", LoginActivity.this);//网络错误
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Success is a status whose text is "1": either the string "1" or a number that prints
            // as 1. A missing status counts as failure.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                Map<String, Object> data = ResponseParser.parseMap(response);
                // Stored as RegisterActivity stores a new user; saveUserData also clears lastAction
                SharedPreferences.Editor editor = getPrefsEditor();
                editor.putString("userName", userNameEdit.getText().toString());
                editor.putString("id", String.valueOf(data.get("id")));
                editor.putString("userId", String.valueOf(data.get("id")));
                editor.commit();

                AppUtils.saveUserData(data, LoginActivity.this.getContext());
                goOn();
            } else {
                // The server's own text in "data" is shown when present, else a generic retry
                // message.
                String msg = response.get("data") == null ? "登录失败，请稍后重试！" : response.get("data").toString();
                loginButton.setEnabled(true);
                AppUtils.showToast(msg, LoginActivity.this);
            }
        }
    }

    EditText userNameEdit;
    EditText passwordEdit;
    Button loginButton;
    /**
     * Set once in onCreate from the "isStratHomePage" extra; goOn reads it.
     */
    boolean isStartHomePage;
    /**
     * Indexed in step with the fields checked in initViews: 0 for the user name, 1 for the
     * password.
     */
    String[] emptyFieldMessages = {"账号不能为空", "密码不能为空"};

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return (LoginActivity.class).getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The default is true, so an intent without the extra behaves like the splash start.
        isStartHomePage = getIntent().getBooleanExtra("isStratHomePage", true);

        initViews();
        // The terms come first: even a stored user does not pass on until agreement exists, and
        // onActivityResult repeats the logged-in check after agreeing.
        if (!"agree".equals(getConfig("isAgree"))) {
            startActivityForResult(new Intent(getContext(), TipsActivity.class), REQUEST_TIPS);
        } else if (isLoggedIn()) {
            goOn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TIPS) {
            if (resultCode == RESULT_AGREED) {
                if (isLoggedIn()) {
                    goOn();
                }
            } else {
                // Declined (or left without a choice): the app closes
                finishAffinity();
            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_REGISTERED) {
            // RegisterActivity has stored the new user already
            goOn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_register) {
            startActivityForResult(new Intent(getContext(), RegisterActivity.class), REQUEST_REGISTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackPageView("pv_ps_登录");
    }

    /**
     * A stored user counts as logged in until the user logs out in MainActivity.
     */
    public boolean isLoggedIn() {
        String id = getConfig("id");
        // For example, id "42" with lastAction "logout" gives false, and an empty id or id "0" is
        // never logged in.
        return StringUtils.isNotEmpty(id) && !"0".equals(id) && !"logout".equals(getConfig("lastAction"));
    }

    public void initViews() {
        userNameEdit = (EditText) findViewById(R.id.home_nickname_et);
        passwordEdit = (EditText) findViewById(R.id.home_password_et);
        loginButton = (Button) findViewById(R.id.home_login_btn);
        // The last stored user name is filled in, so a returning user types only the password.
        userNameEdit.setText(getConfig("userName"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText[] texts = new EditText[]{userNameEdit, passwordEdit};
                for (int i = 0; i < texts.length; i++) {
                    // The first empty field stops the check: with both fields empty, only "账号不能为空"
                    // shows and no request is sent.
                    if (StringUtils.isEmpty(texts[i].getText().toString())) {
                        Toast.makeText(getContext(), emptyFieldMessages[i], Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                doLogin(userNameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });
    }

    public void doLogin(String userName, String password) {
        HashMap<String, String> params = new HashMap<>();
        // Only "\n" is removed, so "alice\n" becomes "alice"; other whitespace is kept.
        params.put("userName", userName.replace("\n", ""));
        params.put("password", password.replace("\n", ""));
        // androidId and channel are sent only when non-empty, so the server may receive neither.
        if (StringUtils.isNotEmpty(AppUtils.getAndroidId(getBaseContext()))) {
            params.put("androidId", AppUtils.getAndroidId(getBaseContext()));
        }
        if (StringUtils.isNotEmpty(AppUtils.getChannelName(getContext()))) {
            params.put("channel", AppUtils.getChannelName(getContext()));
        }

        // The button stays disabled until the callback answers, so a second tap cannot send a
        // duplicate login.
        loginButton.setEnabled(false);
        ResponseParser.request("v1/user/login", params, new LoginCallback(), getPageName(), this);
    }

    /**
     * From the splash the app goes on to MainActivity; from a login gate back to the caller.
     */
    public void goOn() {
        if (isStartHomePage) {
            startActivity(new Intent(getContext(), MainActivity.class));
        }
        // finish runs in both cases, so when opened from a login gate the caller's screen shows
        // again.
        finish();
    }
}
