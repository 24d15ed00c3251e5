/*
 * Hosts PaperListFragment for a scene taken from the "from" extra, and titles the screen by that
 * scene. The fragment gets the scene but no search word. For "from_major", the fragment reads
 * majorId from this activity's intent itself. The search menu item opens SearchForMainActivity and
 * forwards both "from" and "majorId".
 */
package com.calnelio.bangbang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.search.SearchForMainActivity;

import app.util.RequestManager;

import app.ui.BaseActivity;

public class ThesisListActivity extends BaseActivity {

    String from;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ThesisListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesis_list);

        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from");
            logInfo("ThesisListActivity, get from is " + from);
        }

        // Starts with the default title. "from_free_more" switches to the free-thesis title, while
        // "from_major" and any other value keep the default.
        int resId = R.string.thesis_title;
        String title = getString(resId);

        if (from != null) {
            if (from.equals("from_free_more")) {
                resId = R.string.free_thesis_title;
                title = getString(resId);
            } else if (from.equals("from_major")) {
                title = getString(resId);
            }
        }

        setTitle(title);

        // replace swaps out any fragment already in the container.
        PaperListFragment fragment = PaperListFragment.newInstance(from, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.thesis_list_container, fragment).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.paper_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anything other than the search item goes to the base class.
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }

        // These locals shadow the field and are read again from the intent. Without extras, the
        // search screen gets no bundle.
        String from = "";
        String majorId = "";
        Intent intent = new Intent(this, SearchForMainActivity.class);
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from");
            majorId = getIntent().getExtras().getString("majorId");
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("majorId", majorId);
            intent.putExtras(bundle);
        }
        startActivity(intent);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

}
