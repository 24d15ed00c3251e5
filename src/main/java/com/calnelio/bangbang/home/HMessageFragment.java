package com.calnelio.bangbang.home;

import api.RequestManager;

import base.BaseTabFragment;

import feed.PrimaryMessageFragment;
import feed.SecondaryMessageFragment;

public class HMessageFragment extends BaseTabFragment {

    // Two tabs: titles, their buttons and the fragments they show.
    @Override
    public void initTabs() {
        tabTitles = new String[]{V(2131755083), V(2131755085)};
        tabButtonIds = new int[]{2131296388, 2131296389};
        tabFragmentClasses = new Class[] { PrimaryMessageFragment.class, SecondaryMessageFragment.class };
        // All three arrays are indexed by tab, so they and tabCount share one length, 2 here.
        tabCount = 2;
    }

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
    }


    @Override
    public String getRequestTag() {
        return "HMessageFragment_request";
    }

    @Override
    public void z0() {
        super.z0();

        // Cancels pending requests under this fixed tag.
        RequestManager.getInstance(n()).cancelAll(getRequestTag());
    }
}
