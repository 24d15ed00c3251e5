/*
 * Handles list responses from Volley. A reply with status "1" is parsed into a list of maps and
 * passed to the subclass's handleData. A different status or a network error shows a short toast
 * on the given context.
 */
package com.calnelio.bang.response;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ResponseParser;

import java.util.List;
import java.util.Map;

/**
 * 通用的response处理
 *
 */
public abstract class CommonListResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
    Context context;

    public CommonListResponseListener(Context context) {
        this.context = context;
    }
    /**
     * Holds the last parsed list; it stays null until a successful response arrives.
     */
    public List<Map<String, Object>> dataList;

    Toast toast;

    public void onErrorResponse(VolleyError volleyError) {
        // 处理通用的网络请求失败的情况
        toast = Toast.makeText(context, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onResponse(Map<String, Object> response) {
        // 处理响应数据
        if (response.get("status") != null && TextUtils.equals("1", response.get("status").toString())) {
            // 请求成功
            dataList = ResponseParser.parseList(response);
            handleData(dataList);
        } else {
            // 请求失败，弹出tips
            String errorMsg= response.get("data") == null ? "null" : response.get("data").toString();
            // When status is missing or not "1", the toast text is the data entry's string, or the
            // literal "null" if data is absent.
            toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public abstract void handleData(List<Map<String, Object>> dataList);
}
