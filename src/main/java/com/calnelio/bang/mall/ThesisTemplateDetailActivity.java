/*
 * Shows one thesis template's details and lets the user download its document. onCreate sets the
 * layout, then loadTemplate queues a request for the template id that the launching intent
 * carries, and setupDownloadButton wires the download area. onDataReceived takes a response map,
 * stores its data part in item, and fills the school, degree and image views. The click handler
 * reads that same item field, so a click before any data arrives does nothing. With no download
 * URL the click opens a help web page; otherwise it starts a file download, saves the download id
 * and file name in preferences, and disables and greys out the button.
 */
package com.calnelio.bang.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import java.util.Map;

import app.network.HttpRequest;
import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;
import app.util.AppUtils;

public class ThesisTemplateDetailActivity extends BaseActivity {

    public LinearLayout downloadLayout;


    /**
     * Stays null until onDataReceived runs, and is set back to null if parsing fails; the download
     * handler ignores clicks while it is null.
     */
    private Map<String, Object> item; // 接口返回数据


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ThesisTemplateDetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(Map<String, Object> resp) {
        Map<String, Object> res = ResponseParser.getData(resp);
        // Assigned before the null check, so a failed parse also clears any data stored by an
        // earlier response.
        item = res;
        if (res == null) {
            this.logInfo("网络返回数据异常，res is null");
            return;
        }

        TextView schoolView = (TextView) this.findViewById(R.id.school);
        TextView degreeView = (TextView) this.findViewById(R.id.degree);

        TextView[] views = {schoolView, degreeView};
        String[] attrs = {"school", "degree"};

        // views and attrs are paired by index; a missing or null key skips its view, leaving
        // whatever text the layout gave it.
        for (int i = 0; i < attrs.length; i++) {
            if (res.get(attrs[i]) == null) {
                continue;
            }
            Object attr = res.get(attrs[i]);
            if (attr == null) {
                continue;
            }
            views[i].setText(attr.toString());
        }


        ImageView imageView = (ImageView) this.findViewById(R.id.itemImage);
        // Unlike school and degree, imageUrl is read without a null check, so the response must
        // contain it; Glide shows the loading drawable until the image arrives and the failure
        // drawable if loading fails.
        Glide.with(getContext()).load(res.get("imageUrl").toString())
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.imagefaile)
                .into(imageView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thesis_template_detail);
        // The request is queued before the button is wired; this order is harmless because a click
        // before the response arrives finds item null and returns.
        loadTemplate();
        setupDownloadButton();
    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // Runs on every resume, including the first one, so the page-view event is sent each time
        // the screen returns to the front.
        this.uploadWithUser("pv_ps_论文模板_详情页");
    }



    public void setupDownloadButton() {
        this.downloadLayout = (LinearLayout) findViewById(R.id.download);
        this.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (item == null) {
                    return;
                }
                Object obj = item.get("downloadUrl");
                // A template with no downloadUrl opens a web page instead; its address comes from
                // the "conf_free_download_click_url" preference, with a built-in fallback.
                if(obj == null){
                    Intent myIntent = new Intent(ThesisTemplateDetailActivity.this.getContext(), WebActivity.class);
                    String downloadClickPageUrl = ThesisTemplateDetailActivity.this.getStringPrefWithDefault("conf_free_download_click_url", "http://www.app.example/download/default.html");
                    myIntent.putExtra(AppConfig.EXTRA_URL, downloadClickPageUrl);
                    myIntent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_下载缺省页(wv)");
                    myIntent.putExtra("title", "如需帮助，请联系客服");
                    ThesisTemplateDetailActivity.this.startActivity(myIntent);
                    return;
                }
                String downloadUrl = obj.toString();
                Toast.makeText(ThesisTemplateDetailActivity.this.getContext(), "下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();

                // Builds the file-name suffix: the school name cut to its first five characters (a
                // seven-character name keeps only five), or the current millisecond timestamp when
                // there is no school.
                String temp;
                if (item.get("school") != null) {
                    temp = item.get("school").toString();
                    if (temp.length() > 5) {
                        temp = temp.substring(0, 5);
                    }
                } else {
                    temp = String.valueOf(System.currentTimeMillis());
                }
                // 设置文件名：论文帮-论文模板-学校名
                String fileName = "论文帮-论文模板-" + temp + ".docx";
                long downloadId = AppUtils.downloadFile(ThesisTemplateDetailActivity.this.getContext(), downloadUrl, fileName);
                // These preference keys are overwritten on each download, so only the latest
                // download's id and name are kept.
                putStringPref("downloadId", String.valueOf(downloadId));
                putStringPref("downloadFileName", fileName);
                ThesisTemplateDetailActivity.this.logInfo("开始下载，downloadId is" + downloadId + "fileName:" + fileName);
                // No code in this class calls setButtonState(true) or re-enables the layout, so
                // one screen instance starts at most one download.
                downloadLayout.setEnabled(false);
                setButtonState(false, downloadLayout);
            }
        });

    }

    public void loadTemplate() {
        Bundle bundle = this.getIntent().getExtras();
        // Expects a "templateId" extra, which is appended unchanged to the detail URL base.
        String id = bundle.getString("templateId");
        BaseActivity.VolleyResponseListener listener = new BaseActivity.VolleyResponseListener();
        String url = AppConfig.THESIS_TEMPLATE_DETAIL_URL + id;
        HttpRequest request = new HttpRequest(this.getContext(), listener, listener, null, url, 0);
        RequestManager.getInstance(this.getContext()).addRequest(request);
    }

    /*
    * 根据按钮的状态，更新背景色
    * */
    public void setButtonState(boolean enable, LinearLayout button) {
        // Changes only the background colour: the theme colour when enabled, the system dark grey
        // otherwise; callers must set the enabled state themselves.
        if (enable) {
            button.setBackgroundColor(this.getResources().getColor(R.color.color_theme));
        } else {
            button.setBackgroundColor(this.getResources().getColor(android.R.color.darker_gray));
        }
    }

}
