/*
 * Empty activity stub whose context and request tag getters both return null.
 */
package com.calnelio.bang.thesis;

import android.content.Context;

import com.calnelio.bang.base.BaseActivity;

public class ThesisListActivitybak extends BaseActivity {
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }
}
