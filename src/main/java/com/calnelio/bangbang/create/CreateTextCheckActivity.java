/*
 * Shows the screen for creating a text-check task. onCreate only inflates its layout, getPageName
 * returns the class name as the page identifier, and onPause and onResume only call the base
 * class.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

public class CreateTextCheckActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateTextCheckActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_create_check_text_activity);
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
