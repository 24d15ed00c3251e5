/*
 * Builds a tabbed document list: a TabLayout is bound to a ViewPager whose adapter creates three
 * DocumentListFragment pages, one unfiltered and two that each pass a format string. The pages
 * live in the child fragment manager, so they belong to this fragment. Requests tagged with this
 * fragment's page name are cancelled when it is destroyed.
 */
package com.calnelio.bangbang.home.trans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnelio.bangbang.R;

import app.util.RequestManager;

import app.ui.BaseFragment;

import app.document.DocumentListFragment;

public class DocumentMainFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_main, container, false);
        // 找到 TabLayout 和 ViewPager
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewPager);

        // 预加载Fragment
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, null);
        // 设置 ViewPager 的适配器
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        // 将 TabLayout 和 ViewPager 关联起来
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 当Fragment结束时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag is getPageName, so only requests queued under this fragment's name are
        // cancelled.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    /**
     * Also used as the request tag cancelled in onDestroy.
     */
    @Override
    public String getPageName() {
        return DocumentMainFragment.class.getName();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to the filters null, "pdf" and "word". getPageTitle must keep
            // the same order so that each tab label matches its list, and getCount must stay 3 so
            // that these cases cover every position.
            switch (position) {
                case 0:
                    return new DocumentListFragment(null);
                case 1:
                    return new DocumentListFragment("pdf");
                case 2:
                    return new DocumentListFragment("word");
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "全部";
                case 1:
                    return "PDF";
                case 2:
                    return "WORD";
            }
            return null;
        }
    }
}
