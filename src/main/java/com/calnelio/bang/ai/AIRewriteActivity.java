/*
 * Takes an original text and a rewrite requirement. When both are non-empty, it starts
 * AIRewriteResultActivity with them under "content" and "command", plus the current user id under
 * "userId". onCreate inflates ai_rewrite before initViews so the confirm button and both fields
 * resolve by id. The click listener then either navigates or shows a toast.
 */
package com.calnelio.bang.ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.OrderActivity;
import org.apache.commons.lang.StringUtils;
import com.calnelio.bang.ai.airesult.AIRewriteResultActivity;
import com.calnelio.bangbang.R;

public class AIRewriteActivity extends OrderActivity {
	/**
	 * Both stay null until initViews assigns them, and isInputValid reads them.
	 */
	EditText orgContentEdit, requirementEdit;

	private boolean isInputValid() {
		if (orgContentEdit.getText() == null
				|| requirementEdit.getText() == null) {
			return false;
		}
		String content = orgContentEdit.getText().toString();
		String requirement = requirementEdit.getText().toString();
		// Fails if either field is null or "". For example, original "abc" with requirement ""
		// returns false and shows the toast.
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(requirement)) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		orgContentEdit = (EditText) findViewById(R.id.orgContent);
		requirementEdit = (EditText) findViewById(R.id.requirement);

		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AIRewriteResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", orgContentEdit.getText()
							.toString());
					// The requirement goes under "command", so the Bundle holds no key named
					// "requirement".
					bundle.putString("command", requirementEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AIRewriteActivity.this, "请正确填写「原文」和续写「要求」！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AIRewriteActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_rewrite);
		initViews();
	}
}
