/*
 * Shows a paged list of thesis entries fetched from the server and opens a detail screen when one
 * is tapped. newInstance stores the scene and search word as arguments, and onCreate reads them
 * back. onResume attaches the list click and pull-to-refresh listeners and issues a request
 * through initDatas, which picks the URL from the scene. ResponseListener fills the list directly
 * from a successful reply, while ResponseListenerForRefresh only stores the parsed rows in datas
 * and sends message 1 so that mHandler rebuilds the adapter and re-enables pulling. The shared
 * datas list backs the item click lookup, so each successful reply changes what a tap resolves to.
 */
package com.calnelio.bang.thesis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseFragment;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.RequestUtil;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ThesisListFragment extends BaseFragment {
    /**
     * Scene key from the arguments; null, "from_free_more" and "from_major" lead to different URLs
     * in initDatas.
     */
    private String from;
    private String searchWord;
    View rootView;
    ListView listView;
    List<Map<String, Object>> datas;
    /**
     * Page number sent in requests; it starts at 1, and each pull increments it before the
     * request, so the first pull asks for page 2.
     */
    int pageNum = 1;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Handles message 1, which ResponseListenerForRefresh sends after a refresh reply or error;
     * any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Stops the spinner before the branch so it ends even when the reply brought
                    // no rows.
                    swipeRefreshLayout.setRefreshing(false);
                    if(CollectionUtils.isNotEmpty(datas)) {
                        ListView paperListView = (ListView)rootView.findViewById(R.id.paperListView);
                        MyAdapter adapter = new MyAdapter(getContext(), datas);
                        paperListView.setAdapter(adapter);
                        ((LinearLayout)rootView.findViewById(R.id.comment_tips)).setVisibility(View.GONE);
                        paperListView.setVisibility(View.VISIBLE);
                    } else {
                        // An adapter is still set when empty; MyAdapter.getCount returns 0 for a
                        // null list, so the old rows disappear instead of lingering.
                        MyAdapter adapter = new MyAdapter(getContext(), datas);
                        listView.setAdapter(adapter);
                        ((LinearLayout)rootView.findViewById(R.id.comment_tips)).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tips)).setText("休息一下，暂无更多内容");
                        ((ListView)rootView.findViewById(R.id.paperListView)).setVisibility(View.GONE);
                    }


                    // Re-enables the swipe gesture that onRefresh disabled, allowing the next
                    // pull.
                    swipeRefreshLayout.setEnabled(true);


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Either value may be null; onCreate reads them back under the same keys.
     */
    public static ThesisListFragment newInstance(String from, String searchWord) {
        ThesisListFragment fragment = new ThesisListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("searchWord", searchWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            from = getArguments().getString("from");
            searchWord = getArguments().getString("searchWord");
        }
        logLocal("new from scene: " + from + " searchWord is " + searchWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the list, the refresh layout and the first request are set up in
        // onResume, once rootView exists.
        rootView = inflater.inflate(R.layout.thesis_list, container, false);

        return rootView;
    }

    public void initRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is started from a new thread, so the view change below is posted
                // with runOnUiThread rather than made directly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Blocks further pulls until mHandler re-enables the layout on
                                // message 1.
                                swipeRefreshLayout.setEnabled(false);
                            }
                        });
                        // 重新获取数据
                        initDatas(++pageNum, new ResponseListenerForRefresh());
                    }
                }).start();
            }
        });
    }

    public void initListView() {
        listView = (ListView) rootView.findViewById(R.id.paperListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(getContext(), ThesisDetailActivity.class);
                Bundle bundle = new Bundle();
                // Looks the row up in the fragment's datas, so the position must match the list
                // the current adapter shows; each row needs an id key.
                bundle.putString("paperId", datas.get(position).get("id").toString());
                detail.putExtras(bundle);
                startActivity(detail);
            }
        });
    }

    /**
     * Builds the URL from the scene: the default combines pageNum with the encoded searchWord, the
     * free scene drops the search word, and the major scene uses the host activity's majorId
     * extra, or an empty string without extras. For example, page 2 in the major scene gives
     * THESIS_URL followed by &pageNum=2&majorId= and the id.
     */
    public void initDatas(int pageNum, ResponseListener listener) {
        String url = Constant.THESIS_URL + "&pageNum=" + pageNum + "&searchWord=" + Uri.encode(searchWord);
        if(from != null) {
            if(from.equals("from_free_more")) {
                url = Constant.THESIS_FREE_URL + "&pageNum=" + pageNum;
            } else if(from.equals("from_major")) {
                String majorId = getActivity().getIntent().getExtras() != null ? getActivity().getIntent().getExtras().getString("majorId") : "";
                url = Constant.THESIS_URL + "&pageNum=" + pageNum + "&majorId=" + majorId;
            }
        }
        logLocal("here: " + url);
        // One listener receives both success and error callbacks; the tag lets onDestroy cancel
        // the request.
        CustomRequest request = new CustomRequest(getContext(), listener, listener, null, url, 0);
        request.setTag(getRequestTag());
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests carrying this class name as tag, so their callbacks no longer
        // reach this fragment's views.
        VolleyUtils.getRequestQueue(getContext()).cancelAll(getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so both listeners are reattached and the current pageNum is
        // fetched again with the plain listener.
        initListView();
        initRefreshLayout();
        initDatas(pageNum, new ResponseListener());
        log("pv_ps_参考文献_列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getRequestTag() {
        // The same for every instance, so one instance's onDestroy also cancels requests of any
        // other instance still alive.
        return ThesisListFragment.class.getName();
    }


    /**
     * Caches the row's text views so getView skips findViewById when a row is recycled.
     */
    public static final class ViewHolder {
        public TextView title;
        public TextView majorName;
        public TextView downloadTimes;
        public TextView tag;
        public TextView price;
        public TextView year;
        public TextView paperAbstract;
    }

    /**
     * Handles the load started from onResume: it updates the views itself and neither stops the
     * spinner nor sends message 1.
     */
    public class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> result) {
            // A missing status or any value whose string is not "1" counts as failure; the data
            // field, or the text null, is shown as a toast and datas keeps its previous rows.
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String showContent = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), showContent, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            datas = RequestUtil.parseResponseForDatas(result);

            if(CollectionUtils.isNotEmpty(datas)) {
               ((LinearLayout)rootView.findViewById(R.id.comment_tips)).setVisibility(View.GONE);
               ListView paperListView = (ListView) rootView.findViewById(R.id.paperListView);
               paperListView.setVisibility(View.VISIBLE);
               MyAdapter adapter = new MyAdapter(getContext(), datas);
               paperListView.setAdapter(adapter);
            } else {
               ((ListView) rootView.findViewById(R.id.paperListView)).setAdapter(new MyAdapter(getContext(), datas));
               TextView tipsTV = (TextView)rootView.findViewById(R.id.tips);
               logLocal("step1");
               tipsTV.setText("无数据");
               tipsTV.setBackgroundResource(0);
            }
        }
    }

    /**
     * Used by pull-to-refresh; instead of touching views, it passes the update to mHandler through
     * message 1 on success, server failure and network error alike.
     */
    public class ResponseListenerForRefresh extends ResponseListener {
        Toast toast;

        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onResponse(Map<String, Object> result) {
            if (result.get("status") == null || !"1".equals(result.get("status").toString())) {
                String showContent = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(getContext(), showContent, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // On failure datas is left as it was, so the handler shows the previous rows
                // again.
                datas = RequestUtil.parseResponseForDatas(result);
            }

            mHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Static so ThesisSearchActivity can reuse it with its own rows; it holds the list reference
     * it was given.
     */
    public static class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Map<String, Object>> datas;

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            this.datas = datas;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // A null list counts as empty, which the empty-result branches rely on.
            return datas == null ? 0 : datas.size();
        }

        public Object getItem(int position) {
            return datas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so layout params from the item root are not applied.
                convertView = mInflater.inflate(R.layout.thesis_item, null);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.downloadTimes = (TextView) convertView.findViewById(R.id.downloadTimes);
                holder.majorName = (TextView) convertView.findViewById(R.id.major);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.year = (TextView) convertView.findViewById(R.id.year);
                holder.paperAbstract = (TextView) convertView.findViewById(R.id.paperAbstract);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // title, downloadTimes, majorName, price and year must be present, as toString is
            // called on them; tag and paperAbstract fall back to an empty string when absent.
            holder.title.setText(datas.get(position).get("title").toString());
            holder.downloadTimes.setText(datas.get(position).get("downloadTimes").toString());
            holder.majorName.setText(datas.get(position).get("majorName").toString());
            Object tag = datas.get(position).get("tag");
            holder.tag.setText(tag != null ? tag.toString() : "");
            holder.price.setText(datas.get(position).get("price").toString());
            Object paperAbstract = datas.get(position).get("paperAbstract");
            holder.paperAbstract.setText(paperAbstract != null ? paperAbstract.toString() : "");
            holder.year.setText(datas.get(position).get("year").toString());
            return convertView;
        }
    }

}
