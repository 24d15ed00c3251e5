/*
 * Article list fragment that asks the shared HActicleFragment base for article type 1 and reports
 * its own class name.
 */
package com.calnelio.bangbang.home;

import com.calnelio.bangbang.discovery.HActicleFragment;

public class HActicleFragment1 extends HActicleFragment {

    @Override
    public int getArticleType() {
        return 1;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return HActicleFragment1.class.getName();
    }
}
