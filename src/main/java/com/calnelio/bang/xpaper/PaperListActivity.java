/*
 * A bare list-page activity: it returns itself as context and its class name as page name, records
 * a page view on each resume, and on destroy asks RequestManager to cancel everything filed under
 * that page name.
 */
package com.calnelio.bang.xpaper;

import android.content.Context;

import app.ui.BaseActivity;
import app.util.RequestManager;

public class PaperListActivity  extends BaseActivity {

    @Override
    public Context getContext() {
        return PaperListActivity.this;
    }

    @Override
    public String getPageName() {
        return PaperListActivity.class.getName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag passed here is getPageName(), so only requests filed under this class name are
        // dropped.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_原创成稿_列表页");
    }
}
