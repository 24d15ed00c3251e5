/*
 * Main search screen. The search button reads the input, rejects a blank value with a toast, and
 * passes the trimmed keyword to showResults. showResults replaces the ViewPager adapter with a new
 * SearchPagerAdapter for that keyword and links the tabs to it. tabLayout and viewPager are looked
 * up in onCreate before any search can run, since showResults uses both. A page view is logged on
 * every resume, and requests tagged with the page name are cancelled on destroy.
 */
package com.calnelio.bangbang.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnelio.bangbang.R;

import app.util.AppUtils;
import app.util.RequestManager;
import app.ui.BaseActivity;

/**
 * 搜索首页
 */

public class SearchForMainActivity extends BaseActivity {

    EditText searchInput;
    Button searchButton;
    TabLayout tabLayout;
    ViewPager viewPager;

    private void showResults(String keyword){
        // Each search builds a new adapter, so the pages shown belong only to the latest keyword.
        SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), keyword);
        viewPager.setAdapter(pagerAdapter);

        // Called after setAdapter so the tabs are built from the new adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_for_main);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        bindSearchViews();

    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return getClass().getName();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(this).cancelAll(getPageName());
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_搜索主页");
    }


    public void bindSearchViews(){
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();

                // The keyword is trimmed, and a blank keyword does not reach showResults.
                if (keyword.trim().isEmpty()) {
                    AppUtils.showToast("查询内容不能为空", SearchForMainActivity.this);
                    return;
                }
                search(keyword.trim());
            }
        } );
    }
    public void search(String queryText){
        showResults(queryText);
    }



}
