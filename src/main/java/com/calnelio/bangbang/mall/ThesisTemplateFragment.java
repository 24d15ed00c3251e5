/*
 * Shows the list of thesis templates as a grid and opens the detail screen for a tapped item.
 * onCreateView inflates the root view, keeps the scroll and loading views, and calls loadData,
 * which queues a JSON request for the list URL. When TemplateListCallback.onListLoaded receives a
 * non-empty list, showTemplates binds it to the grid through GridAdapter, and the loading view
 * gives way to the scroll view. A tap passes the item's id to ThesisTemplateDetailActivity as
 * templateId. onDestroy cancels the requests tagged with this page's name.
 */
package com.calnelio.bangbang.mall;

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

import app.util.AppConfig;
import app.util.ImageLoader;
import app.util.RequestManager;
import b4.ListApiCallback;
import g4.JsonRequest;
import app.ui.BaseFragment;
import org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class ThesisTemplateFragment extends BaseFragment {

  private GridView gridView;
  private ScrollView scrollView;
  private LinearLayout loadingLayout;

  /**
   * Assigned in onCreateView before loadData runs, so showTemplates can find the grid through it
   * when the list arrives.
   */
  private View rootView;

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    trackPageView("pv_ps_模板_论文");
  }

  @Override
  public String getPageName() {
    return ThesisTemplateFragment.class.getName();
  }

  @Override
  public  void loadData() {

    TemplateListCallback callback = new TemplateListCallback(getActivity());
    String url = AppConfig.THESIS_TEMPLATE_LIST_URL;
    JsonRequest request = new JsonRequest(getActivity(),
        callback, callback,
        null, url, 0);

    RequestManager.getInstance(getActivity()).add(request);
  }

  // 展示
  public void showTemplates(final List<Map<String, Object>> items) {

    GridAdapter adapter = new GridAdapter(getActivity(), items);

    gridView = (GridView)rootView.findViewById(R.id.grid_view);
    // Without a grid in the layout, no adapter is set, but onListLoaded still hides the loading
    // view afterwards.
    if(gridView == null)
      return;

    gridView.setAdapter(adapter);
    // items is final, so the listener indexes the same list the adapter shows, and position maps
    // straight onto it.
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), ThesisTemplateDetailActivity.class);

        // id
        Bundle bundle = new Bundle();
        // The id is passed as a string; for example, an Integer 42 becomes "42", which the detail
        // screen reads under templateId.
        String templateId = items.get(position).get("id").toString();
        bundle.putString("templateId", templateId);
        intent.putExtras(bundle);

        startActivity(intent);

      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

    // 加载view
    rootView = inflater.inflate(R.layout.fragment_templates_thesis, container, false);

    scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
    loadingLayout = (LinearLayout)rootView.findViewById(R.id.loadingLayout);

    // The request is started only after rootView, scrollView and loadingLayout are assigned,
    // because the list callback uses all three.
    loadData();

    return rootView;
  }

  @Override
  public void onDestroy() {

    super.onDestroy();

    // 取消网络请求
    RequestManager.getInstance(getActivity()).cancelAll(getPageName());
  }

  /**
   * Holds the list it is given without copying it, and uses each row's position as its id.
   */
  public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;

    public GridAdapter(Context _context, List<Map<String, Object>> _items) {

      context = _context;
      items = _items;

      inflater = LayoutInflater.from(_context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
      // A row view is inflated only when there is no recycled view; otherwise the holder stored in
      // its tag is reused, so findViewById runs once per row view.
      if (convertView == null) {

        convertView = inflater.inflate(R.layout.template_thesis_item, parent, false);
        holder = new ViewHolder();
        holder.cover = (ImageView)convertView.findViewById(R.id.coverImage);
        holder.schoolName= (TextView)convertView.findViewById(R.id.schoolNameText);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      Map<String, Object> item = items.get(position);

      // Each item is expected to have non-null school and imageUrl values, because both are read
      // with toString directly.
      holder.schoolName.setText(item.get("school").toString());
      ImageLoader.load(context, item.get("imageUrl").toString(), holder.cover);

      return convertView;
    }

    public class ViewHolder {
      ImageView cover;
      TextView schoolName;
    }
  }

  public class TemplateListCallback extends ListApiCallback {

    public TemplateListCallback(Context context) {
      super(context);
    }

    @Override
    public void onListLoaded(List<Map<String, Object>> data) {

      // isNotEmpty treats both null and an empty list as empty; in that case nothing is shown and
      // the loading view stays visible.
      if(CollectionUtils.isNotEmpty(data)) {

        showTemplates(data);

        // Both views are null until onCreateView has assigned them.
        if(loadingLayout != null && scrollView != null) {

          loadingLayout.setVisibility(View.GONE);
          scrollView.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
