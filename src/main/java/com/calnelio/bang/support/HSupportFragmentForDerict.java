/*
 * Passes the hsupport_item1 layout to HSupportFragment from a no-argument constructor, silencing
 * lint's ValidFragment check.
 */
package com.calnelio.bang.support;

import android.annotation.SuppressLint;

import com.calnelio.bangbang.R;

@SuppressLint("ValidFragment")
public class HSupportFragmentForDerict extends HSupportFragment {
	
	public HSupportFragmentForDerict() {
		super(R.layout.hsupport_item1);
	}
	 
}
