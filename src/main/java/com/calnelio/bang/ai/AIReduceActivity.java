/*
 * Collects text for AIReduceResultActivity. When the field is not empty, it starts that activity
 * with "content" and "userId"; otherwise it shows a toast. It also overrides
 * onOptionsItemSelected, onPause and onResume, and each of them only calls the superclass.
 */
package com.calnelio.bang.ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.OrderActivity;
import com.calnelio.bang.ai.airesult.AIReduceResultActivity;
import com.calnelio.bangbang.R;

public class AIReduceActivity extends OrderActivity {

	/**
	 * Bound in initViews and null before then; isInputValid reads it.
	 */
	EditText contentEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		// This checks only the length, not StringUtils.isEmpty as the sibling screens do. Any text
		// of length 1 or more passes, including a single space.
		if (content.length() <= 0) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		contentEdit = (EditText) findViewById(R.id.content);
		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isInputValid and the putString below each call getText().toString() on their
				// own, both during the same click, so they see the same text.
				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AIReduceResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", contentEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AIReduceActivity.this, "请输入需要降重的论文内容！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return AIReduceActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_reduce);
		initViews();
	}

	/**
	 * Passes every menu item to OrderActivity unchanged.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only forwards to the superclass. Android requires super.onPause() in an override, and
	 * leaving it out makes the framework throw.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
