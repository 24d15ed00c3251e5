/*
 * Hosts PaperListFragment for the scene given by the "from" extra. It sets the title from that
 * value and passes it on with no search word. The search menu item opens SearchForMainActivity and
 * carries over the from and majorId extras.
 */
package com.calnelio.bang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.BaseActivity;
import app.util.RequestManager;

import com.calnelio.bang.search.SearchForMainActivity;
import com.calnelio.bangbang.R;

public class ThesisListActivity extends BaseActivity {
    String from;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ThesisListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thesis_list_activity);
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from");
            logInfo("ThesisListActivity, get from is " + from);
        }
        // The default title is china_thesis. "from_free_more" switches to china_thesis_free, and
        // "from_major" keeps the default.
        int resId = R.string.china_thesis;
        String title = getString(resId);
        if (from != null) {
            if (from.equals("from_free_more")) {
                resId = R.string.china_thesis_free;
                title = getString(resId);
            } else if (from.equals("from_major")) {
                title = getString(resId);
            }
        }
        setTitle(title);
        // A null search word makes the fragment request the unfiltered list; for "from_major" the
        // fragment reads majorId from this activity's intent.
        PaperListFragment plFragment = PaperListFragment.newInstance(from, null);
        x().l().q(R.id.thesisListFragment, plFragment).h();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests sent under this activity's tag.
        RequestManager.getInstance(getContext()).cancelAll(getRequestTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {
            // Copies from and majorId whenever extras exist; a missing key is stored as null.
            Intent intent = new Intent(this, SearchForMainActivity.class);
            if (getIntent().getExtras() != null) {
                String from = getIntent().getExtras().getString("from");
                String majorId = getIntent().getExtras().getString("majorId");
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("majorId", majorId);
                intent.putExtras(bundle);
            }
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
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
