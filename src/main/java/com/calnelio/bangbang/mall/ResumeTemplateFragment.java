/*
 * Lists resume templates in a grid. onCreateView inflates the layout, stores the root, scroll and
 * progress views, and then calls loadData, which queues a JSON request answered through
 * ResumeTemplateCallback. A non-empty list goes to showTemplates, which binds a
 * ResumeTemplateAdapter and makes each cell open ResumeTemplateDetailActivity with that item's id.
 * The callback then hides the progress view and shows the scroll view. A null or empty list leaves
 * the progress view showing. onDestroy cancels requests held under getPageName().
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

import com.calnelio.bangbang.R;

import b4.ListApiCallback;

import app.util.AppConfig;
import app.util.ImageLoader;
import app.util.RequestManager;

import g4.JsonRequest;

import app.ui.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class ResumeTemplateFragment extends BaseFragment
{
	/**
	 * Assigned in onCreateView. showTemplates returns without effect while it is null.
	 */
	private View rootView;
	private LinearLayout progressLayout;
	private GridView gridView;
	private ScrollView scrollView;

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		trackPageView("pv_ps_模板_简历"); // tracker for ResumeTemplateFragment
	}

	@Override
	public String getPageName()
	{
		return ResumeTemplateFragment.class.getName();
	}

	public class ResumeTemplateCallback extends ListApiCallback
	{

		public ResumeTemplateCallback(Context context)
		{
			super(context);
		}

		@Override
		public void onListLoaded(List<Map<String, Object>> resBody)
		{
			// isNotEmpty treats null and an empty list alike, so neither changes the screen.
			if (CollectionUtils.isNotEmpty(resBody))
			{
				showTemplates(resBody);
				// The grid is already bound at this point. These checks only avoid a
				// NullPointerException when the views are missing.
				if ((progressLayout == null) || (scrollView == null))
				{
					return;
				}
				progressLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void loadData()
	{
		// getActivity() supplies the context, which is null if the fragment is detached.
		ResumeTemplateCallback callback = new ResumeTemplateCallback(getActivity());
		String url = AppConfig.RESUME_TEMPLATE_LIST_URL;
		// The list URL is fixed; nothing about this request depends on user input.
		JsonRequest request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
		RequestManager.getInstance(getActivity()).add(request);
	}

	public class ResumeTemplateAdapter extends BaseAdapter
	{
		private List<Map<String, Object>> templates;
		private Context context;
		private LayoutInflater inflater;

		public ResumeTemplateAdapter(Context context, List<Map<String, Object>> templates)
		{
			this.context = context;
			this.templates = templates;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// The count comes directly from the list the adapter was built with.
			return templates.size();
		}

		@Override
		public Object getItem(int position)
		{
			return templates.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Positions serve as ids and are valid only for the current list.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ResumeViewHolder holder;
			// A fresh cell is inflated only when there is no view to recycle. Recycled cells reuse
			// the holder kept in their tag.
			if (view == null)
			{
				view = inflater.inflate(R.layout.adapter_simplifyitem, parent, false);
				holder = new ResumeViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				view.setTag(holder);
			} else
			{
				holder = (ResumeViewHolder) view.getTag();
			}
			Map<String, Object> template = templates.get(position);
			//简历图片 填充
			ImageLoader.load(context, template.get("imageUrl").toString(), holder.thumbnail);
			return view;
		}

		public class ResumeViewHolder
		{
			ImageView thumbnail;
		}
	}

	public void showTemplates(final List<Map<String, Object>> templates)
	{
		// The final templates list is shared by the adapter and the click listener, keeping click
		// positions aligned with cells.
		ResumeTemplateAdapter adapter = new ResumeTemplateAdapter(getActivity(), templates);
		if (rootView == null)
		{
			return;
		}
		gridView = (GridView)rootView.findViewById(R.id.gridview);
		// The grid is checked before binding, so a layout without R.id.gridview leaves the screen
		// unbound instead of throwing.
		if (gridView == null)
		{
			return;
		}
		gridView.setAdapter(adapter);
		//configure onClick,点击GridView跳转至ResumeTemplateDetailActivity
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), ResumeTemplateDetailActivity.class);
				Bundle extras = new Bundle();
				// The item's id becomes the templateId string that ResumeTemplateDetailActivity
				// appends to its detail URL.
				extras.putString("templateId", templates.get(position).get("id").toString());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The views are found before loadData, so they exist when the response arrives.
		rootView = inflater.inflate(R.layout.fragment_simplifytemplate, container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressbar);
		// loadData runs on every view creation, so recreating the view sends a new list request.
		loadData();
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels by page name, the key shared with RequestManager.cancelAll in the other screens.
		RequestManager.getInstance(getActivity()).cancelAll(getPageName());
	}
}
