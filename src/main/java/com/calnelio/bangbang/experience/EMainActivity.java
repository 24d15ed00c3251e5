package com.calnelio.bangbang.experience;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.discovery.HActicleFragment2;

import java.util.Map;

import app.ui.BaseFragment;
import app.ui.ExperienceActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import b4.ApiCallback;
import g4.JsonRequest;

/**
 * Page of one question, opened from PQuestionActivity with the extras "id", "artTitle" and
 * "artType" (2 for questions). The first tab shows the question itself; the second lists the
 * articles of the same type (HActicleFragment2 lists type 2).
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

    /**
     * Runs in the base's onCreate, before the tabs and the pager are built.
     */
    @Override
    protected void initExtras() {
        setTitle(getIntent().getStringExtra("artTitle"));
        tabViewIds = new int[]{R.id.bang_e_section1, R.id.bang_e_section2};
        titles = new String[]{"问题", "同类问题"};
        fragmentClasses = new Class[]{QuestionFragment.class, HActicleFragment2.class};
        tabCount = 2;
    }

    /**
     * The question's article id as the caller passed it.
     */
    public String getArticleId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_问题详情页");
    }

    /**
     * Shows the question's title, author, date and text from the article detail call.
     */
    public static class QuestionFragment extends BaseFragment {

        @Override
        public String getPageName() {
            return QuestionFragment.class.getName();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.aticle_detail, container, false);
        }

        @Override
        public void onViewReady() {
            String url = AppConfig.BASE_URL + "v3/article/view?id=" + ((EMainActivity) getActivity()).getArticleId()
                    + "&userId=" + getCurrentUserId();
            ApiCallback callback = new ApiCallback(getActivity()) {
                @Override
                public void handleData(Map<String, Object> data) {
                    // The view is gone when the answer arrives after the page was left.
                    if (getView() == null) {
                        return;
                    }
                    getView().findViewById(R.id.comment_tips).setVisibility(View.GONE);
                    getView().findViewById(R.id.detail_ll).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.title)).setText(text(data, "title"));
                    ((TextView) getView().findViewById(R.id.userName)).setText(text(data, "username"));
                    ((TextView) getView().findViewById(R.id.date)).setText(text(data, "createTime"));
                    ((TextView) getView().findViewById(R.id.content)).setText(text(data, "content"));
                }
            };
            Request<Map<String, Object>> request = new JsonRequest(getActivity(), callback, callback, null, url, Request.Method.GET);
            request.setTag(getPageName());
            RequestManager.getInstance(getActivity()).add(request);
        }

        private static String text(Map<String, Object> data, String key) {
            Object value = data.get(key);
            return value == null ? "" : value.toString();
        }
    }
}
