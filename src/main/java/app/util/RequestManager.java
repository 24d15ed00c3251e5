package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue. Screens tag their requests and cancel them by tag
 * when they are destroyed.
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // The queue outlives every screen, so it holds the application context only.
            Context appContext = context.getApplicationContext();
            instance = new RequestManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    /**
     * A null tag cancels nothing.
     */
    public void cancelAll(String tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
