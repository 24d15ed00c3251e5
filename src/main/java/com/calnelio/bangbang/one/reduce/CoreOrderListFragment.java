/*
 * Lists the user's core orders in a grid. onCreateView binds the loading, empty and content views,
 * then onViewCreated calls loadData. loadData checks login and requests the current user's order
 * list, filtered by the host activity's order type when there is one, and shows the loading view.
 * OrderListCallback switches to the grid or the empty view depending on the result, and showOrders
 * fills the grid through OrderAdapter. A tap on an order acts on its status code.
 */
package com.calnelio.bangbang.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnelio.bangbang.R;

import app.ui.BaseFragment;

import b4.ListApiCallback;

import org.apache.commons.collections4.CollectionUtils;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import org.apache.commons.lang.StringUtils;

import java.util.List;
import java.util.Map;

public class CoreOrderListFragment extends BaseFragment {

    private View rootView;
    private ScrollView contentScroll;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;

    private GridView orderGrid;



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_我的核心订单");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // loadData uses loadingLayout, contentScroll and emptyLayout, which onCreateView assigns, so it must
        // run after onCreateView.
        loadData();
    }

    @Override
    public String getPageName() {
        return CoreOrderListFragment.class.getName();
    }


    /**
     * After a response exactly one of the three views is visible: the scroll content when the list
     * has items, otherwise the empty view. A null list counts as empty, because
     * CollectionUtils.isNotEmpty is false for null.
     */
    public class OrderListCallback extends ListApiCallback{

        public OrderListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> apiList) {

            if(CollectionUtils.isNotEmpty(apiList)){

                // The grid is filled before it becomes visible.
                showOrders(apiList);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);

            }else{
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void loadData() {
        //是否登录
        if(redirectToLoginIfNeeded(true)){

            OrderListCallback listener = new OrderListCallback(getContext());
            String API = AppConfig.BASE_URL + "v1/check/core/order/list?userId="+ getCurrentUserId();
            String orderType = getOrderType();
            // The order type is added only when non-empty. For example, type "1" gives
            // "…/list?userId=7&orderType=1", while no type leaves only the userId parameter.
            if(StringUtils.isNotEmpty(orderType)){
                API += "&orderType=" + orderType;
            }

            JsonRequest json = new JsonRequest(getActivity(), listener, listener, null,
                    API , 0);
            RequestManager.getInstance(getActivity()).add(json);

            // The loading view is shown right after the request is queued, and OrderListCallback
            // replaces it when the response arrives.
            loadingLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an order type only when the host is CoreOrderRecordsActivity; under any other host
     * the list is unfiltered.
     */
    public String getOrderType(){
        if(getActivity() instanceof CoreOrderRecordsActivity){
            return ((CoreOrderRecordsActivity) getActivity()).getOrderType();
        }else{
            return null;
        }
    }

    /**
     * The click listener indexes the same list the adapter shows, so grid position i maps to
     * orders.get(i).
     */
    public void showOrders(final List<Map<String,Object>> orders){
        OrderAdapter adapter = new OrderAdapter(getActivity(), orders);
        orderGrid = (GridView)rootView.findViewById(R.id.order_list_grid);
        orderGrid.setAdapter(adapter);

        orderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String,Object> order = orders.get(i);
                // An absent orderNo is passed on as null.
                String orderNo = order.get("orderNo")==null?null:order.get("orderNo").toString();
                String orderStatus = order.get("orderStatus").toString();

                // Status codes: "2" opens the in-progress tips screen with the order number, "3"
                // does nothing, and "4" and "5" show alert dialogs. Empty or other values are
                // ignored. For example, status "5" shows the expiry dialog.
                if(!StringUtils.isNotEmpty(orderStatus)){
                    return;
                }else if(orderStatus.equals("2")){
                    Intent detailIntent = new Intent(getContext(), CoreOrderDoingTipsActivity.class);
                    detailIntent.putExtra("orderNo", orderNo);
                    startActivity(detailIntent);
                }else if(orderStatus.equals("3")){
                    //无操作
                }else if(orderStatus.equals("4")){
                    AppUtils.showAlertDialog(getActivity(), "您的订单处理异常，请联系客服人工处理!", "处理异常", "好的", false);
                }else if(orderStatus.equals("5")){
                    AppUtils.showAlertDialog(getActivity(), "文档已过期!", "过期提醒", "好的", false);
                }
            }
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reduce_coreorder_list, viewGroup, false);
        rootView = root;

        contentScroll = (ScrollView) root.findViewById(R.id.core_order_list_scroll);
        loadingLayout = (LinearLayout) root.findViewById(R.id.tip_first);
        emptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);


        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }



    /**
     * Adapts the order maps for the grid, with each item id equal to its position.
     */
    public class OrderAdapter extends BaseAdapter{
        private final Context context;
        private final List<Map<String,Object>> orders;
        private final LayoutInflater inflater;

        public OrderAdapter(Context context, List<Map<String,Object>> items){
            this.context = context;
            this.orders = items;
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount(){
            return this.orders.size();
        }

        @Override
        public Object getItem(int i){
            return this.orders.get(i);
        }
        @Override
        public long getItemId(int i){
            return i;
        }

        /**
         * Caches the five text views of a row so a recycled row does not look them up again.
         */
        public class ViewHolder{
            TextView typeView;
            TextView statusView;
            TextView priceView;
            TextView orderNoView;
            TextView timeView;


              }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){
            ViewHolder holder = null;

            // A null view means there is no recycled row to reuse. The holder is stored as the
            // view's tag and read back when the row is reused.
            if(view == null){
                view = this.inflater.inflate(R.layout.item_reduce_coreorder_list, viewGroup, false);

                holder = new ViewHolder();
                holder.typeView = (TextView) view.findViewById(R.id.order_type_value);
                holder.statusView = (TextView) view.findViewById(R.id.order_status_value);
                holder.priceView = (TextView) view.findViewById(R.id.order_price);
                holder.timeView = (TextView) view.findViewById(R.id.order_time);
                holder.orderNoView = (TextView) view.findViewById(R.id.order_no);

                view.setTag(holder);
            }
            else{
                holder = (ViewHolder) view.getTag();
            }

            Map<String,Object> order = this.orders.get(i);

            // createTime, orderPrice, orderTypeValue and orderStatusValue are converted with
            // toString without a null check, so every order map is expected to carry them. Only
            // orderNo may be missing.
            holder.timeView.setText(order.get("createTime").toString());
            holder.priceView.setText(order.get("orderPrice").toString());
            if(order.get("orderNo") != null){
                holder.orderNoView.setText(order.get("orderNo").toString());
            }else{
                // Cleared explicitly because a recycled row could still show the previous order's
                // number.
                holder.orderNoView.setText("");
            }
            String typeValue = order.get("orderTypeValue").toString();
            String statusValue = order.get("orderStatusValue").toString();

            holder.statusView.setText(statusValue);
            holder.typeView.setText(typeValue);

            return view;
        }

    }
}
