/*
 * Lists articles of type 2, with its own page name tagging and cancelling its requests.
 */
package com.calnelio.bangbang.discovery;

public class HActicleFragment2 extends HActicleFragment {

    @Override
    public String getPageName() {

        return HActicleFragment2.class.getName();

    }

    @Override
    public int getArticleType() {

        return 2;
    }

}
