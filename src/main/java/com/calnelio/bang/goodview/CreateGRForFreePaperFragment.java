/*
 * Configures SelriTraFragment for benefit type "2" and the create_selritra_freepaper_fragment
 * layout.
 */
package com.calnelio.bang.goodview;

import com.calnelio.bangbang.R;

import app.selritra.SelriTraFragment;

public class CreateGRForFreePaperFragment extends SelriTraFragment {
	
	
	@Override
	public String getBenefitType() {
		return "2";
	}

	@Override
	public int getLayoutResId() {
		return R.layout.create_selritra_freepaper_fragment;
	}
}
