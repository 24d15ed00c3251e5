/*
 * Selects TYPE_REPORT for the shared list logic and logs a list-page view on each resume.
 */
package com.calnelio.bang.discovery;

/**
 * @Description: 开题报告
 */
public class RPListFragment extends BaseROListFragment{
    @Override
    public int getType() {
        return BaseROListFragment.TYPE_REPORT;
    }


    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_开题报告_列表页");
    }
}
