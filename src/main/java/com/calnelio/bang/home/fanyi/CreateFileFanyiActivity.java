package com.calnelio.bang.home.fanyi;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * Hosts the document translation screen; CreateFileFanyiFragment does the work. Its request tag is
 * the fully qualified class name.
 */
public class CreateFileFanyiActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateFileFanyiActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_file_fanyi);
    }
}
