/*
 * Hosts the paper list in a ThesisListFragment and offers a search action. onCreate reads the from
 * extra, sets the title (the free-papers title for from_free_more and the general one otherwise),
 * then replaces the thesisListFragment container with a fragment built from that value. The search
 * menu item opens ThesisSearchActivity with the launching intent's from and majorId extras, and
 * onDestroy cancels requests under this activity's tag.
 */
package com.calnelio.bang.thesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.util.VolleyUtils;

public class ThesisListActivity extends BaseActivity {
    String from;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.thesis_list_activity);
        Bundle bundle = getIntent().getExtras();

        from = bundle.getString("from");
        logLocal("ThesisListActivity, get from is " + from);
        // from_major and any other value get the same title; only from_free_more differs.
        if(from.equals("from_free_more")){
            setTitle(getString(R.string.china_thesis_free));
        }else if (from.equals("from_major")){
            setTitle(getString(R.string.china_thesis));
        }else {
            setTitle(getString(R.string.china_thesis));
        }
        // replace puts this fragment in the container in place of any fragment already there.
        ThesisListFragment fragment = ThesisListFragment.newInstance(from, null);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.thesisListFragment, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {
            Intent i = new Intent(this, ThesisSearchActivity.class);
            String from = getIntent().getExtras().getString("from");
            // Bundle.getString gives null for a missing key, so majorId is null when the caller
            // set none, as for from_free_more.
            String majorId = getIntent().getExtras().getString("majorId");
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("majorId", majorId);
            i.putExtras(bundle);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // Returning true makes the inflated search menu appear.
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        VolleyUtils.getRequestQueue(getContext()).cancelAll(getRequestTag());
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
    @Override
    public String getRequestTag() {
        return ThesisListActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
