package com.calnelio.bangbang.home.trans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.v_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnelio.bangbang.R;

import d4.RequestManager;

import m3.BaseFragment;

import x3.FileListFragment;

public class DocumentMainFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_main, container, false);
        // 找到 TabLayout 和 ViewPager
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The page count, items and titles in TabPagerAdapter must stay in step: three pages,
        // positions 0 to 2.
        ViewPager viewPager = view.findViewById(R.id.viewPager);

        // 预加载Fragment
        viewPager.setOffscreenPageLimit(2);
        viewPager.P(false, null);
        // 设置 ViewPager 的适配器
        viewPager.setAdapter(new TabPagerAdapter(t()));

        // 将 TabLayout 和 ViewPager 关联起来
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }


    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
    }

    /**
     * 当Fragment结束时
     */
    @Override
    public void z0() {
        super.z0();
        // Cancels requests tagged with this fragment's name, so no response is handled after it
        // ends.
        RequestManager.getInstance(n()).cancelAll(getFragmentName());
    }

    /**
     * Also used as the request tag cancelled in z0.
     */
    @Override
    public String getFragmentName() {
        return DocumentMainFragment.class.getName();
    }

    private class TabPagerAdapter extends v_2 {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A null type is the unfiltered "全部" list. Positions outside 0 to 2 return
                    // null.
                    return new FileListFragment(null);
                case 1:
                    return new FileListFragment("pdf");
                case 2:
                    return new FileListFragment("word");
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
