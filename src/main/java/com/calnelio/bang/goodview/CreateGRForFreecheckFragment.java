/*
 * Configures SelriTraFragment for benefit type "1" with the create_selritra_freecheck_fragment
 * layout.
 */
package com.calnelio.bang.goodview;

import com.calnelio.bangbang.R;

import app.selritra.SelriTraFragment;

public class CreateGRForFreecheckFragment extends SelriTraFragment{

	@Override
	public String getBenefitType() {
		return "1";
	}

	@Override
	public int getLayoutResId() {
		return R.layout.create_selritra_freecheck_fragment;
	}
}
