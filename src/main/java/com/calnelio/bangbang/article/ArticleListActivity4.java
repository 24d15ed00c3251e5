package com.calnelio.bangbang.article;

import app.ui.OrderActivity;

/**
 * All behaviour comes from OrderActivity.
 */
public class ArticleListActivity4 extends OrderActivity {
}
