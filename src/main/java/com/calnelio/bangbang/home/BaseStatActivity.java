package com.calnelio.bangbang.home;

import android.os.Bundle;

import com.calnelio.bang.experience.fragment.ArticleDetailFragment;

import app.ui.BaseActivity;

/**
 * Base of the article detail screen. It shows ArticleDetailFragment, which reads the article id
 * through getArticleId(). The starting intent carries "id" and "artTitle" (and "artType").
 */
public abstract class BaseStatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("artTitle");
        if (title != null) {
            setTitle(title);
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ArticleDetailFragment()).commit();
        }
    }

    public String getArticleId() {
        return getIntent().getStringExtra("id");
    }
}
