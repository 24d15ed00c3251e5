/*
 * Displays a member promotion page: it inflates member_promotion, sets up an embedded web view and
 * a contact button, then fills four product title and description pairs and a banner line from
 * stored string preferences. A click on the contact button loads AppConfig.contactUrl into the
 * embedded web view instead of opening a new screen. The button is hidden when
 * AppUtils.isCompanyWechatEnabled returns false for this activity.
 */
package com.calnelio.bang.promotion;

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

public class MemberActActivity extends BaseActivity {

    private Button contactButton;

    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_promotion);
 
        contactButton = (Button) findViewById(R.id.contact);
        webView = (CustomWebView) findViewById(R.id.webView);
          
        // These settings are applied before any URL is loaded. LOAD_NO_CACHE makes each load go to
        // the network instead of the web cache, and JavaScript is turned on for the pages loaded
        // here.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
          
        View.OnClickListener oclBtnOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.contactUrl);
            }
        };
        contactButton.setOnClickListener(oclBtnOk);
        
        // getContext() returns this activity, so the check can run during onCreate.
        if (!AppUtils.isCompanyWechatEnabled(getContext()))
        {
        	contactButton.setVisibility(View.GONE);
        }
        
        loadMemberProducts();
    }

    @Override
    public String getRequestTag() {
        return MemberActActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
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
    	uploadWithUser("pv_ps_会员活动详情页");
    	
        super.onResume();
    }
    
    /**
     * Keys, title view ids and description view ids are parallel arrays matched by index, so key i
     * fills view i. The loops are bounded by the key arrays but also index the id arrays, so all
     * four arrays must keep the same length. A preference value is written only when a_2.c returns
     * true for it; otherwise the view keeps its layout text, and views that are not found are
     * skipped.
     */
    public void loadMemberProducts()
    {
    	String[] keys1 = {"config_member_product_title1",
    			   "config_member_product_title2",
    			   "config_member_product_title3",
    			   "config_member_product_title4",
    	};
    	
    	String[] keys2 = {"config_member_product_describe1",
    			   "config_member_product_describe2",
    			   "config_member_product_describe3",
    			   "config_member_product_describe4",
    	};

    	int[] titleViewIds = {R.id.memberProductTitle1,
    	                      R.id.memberProductTitle2,
    	                      R.id.memberProductTitle3,
    	                      R.id.memberProductTitle4
    	};
    	
    	int[] describeViewIds = {R.id.memberProductDescribe1,
    	                         R.id.memberProductDescribe2,
    	                         R.id.memberProductDescribe3,
    	                         R.id.memberProductDescribe4
    	};
    	
    	for (int i = 0; i < keys1.length; i++)
    	{
    		String key = keys1[i];
    		
    		String title = getStringPref(key);
    		if (a_2.c(title))
    		{
    			TextView titleView = (TextView) findViewById(titleViewIds[i]);
    			if (titleView != null)
    			{
    				titleView.setText(title);
    			}
    		}
    	}
    	
    	for (int i = 0; i < keys2.length; i++)
    	{
    		String key = keys2[i];
    		
    		String describe = getStringPref(key);
    		if (a_2.c(describe))
    		{
    			TextView describeView = (TextView) findViewById(describeViewIds[i]);
    			if (describeView != null)
    			{
    				describeView.setText(describe);
    				// highlightPrice is called after setText, so it works on the description that
    				// is already displayed.
    				AppUtils.highlightPrice(describeView, describe);
    			}
    		}
    	}
    	 
    	// Unlike the product views, this view is not null-checked, and its preference is written
    	// without the a_2.c test.
    	TextView bannerDescribe = (TextView) findViewById(R.id.bannerDescribe);
    	bannerDescribe.setText(getStringPref("conf_member_title_home"));
    }
}
