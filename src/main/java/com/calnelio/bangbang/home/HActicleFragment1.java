package com.calnelio.bangbang.home;

import feed.ArticleListFragment;

public class HActicleFragment1 extends ArticleListFragment {

    @Override
    public int getArticleType() {
        // The article type handed to the parent list fragment.
        return 1;
    }


    @Override
    public void P0() {
        super.P0();
    }

    @Override
    public String getRequestTag() {
        return HActicleFragment1.class.getName();
    }
}
