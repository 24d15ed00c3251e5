/*
 * Gathers a major, a topic requirement and a word count. When all three are non-empty, it launches
 * AITopicResultActivity with them under "major", "command" and "wordNum", together with the user
 * id. onCreate sets ai_topic before initViews so the id lookups succeed. The listener then
 * validates at tap time and either navigates or shows a toast listing the three fields.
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
import com.calnelio.bang.ai.airesult.AITopicResultActivity;
import com.calnelio.bangbang.R;

public class AITopicActivity extends OrderActivity {

	EditText majorEdit;
	EditText requirementEdit;
	/**
	 * Its text is forwarded as a string; no numeric parsing or range check happens here.
	 */
	EditText wordNumEdit;

	private boolean isInputValid() {
		if (majorEdit.getText() == null || wordNumEdit.getText() == null
				|| requirementEdit.getText() == null) {
			return false;
		}
		String major = majorEdit.getText().toString();
		String requirement = requirementEdit.getText().toString();
		String wordNum = wordNumEdit.getText().toString();
		// Fails if any field is null or "". For example, major "Law", requirement "" and wordNum
		// "20" return false. Text made only of whitespace passes, because isEmpty does not trim.
		if (StringUtils.isEmpty(wordNum) || StringUtils.isEmpty(requirement) || StringUtils.isEmpty(major)) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		majorEdit = (EditText) findViewById(R.id.major);
		requirementEdit = (EditText) findViewById(R.id.requirement);
		wordNumEdit = (EditText) findViewById(R.id.wordNum);

		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AITopicResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("wordNum", wordNumEdit.getText()
							.toString());
					bundle.putString("major", majorEdit.getText().toString());
					// The requirement field goes under "command".
					bundle.putString("command", requirementEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AITopicActivity.this,
							"请正确填写题目字数、论文专业、选题要求!", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AITopicActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_topic);
		initViews();
	}
}
