/*
 * Supplies a three-tab pager for search results, with titles taken from tabTitles by position. The
 * first two tabs are list fragments created with the "from_search" source and the keyword given at
 * construction. The third is a fragment built with no arguments.
 */
package com.calnelio.bangbang.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnelio.bangbang.discovery.HActicleFragment4;
import fragments.list.OverviewListFragment;
import com.calnelio.bangbang.paper.PaperListFragment;

import java.util.Arrays;
import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> tabTitles = Arrays.asList("热门文献", "热门综述", "其他推荐");

    private String keyword;

    public SearchPagerAdapter(FragmentManager fm, String keyword) {
        // With this behavior only the selected page's fragment is resumed; the others stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PaperListFragment.newInstance("from_search", keyword);
            case 1:
                return OverviewListFragment.newInstance("from_search", keyword);
            case 2:
                return new HActicleFragment4();
        }
        // Reached only for positions outside 0–2; getCount returns 3, which keeps the pager within
        // those.
        return null;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page whenever
        // notifyDataSetChanged is called, instead of keeping the existing fragments.
        return POSITION_NONE;
    }
}
