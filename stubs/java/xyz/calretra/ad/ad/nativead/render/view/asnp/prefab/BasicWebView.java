/*
 * Stand-in for the web view base of the ad SDK (xyz.calretra.ad): a WebView that keeps its pages
 * in itself and offers each link it is asked to open to interceptUrl first; a link interceptUrl
 * handles is not loaded.
 */
package xyz.calretra.ad.ad.nativead.render.view.asnp.prefab;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BasicWebView extends WebView {

    public BasicWebView(Context context) {
        super(context);
        init();
    }

    public BasicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BasicWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return interceptUrl(request.getUrl().toString());
            }
        });
    }

    /** True when the link was handled here and must not be loaded. */
    protected boolean interceptUrl(String url) {
        return false;
    }
}
