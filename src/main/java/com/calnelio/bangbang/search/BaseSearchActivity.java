/*
 * Base screen for keyword search with a stored history. Subclasses supply the search action
 * through onSearch and the storage key through getHistoryKey. History is kept as one comma-joined
 * string under that key, read with getConfig and written with saveValue. It is listed on creation,
 * extended after each non-empty search from the input box, and cleared by the clear link. Requests
 * tagged with the page name are cancelled on destroy.
 */
package com.calnelio.bangbang.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import java.util.List;

import app.util.AppUtils;
import app.util.RequestManager;
import app.ui.BaseActivity;
import org.apache.commons.lang.StringUtils;

public abstract class BaseSearchActivity extends BaseActivity {

    EditText searchInput;
    ImageButton searchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        bindSearchViews();
        // The clear and history bindings both call getHistoryKey, so a subclass must be able to
        // return its key while onCreate is still running.
        bindClearHistory();
        showHistory();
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
        // getPageName returns the runtime subclass name, so only requests tagged with that
        // subclass's name are cancelled.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public abstract void onSearch(String keyWord);
    public abstract String getHistoryKey();

    public void bindClearHistory(){
        final TextView clearHistory = (TextView) findViewById(R.id.clearHistory);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空历史
                saveValue(getHistoryKey(), "");
                // Removing the adapter empties the visible list at once, and the stored empty
                // string makes showHistory and saveSearchHistory treat the history as absent.
                ListView listView = (ListView) findViewById(R.id.historyList);
                listView.setAdapter(null);
                AppUtils.showToast("已清空",BaseSearchActivity.this);
            }
        });

    }

    public void bindSearchViews(){
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();
                if(StringUtils.isEmpty(keyword)){
                    AppUtils.showToast("查询内容不能为空", BaseSearchActivity.this);
                    return;
                }
                // The search runs before the keyword is stored, while taps on history rows call
                // onSearch without changing the stored history.
                onSearch(keyword);

                // 保存历史
                saveSearchHistory(keyword);
            }
        } );
    }
    public void showHistory(){
        String history = getConfig(getHistoryKey());
        if(StringUtils.isEmpty(history))
            return;
        // For a stored value "a,b" the list shows two rows, a then b, in the order they were first
        // searched.
        final String[] items = history.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, items);
        ListView listView = (ListView) findViewById(R.id.historyList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the array built when the history was displayed, so positions match the
                // rows of this adapter.
                String keyword = items[position];
                onSearch (keyword);
            }
        });
    }


    public void saveSearchHistory(String keyword){
        String history = getConfig(getHistoryKey());

        if(StringUtils.isEmpty(history)){
            saveValue(getHistoryKey(), keyword);
        }
        else{
            // A keyword already present is not appended again: with history "a,b", searching b
            // leaves "a,b" and searching c gives "a,b,c". The list on screen is not refreshed
            // here.
            List<String> historyList = AppUtils.splitToList(history);
            if(historyList.contains(keyword))
                return;
            saveValue(getHistoryKey(), history+","+keyword);
        }
    }
}
