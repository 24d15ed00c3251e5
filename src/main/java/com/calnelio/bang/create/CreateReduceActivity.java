/*
 * Shows a static quick-order page for similarity reduction. onCreate inflates the layout and sets
 * up a web view that the contact button fills with AppConfig.reduceHelpUrl. It hides that button
 * when AppUtils.isCompanyWechatEnabled returns false, then fills the description text. Every
 * onResume reports a page-view event through uploadWithUser before the superclass runs.
 */
package com.calnelio.bang.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import h5.a_2;

/**
 * 降重快捷下单页
 *
 */
public class CreateReduceActivity extends BaseActivity {
    private Button contactButton;
    private CustomWebView webView;
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return CreateReduceActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_reduce_order);

        contactButton = (Button) findViewById(R.id.contact);

        webView = (CustomWebView) findViewById(R.id.webView);
        // Caching is off and JavaScript on before the first load, so each tap refetches the help
        // page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.reduceHelpUrl);
            }
        });

        // The listener is still attached, but a GONE view takes no taps.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            contactButton.setVisibility(View.GONE);
        }

        loadDescribe();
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
        // Runs on each resume, including the first after onCreate.
        this.uploadWithUser("pv_ps_降重快捷下单页");
        super.onResume();
    }

    // show the describe text, falling back to the default text
    public void loadDescribe() {
        // keys, viewIds and defaultTexts are parallel arrays read by the same index, so they must
        // stay the same length; a new described view needs an entry in all three.
        String[] keys = new String[] {"reduceDescribe"};
        int[] viewIds = new int[] {
                R.id.reduceDescribe};
        final String[] defaultTexts = new String[] {
                "降重标准：30%、20%、10% 多档位可选\n降重费用：39元+/千字(按重复字数计费)\n交付日期：毕业季默认3天内， 支持加急"};

        for (int i = 0; i < keys.length; i++) {
            String text = getStringPrefWithDefault(keys[i], defaultTexts[i]);
            // Text is applied only when a_2.c returns true for it; a missing view is skipped
            // instead of throwing.
            if (a_2.c(text)) {
                TextView textView = (TextView) findViewById(viewIds[i]);
                if (textView != null) {
                    textView.setText(text);
                    AppUtils.highlightNumbers(textView, text);
                }
            }
        }
    }

}
