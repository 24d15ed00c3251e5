/*
 * Lists PPT templates in a grid. onCreateView inflates the layout, keeps the root, scroll and
 * progress views in fields, and then calls loadData. loadData queues a JSON request that is
 * answered through PPTTemplateCallback. A non-empty list goes to showTemplates, which binds a
 * PPTTemplateAdapter and makes each cell open PPTTemplateDetailActivity with that item's id. The
 * callback then swaps the progress view for the scroll view. A null or empty list leaves the
 * progress view showing. onDestroy cancels RequestManager requests under getPageName().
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

public class PPTTemplateFragment extends BaseFragment
{
	/**
	 * Set in onCreateView. showTemplates does nothing while it is null.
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
		trackPageView("pv_ps_模板_PPT");
		// tracker for PPTTemplateFragment
	}

	@Override
	public String getPageName()
	{
		return PPTTemplateFragment.class.getName();
	}

	public class PPTTemplateCallback extends ListApiCallback
	{

		public PPTTemplateCallback(Context context)
		{
			super(context);
		}

		@Override
		public void onListLoaded(List<Map<String, Object>> resBody)
		{
			// isNotEmpty is false for both null and empty lists, so neither case touches the
			// views.
			if (CollectionUtils.isNotEmpty(resBody))
			{
				showTemplates(resBody);
				// The grid has already been filled at this point. The checks only keep a missing
				// view from throwing.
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
		// The callback is built with the activity as its context, which is null if the fragment is
		// detached.
		PPTTemplateCallback callback = new PPTTemplateCallback(getActivity());
		String url = AppConfig.PPT_TEMPLATE_LIST_URL;
		JsonRequest request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
		RequestManager.getInstance(getActivity()).add(request);
	}

	public class PPTTemplateAdapter extends BaseAdapter
	{

		private List<Map<String, Object>> templates;
		private Context context;
		private LayoutInflater inflater;

		public PPTTemplateAdapter(Context context, List<Map<String, Object>> templates)
		{
			this.context = context;
			this.templates = templates;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// The grid's size is always the size of the list passed in; the adapter keeps no copy
			// of it.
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
			// Ids are just positions, so they stay stable only while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			PPTViewHolder holder;
			// On recycling, the holder cached in the view's tag saves a findViewById for each
			// bind.
			if (view == null)
			{
				view = inflater.inflate(R.layout.adapter_pptitem, parent, false);
				holder = new PPTViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				view.setTag(holder);
			} else
			{
				holder = (PPTViewHolder) view.getTag();
			}
			Map<String, Object> template = templates.get(position);
			// Every bind loads imageUrl again, so a recycled cell's image is replaced by the one
			// for its new position.
			ImageLoader.load(context, template.get("imageUrl").toString(), holder.thumbnail);
			return view;
		}

		public class PPTViewHolder
		{
			ImageView thumbnail;
		}
	}

	public void showTemplates(final List<Map<String, Object>> templates)
	{
		// The same list backs both the adapter and the click listener, so a clicked position maps
		// to the item shown in that cell.
		PPTTemplateAdapter adapter = new PPTTemplateAdapter(getActivity(), templates);
		if (rootView == null)
		{
			return;
		}
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		if (gridView == null)
		{
			return;
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// view里面不一定有数据，所以这里必须做好对应关系，即id
				Intent intent = new Intent(getActivity(), PPTTemplateDetailActivity.class);
				Bundle extras = new Bundle();
				// The item's id is passed as a string under templateId, which
				// PPTTemplateDetailActivity reads to build its request URL.
				extras.putString("templateId", templates.get(position).get("id").toString());
				intent.putExtras(extras);
				startActivity(intent);
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The views are looked up before loadData, so they are set before any response can
		// use them.
		rootView = inflater.inflate(R.layout.fragment_ppttemplate, container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressbar);
		loadData();
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels by page name, the same key used by RequestManager.cancelAll in the other
		// screens.
		RequestManager.getInstance(getActivity()).cancelAll(getPageName());
	}
}
