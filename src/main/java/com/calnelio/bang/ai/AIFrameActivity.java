/*
 * Takes a paper title, a major and a requirement text. When all three are filled, it starts
 * AIFrameResultActivity with them under "title", "major" and "command", plus the user id. onCreate
 * sets the ai_frame layout before initViews so the three fields and the confirm button can be
 * found by id. The click listener then validates and either navigates or shows a toast.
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
import com.calnelio.bang.ai.airesult.AIFrameResultActivity;
import com.calnelio.bangbang.R;

public class AIFrameActivity extends OrderActivity {

	/**
	 * All three are bound in initViews and stay null until it runs.
	 */
	EditText titleEdit, majorEdit, requirementEdit;

	private boolean isInputValid() {
		if (titleEdit.getText() == null || majorEdit.getText() == null
				|| requirementEdit.getText() == null) {
			return false;
		}
		String title = titleEdit.getText().toString();
		String major = majorEdit.getText().toString();
		String require = requirementEdit.getText().toString();
		// Fails if any of the three is null or "". For example, title "X", major "Y" and
		// requirement "" give false, so the toast is shown instead of navigating.
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(major) || StringUtils.isEmpty(require)) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		titleEdit = (EditText) findViewById(R.id.title);
		majorEdit = (EditText) findViewById(R.id.major);
		requirementEdit = (EditText) findViewById(R.id.requirement);

		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AIFrameResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", titleEdit.getText().toString());
					bundle.putString("major", majorEdit.getText().toString());
					// The requirement field travels under the key "command", not "requirement".
					bundle.putString("command", requirementEdit.getText()
							.toString());
					// The value from getCurrentUserId is forwarded as it is, with no null check here.
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AIFrameActivity.this, "请输入需要降重的论文内容！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AIFrameActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_frame);
		initViews();
	}
}
