/*
 * Lists the current user's submitted reviews. When the view is created, loadData checks login,
 * sends one list request keyed by the user id and shows the loading panel. ReviewListCallback then
 * swaps that panel for either the results scroll view or the empty panel. ReviewAdapter renders
 * each item map as a grid row. Requests queued under the page name are cancelled in onDestroy.
 */
package com.calnelio.bangbang.goodview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.RequestManager;
import app.ui.BaseFragment;
import b4.ListApiCallback;
import org.apache.commons.collections4.CollectionUtils;
import g4.JsonRequest;
import org.apache.commons.lang.StringUtils;

import java.util.List;
import java.util.Map;

public class SelriTraRecordsFragment extends BaseFragment {
    /**
     * The inflated root is kept so showReviews can look up the grid once data arrives.
     */
    private View rootView;

    private GridView gridView;

    /**
     * The three panels are toggled so that exactly one is visible, both while loading and after a
     * load completes.
     */
    private LinearLayout loadingView;
    private ScrollView resultsView;
    private LinearLayout emptyView;

    @Override
    public String getPageName() {
        return SelriTraRecordsFragment.class.getName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels requests queued under the same string that getPageName returns.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is not looked up here; showReviews finds it only when results exist.
        rootView = inflater.inflate(2131493019, container, false);

        resultsView = (ScrollView) rootView.findViewById(2131297119);

        loadingView = (LinearLayout) rootView.findViewById(2131297257);
        emptyView = (LinearLayout) rootView.findViewById(2131296921);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The load starts each time a view is created, so recreating the view fetches the list
        // again.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_普通订单记录页");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void loadData() {
        // When this returns false, nothing is requested and the panels keep their current
        // visibility.
        if (!redirectToLoginIfNeeded(true))
            return;
        ReviewListCallback callback = new ReviewListCallback(getContext());
        // The user id is appended to the query string unencoded.
        String url = AppConfig.BASE_URL
                + "v1/goodreviews/list?userId=" + getCurrentUserId();
        // The same callback object fills both callback parameters.
        JsonRequest request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
        RequestManager.getInstance(getActivity()).add(request);

        // The loading panel stays visible until onListLoaded swaps it for the results or the empty
        // panel.
        loadingView.setVisibility(View.VISIBLE);
        resultsView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showReviews(List<Map<String, Object>> resList) {
        // A new adapter is built on every call, and it keeps a reference to resList instead of its
        // own copy.
        ReviewAdapter adapter = new ReviewAdapter(getActivity(), resList);
        gridView = (GridView) rootView.findViewById(2131296586);
        gridView.setAdapter(adapter);
    }

    /**
     * As an inner class it writes straight into the fragment's panel fields, which onCreateView
     * must already have set.
     */
    public class ReviewListCallback extends ListApiCallback {

        public ReviewListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> list) {
            // isNotEmpty is false for null as well as for an empty list, so both cases show the
            // empty panel. A list of three maps goes to showReviews and the results panel.
            if (CollectionUtils.isNotEmpty(list)) {//展示数据
                showReviews(list);

                //  隐藏loading view
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                resultsView.setVisibility(View.VISIBLE);
            } else {//空展示
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                resultsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over the raw item maps, where an item's id is simply its position.
     */
    public class ReviewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<Map<String, Object>> items;

        public ReviewAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached child views of a row, stored in the row's tag so a recycled row skips
         * findViewById.
         */
        public class ViewHolder {
            TextView idView;
            TextView timeView;
            LinearLayout container;
            TextView markView;
            TextView statusView;
            /**
             * The status text colours as inflated, kept so a pending row can undo a colour set
             * when the view showed an approved or rejected item.
             */
            ColorStateList statusDefaultColors;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (null == convertView) {
                convertView = inflater.inflate(2131493017, parent, false);

                holder = new ViewHolder();
                holder.idView = (TextView) convertView.findViewById(2131296671);
                holder.timeView = (TextView) convertView.findViewById(2131296535);
                holder.container = (LinearLayout) convertView.findViewById(2131296672);
                holder.markView = (TextView) convertView.findViewById(2131296815);
                holder.statusView = (TextView) convertView.findViewById(2131297193);
                // Captured before any setTextColor call, so it holds the layout's original
                // colours.
                holder.statusDefaultColors = holder.statusView.getTextColors();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // id, createTime and status are converted with toString, so each map needs all three
            // keys to be non-null.
            Map<String, Object> item = items.get(position);
            holder.idView.setText(item.get("id").toString());
            holder.timeView.setText(item.get("createTime").toString());

            final String status = item.get("status").toString();
            // Status "2" gets the approval label and remark, "3" a red rejection label with
            // guidance text, and "1" a pending label with the default colours and a blank remark.
            if (status.equals("2")) {
                holder.statusView.setText("审核通过");
                holder.statusView.setTextColor(getResources().getColor(2131099708));
                holder.markView.setText("已赠送1次免费查重机会，快去查重页使用吧~");
            } else if (status.equals("3")) {
                holder.statusView.setText("审核拒绝");
                holder.statusView.setTextColor(Color.RED);
                holder.markView.setText("请您上传正确的好评截图(您在应用商店针对我们APP的好评)、请不要上传他人的好评截图、同一应用商店只能好评一次。");
            } else if (status.equals("1")) {
                holder.statusView.setText("等待审核");
                holder.statusView.setTextColor(holder.statusDefaultColors);
                holder.markView.setText("");
            }

            // A non-empty mark overrides the remark chosen above; for example, status "3" with
            // mark "x" shows "x" instead of the guidance text.
            final Object mark = item.get("mark");
            if (null != mark && StringUtils.isNotEmpty(mark.toString())) {
                holder.markView.setText(mark.toString());
            }

            return convertView;
        }

    }

}
