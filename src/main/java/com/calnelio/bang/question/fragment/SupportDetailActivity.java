/*
 * Shows one article's detail. onCreate inflates the support_detail layout and at once requests the
 * article named by the launching intent's "id" extra, together with the current user id.
 * ArticleDetailCallback receives the JSON map. On a status of "1" it swaps the comment_tips
 * placeholder for the detail_ll block and fills the author, date, content, price and avatar views
 * from the "data" map; otherwise it shows a failure toast.
 */
package com.calnelio.bang.question.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;

import app.ui.OrderActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import g4.JsonRequest;

public class SupportDetailActivity extends OrderActivity{

	@Override
	public String getPageName() {
		// The class name also serves as the request tag set in loadArticleDetail.
		return SupportDetailActivity.class.getName();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_detail);
        // Runs after setContentView because the callback later looks up views in this layout.
        loadArticleDetail();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	public void onPause(){
		super.onPause();
	}
	
	 @Override
	 public void onResume(){
		 super.onResume();
	 }
	
	public void loadArticleDetail(){
		Bundle bundle = getIntent().getExtras();
        String id = null;
        if(bundle.getString("id") != null){
        	id = bundle.getString("id").toString();
        }
        ArticleDetailCallback callback = new ArticleDetailCallback();
        // The id extra is parsed as a double and truncated to an int, so an extra of "12.0"
        // becomes id=12 in the query.
        String url = AppConfig.BASE_URL+"v3/article/view?id="+Double.valueOf(id).intValue()+"&userId="+getCurrentUserId();
		Request<Map<String, Object>> request = new  JsonRequest(this, callback, callback , null, url, 0);
		request.setTag(getPageName());
		RequestManager.getInstance(this).add(request);
	}
	
	/**
	 * One instance serves as both the listener and the error listener for the detail request, so
	 * it handles either outcome.
	 */
	public class ArticleDetailCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener{
	   	   Toast toast;
	   	   @Override
	       public void onErrorResponse(VolleyError error) {
	   		 toast = Toast.makeText(SupportDetailActivity.this, "网络请求失败，请重试", Toast.LENGTH_SHORT);
	         toast.show();
	       }
	
	       @Override
	       public void onResponse(Map<String, Object> response) {
	    	 // Status is compared as a string, so only a value whose toString is exactly "1"
	    	 // counts as success.
	    	 if(response.get("status") != null && "1".equals(response.get("status").toString())){
	    		 LinearLayout llViewComment = findViewById(R.id.comment_tips);
	    		 llViewComment.setVisibility(View.GONE);
	    		 LinearLayout llViewDetail = findViewById(R.id.detail_ll);
	    		 llViewDetail.setVisibility(View.VISIBLE);
		         Map<String, Object> data = (Map<String, Object>)response.get("data");
		         TextView authorTV = findViewById(R.id.question_detail_author_tv);
		         TextView dateTV = SupportDetailActivity.this.findViewById(R.id.question_detail_date_tv);
		         TextView describeTV = SupportDetailActivity.this.findViewById(R.id.question_detail_describe_tv);
		         TextView headTV = SupportDetailActivity.this.findViewById(R.id.question_head_tv);
		         
		         TextView priceTV = findViewById(R.id.price);
		         priceTV.setText(data.get("price").toString());
		         
		         String authorId = data.get("authorId").toString();
		         Integer id = Integer.valueOf(authorId);
		         
		         // Only the first character of the username is shown; for example, "alice" becomes
		         // "a*****".
		         authorTV.setText(data.get("username").toString().substring(0,1)+"*****");
		        
		         dateTV.setText(data.get("createTime").toString());
		         
		         describeTV.setText(data.get("content").toString());
		         
		         // The avatar is drawn from the numeric author id and the full username, while the
		         // visible author name stays masked.
		         AppUtils.setAvatar(id, headTV, data.get("username").toString());
		         
		         // Both the avatar and the masked name are wired to open the same author.
		         AppUtils.openAuthorOnClick(authorId, SupportDetailActivity.this, headTV);
		         AppUtils.openAuthorOnClick(authorId, SupportDetailActivity.this, authorTV);
	    	 }else{
		    	 toast = Toast.makeText(SupportDetailActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
		    	 toast.show();
	    	 }
	       }
   }
}
