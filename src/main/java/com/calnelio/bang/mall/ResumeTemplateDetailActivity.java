/*
 * Shows one resume template and lets the user download it as a .docx. onCreate asks for the
 * template named by the "templateId" extra and wires the download button. onDataReceived stores
 * the parsed reply in templateData, fills the description and shows the preview image. The click
 * handler reads the same map: it ignores taps until the map exists, opens a help web page when
 * "downloadUrl" is missing, and otherwise starts a download, saves its id and name, and disables
 * the button.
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

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import com.bumptech.glide.Glide;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import java.util.Map;

import net.HttpRequest;

public class ResumeTemplateDetailActivity extends BaseActivity {

    public LinearLayout downloadButton;

    /**
     * Null until onDataReceived parses a reply; the download handler depends on it for
     * "downloadUrl" and "describe".
     */
    private Map<String, Object> templateData;


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return ResumeTemplateDetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(Map<String, Object> res) {
        // When parsing yields null, nothing on screen changes and download taps keep being
        // ignored.
        templateData = ResponseParser.parseData(res);
        if (templateData == null) {
            logInfo("网络返回数据异常，res is null");
            return;
        }

        TextView describe = (TextView) findViewById(R.id.describe);

        // Parallel arrays with a single entry: keyArr[i] fills infoText[i], and only "describe" is
        // shown here.
        TextView[] infoText = {describe};

        String[] keyArr = {"describe"};
        for (int i = 0; i < keyArr.length; i++) {
            if (templateData.get(keyArr[i]) != null) {
                Object value = templateData.get(keyArr[i]);
                if (value != null) {
                    infoText[i].setText(value.toString());
                }
            }
        }

        // 加载模板的示例图片
        ImageView itemImage = (ImageView) findViewById(R.id.itemImage);
        // Passes the "imageUrl" string through the chain with two drawable resources into the
        // itemImage view.
        Glide.t(getContext())
                .r(templateData.get("imageUrl").toString())
                .T(R.drawable.image_loading)
                .g(R.drawable.imagefaile)
                .s0(itemImage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_template_detail);

        // The request precedes button setup; the handler checks templateData at tap time, so the
        // reply can come later.
        loadTemplateDetail();

        setupDownloadButton();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this screen's page label to uploadWithUser on every resume.
        uploadWithUser("pv_ps_简历模板_详情页");
    }


    public void setupDownloadButton() {
        downloadButton = (LinearLayout) findViewById(R.id.download);

        // 下载按钮
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until a parsed detail map is present.
                if (templateData == null) {
                    return;
                }
                Object downloadObj = templateData.get("downloadUrl");
                // A missing "downloadUrl" opens WebActivity at the "conf_free_download_click_url"
                // preference, or at the built-in default.
                if (downloadObj == null) {
                    Intent txtIntent = new Intent(getContext(), WebActivity.class);
                    txtIntent.putExtra(AppConfig.EXTRA_URL, getStringPrefWithDefault("conf_free_download_click_url", "http://www.app-host.example/download/default.html"));
                    txtIntent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_下载缺省页(wv)");
                    txtIntent.putExtra("title", "如需帮助，请联系客服");
                    startActivity(txtIntent);
                    return;
                }
                String downloadUrl = downloadObj.toString();
                Toast.makeText(getContext(), "下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();
                String describeStr = null;
                // The suffix is "describe" cut to five characters, or the time in milliseconds
                // when it is absent. For example, "应届生简历" is exactly five characters, is kept
                // whole, and gives "论文帮-简历模板-应届生简历.docx".
                if (templateData.get("describe") != null) {
                    describeStr = templateData.get("describe").toString();
                    if (describeStr.length() > 5) {
                        describeStr = describeStr.substring(0, 5);
                    }
                } else {
                    describeStr = String.valueOf(System.currentTimeMillis());
                }
                String title = "论文帮-简历模板-" + describeStr;
                // 文件名
                String fileName = title + ".docx";
                // 开始启动下载任务
                long downloadId = AppUtils.startDownload(getContext(), downloadUrl, fileName);
                // 先进行本地存储
                putStringPref("downloadId", String.valueOf(downloadId));
                // Uses the same "downloadId" and "downloadFileName" keys as
                // PPTTemplateDetailActivity, so the latest download from either screen wins.
                putStringPref("downloadFileName", fileName);

                logInfo("开始下载，downloadId is" + downloadId + "fileName:" + fileName);

                // 暂时现不可点击下载按钮
                downloadButton.setEnabled(false);
                // Disables and grays the button after starting, so this screen instance launches
                // at most one download.
                setLayoutColor(false, downloadButton);

            }
        });
    }

    public void loadTemplateDetail() {
        Bundle bundle = getIntent().getExtras();
        // The id is appended to RESUME_TEMPLATE_DETAIL_URL unchanged. One VolleyResponseListener
        // serves as both listener arguments.
        String templateId = bundle.getString("templateId");
        VolleyResponseListener responseListener = new VolleyResponseListener();
        String url = AppConfig.RESUME_TEMPLATE_DETAIL_URL + templateId;
        HttpRequest request = new HttpRequest(getContext(), responseListener, responseListener, null, url, 0);
        RequestManager.getInstance(getContext()).add(request);
    }

    /**
     * Only recolors the background, with the theme color for true and dark gray for false.
     * Enabling is done separately.
     */
    public void setLayoutColor(boolean enable, LinearLayout layout) {
        if (enable) {
            layout.setBackgroundColor(getResources().getColor(R.color.color_theme));
        } else {
            layout.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

}
