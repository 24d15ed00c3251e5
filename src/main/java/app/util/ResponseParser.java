package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import g4.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends requests to the backend by path and reads its answers,
 * {"status":"1","data":...[,"hasMore":"1"|"0"]}.
 */
public class ResponseParser {

    /**
     * Posts params as a form to AppConfig.BASE_URL + path (the server reads GET and POST alike),
     * tagged with tag for RequestManager.cancelAll. The answer goes to callback on the main
     * thread.
     */
    public static <T extends Response.Listener<Map<String, Object>> & Response.ErrorListener> void request(
            String path, Map<String, ?> params, T callback, String tag, Context context) {
        JsonRequest request = new JsonRequest(context, callback, callback, params, AppConfig.BASE_URL + path, Request.Method.POST);
        request.setTag(tag);
        RequestManager.getInstance(context).add(request);
    }

    /**
     * The list in "data"; an empty list when there is none. The list may be changed.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> parseList(Map<String, ?> response) {
        Object data = response == null ? null : response.get("data");
        if (data instanceof List) {
            return (List<Map<String, Object>>) data;
        }
        return new ArrayList<>();
    }

    /**
     * The map in "data"; an empty map when there is none.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseMap(Map<String, ?> response) {
        Object data = response == null ? null : response.get("data");
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }
        return new HashMap<>();
    }

    /**
     * Whether the list answer says that more pages follow.
     */
    public static boolean hasMore(Map<String, ?> response) {
        Object hasMore = response == null ? null : response.get("hasMore");
        return hasMore != null && ("1".equals(hasMore.toString()) || "true".equals(hasMore.toString()));
    }

    /**
     * True for a null or empty map.
     */
    public static boolean isEmpty(Map<String, ?> map) {
        return map == null || map.isEmpty();
    }
}
