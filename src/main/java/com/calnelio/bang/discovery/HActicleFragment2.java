/*
 * An ArticleListFragment for tab index 2 that tags its requests with this class's name.
 */
package com.calnelio.bang.discovery;

import home.ArticleListFragment;

public class HActicleFragment2 extends ArticleListFragment {

	@Override
	public String getRequestTag() {
		
		return HActicleFragment2.class.getName();
	}

	@Override
	public int getTabIndex() {
		return 2;
	}

}
