/*
 * Selects TYPE_LITERATURE_REVIEW for the shared list logic and logs a list-page view each time it
 * resumes.
 */
package com.calnelio.bang.discovery;

/**
 * @Description: 文献综述
 */
public class LRListFragment extends BaseROListFragment {
    @Override
    public int getType() {
        return BaseROListFragment.TYPE_LITERATURE_REVIEW;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_文献综述_列表页");
    }
}
