/*
 * Reads one text field. On a non-empty submit it opens AIPaperResultActivity with the text under
 * "content" and the current user id under "userId"; empty input produces a toast instead. It uses
 * the same target and the same two keys as AIChatActivity and AIPaperActivity, so the Bundle alone
 * does not show which of them launched the result screen.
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
import com.calnelio.bang.ai.airesult.AIPaperResultActivity;
import com.calnelio.bangbang.R;

public class AIIntroductionActivity extends OrderActivity {

	EditText contentEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		// Null or "" fails; text made only of whitespace passes.
		if (StringUtils.isEmpty(content)) {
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
				if (isInputValid()) {
					Intent intent = new Intent(getBaseContext(),
							AIPaperResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", contentEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AIIntroductionActivity.this, "请输入您的问题！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AIIntroductionActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, which looks up R.id.confirm and R.id.content in this layout.
		setContentView(R.layout.ai_introduction);
		initViews();
	}
}
