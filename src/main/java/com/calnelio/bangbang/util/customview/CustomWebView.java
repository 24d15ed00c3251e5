package com.calnelio.bangbang.util.customview;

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

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    private void initClient() {
        setWebViewClient(new WeixinLinkClient());
    }

    /**
     * 用外部应用打开链接
     *
     * @param url 协议
     */
    public void openExternalLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showAlertDialog(getContext(), "请先安装微信APP后再添加论文帮客服：support_example", "未安装微信应用!", "好的，我知道了", true);
        }
    }

    // 始终使用本类的客户端，忽略传入的客户端
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new WeixinLinkClient());
    }

    private class WeixinLinkClient extends WebViewClient {
        String scheme = "weixin://";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            // From API 21 the request's getUrl gives the address; older versions fall back to the
            // request's toString.
            if (Build.VERSION.SDK_INT >= 21) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            if (url.startsWith(scheme)) {
                openExternalLink(url);
                // Returning true stops the WebView from trying to load the scheme itself; false
                // lets it load the page normally.
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This older string overload also checks for a null url before matching the scheme.
            if (url != null && url.startsWith(scheme)) {
                openExternalLink(url);
                return true;
            }
            return false;
        }

    }
}
