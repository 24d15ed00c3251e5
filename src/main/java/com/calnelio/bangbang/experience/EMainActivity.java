package com.calnelio.bangbang.experience;

import android.content.Context;

import com.android.volley.Request;

import com.calnelio.bang.experience.fragment.ArticleDetailFragment;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.discovery.HActicleFragment2;

import java.util.Map;

import app.ui.ExperienceActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import g4.JsonRequest;

/**
 * Page of one question, opened from PQuestionActivity with the extras "id", "artTitle" and
 * "artType" (2 for questions): the question (ArticleDetailFragment's view and answer handling) and
 * the list of type-2 articles.
 */
public class EMainActivity extends ExperienceActivity {

    @Override
    public String getPageName() {
        return EMainActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initExtras() {
        setTitle(getIntent().getStringExtra("artTitle"));
        tabViewIds = new int[]{R.id.bang_e_section1, R.id.bang_e_section2};
        titles = new String[]{"问题", "同类问题"};
        fragmentClasses = new Class[]{QuestionFragment.class, HActicleFragment2.class};
        tabCount = 2;
    }

    public String getArticleId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * ArticleDetailFragment, with the id read from this page (its own lookup expects BaseStatActivity).
     */
    public static class QuestionFragment extends ArticleDetailFragment {
        @Override
        public void loadArticleDetail() {
            ArticleDetailListener listener = new ArticleDetailListener();
            String url = AppConfig.BASE_URL + "v3/article/view?id=" + ((EMainActivity) getActivity()).getArticleId()
                    + "&userId=" + getCurrentUserId();
            Request<Map<String, Object>> request = new JsonRequest(getActivity(), listener, listener, null, url, Request.Method.GET);
            request.setTag(getPageName());
            RequestManager.getInstance(getActivity()).add(request);
        }
    }
}
