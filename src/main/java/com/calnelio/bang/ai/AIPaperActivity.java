/*
 * Lets the user enter paper text. If the text is non-empty, it starts AIPaperResultActivity with
 * that text and the current user id; otherwise it shows a toast asking for the paper content. The
 * listener set in initViews reads the field at click time, so the text sent is whatever is in the
 * box when the button is tapped.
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

public class AIPaperActivity extends OrderActivity {

	EditText contentEdit;

	private boolean isInputValid() {
		if (contentEdit.getText() == null) {
			return false;
		}
		String content = contentEdit.getText().toString();
		// isEmpty fails only on null or "", so a single space " " passes.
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
					Toast.makeText(AIPaperActivity.this, "请输入需要降重的论文内容！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public String getPageName() {
		return AIPaperActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the layout before initViews; otherwise findViewById returns null and
		// setOnClickListener throws.
		setContentView(R.layout.ai_paper);
		initViews();
	}
}
