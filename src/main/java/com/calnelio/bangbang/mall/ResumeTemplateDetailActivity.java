/*
 * Shows one resume template's details and starts its .docx download. onCreate sets the layout,
 * queues a JSON request for the Intent's templateId, and then wires the bottom button.
 * onDataReceived parses a response body into detail and fills the description and thumbnail. The
 * click handler uses detail too: it does nothing until detail is set and opens a fallback web page
 * when downloadUrl is absent. Otherwise it starts the download, saves its id and file name, and
 * disables and greys out the button.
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
import com.bumptech.glide.RequestBuilder;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import app.ui.BaseActivity;

import java.util.Map;

public class ResumeTemplateDetailActivity extends BaseActivity
{
	/**
	 * Public and assigned in initDownloadButton. The click handler disables it through this field.
	 */
	public LinearLayout downloadButton;
	/**
	 * Stays null until onDataReceived gets a parseable body; the click handler checks it first.
	 */
	private Map<String, Object> detail;

	/**
	 * true shows colorPrimary and false shows darker_gray. Only false is used here, once a
	 * download starts.
	 */
	public void setDownloadButtonBackground(boolean enable, LinearLayout layout)
	{
		if(enable){
			layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		}else{
			layout.setBackgroundColor(getResources().getColor(
					android.R.color.darker_gray));
		}
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public String getPageName()
	{
		return ResumeTemplateDetailActivity.class.getName();
	}

	@Override
	public void onDataReceived(Map<String, Object> resBody)
	{
		// A null parse result is logged and the views are left as the layout defines them.
		detail = ResponseParser.parseMap(resBody);
		if (detail == null)
		{
			logInfo("网络返回数据异常，res is null");
			return;
		}

		TextView describe = (TextView) findViewById(R.id.describe);
		// The arrays hold a single pair here. To show more fields, add each view and its key at
		// the same index.
		TextView[] views = new TextView[] { describe };
		String[] keys = new String[] { "describe" };
		for (int i = 0; i < views.length; i++)
		{
			// Fields that are absent from the response keep their layout text.
			if (!(detail.get(keys[i]) == null))
			{
				Object value = detail.get(keys[i]);
				if (value != null)
				{
					views[i].setText(value.toString());
				}
			}
		}

		ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail);
		// Glide shows templateholder while loading and template_error if the image fails.
		RequestBuilder builder = Glide.with(getContext()).load(detail.get("imageUrl").toString());
		RequestBuilder placeholder = (RequestBuilder) builder.placeholder(R.drawable.templateholder);
		((RequestBuilder) placeholder.error(R.drawable.template_error)).into(thumbnail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplifydetail);
		// The request goes out before the button is wired. Taps in between are ignored by the null
		// check on detail.
		requestTemplateDetail();
		initDownloadButton();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		trackPageView("pv_ps_简历模板_详情页");
		// tracker for ResumeTemplateDetailActivity
	}

	// 下载 设置点击事件
	public void initDownloadButton()
	{
		downloadButton = (LinearLayout) findViewById(R.id.downloadBottom);
		// 按钮点击事件
		downloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// detail is filled only by onDataReceived.
				if (detail == null)
				{
					return;
				}
				Object object = detail.get("downloadUrl");
				if (object == null)
				{
					// 没有下载地址时打开缺省下载页
					Intent intent = new Intent(getContext(), WebActivity.class);
					intent.putExtra(AppConfig.KEY_URL,
							getConfig("conf_free_download_click_url",
									"http://www.templates.example/download/default.html"));
					intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_下载缺省页(wv)");
					intent.putExtra("title", "如需帮助，请联系客服");
					startActivity(intent);
					return;
				}
				// Any non-null downloadUrl is used through toString() as the address.
				String url = object.toString();
				Toast.makeText(getContext(), "下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();

				String describe = null;
				if (!(detail.get("describe") == null))
				{
					describe = detail.get("describe").toString();
					// The name keeps at most five characters of describe. For example, "简约求职简历"
					// becomes "简约求职简", giving "论文帮-简历模板-简约求职简.docx".
					if (describe.length() > 5)
					{
						describe = describe.substring(0, 5);
					}
				} else
				{
					// With no describe, epoch milliseconds are used, for example
					// "论文帮-简历模板-1700000000000.docx".
					describe = String.valueOf(System.currentTimeMillis());
				}
				String partName = "论文帮-简历模板-" + describe + ".docx";

				// AppUtils.downloadFile returns an id that is stored next to the file name under
				// the same keys the PPT screen uses, so the later download's pair overwrites the
				// earlier one.
				long downloadId = AppUtils.downloadFile(getContext(), url, partName);

				saveValue("downloadId", String.valueOf(downloadId));
				saveValue("downloadFileName", partName);
				logInfo("开始下载，downloadId is" + downloadId + "fileName:" + partName);
				// 防止多次点击造成多个下载任务,使底部的 下载 不可响应点击事件
				downloadButton.setEnabled(false);
				//防止多次点击造成多个下载任务,使底部的背景成不可访问状态
				setDownloadButtonBackground(false, downloadButton);
			}
		});
	}

	// 从Intent获取对应templateId, 访问服务器，获取对应的templateDetail
	public void requestTemplateDetail()
	{
		Bundle extras = this.getIntent().getExtras();
		// This is set by ResumeTemplateFragment's item click and appended to TEMPLATE_DETAIL_URL
		// unchanged.
		String templateId = extras.getString("templateId");
		VolleyResponseListener callback = new VolleyResponseListener();
		// templateId is appended as is; if it is missing, the URL ends in "null".
		String url = AppConfig.TEMPLATE_DETAIL_URL + templateId;
		JsonRequest request = new JsonRequest(getContext(), callback, callback, null, url, 0);
		// The request joins the shared RequestManager queue for this context.
		RequestManager.getInstance(getContext()).add(request);
	}
}
