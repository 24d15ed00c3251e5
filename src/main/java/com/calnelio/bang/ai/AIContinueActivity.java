/*
 * Gathers a source text and a word count. On a valid submit it starts AIContinueResultActivity
 * with both values and the current user id under the keys "content", "wordNum" and "userId".
 * onCreate inflates the layout before initViews so the id lookups find the views. The click
 * handler then lets navigation happen only if isInputValid passes, and otherwise shows a toast.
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
import org.apache.commons.lang.StringUtils;
import com.calnelio.bang.ai.airesult.AIContinueResultActivity;
import com.calnelio.bangbang.R;

public class AIContinueActivity extends OrderActivity {
	EditText contentEdit;
	EditText wordNumEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null || wordNumEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		String wordNum = wordNumEdit.getText().toString();
		// Both fields must be non-empty. The word count is only checked for emptiness and never
		// parsed, so "abc" passes and is forwarded as the string "abc".
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(wordNum)) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		contentEdit = (EditText) findViewById(R.id.content);
		wordNumEdit = (EditText) findViewById(R.id.wordNum);
		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AIContinueResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", contentEdit.getText()
							.toString());
					bundle.putString("wordNum", wordNumEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AIContinueActivity.this, "请正确填写「字数」和续写「原文」",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return AIContinueActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_continue);

		initViews();
	}

	/**
	 * Passes every menu item to the inherited handling and adds no behavior of its own.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
