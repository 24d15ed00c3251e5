/*
 * Stand-in for the app's WeChat pay-result callback screen, which the WeChat SDK opens after a
 * payment with the payment's result. Here pay.WeChatPayHelper opens it in the SDK's place, with
 * the result code it was given ("-1" unless a test set another). Like the callback, it stores the
 * code where the paying screen reads it in onResume (BaseActivity.getPayResult()) and closes, so
 * the paying screen comes back to the front.
 */
package com.calnelio.bangbang.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

public class WXPayEntryActivity extends Activity {

    /** The intent extra with the payment's result code. */
    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_ERR_CODE);
        getSharedPreferences("bang", Context.MODE_MULTI_PROCESS).edit()
                .putString(BaseActivity.PAY_RESULT_KEY, code == null ? "-1" : code).commit();
        finish();
    }
}
