/*
 * Lists articles of type 3 under its own page name, and its onResume adds nothing to the parent's.
 */
package com.calnelio.bangbang.discovery;

public class HActicleFragment3 extends HActicleFragment {

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public String getPageName() {

        return HActicleFragment3.class.getName();

    }

    @Override
    public int getArticleType() {

        return 3;
    }

}
