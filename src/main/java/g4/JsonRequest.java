package g4;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose JSON answer is delivered as a Map: nested objects become Maps, arrays
 * become Lists, numbers without a fraction become Longs. With method 1 (POST) the params are sent
 * as a form; with method 0 (GET) they are not sent. The answer is delivered on the main thread.
 */
public class JsonRequest extends Request<Map<String, Object>> {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Response.Listener<Map<String, Object>> listener;
    private final Map<String, String> params = new HashMap<>();

    public JsonRequest(Context context, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener,
                       Map<String, ?> params, String url, int method) {
        super(method, url, errorListener);
        this.listener = listener;
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // The answers reflect the server's state, so none is served from the cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Object parsed = GSON.fromJson(json, Object.class);
            if (!(parsed instanceof Map)) {
                return Response.error(new ParseError(new JsonParseException("not a JSON object: " + json)));
            }
            return Response.success((Map<String, Object>) parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Map<String, Object> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
