/*
 * Base for search screens that share one layout and keep past keywords in a string preference
 * named by the subclass's getHistoryKey. onCreate binds the search button and the clear-history
 * action, then fills the history list once. Both a new search and a tap on a past keyword call the
 * subclass's performSearch. A search saves its keyword afterwards, but the list is not rebuilt, so
 * new entries only appear after the next onCreate.
 */
package com.calnelio.bang.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.RequestManager;
import com.calnelio.bangbang.R;
import h5.a_2;

public abstract class BaseSearchActivity extends BaseActivity {

    EditText      searchEditText;

    ImageButton searchButton; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        
        bindSearchButton();
        bindCleanHistory();
        
        loadHistory();
    }
 
    @Override
    public String getRequestTag() {
        // Uses the runtime subclass name, so each search screen gets its own tag and onDestroy
        // cancels only that screen's requests.
        return this.getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        RequestManager.getInstance(this).cancelAll(getRequestTag());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    public abstract String getHistoryKey();
    
    public void bindCleanHistory()
    {
    	TextView cleanHistory = (TextView) findViewById(R.id.cleanHistory);
    	cleanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Writes an empty value instead of removing the key, and detaches the adapter so
            	// the list empties at once without a reload.
            	putStringPref(getHistoryKey(), "");
            	
            	ListView wdListView = (ListView) findViewById(R.id.historyWdListView);
            	wdListView.setAdapter(null);
            	
            	AppUtils.showToast("已清空", BaseSearchActivity.this);
            } 
        });
    }
    
    public void bindSearchButton() {
        
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
         
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keyword = searchEditText.getText().toString();
                // When a_2.a returns true for the typed text, a toast is shown and neither the
                // search nor the history update takes place.
                if (a_2.a(keyword)) {
                    AppUtils.showToast("查询内容不能为空", BaseSearchActivity.this);
                    return;
                }
                
                performSearch(keyword);
                
                saveHistory(keyword);
            }
        });
    }
    
    public void loadHistory()
    {
    	String history = getStringPref(getHistoryKey());
		if (a_2.a(history))
		{
			return;
		}
		
		// items is final so the listener below can map a tapped position back to its text. For
		// example, history "math,physics" gives two rows, and tapping row 1 searches "physics".
		final String[] items = history.split(",");
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		
		ListView wdListView = (ListView) findViewById(R.id.historyWdListView);
		wdListView.setAdapter(adapter);
		wdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = items[position];
				performSearch(item);
			}
		});
    }
    
    // History is kept as one comma-separated preference value
    public void saveHistory(String keyword)
    {
    	String history = getStringPref(getHistoryKey());
    	if (a_2.a(history))
    	{
    		putStringPref(getHistoryKey(), keyword);
    	}
    	else 
    	{
    		List<String> list = AppUtils.splitToList(history);
    		// A keyword already in the list from splitToList is not added again; otherwise it is
    		// appended, so "math" becomes "math,physics". A keyword that contains a comma is later
    		// shown as separate items.
    		if (!list.contains(keyword))
    		{
    			String value = history + "," + keyword;
        		putStringPref(getHistoryKey(), value);
    		}
    	}
    }
    
    public abstract void performSearch(String keyword);
}
