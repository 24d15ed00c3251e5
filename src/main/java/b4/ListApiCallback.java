package b4;

import android.content.Context;

import com.android.volley.VolleyError;

import app.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the answer of a list request: a status "1" answer hands the list in "data" to
 * onListLoaded. A failure (other status or network error) shows its text as ApiCallback does and
 * then hands an empty list to onListLoaded, so the screen can leave its loading state.
 */
public class ListApiCallback extends ApiCallback {

    public ListApiCallback() {
        super();
    }

    public ListApiCallback(Context context) {
        super(context);
    }

    public ListApiCallback(String tips, Context context) {
        super(tips, context);
    }

    @Override
    public void onSuccess(Map<String, Object> response) {
        Object status = response.get("status");
        if (status != null && "1".equals(status.toString())) {
            onListLoaded(ResponseParser.parseList(response));
        } else {
            super.onSuccess(response);
            onListLoaded(new ArrayList<>());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        onListLoaded(new ArrayList<>());
    }

    /**
     * Receives the list (never null; empty after a failure).
     */
    public void onListLoaded(List<Map<String, Object>> list) {
    }
}
