/*
 * Shows the login screen from activity_login_action and wires its loginBtn, whose click pops a
 * short toast reading 登录 and does nothing else. getContext and getPageName give BaseActivity this
 * activity and its class name.
 */
package com.calnelio.bangbang.action;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

/**
 * 登录activity
 */

public class LoginActionActivity extends BaseActivity {

	private Button loginButton;

	@Override
	public Context getContext() {
		return LoginActionActivity.this;
	}

	@Override
	public String getPageName() {
		return  LoginActionActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_action);
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
return  super.onOptionsItemSelected(item);
	}

	/**
	 * This must run after setContentView in onCreate, because findViewById returns null before a
	 * layout is set and the setOnClickListener call would then throw.
	 */
	public void initView(){
		loginButton = (Button)findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActionActivity.this,"登录",Toast.LENGTH_SHORT).show();
			}
		});
	}

}
