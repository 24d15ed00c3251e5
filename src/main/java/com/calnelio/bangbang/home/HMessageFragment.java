/*
 * Tab container that fills BaseTabFragment's title, button-id and fragment-class arrays with two
 * tabs. Its fixed page name also serves as the tag for the requests it cancels in onDestroy.
 */
package com.calnelio.bangbang.home;

import app.util.RequestManager;

import base.BaseTabFragment;

import pages.PersonalInfoFragment;
import app.home.MessageFragment;

public class HMessageFragment extends BaseTabFragment {

    // Two tabs: titles, their buttons and the fragments they show.
    @Override
    public void initTabs() {
        tabTitles = new String[]{getString(2131755083), getString(2131755085)};
        tabButtonIds = new int[]{2131296388, 2131296389};
        tabFragmentClasses = new Class[] { PersonalInfoFragment.class, MessageFragment.class };
        // tabCount is set separately from the three arrays, so it has to be changed along with
        // them.
        tabCount = 2;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public String getPageName() {
        // A fixed string rather than the class name; onDestroy cancels requests by this same
        // value.
        return "HMessageFragment_request";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }
}
