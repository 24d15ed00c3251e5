package com.calnelio.bang.mall;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

import com.calnelio.bangbang.R;

/**
 * Host of the template centre (DonwloadFragment, tabs PPT / thesis / resume templates), opened from
 * the home grid "免费模板". It only inflates its layout; the fragment does the rest.
 */
public class DownloadActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return DownloadActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
    }

}
