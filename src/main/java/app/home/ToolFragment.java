/*
 * Builds a tab screen of three icon grids: check tools, paper tools and templates. Each grid is
 * filled from parallel title, description and icon arrays through a SimpleAdapter, and a tapped
 * cell opens a fixed activity chosen by its position. onCreateView inflates the layout before the
 * three setup methods run, because they look up their grids in rootView. onResume records a page
 * view, and onPause asks RequestManager to cancel requests filed under getPageName.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import app.ui.BaseFragment;
import app.util.RequestManager;
import androidx.appcompat.app.AppCompatActivity;
import com.calnelio.bangbang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateCorrectOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateFormatOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreatePPTOrderActivity;
import com.calnelio.bang.home.fanyi.CreateFileFanyiActivity;
import com.calnelio.bangbang.mall.PPTTemplateActivity;
import com.calnelio.bangbang.mall.ResumeTemplateActivity;
import com.calnelio.bangbang.mall.ThesisTemplateActivity;
import com.calnelio.bangbang.one.check.ToolCheckMainActivity;
import com.calnelio.bangbang.pay.PayCheckActivity;
import com.calnelio.bangbang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by each setup method, so it is null until onCreateView has
     * inflated the layout.
     */
    View rootView;

    /**
     * Each setup method reassigns this, so after onCreateView it holds only the template grid's
     * adapter. The other two grids keep their own adapters through setAdapter.
     */
    private SimpleAdapter gridAdapter;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including the return from an activity opened by a grid cell.
        trackPageView("pv_ps_工具tab");
    }

    /**
     * The host activity must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public String getPageName() {
        // The class name doubles as the key passed to RequestManager.cancelAll in onPause.
        return ToolFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView =inflater.inflate(R.layout.tool, container, false);
        // The order of these three calls only decides which adapter is left in gridAdapter.
        setupCheckTools();
        setupPaperTools();
        setupTemplateTools();
        return rootView;
    }
    private void setupCheckTools() {
        GridView gridview1 = (GridView) rootView.findViewById(R.id.checkToolGridview);

        // Holds one map per cell. Its keys match the from array below, which SimpleAdapter uses to
        // bind each value to the view id at the same index in to.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        // texts, texts1 and icons are parallel arrays. The loop runs to texts.length, so the other
        // two arrays need at least that many entries.
        String [] texts = new String[]{"免费查重","AIGC检测","付费查重"};
        String [] texts1 = new String[]{"每日立享1次免费查重","AI检测低至6.88元/篇","查重低至3.98元/篇"};
        int [] icons = new int[]{R.drawable.check,R.drawable.aigccheck,R.drawable.check};
        for(int i=0;i<texts.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", texts[i]);
            // Stores a drawable resource id as an Integer, which SimpleAdapter sets as the image
            // of the view at R.id.imageView.
            map.put("imageView", icons[i]);
            map.put("describe", texts1[i]);
            dataList.add(map);
        }
        String [] from ={"title","describe","imageView"};
        // from[i] binds to to[i]: title to R.id.title, describe to R.id.describe, and imageView to
        // R.id.imageView.
        int [] to = {R.id.title,R.id.describe,R.id.imageView};
        gridAdapter =  new SimpleAdapter(getActivity(), dataList, R.layout.nai_tool_more_gridview_item, from, to);
        gridview1.setAdapter(gridAdapter);
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // position is the cell's index in dataList. For example, tapping the third cell
                // gives 2 and opens PayCheckActivity. Reordering the arrays without reordering
                // these cases opens the wrong screen.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), ToolCheckMainActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), CreateAIGCOrderActivity.class);
                        break;

                    case 2:
                        intent = new Intent(getActivity(), PayCheckActivity.class);
                        break;

                    default:
                        // Any other position returns before startActivity, which would otherwise
                        // receive the null intent.
                        return;
                }
                startActivity(intent);
            }
        });
    }
    /**
     * Follows the same pattern as setupCheckTools, but with four cells bound to paperToolGridview.
     */
    private void setupPaperTools() {

        GridView gridview1 = (GridView) rootView.findViewById(R.id.paperToolGridview);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        String [] texts = new String[]{"AiPPT制作","格式精灵","论文纠错","论文翻译"};
        String [] texts1 = new String[]{"答辩PPT仅需5.88元","按照模板人工排版","全文范围智能纠错","每日免费翻译2次"};
        int [] icons = new int[]{R.drawable.pptorder,R.drawable.format,R.drawable.correct,R.drawable.fanyib};
        for(int i=0;i<texts.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", texts[i]);
            map.put("imageView", icons[i]);
            map.put("describe", texts1[i]);
            dataList.add(map);
        }
        String [] from ={"title","describe","imageView"};
        int [] to = {R.id.title,R.id.describe,R.id.imageView};
        gridAdapter =  new SimpleAdapter(getActivity(), dataList, R.layout.nai_tool_more_gridview_item, from, to);
        gridview1.setAdapter(gridAdapter);
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // There are four cases, one for each array entry; position 3 opens
                // CreateFileFanyiActivity.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), CreatePPTOrderActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), CreateFormatOrderActivity.class);
                        break;

                    case 2:
                        intent = new Intent(getActivity(), CreateCorrectOrderActivity.class);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), CreateFileFanyiActivity.class);
                        break;

                    default:
                        return;
                }
                startActivity(intent);
            }
        });
    }


    /**
     * Follows the same pattern again, with three template cells bound to templateToolGridview.
     */
    private void setupTemplateTools() {

        GridView gridview1 = (GridView) rootView.findViewById(R.id.templateToolGridview);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        String [] texts = new String[]{"PPT模板","论文模板","简历模板"};
        String [] texts1 = new String[]{"精美答辩PPT模板","百所高校论文模板","个人简历模板免费用"};
        int [] icons = new int[]{R.drawable.pptb,R.drawable.thesis,R.drawable.resume};
        for(int i=0;i<texts.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", texts[i]);
            map.put("imageView", icons[i]);
            map.put("describe", texts1[i]);
            dataList.add(map);
        }
        String [] from ={"title","describe","imageView"};
        int [] to = {R.id.title,R.id.describe,R.id.imageView};
        gridAdapter =  new SimpleAdapter(getActivity(), dataList, R.layout.nai_tool_more_gridview_item, from, to);
        gridview1.setAdapter(gridAdapter);
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions 0 to 2 follow the order of texts, so a new template needs a matching
                // case here.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), PPTTemplateActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), ThesisTemplateActivity.class);
                        break;

                    case 2:
                        intent = new Intent(getActivity(), ResumeTemplateActivity.class);
                        break;

                    default:
                        return;
                }
                startActivity(intent);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // This also runs when an activity opened from a grid covers the fragment, so requests
        // filed under this page name are cancelled then too.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

}
