/*
 * Lists PPT templates in a grid and opens the detail screen for the one tapped. y0 inflates the
 * layout, keeps the root, scroll and tips views, and calls onViewReady, which sends the list
 * request with a PPTTemplateLoadCallback. When that callback gets a non-empty list, it calls
 * showTemplates to bind a PPTTemplateAdapter and a click listener to the grid. It then swaps the
 * tips view out for the scroll view. z0 cancels the requests filed under this fragment's tag.
 */
package com.calnelio.bang.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ui.BaseFragment;
import app.util.RequestManager;
import app.util.ImageLoader;

import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

import common.ListUtils;
import callback.ListCallback;
import net.HttpRequest;
import app.util.AppConfig;

public class PPTTemplateFragment extends BaseFragment {

    private GridView gridView;

    /**
     * Set in y0. showTemplates returns early while it is null, so a list that arrives before the
     * view exists is dropped.
     */
    private View rootView;
    // 没有数据时显示的界面
    private LinearLayout tipsView;

    private ScrollView scrollView;

    /**
     * --------------------
     *         生命周期相关方法
     * --------------------
     */

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();

        // Passes this page label to uploadWithUser each time P0 runs.
        uploadWithUser("pv_ps_模板_PPT");
    }

    @Override
    public String getRequestTag() {
        // The class name doubles as the tag that z0 hands to cancelAll.
        return PPTTemplateFragment.class.getName();
    }

    @Override
    public void onViewReady() {
        // 从网络中加载数据
        PPTTemplateLoadCallback responseListener = new PPTTemplateLoadCallback(n());
        String url = AppConfig.PPT_TEMPLATE_LIST_URL;
        HttpRequest request = new HttpRequest(n(), responseListener, responseListener, null, url, 0);
        RequestManager.getInstance(n()).add(request);
    }

    public void showTemplates(final List<Map<String, Object>> templates) {
        // The adapter is built before the null checks, so when rootView or the grid is missing it
        // is simply discarded.
        PPTTemplateAdapter adapter = new PPTTemplateAdapter(n(), templates);
        if (rootView == null) {
            return;
        }
        gridView = (GridView) rootView.findViewById(R.id.majorGV);
        if (gridView == null) {
            return;
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(n(), PPTTemplateDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the same list the adapter shows, so grid cell n opens
                // templates[n]. Its "id" is stored under "templateId", the key
                // PPTTemplateDetailActivity reads.
                Map<String, Object> template = templates.get(position);
                bundle.putString("templateId", template.get("id").toString());
                intent.putExtras(bundle);
                R1(intent);
            }
        });
    }

    /**
     * 加载模板的回调函数
     */
    public class PPTTemplateLoadCallback extends ListCallback {

        public PPTTemplateLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void onListReceived(List<Map<String, Object>> people) {
            // 设置MajorGridView的适配器
            if (ListUtils.isNotEmpty(people)) {
                // Only a list that ListUtils.isNotEmpty accepts fills the grid and hides the tips.
                // Otherwise nothing changes here, and both views stay as inflated.
                showTemplates(people);
                // 隐藏提示View
                if (tipsView != null && scrollView != null) {
                    // Both finds in y0 may return null, so the swap happens only when both views
                    // exist.
                    tipsView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获得该Fragment视图布局
        rootView = inflater.inflate(R.layout.ppt_template, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        tipsView = (LinearLayout) rootView.findViewById(R.id.tips);

        // The request goes out only after rootView, scrollView and tipsView are assigned, so the
        // callback can reach them.
        onViewReady( );
        return rootView;
    }

    @Override
    public void z0() {
        super.z0();
        // Removes this fragment's pending requests from the shared RequestManager by the
        // class-name tag.
        RequestManager.getInstance(n()).cancelAll(getRequestTag());
    }

    public class PPTTemplateAdapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> items;

        private LayoutInflater inflater;

        /**
         * Keeps the caller's list itself; getCount, getItem and getView all read that list.
         */
        public PPTTemplateAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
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
            // The item id is just the position, the same index the click listener uses.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PPTTemplateViewHolder holder;
            // A new row inflates ppt_template_item and stores a holder in its tag. A recycled row
            // reuses that holder, so findViewById runs once per row view.
            if (convertView == null) {
                //从layout文件实例化View
                convertView = inflater.inflate(R.layout.ppt_template_item, parent, false);

                //实例化viewpool
                holder = new PPTTemplateViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.itemImage);

                convertView.setTag(holder);
            } else {
                holder = (PPTTemplateViewHolder) convertView.getTag();
            }
            // Populate Data
            Map<String, Object> template = items.get(position);
            // Every bind, new or recycled, passes the item's "imageUrl" string and the holder's
            // thumbnail view to ImageLoader.
            ImageLoader.loadImage(context, template.get("imageUrl").toString(), holder.thumbnail);
            return convertView;
        }

        public class PPTTemplateViewHolder {
            ImageView thumbnail;
        }
    }

}
