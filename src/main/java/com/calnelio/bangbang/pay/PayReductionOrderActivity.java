/*
 * Shows a reduction order: it fetches the order's details by the intent's "id" extra, fills four
 * text views from the response, loads a banner image and lets two buttons open the order page in a
 * web view. loadOrderData runs before the text views are looked up, so OrderDataListener relies on
 * its callback arriving after onCreate has assigned them. The web view stays empty until either
 * button is clicked. Failures appear as toasts, either a network message or the server's data
 * field.
 */
package com.calnelio.bangbang.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import b4.ApiCallback;

import app.util.ResponseParser;
import app.util.AppConfig;

import com.android.volley.VolleyError;

import app.ui.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayReductionOrderActivity extends BaseActivity {

    /**
     * These four views are filled by OrderDataListener from the response keys wordsNum,
     * reducePrice, repetitionNum and repetitionRate.
     */
    private TextView wordsView;
    private TextView priceView;
    private TextView repetitionView;
    private TextView rateView;
    private ImageView imageView;
    private Button orderButton;
    private Button payButton;

    private CustomWebView webView;

    /**
     * A malformed banner URL is only printed, and the image is then not loaded.
     */
    public void loadImage(ImageView imageView) {
        URL url;
        try {
            url = new URL(getBannerUrl());
            loadImageFromUrl(url, imageView);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return PayReductionOrderActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The order request is sent here, before the views it updates are looked up below.
         setContentView(R.layout.activity_paydouble);
         loadOrderData();

        priceView = (TextView)findViewById(R.id.deposit_price);
        imageView = (ImageView)findViewById(R.id.ewm_img);
        orderButton = (Button)findViewById(R.id.never);
        payButton = (Button)findViewById(R.id.refurbish);
        wordsView = (TextView)findViewById(R.id.wordsnum);
        repetitionView = (TextView)findViewById(R.id.repetitionnum);
        rateView = (TextView)findViewById(R.id.avg);

        loadImage(imageView);

        webView = (CustomWebView)findViewById(R.id.webview_paycheck);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // One listener is shared by both buttons, so either one loads
        // AppConfig.REDUCTION_ORDER_URL, with no cache and JavaScript enabled.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConfig.REDUCTION_ORDER_URL);
            }
        };
        orderButton.setOnClickListener(onClickListener);
        payButton.setOnClickListener(onClickListener);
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
        trackPageView("pv_ps_降重下单页");
        super.onResume();
    }

    /**
     * Sends the intent's id and the current user id to v4/one/checkOrder/view, tagged with the
     * page name plus "-init".
     */
    public void loadOrderData(){
        String id = getIntent().getStringExtra("id");
        logInfo("payactivity: 读取intent id=" + id);
        OrderDataListener listener = new OrderDataListener();
        Map param = new HashMap<>();
        param.put("id", id);
        param.put("userId",getCurrentUserId());
        ResponseParser.request("v4/one/checkOrder/view?", param, listener, getPageName() + "-init", getContext());
    }

    public class OrderDataListener extends ApiCallback{

        /**
         * Holds the most recent toast shown by this listener.
         */
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {
            logInfo("初始化数据获取失败");
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> data) {
            if (data.get("status") != null && "1".equals(data.get("status").toString())){
                // Each field is set only when its key is present, so missing keys leave the
                // layout's default text in place.
                Map<String,Object> orderdata = (Map<String, Object>) data.get("data");
                if(orderdata != null){
                    if(orderdata.get("wordsNum") != null){
                        wordsView.setText((CharSequence)orderdata.get("wordsNum"));
                    }
                    if(orderdata.get("reducePrice") != null){
                        // reducePrice goes through String.valueOf, so a number such as 12.5 shows
                        // as "12.5". The other three values are cast to CharSequence and so must
                        // arrive as strings.
                        priceView.setText(String.valueOf(orderdata.get("reducePrice")));
                    }
                    if(orderdata.get("repetitionNum") != null){
                        repetitionView.setText((CharSequence)orderdata.get("repetitionNum"));
                    }
                    if(orderdata.get("repetitionRate") != null){
                        rateView.setText((CharSequence)orderdata.get("repetitionRate"));
                    }
                }
            }else{
                // On a non-"1" status the data field becomes the toast text, and a missing field
                // shows the literal text "null".
                String message = data.get("data") == null ? "null" : data.get("data").toString();
                toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
