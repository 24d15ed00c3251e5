/*
 * Lists the current user's orders. onCreate sends the order request and then shows a loading
 * animation over the main layout. OrderListCallback hides the loading animation on any response.
 * It then either fills the ListView through OrderListAdapter or hides the list when there are no
 * orders, and on a failed status it shows a toast. Each row carries its own web view, which loads
 * the service page when the row's service text is tapped. onDestroy cancels every request carrying
 * the activity's tag, which includes the one sent by initData.
 */
package com.calnelio.bang.personal.activity;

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
import com.calnelio.bang.util.customview.CustomWebView;
import com.calnelio.bangbang.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;
import collection.ListUtils;
import http.HttpRequest;

public class PMyOrderActivity extends BaseActivity {

    LottieAnimationView loadingView;
    LinearLayout mainLayout;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return PMyOrderActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_common_listview);
        // The request is queued before loadingView and mainLayout are assigned, so the response
        // handler relies on arriving after onCreate returns.
        this.initData();

        loadingView = findViewById(R.id.bang_common_tips);
        mainLayout = findViewById(R.id.mainLL);
        // Shows the loading state; it is only switched off in onResponse.
        AppUtils.toggleLoading(loadingView, true, mainLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same tag that initData sets on its request.
        RequestManager.getInstance(this).cancelAll(getRequestTag());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uploadWithUser("pv_ps_我的_我的订单");
    }

    public void initData() {
        OrderListCallback listCallback = new OrderListCallback();
        // getUserId is appended to the query as is, without encoding.
        String url = AppConfig.HOST_V2 + "v4/article/mine?type=4&userId=" + getUserId();
        logInfo("initData：url " + url);

        // The same callback object is passed as both the success listener and the error listener.
        Request request = new HttpRequest(this, listCallback, listCallback, null, url, Request.Method.GET);
        request.setTag(getRequestTag());
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Caches one row's child views so that a recycled row skips the findViewById lookups.
     */
    public final class OrderViewHolder {
        public TextView orderIdView;
        public TextView typeView;
        public TextView serviceView;
        public TextView titleView;
        public TextView statusView;
        public TextView createTimeView;
        public CustomWebView webView;
    }

    private class OrderListAdapter extends BaseAdapter {
        List<Map<String, Object>> orders;
        private LayoutInflater inflater;

        public OrderListAdapter(Context context, List<Map<String, Object>> orders) {
            this.orders = orders;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final OrderViewHolder holder;

            // A fresh row is inflated only when there is no recycled view, and its holder is
            // stored in the view tag for later reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.order_paper_item, null);
                holder = new OrderViewHolder();
                holder.orderIdView = (TextView) view.findViewById(R.id.orderId);
                holder.titleView = (TextView) view.findViewById(R.id.orderTitle);
                holder.statusView = (TextView) view.findViewById(R.id.status);
                holder.createTimeView = (TextView) view.findViewById(R.id.createTime);
                holder.typeView = (TextView) view.findViewById(R.id.type);
                holder.serviceView = (TextView) view.findViewById(R.id.service);
                holder.webView = (CustomWebView) view.findViewById(R.id.webView);

                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }

            // id, title and createTime must be present in every order, because toString is called
            // on them directly.
            holder.orderIdView.setText(orders.get(i).get("id").toString());
            holder.titleView.setText(orders.get(i).get("title").toString());
            holder.createTimeView.setText(orders.get(i).get("createTime").toString());

            // orderTypeValue is optional; blanking it keeps a recycled row from showing the
            // previous order's type.
            Object typeObj = orders.get(i).get("orderTypeValue");
            if (typeObj != null) {
                holder.typeView.setText(typeObj.toString());
            } else {
                holder.typeView.setText("");
            }

            // The status label uses the key spelled "orderFLowStatusValue", which must be present.
            String status = orders.get(i).get("orderFLowStatusValue").toString();
            holder.statusView.setText(status);
            Object statusCode = orders.get(i).get("orderFLowStatus");

            // The web view settings are applied again on every bind, both to fresh rows and to
            // recycled ones.
            holder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            holder.webView.getSettings().setJavaScriptEnabled(true);

            // Each bind replaces the service listener, and the final holder ties it to this row's
            // own web view.
            holder.serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.webView.loadUrl(AppConfig.SERVICE_WEBVIEW_URL);
                }
            });

            return view;
        }
    }

    /**
     * Implements both Volley listener interfaces directly rather than extending
     * ApiResponseListener.
     */
    public class OrderListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(PMyOrderActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> object) {
            // Hides the loading animation before checking status, so it goes away for both success
            // and failure replies.
            AppUtils.toggleLoading(loadingView, false, mainLayout);

            if (object.get("status") != null && "1".equals(object.get("status").toString())) {
                List<Map<String, Object>> list = ResponseParser.parseList(object);

                ListView lv = (ListView) findViewById(R.id.bang_common_lv);
                // An empty or missing list hides the list view and sets no adapter.
                if (ListUtils.isEmpty(list)) {
                    lv.setVisibility(View.GONE);
                } else {
                    OrderListAdapter orderListAdapter = new OrderListAdapter(PMyOrderActivity.this.getContext(), list);
                    lv.setAdapter(orderListAdapter);
                }
            } else {
                // On failure, the toast shows the string form of data, or the generic
                // network-error text when data is absent.
                String desc;
                if (object.get("data") == null) {
                    desc = "网络请求失败，请稍后重试！";
                } else {
                    desc = object.get("data").toString();
                }
                toast = Toast.makeText(PMyOrderActivity.this, desc, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
