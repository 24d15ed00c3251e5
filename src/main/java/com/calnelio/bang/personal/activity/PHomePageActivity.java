/*
 * Shows the author id passed in the extra "authorId" on a simple page, after a fixed label. It
 * sends no request.
 */
package com.calnelio.bang.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * An author's home page, opened with the extra "authorId" (see AppUtils.openAuthorOnClick). It
 * shows the author id.
 */
public class PHomePageActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return PHomePageActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_home_page);
        String authorId = getIntent().getStringExtra("authorId");
        TextView authorText = (TextView) findViewById(R.id.author_id_text);
        // When the extra is missing, only the label shows, instead of the word "null" that string
        // concatenation would print.
        authorText.setText("作者ID：" + (authorId == null ? "" : authorId));
    }
}
