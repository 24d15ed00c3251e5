/*
 * Takes a source text and a target language name. When both are filled, it starts
 * AITranslateResultActivity with them under "content" and "language", plus the current user id.
 * onCreate inflates ai_translate first, because initViews resolves the confirm button and both
 * fields by id. initViews also attaches the listener that validates the input and navigates.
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
import com.calnelio.bang.ai.airesult.AITranslateResultActivity;
import com.calnelio.bangbang.R;

public class AITranslateActivity extends OrderActivity {
	/**
	 * Both are bound in initViews and are null before it runs.
	 */
	EditText contentEdit, languageEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null || languageEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		String language = languageEdit.getText().toString();
		// The language is free text and is not checked against any list, so "xyz" passes as long
		// as it is not null or "".
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(language)) {
			return false;
		}
		return true;
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.confirm);
		contentEdit = (EditText) findViewById(R.id.content);
		languageEdit = (EditText) findViewById(R.id.language);

		setDefaultButtonText("发布");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInputValid()) {
					// The Intent names its target by class, so it is explicit and needs no intent
					// filter to resolve.
					Intent intent = new Intent(getBaseContext(),
							AITranslateResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", contentEdit.getText()
							.toString());
					bundle.putString("language", languageEdit.getText()
							.toString());
					bundle.putString("userId", getCurrentUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(AITranslateActivity.this, "请正确填写「翻译原文」和「目标语言」！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AITranslateActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_translate);
		initViews();
	}
}
