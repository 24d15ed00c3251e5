/*
 * Activity that only sets its layout. Because getPageName uses getClass(), a subclass reports its
 * own name instead of this one.
 */
package com.calnelio.bangbang.home;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

public class HPaperActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493123);

    }

}
