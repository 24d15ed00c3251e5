/*
 * Shows the school screen and wires up its single write area. A tap calls uploadWithUser with a
 * fixed label, then opens CreateSupportActivity on top of this screen. bindWriteButton must run
 * after setContentView, because it looks up the write view in the inflated layout.
 */
package com.calnelio.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.BaseActivity;
import com.calnelio.bang.create.CreateSupportActivity;
import com.calnelio.bangbang.R;

public class SchoolActivity extends BaseActivity {

    /**
     * This field is package-private and assigned only in bindWriteButton, so it stays null until
     * onCreate calls that method.
     */
    LinearLayout writeLayout;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school); 
        
        bindWriteButton();
    }
    
    @Override
    public String getRequestTag() {
        return SchoolActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return SchoolActivity.this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
      
    public void bindWriteButton()
    {
    	writeLayout = (LinearLayout) findViewById(R.id.write);
    	writeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	uploadWithUser("帮写");
            	
            	Intent intent = new Intent(SchoolActivity.this, CreateSupportActivity.class);
    			SchoolActivity.this.startActivity(intent);
            } 
        });
    }
}
