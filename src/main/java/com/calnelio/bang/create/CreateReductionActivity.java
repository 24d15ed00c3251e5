/*
 * Collects and submits a reduction order. onCreate wires a help button to an embedded web view,
 * binds the fields, loads the service QR image, sets small hints, and then fills the education and
 * target-rate spinners. A tap on submit requires a login, then validateInputs checks both spinners
 * and three text fields. On success the handler builds a parameter map with a constant title and a
 * five-line content summary. submitOrder disables the submit button and queues an HttpRequest to
 * the v3 reduction path, with one OrderResponseListener in both listener slots.
 */
package com.calnelio.bang.create;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.OrderActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import com.calnelio.bang.util.PaperType;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import g1.n_2;

import h5.a_2;

import net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交论文订单
 *
 */
public class CreateReductionActivity extends OrderActivity {
	TextView majorInput;
	TextView wordsNumInput;
	Spinner simRateSpinner;
	TextView wechatInput;
	Spinner educationSpinner;
	TextView tipsView;
	/**
	 * Required fields: major, word count and WeChat; this form binds no title field.
	 */
	TextView[] inputViews;
	ImageView qrImageView;
	Button copyButton;
	String hintErrorText = new String("内容填写不全");

	/**
	 * Same order as the polish form: education, rate, then each text field. It stops at the first
	 * failure and shows hintErrorText. A spinner fails when nothing is selected, when a_2.a
	 * returns true, or when the item is the placeholder.
	 */
	private boolean validateInputs() {
		if (educationSpinner.getSelectedItem() == null) {
			tipsView.setText(hintErrorText);
			return false;
		}
		String level = (String) educationSpinner.getSelectedItem();
		if (a_2.a(level) || level.equals("请选择") ){
			tipsView.setText(hintErrorText);
			return false;
		}

		if (simRateSpinner.getSelectedItem() == null) {
			tipsView.setText(hintErrorText);
			return false;
		}
		String rate = (String) simRateSpinner.getSelectedItem();
		if (a_2.a(rate) || rate.equals("请选择")) {
			tipsView.setText(hintErrorText);
			return false;
		}
		for (int i = 0; i < inputViews.length; i++) {
			if (inputViews[i].getText() == null ||
					a_2.b(inputViews[i].getText().toString()) ) {
				tipsView.setText(hintErrorText);
				return false;
			}
		}

		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_reduction);
		
		// initViews attaches the submit listener before the spinners exist. This is only sound
		// because the listener reads them on click, after onCreate has finished.
		initCopyButton();
		initViews();
		initSimRateSpinner();
		initEducationSpinner();
	}
	
	public void initCopyButton() {
		copyButton = (Button) findViewById(R.id.copy);
		final CustomWebView webView = (CustomWebView) findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl(AppConfig.reductionHelpUrl);
			}
		});
	}

	public void initEducationSpinner() {
		educationSpinner = (Spinner) findViewById(R.id.education);
		// Index 0 is the placeholder rejected by validateInputs; the other entries are sent
		// unchanged as the education parameter.
		final String[] levels = {"请选择", "本专", "硕士", "博士"};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, levels);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		educationSpinner.setAdapter(adapter);
	}
	
	// 初始化降重比率下拉单
	public void initSimRateSpinner() {
		simRateSpinner = (Spinner) findViewById(R.id.simRateSpinner);
		// The target rate the paper must drop to, sent as repetition; this list also offers "25%",
		// unlike the polish form's.
		final String[] simRates = {"请选择", "30%", "25%", "20%", "15%", "10%"};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, simRates);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		simRateSpinner.setAdapter(adapter);
	}

	/**
	 * Sizes the hint at 14 density-independent pixels over its whole length. Only the hint is
	 * styled, so typed text keeps the view's own size.
	 */
	public void setHintText(TextView view, String text) {
		SpannableString ss = new SpannableString(text);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// An immutable copy of the spanned text is what the view receives as its hint.
		SpannedString spanText = new SpannedString(ss);  
		view.setHint(spanText);
	}

	public void initViews() {
		majorInput = (TextView) findViewById(R.id.major);
		wordsNumInput = (TextView) findViewById(R.id.wordsNum);
		qrImageView = (ImageView) findViewById(R.id.imageView);
		wechatInput = (TextView) findViewById(R.id.wechat);

		// qrImageView is bound just above, so loadServiceQrCode receives a found view.
		loadServiceQrCode(qrImageView);
		setHintText(majorInput, "您的专业");
		setHintText(wordsNumInput, "请填写字数");

		tipsView = (TextView) findViewById(R.id.tips);
		inputViews = new TextView[] {
				majorInput, wordsNumInput, wechatInput
		};
		submitButton = (Button) findViewById(R.id.question_ok_btn);
		setDefaultButtonText("提交");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkLoginOrRedirect()) {
					return;
				}
				
			    if (validateInputs()) {
			    	HashMap<String, String> params = new HashMap<String, String>();
			        String level = (String) educationSpinner.getSelectedItem();
			    	params.put("education", level);
			    	String rate = (String) simRateSpinner.getSelectedItem();
			    	params.put("repetition", rate);
			    	params.put("wordsNum", wordsNumInput.getText().toString());
			    	params.put("major", majorInput.getText().toString());
			    	params.put("userId", getUserId());
			    	params.put("title", "空");
			    	params.put("orderWechat", wechatInput.getText().toString());
			    	PaperType paperType = PaperType.PAPER_REDUCTION;
			    	// The order type is the decimal string of PAPER_REDUCTION's numeric code.
			    	params.put("orderType", String.valueOf(paperType.getCode()));

			    	// Five numbered lines; e.g. major "Law", 3000 repeated words and rate "15%"
			    	// give "1、专业：Law", the level, "3、重复字数：3000", "4、需降重到：15%", then the type
			    	// label.
			    	String content = "1、专业：" + majorInput.getText().toString() +
			    			"\n2、学历: " + level +
			    			"\n3、重复字数：" + wordsNumInput.getText().toString() +
			    			"\n4、需降重到：" + rate + 
			    			"\n5、类型：" +  paperType.getLabel();
			    	
			    	logInfo("订单信息拼接：" + content);
			    	params.put("content", content);
			    	submitOrder(params);
			    }
			}
		});
	}
	
	/**
	 * Same flow as the polish form but on the v3 reduction path: one listener for both callbacks,
	 * then the request is tagged, the button is disabled and greyed, and the request is queued.
	 */
	public  void submitOrder(HashMap<String, String> params) {
		OrderActivity.OrderResponseListener orderRespListener = new OrderActivity.OrderResponseListener();
		
		String url = AppConfig.apiBaseUrl + "v3/article/reduction/create";
		n_2<Map<String, Object>> request = new HttpRequest(this, orderRespListener, orderRespListener,
				               params, url, 1);
		request.O(this.getRequestTag());
		// A disabled button ignores taps, so the same order cannot be queued twice while the
		// button stays disabled.
		this.submitButton.setEnabled(false);
		this.submitButton.setText("正在全力发布");
		submitButton.setTextColor(Color.GRAY);
		RequestManager.getInstance(this).add(request);
		AppUtils.logInfo("降重|润色");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * 获取请求TAG
	 */
	@Override
	public String getRequestTag() {
		// Identical to CreatePolishActivity's tag, so requests from both screens carry the same
		// tag.
		return "CreateQuestionActivity";
	}

}
