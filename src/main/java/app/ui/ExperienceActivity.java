/*
 * Base screen with a row of up to four text tabs above a ViewPager of fragments, plus a cursor
 * image that slides under the selected tab. A subclass fills tabViewIds, tabCount, titles and
 * fragmentClasses in initExtras, and onCreate calls it before the cursor, tabs and pager are built
 * from them. Tab clicks, action bar tab selection and swipes all end in a page change. The
 * PageChangeListener then animates the cursor from the old tab to the new one, marks the matching
 * tab selected and stores the new index in currentIndex.
 */
package app.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar.Tab;
import androidx.appcompat.app.ActionBar.TabListener;

import com.calnelio.bangbang.R;

abstract public class ExperienceActivity extends BaseActivity implements TabListener {
    /**
     * Layout ids of the tab text views, in page order. It must be at least as long as titles,
     * because both initTabs and updateSelection index it by title position.
     */
    protected int[] tabViewIds;
    /**
     * Number of tabs, used to split the screen width. It must not be zero, or the width division
     * in initCursor throws.
     */
    protected int tabCount;
    protected String[] titles;
    protected Class[] fragmentClasses;
    public ViewPager pager;
    private ImageView cursor;
    /**
     * Left margin in pixels that centres the cursor inside the first tab.
     */
    private int offset = 0;
    private int cursorWidth;
    /**
     * Page the cursor currently sits under. onPageSelected reads it to choose where the slide
     * starts.
     */
    private int currentIndex = 0;

    private void initCursor() {
        this.cursor = (ImageView)findViewById(R.id.bang_e_iv);
        this.cursorWidth = BitmapFactory.decodeResource(this.getResources(), R.drawable.x).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centre the cursor within the width of one tab
        this.offset = (screenW / this.tabCount - this.cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate((float)this.offset, 0.0F);
        this.cursor.setImageMatrix(matrix);
    }

    private void initTabs() {
        for(int i = 0; i< tabViewIds.length; ++i) {
            TextView tv = (TextView)this.findViewById(tabViewIds[i]);
            tv.setText(titles[i]);
            tv.setOnClickListener(new ExperienceActivity.PageClickListener(i));
        }
        // The layout holds four tab sections. With two tabs the third and fourth are hidden; with
        // three tabs only the fourth is hidden.
        if (tabCount == 2) {
            findViewById(R.id.bang_e_section3).setVisibility(View.GONE);
        }
        if (tabCount == 2 || tabCount == 3) {
            findViewById(R.id.bang_e_section4).setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        this.pager = (ViewPager)this.findViewById(R.id.bang_e_vp);
        ExperiencePagerAdapter adapter = new ExperiencePagerAdapter(this.getSupportFragmentManager(), fragmentClasses, titles);
        this.pager.setAdapter(adapter);
        this.pager.setOnPageChangeListener(new ExperienceActivity.PageChangeListener());
        // Page 0 is shown first, and its tab is marked selected here so it is highlighted from the
        // start.
        this.pager.setCurrentItem(0);
        ((TextView)this.findViewById(tabViewIds[0])).setSelected(true);
    }

    /**
     * Hook for subclasses to fill the tab arrays and the tab count. It runs after setContentView
     * and before any of them is read.
     */
    protected void initExtras() {
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bang_experience_main);
        // Order matters: initExtras supplies tabCount and the arrays that initCursor, initTabs and
        // initViewPager read.
        this.initExtras();
        this.initCursor();
        this.initTabs();
        this.initViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    public class PageClickListener implements View.OnClickListener {
        private int position = 0;

        public PageClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            ExperienceActivity.this.pager.setCurrentItem(this.position);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        // Cursor x positions of the second, third and fourth tab
        int one;
        int two;
        int three;

        public PageChangeListener() {
            // One tab step is the margin on both sides plus the cursor width. With a 1080-pixel
            // screen, three tabs and a 120-pixel cursor, offset is (360 - 120) / 2 = 120, so one =
            // 360, two = 720 and three = 1080.
            this.one = ExperienceActivity.this.offset * 2 + ExperienceActivity.this.cursorWidth;
            this.two = this.one * 2;
            this.three = this.one * 3;
        }

        @Override
        public void onPageSelected(int index) {
            // Translations are measured from the first tab's slot and add to the matrix offset.
            // The case picks the end point from index, and the inner branch picks the start point
            // from currentIndex.
            TranslateAnimation animation = null;
            switch(index) {
                case 0:
                    if (ExperienceActivity.this.currentIndex == 1) {
                        animation = new TranslateAnimation((float)this.one, 0.0F, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 2) {
                        animation = new TranslateAnimation((float)this.two, 0.0F, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 3) {
                        animation = new TranslateAnimation((float)this.three, 0.0F, 0.0F, 0.0F);
                    }
                    break;
                case 1:
                    if (ExperienceActivity.this.currentIndex == 0) {
                        animation = new TranslateAnimation(0.0F, (float)this.one, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 2) {
                        animation = new TranslateAnimation((float)this.two, (float)this.one, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 3) {
                        animation = new TranslateAnimation((float)this.three, (float)this.one, 0.0F, 0.0F);
                    }
                    break;
                case 2:
                    if (ExperienceActivity.this.currentIndex == 0) {
                        animation = new TranslateAnimation(0.0F, (float)this.two, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 1) {
                        animation = new TranslateAnimation((float)this.one, (float)this.two, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 3) {
                        animation = new TranslateAnimation((float)this.three, (float)this.two, 0.0F, 0.0F);
                    }
                    break;
                case 3:
                    if (ExperienceActivity.this.currentIndex == 0) {
                        animation = new TranslateAnimation(0.0F, (float)this.three, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 1) {
                        animation = new TranslateAnimation((float)this.one, (float)this.three, 0.0F, 0.0F);
                    } else if (ExperienceActivity.this.currentIndex == 2) {
                        animation = new TranslateAnimation((float)this.two, (float)this.three, 0.0F, 0.0F);
                    }
            }
            // currentIndex is overwritten only after the switch, because the switch needs the
            // previous value.
            this.updateSelection(index);
            ExperienceActivity.this.currentIndex = index;
            // Fill-after keeps the cursor drawn at the end point, because the animation moves only
            // the drawing and not the view. The next slide starts from the stored position of the
            // old tab.
            animation.setFillAfter(true);
            animation.setDuration(200L);
            ExperienceActivity.this.cursor.startAnimation(animation);
        }

        private void updateSelection(int index) {
            // Loops over titles but reads tabViewIds, so that only the tab at index ends up
            // selected.
            for(int i = 0; i< ExperienceActivity.this.titles.length; ++i) {
                TextView tv = (TextView)ExperienceActivity.this.findViewById(ExperienceActivity.this.tabViewIds[i]);
                if (index == i) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
