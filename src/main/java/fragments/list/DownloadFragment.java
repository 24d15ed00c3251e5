package fragments.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.s_2;
import androidx.viewpager.widget.ViewPager;

import actionbar.ActionBarHelper;
import actionbar.ActivityHost;
import com.google.android.material.tabs.TabLayout;
import com.calnelio.bang.daily.DailyListFragment;
import com.calnelio.bang.paper.PaperListFragment;
import com.calnelio.bangbang.R;
import app.ui.BaseFragment;
import app.util.RequestManager;

public class DownloadFragment extends BaseFragment {

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
        // Logs a page-view event for this tab each time P0 runs.
        uploadWithUser("pv_ps_看一看(文献)tab");
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host activity to implement ActivityHost, otherwise it throws
        // ClassCastException. A null helper is skipped.
        ActionBarHelper actionBarHelper = ((ActivityHost) n()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setHomeEnabled(false);
            actionBarHelper.hideShadow();
        }
    }

    @Override
    public String getRequestTag() {
        return DownloadFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.download, container, false);
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(t());
        viewPager.setAdapter(adapter);
        // Tabs are created from the adapter's page titles. Titles and fragments must share the
        // same position order.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    private class TabPagerAdapter extends s_2 {

        public TabPagerAdapter(n_2 fm) {
            super(fm);
        }

        @Override
        public int c() {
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
                    return new TopicListFragment();
            }
            return null;
        }
    }

    @Override
    public void z0() {
        super.z0();
        // Cancels only requests tagged with this class name. The child list fragments use their
        // own tags.
        RequestManager.getInstance(n()).cancel(getRequestTag());
    }
}
