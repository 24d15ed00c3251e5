/*
 * Supplies the hsupport_item layout to HSupportFragment through a no-argument constructor, with
 * lint's ValidFragment check suppressed.
 */
package com.calnelio.bang.support;

import android.annotation.SuppressLint;

import com.calnelio.bangbang.R;

@SuppressLint("ValidFragment")
public class HSupportFragmentForCustomization extends HSupportFragment {

	public HSupportFragmentForCustomization() {
		super(R.layout.hsupport_item);
	}

}
