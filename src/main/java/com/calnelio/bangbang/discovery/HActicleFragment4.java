/*
 * Lists articles of type 4 under its own page name, and its onResume adds nothing to the parent's.
 */
package com.calnelio.bangbang.discovery;

public class HActicleFragment4 extends HActicleFragment {

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public String getPageName() {

        return HActicleFragment4.class.getName();

    }

    @Override
    public int getArticleType() {

        return 4;
    }

}
