/*
 * Selects TYPE_OUTLINE for the shared list and logs its list-page view on each resume.
 */
package com.calnelio.bang.discovery;

/**
 * @Description: 大纲框架
 */
public class TOListFragment extends BaseROListFragment {
    @Override
    public int getType() {
        return BaseROListFragment.TYPE_OUTLINE;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_大纲推荐_列表页");
    }
}
