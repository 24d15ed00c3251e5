/*
 * Fetches the current user's orders (type=4) and shows them in recommend_list, with a loading
 * animation while the request is pending. onCreate sends the request and turns loading on.
 * OrderCallback turns loading off on both success and error, then either toasts a message or binds
 * an OrderAdapter. The request is tagged with getPageName so onDestroy can cancel it. Each adapter
 * row caches its views in an OrderViewHolder, and its action text loads ORDER_ACTION_URL into that
 * row's own web view.
 */
package com.calnelio.bangbang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.util.customview.CustomWebView;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.ui.BaseActivity;
import org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class PMyOrderActivity extends BaseActivity {

    LottieAnimationView loadingView;
    LinearLayout listContainer;

    @Override
    public Context getContext() {
        return PMyOrderActivity.this;
    }

    @Override
    public String getPageName() {
        return PMyOrderActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_my_order);
        loadOrders();
        // OrderCallback reads loadingView and listContainer to hide the spinner, so these two
        // fields must be set before any response is handled.
        loadingView = (LottieAnimationView)findViewById(R.id.empty);
        listContainer = (LinearLayout)findViewById(R.id.list_container);
        // Passing true here and false in both callbacks brackets the request, so the loading state
        // lasts until a success or an error arrives.
        AppUtils.toggleLoading(loadingView, true, listContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the tag set in loadOrders, so this page's pending order requests are
        // cancelled together when the activity is destroyed.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_我的_我的订单");
    }

    public void loadOrders() {
        OrderCallback callback = new OrderCallback();
        // The user id is appended unencoded; for user 42 the URL becomes BASE_URL +
        // "v4/article/mine?type=4&userId=42".
        String url = AppConfig.BASE_URL + "v4/article/mine?type=4&userId=" + getCurrentUserId();
        logInfo("initData：url " + url);
        // A single OrderCallback instance is passed as both the success listener and the error
        // listener.
        Request<Map<String, Object>> request = new JsonRequest(this, callback, callback, null, url, 0);
        request.setTag(getPageName());
        RequestManager.getInstance(this).add(request);

    }

    /**
     * The holder is stored as the row's tag, so a recycled row reuses its looked-up views instead
     * of calling findViewById again.
     */
    public final class OrderViewHolder {
        public TextView idView;
        public TextView titleView;
        public TextView statusView;
        public TextView timeView;
        public TextView typeView;
        public TextView actionView;
        public CustomWebView webView;
    }

    /**
     * Wraps the parsed list without copying it, and the row position doubles as the item id.
     */
    private class OrderAdapter extends BaseAdapter {
        List<Map<String, Object>> orders;
        private LayoutInflater inflater;
        public OrderAdapter(Context context, List<Map<String, Object>> orderList) {
            orders = orderList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderViewHolder viewHolder;

            // A row is inflated only when the ListView offers no recycled view; otherwise the
            // holder comes back from the tag set below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_order_item, null);
                viewHolder = new OrderViewHolder();
                viewHolder.idView = (TextView) convertView.findViewById(R.id.orderId);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.orderTitle);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.order_status);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.createTime);
                viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
                viewHolder.actionView = (TextView) convertView.findViewById(R.id.action);
                viewHolder.webView = (CustomWebView)convertView.findViewById(R.id.wv_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderViewHolder)convertView.getTag();
            }

            // Every order map must contain id, title, createTime and orderFLowStatusValue, because
            // a missing key makes toString throw a NullPointerException.
            viewHolder.idView.setText(orders.get(position).get("id").toString());
            viewHolder.titleView.setText(orders.get(position).get("title").toString());
            viewHolder.timeView.setText(orders.get(position).get("createTime").toString());
            Object type = orders.get(position).get("orderTypeValue");
            // orderTypeValue is optional; when it is absent, typeView is cleared.
            if (type != null) {
                viewHolder.typeView.setText(type.toString());
            } else {
                viewHolder.typeView.setText("");
            }
            String label = orders.get(position).get("orderFLowStatusValue").toString();
            viewHolder.statusView.setText(label);
            orders.get(position).get("orderFLowStatus");
            // These settings are reapplied on every bind, including recycled rows: caching is off
            // so each load fetches afresh, and JavaScript is on for the loaded page.
            viewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            viewHolder.webView.getSettings().setJavaScriptEnabled(true);
            // The listener is replaced on every bind and captures this bind's holder, so a
            // recycled row's action loads into its own web view.
            viewHolder.actionView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    viewHolder.webView.loadUrl(AppConfig.ORDER_ACTION_URL);
                }
            });

            return convertView;
        }
    }

    public class OrderCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            AppUtils.toggleLoading(loadingView, false, listContainer);
            toast = Toast.makeText(PMyOrderActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> dataMap) {
            // Loading is switched off before the status is checked, so the spinner stops whichever
            // branch runs below.
            AppUtils.toggleLoading(loadingView, false, listContainer);
            // Status is compared through toString: an integer 1 gives "1" and passes, while status
            // "0" with data "busy" toasts "busy", and a missing data value falls back to the fixed
            // text.
            if (dataMap.get("status") == null || !"1".equals(dataMap.get("status").toString())) {
                String msg = dataMap.get("data") == null ? "网络请求失败，请稍后重试！" : dataMap.get("data").toString();
                toast = Toast.makeText(PMyOrderActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            final List<Map<String, Object>> orders = ResponseParser.parseList(dataMap);
            ListView listView = (ListView) PMyOrderActivity.this.findViewById(R.id.recommend_list);
            // isEmpty covers both a null list and an empty list, and in either case the ListView
            // is hidden instead of getting an adapter.
            if (CollectionUtils.isEmpty(orders)) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(new OrderAdapter(getContext(), orders));
            }
        }
    }

}
