/*
 * Shows the free-unlock promotion screen from the free_unlock_promotion layout and passes its
 * group-chat image view to the inherited loadQrCodeInto. This screen is opened from
 * UnlockReportActActivity, and its own overrides mostly defer to BaseActivity.
 */
package com.calnelio.bang.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import app.ui.BaseActivity;
import com.calnelio.bangbang.R;

public class FreeUnlockActivity extends BaseActivity {

    private ImageView               groupChatImage;  
      
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_unlock_promotion);
        
        // Looked up only after setContentView has inflated the layout, so the id resolves to a
        // view inside it.
        groupChatImage = (ImageView) findViewById(R.id.groupChatIV);
        loadQrCodeInto(groupChatImage);
    }
       
    @Override
    public String getRequestTag() {
        return FreeUnlockActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return FreeUnlockActivity.this;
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
    	// Called on every resume, before the superclass handler, with this page's fixed label.
    	uploadWithUser("pv_ps_解锁报告活动引导页");
    	
        super.onResume();
    }
}
