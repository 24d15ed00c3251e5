/*
 * Runs the overview list with type 2 and logs its own page view on resume.
 */
package fragments.list;

public class TopicListFragment extends OverviewListFragment {
    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_选题推荐_列表页");
    }

    @Override
    public int getType() {
        return TYPE_TOPIC;
    }
}
