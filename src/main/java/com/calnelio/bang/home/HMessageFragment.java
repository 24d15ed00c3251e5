/*
 * Configures a SectionFragment with two sections, PersonalInfoFragment and MessageFragment, and
 * cancels requests under its fixed tag when it stops.
 */
package com.calnelio.bang.home;

import com.calnelio.bangbang.R;

import app.home.MessageFragment;
import pages.PersonalInfoFragment;
import ui.SectionFragment;
import app.util.RequestManager;

public class HMessageFragment extends SectionFragment {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getRequestTag() {
        return "HMessageFragment_request";
    }

    @Override
    public void initSections() {
        // The three arrays line up by index, so title i, view id i and class i describe one
        // section; sectionCount is set to their shared length of 2.
        sectionTitles = new String[] { getSectionString(R.string.bang_pinfo),
                getSectionString(R.string.bang_pnotice) };
        sectionIds = new int[] { R.id.bang_e_section1, R.id.bang_e_section2 };
        sectionClasses = new Class[] { PersonalInfoFragment.class, MessageFragment.class };
        sectionCount = 2;
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance(getActivity()).cancelRequest(getRequestTag());
    }

}
