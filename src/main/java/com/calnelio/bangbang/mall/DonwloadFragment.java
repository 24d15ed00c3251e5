/*
 * Shows a three-tab downloads screen. onCreateView connects a ViewPager to a TabLayout, and one
 * adapter supplies both the pages (PPT, thesis and resume template lists) and the tab titles.
 * onViewCreated hides the host's support action bar, onResume records a page view, and onDestroy
 * cancels RequestManager requests under getPageName().
 */
package com.calnelio.bangbang.mall;

import android.annotation.SuppressLint;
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

/**
 * Hosts three template tabs. Its page name is also the key used to cancel its pending requests in
 * onDestroy.
 */
public class DonwloadFragment extends BaseFragment
{
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		trackPageView("pv_ps_下载tab");
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The cast requires the host to be an AppCompatActivity; any other host throws
		// ClassCastException here.
		androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
		androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null)
		{
			// Turning off the show/hide animation makes hide() take effect at once. This call is
			// restricted API, which is why the method carries SuppressLint.
			actionBar.setShowHideAnimationEnabled(false);
			actionBar.hide();
		}
	}

	@Override
	public String getPageName()
	{
		return DonwloadFragment.class.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.downloadfragment, container, false);

		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The child fragment manager makes the tab fragments belong to this fragment, so they are
		// restored and destroyed with it rather than with the activity.
		viewPager.setAdapter(new TemplatePagerAdapter(getChildFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		RequestManager.getInstance(getActivity()).cancelAll(getPageName());
	}

	private class TemplatePagerAdapter extends FragmentPagerAdapter
	{

		public TemplatePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// 页面总数
			return 3;
		}

		// 初始化每个页卡选项(ViewPager++)
		@Override
		public Fragment getItem(int position)
		{
			// Positions 0 to 2 must match getCount and the title order in getPageTitle. The null
			// default is reached only for positions at or beyond getCount.
			switch (position)
			{
			case 0:
				return new PPTTemplateFragment();
			case 1:
				return new ThesisTemplateFragment();
			case 2:
				return new ResumeTemplateFragment();
			default:
				return null;

			}
		}

		// 初始化每个Tab页选项卡上的标题(TabLayout++)
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Titles must stay in the same order as the pages returned by getItem.
			switch (position)
			{
			case 0:
				return "PPT模板";
			case 1:
				return "论文模板";
			case 2:
				return "简历模板";
			default:
				return null;
			}
		}

	}
}
