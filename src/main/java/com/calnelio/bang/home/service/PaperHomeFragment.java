/*
 * Inflates an introduction screen with three image views and loads a remote image into each from
 * configured URLs. Every time the fragment resumes, it logs a page-view tag and asks the image
 * loader to preload the same three URLs. On destroy it cancels outstanding requests tagged with
 * the page name, which is the class name.
 */
package com.calnelio.bang.home.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnelio.bangbang.R;
import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.ImageLoader;
import app.util.RequestManager;

public class PaperHomeFragment extends BaseFragment {


    ImageView introduceImage03;
    ImageView introduceImage02;
    ImageView introduceImage01;


    @Override
    public String getPageName() {
        // The page name doubles as the request tag that onDestroy cancels, so it must match the
        // tag used when requests are queued.
        return PaperHomeFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        View view = inflater.inflate(R.layout.service_master_introduce, container, false);
        introduceImage03 = (ImageView) view.findViewById(R.id.introduceImage03);
        introduceImage02 = (ImageView) view.findViewById(R.id.introduceImage02);
        introduceImage01 = (ImageView) view.findViewById(R.id.introduceImage01);
        // Images are requested as soon as the view is built, before onResume runs the preload for
        // the same URLs.
        ImageLoader.load(getContext(), AppConfig.URL_MASTER_01, introduceImage01);
        ImageLoader.load(getContext(), AppConfig.URL_MASTER_02, introduceImage02);
        ImageLoader.load(getContext(), AppConfig.URL_MASTER_03, introduceImage03);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests queued under this page's tag; requests from other pages are left
        // running.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("pv_ps_首页tab");
        // Runs on every resume, including the first one after onCreateView, so the preload repeats
        // each time the tab returns.
        onPreloadImage();
    }

    public void onPreloadImage(){

        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_01);
        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_02);
        ImageLoader.preload(getContext(), AppConfig.URL_MASTER_03);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
