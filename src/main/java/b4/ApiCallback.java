package b4;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.ResponseParser;

import java.util.Map;

/**
 * Receives the answer of one backend request, {"status":"1","data":...}.
 * Volley calls onResponse with the whole answer, which goes to onSuccess. Unless a subclass
 * overrides onSuccess, a status "1" answer hands its data map to handleData, and any other
 * status shows the failure text (see the constructors). A network failure arrives in
 * onErrorResponse. Everything runs on the main thread.
 */
public class ApiCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

    /**
     * The data map of the last status "1" answer, set just before handleData runs.
     */
    public Map<String, Object> responseData;

    private final String tips;
    private final Context context;

    /**
     * Failures are only logged.
     */
    public ApiCallback() {
        this(null, null);
    }

    /**
     * Failures show a toast: the server's message, or a network-error text.
     */
    public ApiCallback(Context context) {
        this(null, context);
    }

    /**
     * Failures show tips as a toast instead of the server's message; empty tips show nothing.
     */
    public ApiCallback(String tips, Context context) {
        this.tips = tips;
        this.context = context;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        onSuccess(response);
    }

    /**
     * Receives the whole answer, whatever its status.
     */
    public void onSuccess(Map<String, Object> response) {
        Object status = response.get("status");
        if (status != null && "1".equals(status.toString())) {
            handleData(responseData = ResponseParser.parseMap(response));
        } else {
            Object message = response.get("data");
            showFailure(message == null ? "服务异常，请稍后重试！" : message.toString());
        }
    }

    /**
     * Receives the data map of a status "1" answer (never null).
     */
    public void handleData(Map<String, Object> data) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("ApiCallback", "request failed: " + error);
        showFailure("网络请求失败，请稍后重试！");
    }

    /**
     * Shows the failure text as the constructor chose.
     */
    protected void showFailure(String message) {
        Log.i("ApiCallback", "failure: " + message);
        String text = tips != null ? tips : message;
        if (context != null && text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
