/*
 * Shows the detail screen for one resource item. onCreate sets the layout and titles the screen
 * from the launching intent's "title" extra. It then queues a request for the item's overview by
 * its "overviewId" extra, and calls initViews, which subclasses override for their own views.
 * onDataReceived parses a response map into retMap and copies five of its fields into the layout's
 * text views. The launching intent must carry extras, because onCreate, onResume and
 * requestOverview all read them.
 */
package com.calnelio.bangbang.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.RequestManager;
import g4.JsonRequest;
import com.android.volley.Request;
import app.ui.BaseActivity;

import java.util.Map;

/**
 * 列表item的点击子界面的基类
 */
public class BaseRODetailActivity extends BaseActivity {

    /**
     * Holds the parsed overview; stays null until onDataReceived runs and after a parse that returns
     * null.
     */
    private Map<String, Object> retMap;

    @Override
    public Context getContext() {
        return BaseRODetailActivity.this;
    }

    @Override
    public String getPageName() {
        return BaseRODetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(Map<String, Object> response) {
        // A null parse result only logs, and the text views keep whatever the layout set.
        retMap = ResponseParser.parseMap(response);
        if (retMap == null)
            logInfo("网络返回数据异常，res is null");
        else {
            // 添加或修改view
            TextView _clickCount = (TextView) findViewById(R.id.clickCount_res);
            TextView _downloadCount = (TextView) findViewById(R.id.downloadCount_res);
            TextView _uploadtimeCount = (TextView) findViewById(R.id.uploadtime_res);
            TextView _content = (TextView) findViewById(R.id.content_res);
            TextView _introduce = (TextView) findViewById(R.id.introduce_res);
            TextView[] views = { _clickCount, _downloadCount, _uploadtimeCount, _content, _introduce };

            // keys and views pair by index: viewTimes fills clickCount_res, downloadTimes fills
            // downloadCount_res, createTime fills uploadtime_res, content fills content_res and
            // title fills introduce_res.
            String[] keys = { "viewTimes", "downloadTimes", "createTime", "content", "title" };
            for (int i = 0; i < keys.length; i++) {
                String tg = keys[i];
                // A key that is absent or maps to null leaves its view unchanged. Other values are
                // shown through toString, so an Integer 12 shows as "12".
                if (retMap.get(tg) != null) {
                    Object o = retMap.get(tg);
                    if (o != null)
                        views[i].setText(o.toString());
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ro_detail);

        // 取出intent带过来的标题
        Intent i = getIntent();
        Bundle b = i.getExtras();
        setTitle(b.getString("title"));
        // The request is queued before initViews, so subclass setup runs after the request has
        // been added.
        requestOverview();

        initViews();

    }

    /**
     * 与资源本身相关的子类再重载
     */
    public void initViews() {

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // A page view is recorded on every resume, named by the KEY_PV_NAME extra.
        trackPageView(b.getString(AppConfig.KEY_PV_NAME));
    }

    /**
     * 按overviewId请求资源概览
     */
    public void requestOverview() {
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("overviewId");

        VolleyResponseListener callback = new VolleyResponseListener();
        // The id is appended to DETAIL_URL as-is, with no encoding.
        String url = AppConfig.DETAIL_URL + id;
        Request<Map<String, Object>> request = new JsonRequest(getContext(), callback, callback, null, url, 0);

        RequestManager.getInstance(getContext()).add(request);
    }

}
