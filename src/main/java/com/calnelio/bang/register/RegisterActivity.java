/*
 * Collects an account name, password, phone and WeChat id, checks that none is empty and that the
 * agreement radio button is checked, then posts them to the register endpoint. RegisterCallback
 * handles the reply. On status "1" it stores the typed name and the returned id in preferences,
 * saves the user data and finishes with result code 2001. Otherwise it restores the submit button
 * and shows the server's message or a fallback text. onDestroy cancels pending requests filed
 * under getRequestTag().
 */
package com.calnelio.bang.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.login.PrivacyActivity;
import com.calnelio.bangbang.login.StatementActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import java.util.HashMap;
import java.util.Map;

import network.HttpRequest;
import text.StringUtils;

public class RegisterActivity extends BaseActivity{

	EditText userNameField; 
	
	EditText passwordField;
	
	EditText phoneField;
	
	EditText wechatField;
	
	Button submitButton;
	
	TextView privacyLink;
	
	TextView statementLink;
	
	RadioButton agreementCheckBox;
	
	/**
	 * Indexed in step with the field array built in the submit click handler, so the order here
	 * must stay userName, password, phone, wechat.
	 */
	String[] validationMessages = {"账号不能为空","密码不能为空","手机号不能为空","微信不能为空"};
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public String getRequestTag() {
		return RegisterActivity.class.getName();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.register);
         initViews();
     }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels requests queued under this activity's tag when the screen is destroyed.
		RequestManager.getInstance(this).cancelAll(getRequestTag());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	 @Override
	 public void onResume(){
		 super.onResume();
		 // Reports a page view each time the screen resumes, not only on first creation.
		 uploadRequest("pv_ps_注册");
	 }
	 
	 public void initViews(){
		 userNameField = findViewById(R.id.userName_et); 
		 phoneField = findViewById(R.id.register_phone_et); 
		 passwordField = findViewById(R.id.register_secret_et); 
		 submitButton = findViewById(R.id.f_register_ok_btn);
		 wechatField = findViewById(R.id.wehcat_et);
		 privacyLink = findViewById(R.id.privacy);
		 statementLink = findViewById(R.id.statement);
		 agreementCheckBox = findViewById(R.id.radioButton);
		
		 
		 submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Fields are checked in this order. The first empty field stops submission and
			   // shows the message at the same index; for example, an empty phone field (index 2)
			   // shows the third message.
			   EditText[] els = new EditText[]{userNameField,passwordField,phoneField,wechatField};
			   String password = passwordField.getText().toString();
			   String mobile = phoneField.getText().toString();
			   String nickname = userNameField.getText().toString();
			   String wechat = wechatField.getText().toString();
			   for(int i = 0; i < els.length; i++){
	    		if(StringUtils.isEmpty(els[i].getText().toString())){
	    			Toast.makeText(getContext(), validationMessages[i], Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		
	    	  }
			  // The agreement check happens later, inside submitRegistration.
			  submitRegistration(nickname, password, mobile, wechat);
			}
		}); 
		 
		privacyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PrivacyActivity.class);
				startActivity(intent);	
			}
		});
		 
		statementLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), StatementActivity.class);
				startActivity(intent);
			}
		});
	}
		
	public void submitRegistration(String userName,String password,String phone,String wechat){
		String registerUrl = AppConfig.baseUrl + "/v1/user/register";
		RegisterCallback callback = new RegisterCallback();
		HashMap<String,String> registerParam = new HashMap<String,String>();
		// Newlines are removed from the name and password only; phone and wechat are sent as
		// entered.
		registerParam.put("userName", userName.replace("\n", ""));
		registerParam.put("password", password.replace("\n", ""));
		registerParam.put("phone",phone);
		
		// Optional keys are added only when non-empty, so absent values are left out of the body
		// rather than sent blank.
		if(StringUtils.isNotEmpty(wechat)){
			registerParam.put("wechat",wechat);
		}
		
		if(StringUtils.isNotEmpty(AppUtils.getAndroidId(this.getBaseContext()))){
			registerParam.put("androidId", AppUtils.getAndroidId(this.getBaseContext()));
		}
		
		if(StringUtils.isNotEmpty(AppUtils.getChannelName(this.getContext()))){
			registerParam.put("channel", AppUtils.getChannelName(this.getContext()));
		}
		
		// The agreement is checked after the parameters are built but before any request is sent
		// or the button changes, so declining leaves the button untouched.
		if(!this.agreementCheckBox.isChecked()){
			Toast.makeText(this.getContext(), "!注册前请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
			return;
		}
		
		n_2<Map<String, Object>> request = new HttpRequest(RegisterActivity.this, callback,callback, registerParam, registerUrl,1);
		request.O(this.getRequestTag());
		// The button is set with state 0 before sending, and every failure path in
		// RegisterCallback sets it back with state 1.
		setButtonState(0, submitButton, R.string.submit_ing, R.string.submit);
		RequestManager.getInstance(RegisterActivity.this).add(request);
    }

	/**
	 * Passed twice to HttpRequest, so one object supplies both of the handlers below.
	 */
	public class RegisterCallback implements p_2.b_2<Map<String, Object>>, p_2.a_2{
	 	@Override
	    public void b(u_2 error) {
		   setButtonState(1, submitButton, R.string.submit_ing, R.string.submit);
	       AppUtils.showToast("网络请求失败，请稍后重试！",RegisterActivity.this);
	    }
	    
	    @Override 
	    public void a(Map<String, Object> response) {
	    	  if(response.get("status") != null && "1".equals(response.get("status").toString())){
		    	  Map<String, Object> data = (Map<String, Object>)response.get("data");
		    	  // The same returned id is stored under both "id" and "userId", alongside the
		    	  // name typed in the field.
		    	  SharedPreferences.Editor editor = getPrefsEditor();
		          editor.putString("userName",RegisterActivity.this.userNameField.getText().toString());
		          editor.putString("id", data.get("id").toString());
		          editor.putString("userId", data.get("id").toString());
		          editor.commit();
		          AppUtils.saveUserData(data, RegisterActivity.this.getContext());
		          Intent intent = new Intent();
		          // Result code 2001 with an empty intent is what the launching activity receives
		          // before this one finishes.
		          setResult(2001, intent);
		          finish();
	          }else{
	        	  // On failure the server's "data" value is shown as the message; when it is
	        	  // absent, a generic failure text is used.
	        	  String errorMessage = response.get("data") == null ? "注册失败，请稍后重试！" : response.get("data").toString();
	        	  setButtonState(1, submitButton, R.string.submit_ing, R.string.submit);
	        	  AppUtils.showToast(errorMessage,RegisterActivity.this);
	          }
	    }
	}
}
