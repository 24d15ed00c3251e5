package com.calnelio.bangbang.login;

import app.util.AppConfig;

/**
 * The user statement, opened from About and from Register: the privacy screen with the statement
 * page.
 */
public class StatementActivity extends PrivacyActivity {

    @Override
    public String getPageName() {
        return StatementActivity.class.getName();
    }

    @Override
    protected String pageUrl() {
        return AppConfig.BASE_URL + "common/statement.html?";
    }

    @Override
    protected String pageViewName() {
        return "pv_ps_statement";
    }
}
