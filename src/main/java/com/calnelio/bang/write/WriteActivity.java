/*
 * Shows the write layout and, when its container is tapped, logs the tap and opens the
 * support-creation screen.
 */
package com.calnelio.bang.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.create.CreateSupportActivity;

public class WriteActivity extends BaseActivity {

	/**
	 * Tappable container found in initViews, so it stays null until onCreate has run.
	 */
	LinearLayout write;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write);

		// Must follow setContentView, because initViews looks the container up in the inflated
		// layout.
		initViews();
	}

	public void initViews() {
		write = (LinearLayout) findViewById(R.id.write);
		write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log("pv_btn_论文求助(列表入口)");
				Intent intent = new Intent(WriteActivity.this, CreateSupportActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getRequestTag() {
		// Uses the fully qualified class name as this screen's request tag.
		return WriteActivity.class.getName();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
