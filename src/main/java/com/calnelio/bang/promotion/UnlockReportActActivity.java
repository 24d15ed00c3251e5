/*
 * Shows the report-unlock promotion. Its image, title and description each come from a string
 * preference paired with a built-in default, and a tappable area leads to FreeUnlockActivity. All
 * setup happens in onCreate, so preference changes only show when the screen is created again.
 */
package com.calnelio.bang.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.util.ImageLoader;
import com.calnelio.bangbang.R;

public class UnlockReportActActivity extends BaseActivity {

    private ImageView       serviceImage; 
    
    private TextView        describeView;
    
    private TextView        titleView;
    
    private LinearLayout          freeUnlockLayout;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_report_promotion);
        
        serviceImage = (ImageView) findViewById(R.id.serviceIV);
        
        String kUrl = "conf_image_for_unlock_report";
        String defaultUrl = "http://www.images.example/base/wechat2.jpg";
        // The key is read together with a hard-coded default URL, and ImageLoader then loads the
        // result into serviceImage using this activity as the context.
        String url = getStringPrefWithDefault(kUrl, defaultUrl);
    	ImageLoader.load(getContext(), url, serviceImage);
    	
    	String kTitle = "conf_title_for_unlock_report";
    	String defaultTitle = "如何解锁？只需1元";
    	String title = getStringPrefWithDefault(kTitle, defaultTitle);
    	
    	String kDescribe = "conf_describe_for_unlock_report";
    	String defaultDescribe = "操作方式：扫一扫公众号↓发送「查重编号」并注明「解锁报告」";
    	String describe = getStringPrefWithDefault(kDescribe, defaultDescribe);
    	
    	// The title and description values were resolved above from their keys and defaults. Each
    	// view is found only after setContentView, which is the only ordering these lookups depend
    	// on.
    	describeView = (TextView) findViewById(R.id.describe);
    	describeView.setText(describe);
    	
    	titleView = (TextView) findViewById(R.id.title);
    	titleView.setText(title);
    	
    	freeUnlockLayout = (LinearLayout) findViewById(R.id.freeUnlock);
    	 
    	freeUnlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // getContext() returns this activity. With no intent flags, the new screen is
            	 // pushed on top and this one stays in the back stack.
            	 Intent intent = new Intent(getContext(), FreeUnlockActivity.class);
            	 UnlockReportActActivity.this.startActivity(intent);
            } 
      });
    }
       
    @Override
    public String getRequestTag() {
        return UnlockReportActActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return UnlockReportActActivity.this;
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
    	uploadWithUser("pv_ps_报告_解锁查重报告");
    	
        super.onResume();
    }
}
