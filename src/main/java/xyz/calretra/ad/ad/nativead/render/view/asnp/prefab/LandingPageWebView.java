/*
 * WebView for ad landing pages that can open non-web links directly as deeplinks. interceptUrl
 * checks whether a URL starts with "http". Such URLs, including "https" ones, always return false.
 * Any other URL is opened through DeeplinkHelper only when setAllowDeeplinkDirect(true) has been
 * called.
 */
package xyz.calretra.ad.ad.nativead.render.view.asnp.prefab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.calretra.ad.DeeplinkHelper;

public class LandingPageWebView extends BasicWebView {
    /**
     * Starts false, so deeplinks are not opened until the flag is turned on.
     */
    private boolean allowDeeplinkDirect = false;

    public LandingPageWebView(@NonNull  Context context) {
        super(context);
    }

    public LandingPageWebView(@NonNull  Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
    }

    public LandingPageWebView(@NonNull  Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandingPageWebView(@NonNull  Context context, @Nullable  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 非 http 链接在允许时直接按 deeplink 打开
    @Override
    protected boolean interceptUrl(String url) {
        if(!url.startsWith("http")){
            if(this.allowDeeplinkDirect){
                DeeplinkHelper.open(getContext(), url);
                return true;
            }
            return false;
        }
        return false;
    }

    public void setAllowDeeplinkDirect(boolean allowDeeplinkDirect) {
        this.allowDeeplinkDirect = allowDeeplinkDirect;
    }
}
