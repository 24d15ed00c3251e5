/*
 * Hosts a three-tab pager whose pages are child list fragments created on demand. onCreateView
 * inflates the layout, gives the ViewPager a TabPagerAdapter backed by the child fragment manager,
 * and links the TabLayout so the tab labels come from getPageTitle. onViewCreated then hides the
 * action bar's up arrow and removes its elevation. onResume logs a page view, and onDestroy
 * cancels queued requests tagged with this fragment's page name.
 */
package fragments.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.tabs.TabLayout;
import com.calnelio.bangbang.daily.DailyListFragment;
import com.calnelio.bangbang.paper.PaperListFragment;
import com.calnelio.bangbang.R;
import app.ui.BaseFragment;
import app.util.RequestManager;

public class DownloadFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event for this tab each time onResume runs.
        trackPageView("pv_ps_看一看(文献)tab");
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host activity to implement AppCompatActivity, otherwise it throws
        // ClassCastException. A null helper is skipped.
        ActionBar actionBarHelper = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBarHelper != null) {
            actionBarHelper.setDisplayHomeAsUpEnabled(false);
            actionBarHelper.setElevation(0);
        }
    }

    @Override
    public String getPageName() {
        // The fully qualified class name serves as the request tag that onDestroy cancels by, so
        // only requests tagged with this exact string are matched.
        return DownloadFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.download, container, false);
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        // The child fragment manager ties the tab fragments' lifecycle to this fragment rather
        // than to the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page and keeps tab selection and swiping
        // in sync, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    /**
     * Maps each of the three positions to a title and a new list fragment.
     * FragmentStatePagerAdapter may destroy off-screen pages and call getItem again later, so each
     * call returns a fresh instance.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "论文攻略";
                case 1:
                    return "参考文献";
                case 2:
                    return "论文选题";
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DailyListFragment();
                case 1:
                    return new PaperListFragment();
                case 2:
                    // TopicListFragment reuses the OverviewListFragment list, but its requests use
                    // type 2.
                    return new TopicListFragment();
            }
            // While getCount returns 3, only positions 0 to 2 are requested, and any other
            // position falls through to null.
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests whose tag equals getPageName() are cancelled. Requests tagged with other
        // names, such as OverviewListFragment's page name, are not matched here.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }
}
