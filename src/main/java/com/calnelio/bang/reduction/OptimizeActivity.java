/*
 * Builds a paper-services screen from the optimize layout: a banner and two three-cell grids,
 * where the banner and each cell open another screen. onCreate inflates the layout, then wires the
 * banner, the main grid and the quick grid in that order. Every view lookup depends on
 * setContentView having run first. Both grids use the same item layout and the same "text"/"image"
 * map keys. Each click handler picks its target by cell position, logs an event and passes a
 * source label under Constant.SOURCE.
 */
package com.calnelio.bang.reduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.create.CreatePolishActivity;
import com.calnelio.bang.create.CreateReductionActivity;
import com.calnelio.bang.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptimizeActivity extends BaseActivity {
    GridView gridView;
    LinearLayout navigate;
    TextView optimizeBannerTitle;
    TextView optimizeBannerDescribe;
    GridView quickGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimize);
        initViews();
        initGridView();
        initQuickGridView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first show, so returning from a launched screen logs
        // another page view.
        log("pv_ps_论文修改主页");
    }

    private void initQuickGridView() {
        quickGridView = (GridView) findViewById(R.id.quickGridview);
        // texts and imgs are parallel arrays: index i supplies the label and icon of cell i, and
        // the loop bound of 3 must match both lengths.
        String[] texts = {"硕士论文修改", "MBA论文修改", "本科论文修改"};
        int[] imgs = {
                R.drawable.ai_xuxie,
                R.drawable.ai_lunwen,
                R.drawable.ai_xuanti
        };
        ArrayList<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", texts[i]);
            map.put("image", imgs[i]);
            data_list.add(map);
        }
        // SimpleAdapter copies each map's "text" value into R.id.text and treats the Integer under
        // "image" as a drawable resource id for R.id.imageView.
        String[] from = {"text", "image"};
        int[] to = {R.id.text, R.id.imageView};
        SimpleAdapter sim_adapter = new SimpleAdapter(getContext(), data_list, R.layout.gridview_item2, from, to);
        quickGridView.setAdapter(sim_adapter);

        quickGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = null;
                // position follows data_list order, so cell 0 is texts[0]; every case opens
                // CreatePolishActivity and differs only in the logged event and the source label.
                switch (position) {
                    case 0:
                        log("首页-论文修改-硕士");
                        intent = new Intent(getContext(), CreatePolishActivity.class);
                        intent.putExtra(Constant.SOURCE, "首页-论文修改-硕士");
                        startActivity(intent);
                        break;
                    case 1:
                        log("首页-论文修改-MBA");
                        intent = new Intent(getContext(), CreatePolishActivity.class);
                        intent.putExtra(Constant.SOURCE, "首页-论文修改-MBA");
                        startActivity(intent);
                        break;
                    case 2:
                        log("首页-论文修改-本科");
                        intent = new Intent(getContext(), CreatePolishActivity.class);
                        intent.putExtra(Constant.SOURCE, "首页-论文修改-本科");
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }

        });
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        // Same layout and keys as the quick grid; reordering these arrays changes which target
        // each click in the switch below opens.
        String[] texts = {"论文降重", "期刊论文修改", "其他论文修改"};
        int[] imgs = {
                R.drawable.fanyi,
                R.drawable.ai_chat,
                R.drawable.ai_jiangchong
        };
        ArrayList<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", texts[i]);
            map.put("image", imgs[i]);
            data_list.add(map);
        }
        String[] from = {"text", "image"};
        int[] to = {R.id.text, R.id.imageView};
        SimpleAdapter sim_adapter = new SimpleAdapter(getContext(), data_list, R.layout.gridview_item2, from, to);
        gridView.setAdapter(sim_adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = null;
                switch (position) {
                    // Only cell 0 leads to CreateReductionActivity; cells 1 and 2 go to
                    // CreatePolishActivity with their own source labels.
                    case 0:
                        log("首页-降重润色-论文降重");
                        intent = new Intent(getContext(), CreateReductionActivity.class);
                        intent.putExtra(Constant.SOURCE, "论文降重");
                        startActivity(intent);
                        break;
                    case 1:
                        log("首页-论文修改-期刊论文修改");
                        intent = new Intent(getContext(), CreatePolishActivity.class);
                        intent.putExtra(Constant.SOURCE, "首页-论文修改-论文修改");
                        startActivity(intent);
                        break;
                    case 2:
                        log("首页-论文修改-其他论文修改");
                        intent = new Intent(getContext(), CreatePolishActivity.class);
                        intent.putExtra(Constant.SOURCE, "首页-论文修改-其他论文修改");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    public void initViews() {

        optimizeBannerTitle = (TextView) findViewById(R.id.optimizeBannerTitle);
        optimizeBannerDescribe = (TextView) findViewById(R.id.optimizeBannerDescribe);

        // Banner title and description are looked up by key through readFromLocal, whose second
        // argument carries the literal banner text.
        optimizeBannerTitle.setText(readFromLocal("conf_optimize_title", "服务介绍：\n润色按「意见计费」，降重按「千字计费」"));
        optimizeBannerDescribe.setText(readFromLocal("conf_optimize_describe", "润色修改：名校教授带队亲笔，包定稿通过\n论文降重：纯人工精细化降重，按时交稿！"));

        navigate = (LinearLayout) findViewById(R.id.navigate_ll);
        // The whole navigate_ll row is the click target; it opens WebActivity with the address
        // read under conf_optimize_click_url, passed as Constant.WEB_CONTENT_URL.
        navigate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(Constant.WEB_CONTENT_URL, readFromLocal("conf_optimize_click_url", "http://www.thesisapp.example/optimize.html"));
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getRequestTag() {
        // Returns the fully qualified class name, which gives this screen a request tag of its
        // own.
        return OptimizeActivity.class.getName();
    }

    /**
     * Lets the anonymous listeners above get the Activity as a Context, since inside them this
     * refers to the listener.
     */
    public Context getContext() {
        return this;
    }

}
