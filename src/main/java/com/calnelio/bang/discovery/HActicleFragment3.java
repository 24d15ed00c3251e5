/*
 * An ArticleListFragment for tab index 3 whose requests carry this class's name. Its onResume only
 * calls the superclass.
 */
package com.calnelio.bang.discovery;

import home.ArticleListFragment;

public class HActicleFragment3 extends ArticleListFragment {

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public String getRequestTag() {
		return HActicleFragment3.class.getName();
	}
	
	@Override
	public int getTabIndex() {
		return 3;
	}
	
	
}
