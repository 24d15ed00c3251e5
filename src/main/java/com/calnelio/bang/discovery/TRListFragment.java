/*
 * Selects TYPE_TOPIC_RECOMMEND for the shared list logic and logs a list-page view on each resume.
 */
package com.calnelio.bang.discovery;

/**
 * @Description: 选题推荐
 */
public class TRListFragment extends BaseROListFragment {
    @Override
    public int getType() {
        return BaseROListFragment.TYPE_TOPIC_RECOMMEND;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_选题推荐_列表页");
    }
}
