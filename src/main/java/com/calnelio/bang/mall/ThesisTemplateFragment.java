/*
 * Lists thesis templates in a grid and opens the detail screen for the one the user taps. y0
 * inflates the layout and caches the scroll view and the tips layout, then calls onViewReady,
 * which queues a list request whose success and error listener is a TemplateListCallback. A
 * non-empty result goes to showTemplates, which binds a TemplateAdapter to the grid; the callback
 * then hides the tips and shows the scroll view. A tap passes that item's "id" to
 * ThesisTemplateDetailActivity as "templateId". z0 cancels requests queued under this fragment's
 * tag.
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
import android.widget.TextView;

import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

import app.callback.ListCallback;
import app.common.ListUtils;
import app.network.HttpRequest;
import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.ImageLoader;
import app.util.RequestManager;

public class ThesisTemplateFragment extends BaseFragment {

    private View rootView;
    private GridView gridView;

    private LinearLayout tipsLayout;
    private ScrollView scrollView;


    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
        // Reports the page-view event after the superclass call.
        this.uploadWithUser("pv_ps_模板_论文");
    }

    @Override
    public String getRequestTag() {
        return ThesisTemplateFragment.class.getName();
    }

    @Override
    public void onViewReady() { // 异步加载网络数据
        // An inner class, so its success handler can call showTemplates and change this fragment's
        // cached views.
        ThesisTemplateFragment.TemplateListCallback listCallback = new TemplateListCallback(n());
        String url = AppConfig.THESIS_TEMPLATE_LIST_URL;
        HttpRequest request = new HttpRequest(this.n(), listCallback, listCallback, null, url, 0);
        RequestManager.getInstance(this.n()).addRequest(request);
    }

    // 应用接口获取的JSON数据，更新控件
    public void showTemplates(final List<Map<String, Object>> templates) {
        // The adapter is built first; if the layout has no grid with this id, the method returns
        // and the list is never shown.
        ThesisTemplateFragment.TemplateAdapter adapter = new ThesisTemplateFragment.TemplateAdapter(this.n(), templates);
        gridView = (GridView) this.rootView.findViewById(R.id.thesisTemplateGV);
        if (gridView == null) {
            return;
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ThesisTemplateFragment.this.n(), ThesisTemplateDetailActivity.class);
                Bundle bundle = new Bundle();
                // templates is the same list the adapter displays, so position picks the tapped
                // cell's map; every item must have an "id" key, or toString fails.
                bundle.putString("templateId", templates.get(position).get("id").toString());
                intent.putExtras(bundle);
                ThesisTemplateFragment.this.R1(intent);
            }
        });
    }


    @Override
    public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.thesis_template, container, false);
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.scrollView);
        this.tipsLayout = (LinearLayout) this.rootView.findViewById(R.id.tips);
        // The views are cached before the request is queued, so the callback finds them already
        // set when the response arrives.
        onViewReady();
        return this.rootView;
    }

    @Override
    public void z0() {
        super.z0();
        // Cancels the requests queued under this fragment's tag.
        RequestManager.getInstance(this.n()).cancelRequests(this.getRequestTag());
    }


    public class TemplateAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<Map<String, Object>> items;

        public TemplateAdapter(Context context, List<Map<String, Object>> items) {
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
            // Items have no ids of their own, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is passed in; its view lookups are
            // kept in a ViewHolder stored in the tag, and recycled rows reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.thesis_template_item, parent, false);
                holder = new ViewHolder();
                ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.image = image;
                TextView schoolView = (TextView) convertView.findViewById(R.id.school);
                holder.schoolView = schoolView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> item = items.get(position);

            // Every item must have "school" and "imageUrl" keys; neither is checked for null.
            holder.schoolView.setText(item.get("school").toString());
            ImageLoader.load(this.context, item.get("imageUrl").toString(), holder.image);
            return convertView;
        }

        public class ViewHolder {
            ImageView image;
            TextView schoolView;
        }
    }

    public class TemplateListCallback extends ListCallback {

        public TemplateListCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<Map<String, Object>> templates) {
            // If ListUtils does not report the list as non-empty, the grid stays unbound and the
            // tips layout stays visible.
            if (!ListUtils.isNotEmpty(templates)) {
                return;
            }
            showTemplates(templates);
            // 去掉提示
            if (tipsLayout != null && scrollView != null) {
                tipsLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }

    }
}
