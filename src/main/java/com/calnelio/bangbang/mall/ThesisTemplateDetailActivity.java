/*
 * Shows the details of one thesis template and starts the download of its file. onCreate sets the
 * layout, requests the detail for the templateId passed in the launching intent, and then wires
 * the download button. onDataReceived keeps the parsed detail map in info and fills the school,
 * degree and cover image. The download click reads info at tap time. With no downloadUrl it opens
 * a help web page; otherwise it starts a file download, saves the download id and file name, and
 * turns the button off and gray.
 */
package com.calnelio.bangbang.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import g4.JsonRequest;
import app.ui.BaseActivity;

import java.util.Map;

public class ThesisTemplateDetailActivity extends BaseActivity {

    /**
     * Assigned only in onDataReceived, even when the response is null. It stays null until the
     * detail response arrives, and the click handler reads it at tap time.
     */
    private Map<String, Object> info;

    public LinearLayout downloadLayout;

    /** 按状态切换布局背景色 */
    public void setLayoutBackgroundState(boolean state, LinearLayout viewgroup) {

        if (state) {

            // 可用状态
            viewgroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        } else {

            // 不可用状态
            viewgroup.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ThesisTemplateDetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(Map<String, Object> data) {

        Map<String, Object> res = ResponseParser.parseMap(data);
        this.info = res;
        // Returning before any view work leaves the text and image at their layout defaults, and
        // because info is null the download click then does nothing.
        if (res == null) {
            logInfo("网络返回数据异常，res is null");
            return;
        }

        // 显示文字
        TextView schoolNameText = (TextView) findViewById(R.id.schoolNameText);
        TextView degreeText = (TextView) findViewById(R.id.degreeText);
        // fields[i] shows the value stored under keys[i], so the two arrays must keep the same
        // length and order; the loop runs over keys.length.
        TextView[] fields = {schoolNameText, degreeText};
        String[] keys = {"school", "degree"};
        for (int i = 0; i < keys.length; i++) {

            // A missing or null key leaves that TextView's layout text unchanged.
            if (this.info.get(keys[i]) != null) {

                Object cur = this.info.get(keys[i]);
                if (cur != null)
                    fields[i].setText(cur.toString());
            }

        }

        // 显示图片
        ImageView view = (ImageView) findViewById(R.id.imageView);

        // Glide shows image_default while the cover loads.
        Glide.with(getContext())
                .load(info.get("imageUrl").toString())
                .placeholder(R.drawable.image_default)
                .error(2131230902)
                .into(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {

        super.onCreate(savedInstanceBundle);

        // The layout must be set before the next two calls, because bindDownloadButton looks up
        // downloadLayout and the detail handler looks up the text and image views.
        setContentView(R.layout.activity_thesis_template_detail);

        loadTemplateDetail();

        bindDownloadButton();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from WebActivity records the page view again.
        trackPageView("pv_ps_论文模板_详情页");
    }

    public void bindDownloadButton() {

        this.downloadLayout = (LinearLayout)findViewById(R.id.downloadLayout);

        this.downloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // 根据下载模板链接存不存在
                if (info == null) {
                    // A tap before the detail arrives, or after a null response, is ignored.
                    return;
                }
                Object url = info.get("downloadUrl");

                // 不在
                if (url == null) {

                    // With no downloadUrl, the page address comes from getConfig under
                    // conf_free_download_click_url, with the literal address passed alongside it,
                    // and the page title asks the user to contact support.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra(AppConfig.KEY_URL, getConfig("conf_free_download_click_url", "http://www.thesis-help.example/download/default.html"));
                    intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_下载缺省页(wv)");
                    intent.putExtra("title", "如需帮助，请联系客服");
                    startActivity(intent);

                }
                // 在
                else {

                    String urlStr = url.toString();
                    Toast.makeText(getContext(), "下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();

                    // The file name uses the first five characters of school, or the millisecond
                    // count when school is missing; for example, school "北京大学研究生院" gives
                    // "论文帮-论文模板-北京大学研.docx".
                    String name;
                    if (info.get("school") != null) {
                        name = info.get("school").toString();
                        if (name.length() > 5)
                            name = name.substring(0, 5);
                    } else {
                        name = String.valueOf(System.currentTimeMillis());
                    }
                    name = "论文帮-论文模板-" + name + ".docx";

                    long downloadId = AppUtils.downloadFile(getContext(), urlStr, name);
                    // The id returned by downloadFile and the file name are saved under downloadId
                    // and downloadFileName.
                    saveValue("downloadId", String.valueOf(downloadId));
                    saveValue("downloadFileName", name);
                    logInfo("开始下载，downloadId is" + downloadId
                            + "fileName:" + name);

                    // Turning the layout off and gray stops further taps from starting a second
                    // download while this screen stays open.
                    downloadLayout.setEnabled(false);
                    setLayoutBackgroundState(false, downloadLayout);
                }
            }
        });
    }

    public void loadTemplateDetail() {

        Bundle extras = getIntent().getExtras();
        // templateId is the extra put by ThesisTemplateFragment's item click; the activity expects
        // to be launched with extras. For example, id "42" requests TEMPLATE_DETAIL_URL followed
        // by "42".
        String templateId = extras.getString("templateId");

        VolleyResponseListener callback = new VolleyResponseListener();
        String url = AppConfig.TEMPLATE_DETAIL_URL + templateId;
        // The same callback object is passed for both listener parameters, and no request body is
        // sent.
        JsonRequest request = new JsonRequest(getContext(),
                callback, callback,
                null, url, 0);

        RequestManager.getInstance(getContext()).add(request);
    }
}
