/*
 * Hosts the resume template screen. onCreate only sets the resume_template_activity layout,
 * getPageName returns the class name, and onPause and onResume simply call BaseActivity's
 * versions.
 */
package com.calnelio.bangbang.mall;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

import com.calnelio.bangbang.R;

public class ResumeTemplateActivity extends BaseActivity {


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        // Returns the fully qualified name, "com.calnelio.bangbang.mall.ResumeTemplateActivity".
        return ResumeTemplateActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_template_activity);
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
