/*
 * Shows a promotion screen built from the free_offica_promotion layout and hands its group-chat
 * image view to the inherited loadQrCodeInto once the layout is inflated. The remaining overrides
 * defer to BaseActivity, apart from the request tag and the context they return.
 */
package com.calnelio.bang.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import app.ui.BaseActivity;
import com.calnelio.bangbang.R;

public class FreeOfficaActivity extends BaseActivity {

    private ImageView               groupChatImage;
    
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_offica_promotion);
        
         
        // The view must be looked up after setContentView; before that, findViewById would return
        // null.
        groupChatImage = (ImageView) findViewById(R.id.groupChatIV);
        loadQrCodeInto(groupChatImage);
    }
       
    @Override
    public String getRequestTag() {
        return FreeOfficaActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return FreeOfficaActivity.this;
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
    	// uploadWithUser is called with this page's label before super.onResume(), so it runs on
    	// every resume and not just the first.
    	uploadWithUser("pv_ps_报告_福利群活动详情");
    	
        super.onResume();
    }
}
