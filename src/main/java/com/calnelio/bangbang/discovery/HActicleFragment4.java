package com.calnelio.bangbang.discovery;

import t3.BaseArticleFragment;

public class HActicleFragment4 extends BaseArticleFragment {

    @Override
    public void P0() {

        super.P0();
    }

    @Override
    public String getPageName() {

        return HActicleFragment4.class.getName();

    }

    @Override
    public int getArticleType() {

        // Fixed type 4; sibling fragments return 2 and 3.
        return 4;
    }

}
