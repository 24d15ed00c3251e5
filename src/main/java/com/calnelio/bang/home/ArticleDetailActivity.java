/*
 * Activity that returns itself as its context and its class name as request tag, and passes a
 * fixed page tag to the inherited uploadWithUser on every resume.
 */
package com.calnelio.bang.home;

import android.content.Context;

import app.home.TrackedActivity;

public class ArticleDetailActivity extends TrackedActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ArticleDetailActivity.class.getName();
    }


    @Override
    public void onResume() {
    	super.onResume();
    	this.uploadWithUser("pv_ps_文章详情页");
    }

    

}
