package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseFragment;

import com.calnelio.bangbang.R;

/**
 * A fragment with a strip of tab buttons over a pager of child fragments (layout
 * bang_experience_main). Subclasses fill tabTitles, tabButtonIds, tabFragmentClasses and tabCount
 * in initTabs(); the three arrays are parallel, and the button ids are section views of the
 * layout. Sections not named by a subclass are hidden.
 */
public abstract class BaseTabFragment extends BaseFragment {
    protected String[] tabTitles;
    protected int[] tabButtonIds;
    protected Class[] tabFragmentClasses;
    protected int tabCount;
    protected ViewPager pager;
    private View rootView;

    private static final int[] SECTION_IDS = {R.id.bang_e_section1, R.id.bang_e_section2,
            R.id.bang_e_section3, R.id.bang_e_section4};

    public abstract void initTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bang_experience_main, container, false);
        initTabs();
        // The cursor image of the layout is not used; the selected tab is marked by its colour.
        rootView.findViewById(R.id.bang_e_iv).setVisibility(View.GONE);
        for (int sectionId : SECTION_IDS) {
            rootView.findViewById(sectionId).setVisibility(View.GONE);
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) rootView.findViewById(tabButtonIds[i]);
            tab.setVisibility(View.VISIBLE);
            tab.setText(tabTitles[i]);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        pager = (ViewPager) rootView.findViewById(R.id.bang_e_vp);
        // Child fragments belong to this fragment, so they go with it.
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        return rootView;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) rootView.findViewById(tabButtonIds[i]);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? getResources().getColor(R.color.color_theme) : 0xFF212121);
        }
    }

    /**
     * Creates tab i's fragment from its class, which needs a public no-argument constructor.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            try {
                return (Fragment) tabFragmentClasses[position].newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create tab " + position, e);
            }
        }
    }
}
