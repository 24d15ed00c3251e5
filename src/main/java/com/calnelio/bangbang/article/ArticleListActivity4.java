package com.calnelio.bangbang.article;

import core.BaseConfigActivity;

/**
 * All behaviour comes from BaseConfigActivity.
 */
public class ArticleListActivity4 extends BaseConfigActivity {
}
