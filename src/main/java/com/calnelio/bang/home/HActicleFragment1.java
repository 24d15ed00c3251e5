/*
 * Gives ArticleListFragment article type 1 and a request tag built from this class's name.
 */
package com.calnelio.bang.home;

import pages.ArticleListFragment;

public class HActicleFragment1 extends ArticleListFragment {

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getRequestTag() {
        return HActicleFragment1.class.getName();
    }

    @Override
    public int getArticleType() {
        return 1;
    }

}
