/*
 * Adapts ApiCallback results to a Handler. On status "1" the list parsed from the response is sent
 * as a message with what 1 and the list as obj. Any other status toasts the response's data text,
 * and a network error toasts a fixed failure message.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import b4.ApiCallback;
import app.util.JsonUtils;
import app.util.ResponseParser;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HandlerResponseListener extends ApiCallback {
    /**
     * The field keeps the last toast that was shown.
     */
    Toast toast;
    Context context;
    Handler handler;

    public HandlerResponseListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // 处理错误情况
        toast = Toast.makeText(context, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onSuccess(Map<String, Object> response) {
        // 处理响应
        if (response.get("status") == null || !"1".equals(response.get("status").toString())) {
            // When data is missing, the literal text "null" is toasted.
            String data = response.get("data") == null ? "null" : response.get("data").toString();
            toast = Toast.makeText(context, data, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            List datas = ResponseParser.parseList(response);
            try {
                Message msg = new Message();
                // Receiving handlers recognise the list message by what equal to 1.
                msg.what = 1;
                msg.obj = datas;
                // toJson runs before sendMessage, so if it throws IOException the message is never
                // sent.
                Log.i("sjl", "onResponse datas={}" + JsonUtils.toJson(datas));
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
