/*
 * Volley callback that only logs and never toasts. Network errors log the error text, plus the
 * HTTP status code when a response exists. A status "1" reply logs its data entry, and any other
 * reply logs the toastForSuccess string given to the constructor.
 */
package com.calnelio.bang.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

import b4.ApiCallback;

import java.util.Map;

/**
 * 通用的response处理 未连接网络的情况下仅打印日志
 *
 */
public  class CommonResponseNoTipsListener extends ApiCallback {
    Context context;

    String toastForSuccess;

    public CommonResponseNoTipsListener( String toastForSuccess, Context context) {
        this.toastForSuccess = toastForSuccess;
        this.context = context;
    }


    public void onErrorResponse(VolleyError volleyError) {
        // 处理通用的网络请求失败的情况
        if (volleyError.networkResponse != null) {
            Log.e("sjl","HTTP Status Code: " + volleyError.networkResponse.statusCode);
        }
        Log.e("sjl", "Error: " + volleyError.toString());
    }

    /**
     * A status "1" reply must carry a non-null data entry, since toString is called on it.
     */
    public void onResponse(Map<String, Object> response) {
        // 处理响应数据
        if (response.get("status") != null && TextUtils.equals("1", response.get("status").toString())) {
            // 请求成功
            Log.e("sjl", response.get("data").toString());
        } else {
            // 请求失败，仅打印日志
            Log.d("sjl", toastForSuccess);

        }
    }
}
