/*
 * Hosts a search box above a XPaperListFragment in fragment_container. onCreate first shows the
 * list with an empty search word. Each click with a non-blank trimmed word then replaces the
 * fragment with a new one built for that word, while blank input only shows a toast. On destroy it
 * asks RequestManager to cancel requests filed under the activity's class name.
 */
package com.calnelio.bangbang.xpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.BaseActivity;
import app.util.RequestManager;

import com.calnelio.bangbang.R;

public class XPaperForSearchActivity extends BaseActivity {

    Button searchButton;

    EditText searchEdit;

    private void onSearchClick(View view) {
        // Trimming makes input of only spaces count as empty.
        String searchWord = searchEdit.getText().toString().trim();
        if(!searchWord.isEmpty()) {
            showListFragment(searchWord);
        } else {
            Toast.makeText(this,"请输入关键词",Toast.LENGTH_SHORT).show();
        }
    }

    private void showListFragment(String searchWord) {
        XPaperListFragment xPaperListFragment = XPaperListFragment.newInstance(searchWord);

        // replace without a back stack removes the old fragment, whose onDestroy cancels its own
        // tagged requests.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,xPaperListFragment)
                .commit();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_xpaper);

        initViews();

        // Passing "" rather than null means the first query carries an empty searchWord parameter.
        showListFragment("");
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
        trackPageView("pv_ps_成稿_搜索");
    }

    public void initViews() {
        searchEdit = (EditText)findViewById(R.id.searchEditText);
        searchButton = (Button) findViewById(R.id.searchButton);

        searchButton.setOnClickListener(view -> onSearchClick(view));
    }

}
