/*
 * Article detail screen built on BaseStatActivity that adds a page-view log each time it resumes.
 */
package com.calnelio.bangbang.home;

import android.content.Context;

public class ArticleDetailActivity extends BaseStatActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ArticleDetailActivity.class.getName();
    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_文章详情页");
    }
}
