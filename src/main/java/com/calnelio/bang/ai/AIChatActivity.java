/*
 * Collects one free-text question. When the submit button is tapped with non-empty text, it opens
 * AIPaperResultActivity with that text and the current user id in a Bundle. onCreate must inflate
 * the layout before initViews, because initViews looks up the button and the field by id and
 * attaches the click listener that calls isInputValid.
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

public class AIChatActivity extends OrderActivity {

	/**
	 * Null until initViews runs. isInputValid dereferences it, so it must not be called before
	 * onCreate finishes.
	 */
	EditText contentEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		// StringUtils.isEmpty is true only for null or "", so "" fails while "  " (only spaces)
		// passes and is sent as is.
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
					Toast.makeText(AIChatActivity.this, "请输入您的问题！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		// Returns the fully qualified class name.
		return AIChatActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_chat);
		initViews();
	}
}
