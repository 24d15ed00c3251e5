/*
 * Collects consultation details (title, word count, major, contact and duplicate check) and posts
 * them as an article order. onCreate sets the layout and calls bindViews, which finds the fields,
 * shows an optional price tip from the intent and wires the submit button. A click runs
 * checkRequiredFields, builds a parameter map that includes a numbered summary under "content",
 * and passes it to submitArticle. submitArticle locks the button and queues the POST with an
 * OrderResponseListener.
 */
package com.calnelio.bang.create.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import volley.Request;

import app.net.HttpRequest;
import app.ui.OrderActivity;
import app.util.AppConfig;
import app.util.RequestManager;

import app.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateConsultActivity extends OrderActivity {

    TextView title,wordNumber,wechat;
    TextView major,duplicateView,tips;
    /**
     * The five fields that must be non-empty before submission; filled in bindViews.
     */
    TextView[] views;
    TextView priceTips;
    String emptyMessage = new String("必填信息不能为空");

    /**
     * Uses isEmpty, so a field holding only spaces counts as filled. The first empty field sets
     * the shared message and stops the check, and the message does not name which field is empty.
     */
    private boolean checkRequiredFields(){
        for(int i = 0; i < views.length;i ++ ){
            if( views[i].getText()==null || StringUtils.isEmpty(views[i].getText().toString()) ){
                tips.setText(emptyMessage);
                return false;
            }
        }
        return true;
    }
    
    public void bindViews(){
        Button contactButton = (Button)findViewById(R.id.contact);
        this.major = (TextView)findViewById(R.id.major);
        this.title = (TextView)findViewById(R.id.title);
        this.wordNumber = (TextView)findViewById(R.id.wordNumber);
        this.wechat = (TextView)findViewById(R.id.wechat);
        this.priceTips = (TextView)findViewById(R.id.priceTips);
        this.tips = (TextView)findViewById(R.id.tips);
        this.duplicateView = (TextView)findViewById(R.id.chachong);
        this.views = new TextView[]{ title,wordNumber,major,wechat,duplicateView };

        Intent intent = getIntent();
        // The price tip is replaced only when this extra is non-empty; otherwise the layout text
        // stays. education comes from the same intent and is used only in the summary text.
        String priceReason = intent.getStringExtra(AppConfig.EXTRA_PRICE_TIPS);
        String education = intent.getStringExtra("education");
        if(StringUtils.isNotEmpty(priceReason)) {
            priceTips.setText(priceReason);
        }
        this.submitButton = (Button) findViewById(R.id.submmit);
        setDefaultButtonText("发布");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkRequiredFields()){
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Price is always sent as "0". The field values are sent both as separate keys
                    // and inside the content summary.
                    map.put("price", "0");
                    map.put("wordsNum", wordNumber.getText().toString());
                    map.put("wechat", wechat.getText().toString());
                    map.put("major",major.getText().toString());
                    map.put("title", title.getText().toString());
                    map.put("userId", getPrefs().getString("id", "0"));
                    String content = "1、专业：" + major.getText().toString() + "\n"
                            +"2、学历: "+education+"\n"
                            + "3、字数："+wordNumber.getText().toString()+"\n"
                            + "4、题目：" + title.getText().toString() + "\n"
                            + "5、查重：" + duplicateView.getText().toString() ;
                    map.put("content",content);
                    String source = getIntent().getStringExtra(AppConfig.KEY_SOURCE);
                    // A missing or empty source extra is replaced by a default label before it is
                    // sent under AppConfig.KEY_SOURCE.
                    source =  StringUtils.isEmpty(source) ?
                                "首页-论文服务" : source;
                    map.put(AppConfig.KEY_SOURCE,source);
                    logInfo("source is "+source);
                    submitArticle(map);
                }

            }
        });

    }


    /**
     * Posts to the article support endpoint and tags the request with getRequestTag. The button is
     * disabled, relabelled and greyed before the request is queued, so a second tap cannot send a
     * duplicate.
     */
    public void submitArticle(HashMap<String, String> map) {
        // 1.create orderresponselistener and get the url
        OrderResponseListener orderResponseListener = new OrderResponseListener();
        String url = AppConfig.SERVER_URL
                + "v4/article/support/create";
        // 2.create the httpRequest
        Request<Map<String, Object>> httpRequest = new HttpRequest(this,
                orderResponseListener, orderResponseListener, map, url, Request.Method.POST);
        httpRequest.setTag(getRequestTag());

        submitButton.setEnabled(false);
        submitButton.setText("正在全力发布");
        submitButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).addToRequestQueue(httpRequest);

    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return  CreateConsultActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_consult);
        bindViews();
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
        super.onResume();
    }

}
