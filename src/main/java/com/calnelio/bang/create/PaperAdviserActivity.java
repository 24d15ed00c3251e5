/*
 * Shows an adviser page: a text block filled from a configuration value with a built-in default
 * and highlighted phrases, plus a contact button that loads the contact URL into the page's web
 * view. The button is hidden when AppUtils.canShowContact returns false, and each resume reports a
 * page-view path taken from the launching intent.
 */
package com.calnelio.bang.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;

import app.text.StringUtils;

public class PaperAdviserActivity extends BaseActivity {

    private Button contactButton;
    private CustomWebView webView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return PaperAdviserActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_adviser);
        this.contactButton = (Button)findViewById(R.id.contact);
        this.webView = (CustomWebView)findViewById(R.id.webView);

        //设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.CONTACT_URL);
            }
        };

        this.contactButton.setOnClickListener(listener);
        if(!AppUtils.canShowContact(getContext())){
            this.contactButton.setVisibility(View.GONE);
        }
        loadAdviserText();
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
        //upload page view
        String source = getIntent().getStringExtra(AppConfig.EXTRA_PV_PATH);
        // A missing or empty extra falls back to a fixed label, so a page view is reported on
        // every resume.
        String path = StringUtils.isNotEmpty(source) ?
                source : "pv_ps_论文顾问(未知来源)";
        uploadWithUser(path);
        super.onResume();
    }

    public void loadAdviserText(){
        // fields and views are parallel arrays: fields[i] is the config key whose text goes into
        // the view with id views[i].
        String[] fields = {"paperAdviser"};
        int[] views = { R.id.describe };

        // loop sets the views with config items.
        for(int i=0;i<fields.length;i++){
            String text = getConfigValue(fields[i],
                    "我们品牌：硕博专业团队十年心经营\n" +
                    "质量保障：公司平台全程护航不掉单\n" +
                    "长期专注：选题大纲初稿定稿查降重"
            );
            // An empty configured value leaves the view's layout text in place, and a view that is
            // not found is skipped.
            if(StringUtils.isNotEmpty(text)){ // not empty
                TextView machig = (TextView)findViewById(views[i]);
                if(machig != null) {
                    machig.setText(text);
                    // The three phrases are joined with | into one pattern passed to
                    // highlightMatches.
                    AppUtils.highlightMatches(machig, text,
                            "全程护航" + "|" + "初稿定稿" + "|" + "硕博");
                }
            }
        }
    }
}
