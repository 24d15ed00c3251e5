/*
 * Shows a quick-order page with a fixed description and an optional help button. onCreate inflates
 * the layout and sets up a button that loads a help page into an embedded web view. It hides that
 * button when AppUtils.isCompanyWechatEnabled returns false for this context. It then fills a
 * description text view from a config value, which has a built-in fallback text. A page view is
 * tracked on each resume.
 */
package com.calnelio.bangbang.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.AppConfig;
import app.util.AppUtils;

import app.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

public class CreateReduceActivity extends BaseActivity {

    private Button actionButton;
    private CustomWebView webView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CreateReduceActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_reduce);
        actionButton = (Button) findViewById(R.id.action_bar_button);
        webView = (CustomWebView) findViewById(R.id.custom_web_view);
        // Caching is turned off and JavaScript enabled before any load, so each tap on the button
        // fetches REDUCE_HELP_URL again instead of reading it from the web view cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.REDUCE_HELP_URL);
            }
        };
        actionButton.setOnClickListener(onClickListener);
        // The listener is attached before this check. Hiding with GONE also removes the button's
        // layout space, so when the check returns false there is no way to open the help page from
        // this screen.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            actionButton.setVisibility(View.GONE);
        }
        loadReduceDescribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The page view is tracked before calling super, on every return to this page and not only
        // the first.
        trackPageView("pv_ps_降重快捷下单页");
        super.onResume();
    }

    public void loadReduceDescribe() {
        String[] keys = new String[]{"reduceDescribe"};
        int descIds[] = new int[]{R.id.conf_reduce_describe};
        // getConfig receives the key and the inline description as its second argument. If the
        // returned text is empty, the text view keeps whatever the layout set.
        String describe = getConfig(keys[0], "降重标准：30%、20%、10% 多档位可选\n降重费用：39元+/千字(按重复字数计费)\n交付日期：毕业季默认3天内， 支持加急");
        if (StringUtils.isNotEmpty(describe)) {
            TextView textView = (TextView) findViewById(descIds[0]);
            // A layout without this id makes the lookup return null, and the method then does
            // nothing.
            if (textView != null) {
                textView.setText(describe);
                AppUtils.highlightNumbers(textView, describe);
            }
        }
    }

}
