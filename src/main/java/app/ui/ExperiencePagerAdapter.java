/*
 * Feeds a FragmentStatePagerAdapter with pages built by reflection from a class array. The page
 * count and the titles come from a parallel array of titles.
 */
package app.ui;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Locale;

public class ExperiencePagerAdapter extends FragmentStatePagerAdapter {
    Class[] fragmentClasses = new Class[0];
    String[] titles = new String[0];

    public ExperiencePagerAdapter(FragmentManager fm, Class[] fragmentClasses, String[] titles) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so fragmentClasses needs at least as many entries.
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        try {
            // Each class needs an accessible no-argument constructor. If creation fails, the
            // failure is logged and null is returned.
            f = (Fragment)this.fragmentClasses[position].newInstance();
            return f;
        } catch (Exception e) {
            Log.i("sjl", "初始化fragment失败");
            e.printStackTrace();
            return f;
        }
    }
}
