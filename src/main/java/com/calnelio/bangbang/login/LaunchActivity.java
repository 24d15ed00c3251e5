/*
 * Shows a splash screen with the action bar hidden, then opens LoginActivity after a two-second
 * delay and closes itself. onCreate sets the layout and calls initSplash, which posts one delayed
 * message to redirectHandler; the handler's reply starts the login screen. onDestroy drops any
 * pending message, so the redirect only fires while this activity is still alive.
 */
package com.calnelio.bangbang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;
import app.ui.BaseActivity;
import com.calnelio.bangbang.R;

public class LaunchActivity extends BaseActivity {
    TextView statusText;

    // Opens the login screen once the splash delay has passed
    private Handler redirectHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Intent intent = new Intent(LaunchActivity.this,
                    LoginActivity.class);
            // LoginActivity must read this exact key, spelled as it stands here, to see the flag.
            intent.putExtra("isStratHomePage",true);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back on the login
            // screen does not return here.
            finish();
            super.handleMessage(message);
        }
    };

    @Override
    public String getPageName() {
        return LaunchActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return LaunchActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_launch);
        initSplash();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView( "pv_ps_启动页");
    }

    public void initSplash() {
        statusText = (TextView)findViewById(R.id.text_view_status);
        // The message code 0 is ignored by the handler; only the 2000 ms delay matters.
        redirectHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so leaving within the two seconds starts no
        // LoginActivity.
        redirectHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
