/*
 * Builds the home tab and sends each tap to a feature screen. onCreateView inflates the layout and
 * stores it in rootView, then fills the notice banner from locally read config, wires the two
 * contact buttons, fills three grids from parallel label, description and icon arrays, and hooks
 * up the daily and campus entries. Each grid's click position picks the activity to start,
 * sometimes with extras that the target screen reads. The init methods look up views through
 * rootView, so they only work after it is set. onDestroy cancels Volley requests under the tag
 * from getRequestTag, and onResume logs a page view.
 */
package com.calnelio.bang.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseFragment;
import com.calnelio.bang.campus.CampusActivity;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.create.CreatePolishActivity;
import com.calnelio.bang.create.CreateQuestionActivity;
import com.calnelio.bang.create.CreateReductionActivity;
import com.calnelio.bang.create.CreateSupportActivity;
import com.calnelio.bang.daily.DailyListActivity;
import com.calnelio.bang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bang.home.commonorder.CreateCorrectOrderActivity;
import com.calnelio.bang.home.commonorder.CreatePPTOrderActivity;
import com.calnelio.bang.home.fanyi.CreateFileFanyiActivity;
import com.calnelio.bang.home.trans.CreateFileTransActivity;
import com.calnelio.bang.one.check.ToolCheckMainActivity;
import com.calnelio.bang.reduction.OptimizeActivity;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.ImageUtil;
import com.calnelio.bang.util.OrderType;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.write.PaperCustomizationActivity;
import com.calnelio.bang.write.PaperDerictActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HomePageFragment extends BaseFragment{

    /**
     * Returns the fully qualified class name, the same tag that onDestroy cancels in the shared
     * Volley queue.
     */
    @Override
    public String getRequestTag() {
        return HomePageFragment.class.getName();
    }

    View rootView;

    TextView bannerTitle;

    TextView bannerDescribe;

    ImageView bannerImage;

    private LinearLayout navigate_ll;

    private GridView gridView;

    private Button contact1;
    private Button contact2;

    TextView paperServiceDescribe;

    /**
     * Shared by all three grid setups, each of which replaces it; after onCreateView it holds the
     * course grid's adapter, the last one built.
     */
    private SimpleAdapter adapter;

    /**
     * Backing rows for the main feature grid; each map carries the "text" and "imageView" keys
     * that initClickEvents binds.
     */
    private List<Map<String, Object>> dataList;

    private LinearLayout daily;
    private LinearLayout school;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage, container, false);
        // Must be assigned before any init method below, since they all find their views through
        // rootView.
        rootView = view;
        // Stored in the field because initClickEvents binds the feature grid through it; the other
        // two grids use local variables of the same name.
        gridView = view.findViewById(R.id.gridview);
        //初始化banner
        initBanner();
        //初始化联系客服按钮
        initContact();
        //初始化更多工具
        initMoreGridview();
        daily = view.findViewById(R.id.daily);
        daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap before opening the daily list.
                log("首页-列表-每日一篇");
                Intent intent = new Intent(getActivity(), DailyListActivity.class);
                startActivity(intent);
            }
        });
        // 添加点击事件监听器
        school = view.findViewById(R.id.school);
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里是点击后的跳转逻辑
                log("首页-列表-校内帮帮");
                // Opens the campus screen with no extras.
                Intent intent = new Intent(getActivity(), CampusActivity.class);
                startActivity(intent);
            }
        });
        //初始化其他所有的功能点击事件
        initClickEvents();

        // 初始化课程模块
        initOtherGridview1();

        // Runs the banner setup a second time, reading the stored values again and replacing the
        // banner click listener set by the first call.
        initBanner();
        return view;
    }

    /**
     * 初始化更多工具
     */
    private void initMoreGridview() {
        // This local variable hides the gridView field, so this setup binds the tools grid and not
        // the main feature grid.
        GridView gridView = rootView.findViewById(R.id.moreGridview);
        String[] moreArr = {"论文查重", "论文翻译", "PDF转换", "Word转换"};
        String[] describes = {"每日免费查重1次", "每日免费翻译2次", "每日免费转换2次", "每日免费转换2次"};
        int[] imageArr = {R.drawable.check, R.drawable.translate,
                R.drawable.ppt, R.drawable.word};

        List<Map<String, Object>> moreList = new ArrayList<>();

        // The bound of 4 is fixed, not taken from the arrays, so each array needs at least four
        // entries. Adding a tool means changing the arrays, this bound and the switch below
        // together.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", moreArr[i]);
            map.put("imageView", imageArr[i]);
            map.put("describe", describes[i]);
            moreList.add(map);
        }
        // Keys and view ids pair up by index, so "title" fills R.id.title, "describe" fills
        // R.id.describe and the drawable id fills R.id.imageView.
        String[] fromArr = {"title", "describe", "imageView"};
        adapter = new SimpleAdapter(getActivity(), moreList, R.layout.nai_tool_more_gridview_item, fromArr,
                new int[]{R.id.title, R.id.describe, R.id.imageView});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the array index, so the order of moreArr must stay in step
                // with these cases.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), ToolCheckMainActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), CreateFileFanyiActivity.class);
                        startActivity(intent1);
                        break;
                    // Cases 2 and 3 open the same conversion screen and differ only in the from/to
                    // extras. Position 2 sends "pdf" to "word", and position 3 sends the reverse.
                    case 2:
                        Intent intent2 = new Intent(getActivity(), CreateFileTransActivity.class);
                        intent2.putExtra("from", "pdf");
                        intent2.putExtra("to", "word");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), CreateFileTransActivity.class);
                        intent3.putExtra("from", "word");
                        intent3.putExtra("to", "pdf");
                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    private void initContact() {
        contact1 = rootView.findViewById(R.id.contact1);
        contact2 = rootView.findViewById(R.id.contact2);

        Button[] buttons = {contact1, contact2};

        String[] educations = {"本专论文", "硕博论文"};

        for (int i = 0; i < 2; i++) {
            // The anonymous listener can only capture an effectively final variable, so the loop
            // index is copied here for each button.
            final int finalI = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PaperDerictActivity.class);
                    intent.putExtra("orderType", OrderType.PAPER_SUPPORT.getDescription());
                    // The source extra joins a fixed prefix with the label for this button. For
                    // example, i = 1 sends the prefix followed by "硕博论文".
                    intent.putExtra(Constant.SOURCE, "首页-毕业论文-："+educations[finalI]);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sets the paper-service text from the key conf_paper_service_describe, passing a fallback
     * text to readFromLocal.
     */
    public void initDescribe() {
        paperServiceDescribe = rootView.findViewById(R.id.pagerServiceDescribe);
        paperServiceDescribe.setText(readFromLocal("conf_paper_service_describe", "「论文辅导」从开题到到定稿，一遍过！"));

    }

    /**
     * 初始化banner
     */
    public void initBanner() {
        bannerTitle = rootView.findViewById(R.id.bannerTitle);
        // Each banner text is read from a config key, and a default text is passed as the second
        // argument.
        bannerTitle.setText(readFromLocal("conf_notice_title", "今日公告："));

        bannerDescribe = rootView.findViewById(R.id.bannerDescribe);
        bannerDescribe.setText(readFromLocal("conf_notice_describe", "1、知网论文免费下载！\n2、免费查重(10万字以内)！\n活动时间：3月7日-3月23日"));

        bannerImage = rootView.findViewById(R.id.bannerImage);
        // Read with no fallback. isNotBlank is false for null, empty or whitespace-only strings,
        // so in those cases bannerImage keeps whatever the layout gives it.
        String url = readFromLocal("conf_notice_image_url");
        if (StringUtils.isNotBlank(url)) {
            ImageUtil.handleImageView(getContext(), url, bannerImage);
        }

        navigate_ll = rootView.findViewById(R.id.navigate_ll);
        navigate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("首页banner(今日公告)");
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The target URL is read when the banner is tapped, not when it is built, so a
                // value stored later is still used. A fallback URL is passed as the second
                // argument.
                intent.putExtra(Constant.WEB_CONTENT_URL, readFromLocal("conf_notice_click_url", "http://www.app-host.example/notice.html"));
                intent.putExtra(Constant.LOG_INFO, "pv_ps_首页Banner详情页(wv)");
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化其他UI
     */
    private void initOtherGridview1() {
        GridView gridView = rootView.findViewById(R.id.otherGridview);
        String[] moreArr = {"论文定制", "论文修正"};
        String[] describes = {"论文辅导和私人定制，已服务超过1万同学 !", "专业老师执笔，助力5000同学顺利毕业！"};
        int[] imageArr = {R.drawable.course, R.drawable.course2};

        List<Map<String, Object>> moreList = new ArrayList<>();

        // The fixed bound of 2 must match the lengths of the three arrays and the cases in the
        // switch below.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", moreArr[i]);
            map.put("imageView", imageArr[i]);
            map.put("describe", describes[i]);
            moreList.add(map);
        }
        String[] fromArr = {"title", "describe", "imageView"};
            adapter = new SimpleAdapter(getActivity(), moreList, R.layout.nai_tool_course_gridview_item, fromArr,
                new int[]{R.id.title, R.id.describe, R.id.imageView});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the customization screen and position 1 opens the optimize
                // screen, with no extras in either case.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), PaperCustomizationActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), OptimizeActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    /**
     * 初始化功能项
     */
    private void initClickEvents() {
        String[] names = {"帮帮", "提问", "润色", "降重", "免费查重", "AIGC检测", "PPT制作", "论文纠错"};
        int[] imageArr = {R.drawable.ai_kuangjia, R.drawable.ai_gaixie, R.drawable.ai_chat, R.drawable.ai_fanyi, R.drawable.ai_jiangchong,
                R.drawable.ai_xuanti, R.drawable.ai_lunwen, R.drawable.ai_xuxie};

        dataList = new ArrayList<>();

        // Eight entries are read by index from names and imageArr, so both arrays must hold at
        // least eight items in matching order. Unlike the other grids, these items carry no
        // description.
        for (int i = 0; i < 8; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", names[i]);
            map.put("imageView", imageArr[i]);
            dataList.add(map);
        }

        String[] fromArr = {"text", "imageView"};

        // Uses the gridView field, which onCreateView assigns before calling this method; if that
        // assignment is moved later, the setAdapter call hits null.
        adapter = new SimpleAdapter(getActivity(), dataList, R.layout.gridview_item, fromArr, new int[]{R.id.text, R.id.imageView});

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), CreateSupportActivity.class);
                        // Sends the same orderType value as the contact buttons, but to
                        // CreateSupportActivity rather than PaperDerictActivity.
                        intent.putExtra("orderType", OrderType.PAPER_SUPPORT.getDescription());
                        intent.putExtra(Constant.SOURCE, "首页-帮帮");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), CreateQuestionActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), CreatePolishActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), CreateReductionActivity.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        // Opens the same screen as position 0 of the tools grid.
                        Intent intent4 = new Intent(getActivity(), ToolCheckMainActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), CreateAIGCOrderActivity.class);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(getActivity(), CreatePPTOrderActivity.class);
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(getActivity(), CreateCorrectOrderActivity.class);
                        startActivity(intent7);
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            // 关闭显示隐藏动画效果
            supportActionBar.setShowHideAnimationEnabled(false);
            // 隐藏ActionBar
            supportActionBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged with this fragment's class name, so responses are
        // not delivered after the fragment is destroyed.
        VolleyUtils.getRequestQueue(getActivity()).cancelAll(getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from any screen started here logs another page
        // view.
        log("pv_ps_首页tab");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
