/*
 * Shows an order screen with the word count, repetition count, repetition rate and price for one
 * order. initData posts an order lookup using the "id" extra and the user id, and
 * OrderInitCallback fills the text views from the reply's data map. The request is sent before the
 * views are looked up, so filling them relies on the reply arriving after onCreate has finished.
 * Both the OK button and the contact button load the same order web page into the embedded web
 * view.
 */
package com.calnelio.bang.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import com.android.volley.VolleyError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.ResponseParser;
import callback.ApiResponseListener;

public class PayReductionOrderActivity extends BaseActivity {

    private ImageView payImageView;
    private Button contactButton;
    private Button okButton;
    private TextView priceView;
    private CustomWebView webView;
    private TextView wordsNumView;
    private TextView repetitionNumView;
    private TextView rateView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return PayReductionOrderActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);

        // The request starts here, ahead of the findViewById calls below that assign the views the
        // callback writes to.
        initData();

        priceView = (TextView) findViewById(R.id.price);
        payImageView = (ImageView) findViewById(R.id.payImageIV);
        okButton = (Button) findViewById(R.id.okBtn);
        contactButton = (Button) findViewById(R.id.contact);

        wordsNumView = (TextView) findViewById(R.id.wordsNum);
        repetitionNumView = (TextView) findViewById(R.id.repetitionNum);
        rateView= (TextView) findViewById(R.id.rate);

        // Loads the payment image once per creation from getImageUrl.
        loadPayImage(payImageView);


        webView = (CustomWebView) findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(AppConfig.ORDER_WEBVIEW_URL);
            }
        };
        // The OK button and the contact button share one listener, so both open the order web
        // page.
        okButton.setOnClickListener(clickListener);
        contactButton.setOnClickListener(clickListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // No menu items are handled here, so every press is delegated to the base class.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        uploadWithUser("pv_ps_降重下单页");
        super.onResume();
    }

    /**
     * A malformed URL is only logged, and the image view is left as the layout defines it.
     */
    public void loadPayImage(ImageView imageView) {
        try {
            URL url = new URL(getImageUrl());
            loadImageFromUrl(url, imageView);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        Intent intent = getIntent();
        // A missing "id" extra gives null, which is logged and sent as the id parameter.
        String id = intent.getStringExtra("id");
        logInfo("payactivity: 读取intent id=" + id);

        OrderInitCallback initCallback = new OrderInitCallback();

        // The path is relative and the query comes from the params map, both passed to
        // ResponseParser.request.
        String url = "v4/one/checkOrder/view?";
        Map params = new HashMap<>();
        params.put("id", id);
        params.put("userId", getUserId());

        // The "-init" suffix gives this lookup a tag distinct from the bare activity tag.
        ResponseParser.request(url, params, initCallback, getRequestTag() + "-init", getContext());
    }

    public class OrderInitCallback extends ApiResponseListener {
        /**
         * Holds the most recently shown toast.
         */
        Toast toast;

        @Override
        public void onError(VolleyError volleyError) {
            logInfo("初始化数据获取失败");
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onSuccess(Map<String, Object> rst) {
            // The fields are filled only when status reads "1" and data is present; each field is
            // set only if its key is present, and absent ones keep their layout text.
            if (rst.get("status") != null && "1".equals(rst.get("status").toString())) {
                Map data = (Map) rst.get("data");
                if (data != null ) {
                    if (null != data.get("wordsNum")) {
                        // The cast means wordsNum, repetitionNum and repetitionRate must arrive as
                        // strings, whereas reducePrice goes through String.valueOf, so a number
                        // such as 30 shows as "30".
                        wordsNumView.setText((CharSequence) data.get("wordsNum"));
                    }
                    if (null != data.get("reducePrice")) {
                        priceView.setText(String.valueOf(data.get("reducePrice")));
                    }
                    if (null != data.get("repetitionNum")) {
                        repetitionNumView.setText((CharSequence) data.get("repetitionNum"));
                    }
                    if (null != data.get("repetitionRate")) {
                        rateView.setText((CharSequence) data.get("repetitionRate"));
                    }
                }
            } else {
                // On failure, the toast shows the string form of data, or the literal "null" when
                // data is absent.
                String desc;
                if (rst.get("data") == null) {
                    desc = "null";
                } else {
                    desc = rst.get("data").toString();
                }
                toast = Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
