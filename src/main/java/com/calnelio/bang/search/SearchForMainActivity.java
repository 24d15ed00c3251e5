/*
 * Search screen. The button takes the trimmed text from the edit field and builds a fresh
 * SearchPagerAdapter for that query. It attaches the adapter to the ViewPager and links the
 * TabLayout to it, so each search replaces the previous tabs' pages.
 */
package com.calnelio.bang.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnelio.bangbang.R;

import adapter.SearchPagerAdapter;
import app.ui.BaseActivity;
import app.util.RequestManager;

public class SearchForMainActivity extends BaseActivity{
    
	Button searchButton;
	
	EditText searchEditText;
	
	TabLayout tabLayout;
	
	ViewPager viewPager;
	
	private void setupTabs(String search) {
	    // A new adapter is created on every search, which is how a new query replaces the old
	    // results.
	    SearchPagerAdapter adapter = new SearchPagerAdapter(x(),search);
	    viewPager.setAdapter(adapter);
	    tabLayout.setupWithViewPager(viewPager);
	}

	@Override
    public Context getContext() {
        return this;
    }
   
	@Override
	public String getRequestTag() {
		return this.getClass().getName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		initViews();
	}
	
	@Override
    public void onDestroy(){
    	super.onDestroy();
    	RequestManager.getInstance(this).cancelAll(getRequestTag());
    }
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A page-view report is sent on every resume.
		uploadWithUser("pv_ps_搜索主页");
	}
	
	public void initViews(){
		searchEditText = findViewById(R.id.searchEditText);
        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchWord = searchEditText.getText().toString();
				// Whitespace is trimmed, but an empty query is not rejected; it still rebuilds the
				// tabs with an empty string.
				SearchForMainActivity.this.search(searchWord.trim());
			} 
        });
	}

    public void search(String searchWord){
    	setupTabs(searchWord);
    }
}
