package com.calnelio.bang.util.customview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppUtils;

/**
 * 
 * 自定义 WebView 用来处理微信跳转问题
 * 
 *
 */
public class CustomWebView extends WebView {

	// 构造方法
	public CustomWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initWebViewClient();
	}

	// 初始化方法
	private void initWebViewClient() {
		WeChatLinkClient weChatLinkClient = new WeChatLinkClient();
		setWebViewClient(weChatLinkClient);
	}

	/*
	 * 根据 URL 跳转到微信，未安装时弹出提示
	 */
	public void openExternalUrl(String url) {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The view's context need not be an Activity, so the new-task flag lets startActivity
			// run from any context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			AppUtils.showAlertDialog(getContext(), "请先安装微信APP后再添加论文帮客服：support_0001",
					"未安装微信应用!",
					"好的，我知道了", true);
		}
	}

	// 始终使用拦截微信链接的 WebViewClient
	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(new WeChatLinkClient());
	}

	/**
	 * 跳转微信人工，实现 WebViewClient
	 */
	private class WeChatLinkClient extends WebViewClient {

		String weixinScheme = "weixin://";

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			String urlContent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				urlContent = request.getUrl().toString();
			} else {
				urlContent = request.toString();
			}
			if (urlContent.startsWith(weixinScheme)) {
				openExternalUrl(urlContent);
				return true;
			}
			return false;
		}
	}
}
