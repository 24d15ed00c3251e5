package com.calnelio.bangbang.discovery;

import t3.BaseArticleFragment;

public class HActicleFragment3 extends BaseArticleFragment {

    @Override
    public void P0() {

        super.P0();
    }

    @Override
    public String getPageName() {

        return HActicleFragment3.class.getName();

    }

    @Override
    public int getArticleType() {

        // Fixed type 3; sibling fragments return 2 and 4.
        return 3;
    }

}
