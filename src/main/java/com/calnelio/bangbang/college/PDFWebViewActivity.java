/*
 * Shows the PDF preview screen: it sets the activity_pdfwebview layout and adds the toolbar menu,
 * whose consult item opens PayCheckActivity, while any other item goes to the base class handling.
 */
package com.calnelio.bangbang.college;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.pay.PayCheckActivity;

import app.ui.BaseActivity;

public class PDFWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfwebview);

    }

    @Override
    public String getPageName() {
        return PDFWebViewActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.toolbar_consult) {
            // PayCheckActivity opens on top without finishing this one, so back returns here.
            startActivity(new Intent(this, PayCheckActivity.class));
            return true;
        }

        // Items other than consult get the default handling.
        return super.onOptionsItemSelected(item);
    }



}
