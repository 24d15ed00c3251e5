/*
 * Builds the home tab screen. onCreateView inflates the homepage layout into rootView, then each
 * init method looks up its views through rootView, fills a banner, several SimpleAdapter grids,
 * contact and member panels and a paper list, and wires clicks to open other activities.
 * AppUtils.isCustomizeOptimizeEnabled acts as one switch read in several places: it picks grid
 * labels and click targets, which zones are visible, and whether the free-tool grid is built. At
 * the end of onCreateView a page of papers is requested, and PaperListCallback stores the parsed
 * rows in paperList before giving the list view an adapter built from them. Requests carry the
 * page name as their tag, which onDestroy uses to cancel them.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calnelio.bangbang.create.CreateReduceActivity;
import com.calnelio.bangbang.create.CreateSupportActivity;
import com.calnelio.bangbang.home.TodayActActivity;
import com.calnelio.bangbang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateCorrectOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreateFormatOrderActivity;
import com.calnelio.bangbang.home.commonorder.CreatePPTOrderActivity;
import com.calnelio.bang.home.fanyi.CreateFileFanyiActivity;
import com.calnelio.bangbang.home.trans.CreateFileTransActivity;
import com.calnelio.bang.mall.DownloadActivity;
import com.calnelio.bangbang.one.check.ToolCheckMainActivity;
import com.calnelio.bangbang.optimizition.OptimizeActivity;
import com.calnelio.bangbang.promotion.FreeOfficaActivity;
import com.calnelio.bangbang.promotion.MemberActActivity;
import com.calnelio.bang.util.PaperType;
import com.calnelio.bangbang.write.PaperCustomizationActivity;
import com.calnelio.bangbang.write.PaperDerictActivity;
import com.calnelio.bangbang.xpaper.XPaperDetailActivity;
import com.calnelio.bangbang.xpaper.XPaperForSearchActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;
import app.util.ResponseParser;

import app.adapter.MapListAdapter;
import org.apache.commons.collections4.CollectionUtils;
import g4.JsonRequest;
import org.apache.commons.lang.StringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private GridView gridView;
    private LinearLayout navigateLayout;
    TextView bannerTitle;
    TextView bannerDescribe;
    ImageView bannerImage;
    private LinearLayout xpaperLayout;
    private LinearLayout contactLayout1;
    private LinearLayout contactLayout2;
    View rootView;
    /**
     * Shared by the three grid builders, and each one overwrites it. After onCreateView it holds
     * whichever grid adapter was built last: the more grid when the switch is off, otherwise the
     * course grid.
     */
    private SimpleAdapter adapter;
    TextView xpaperDescribe;
    TextView xpaperTitle;
    /**
     * Read only by the loadPapers call in onCreateView, and nothing here changes it, so the first
     * request always asks for page 1.
     */
    int pageNum = 1;
    /**
     * Null until a successful response arrives. The list click handler indexes into it, and that
     * only works because the list view gets an adapter built from this same list.
     */
    List<Map<String, Object>> paperList;

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, Bundle bundle) {
        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //页面显示时监听
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first display, so coming back from an opened activity
        // records another page view.
        trackPageView("pv_ps_首页tab");
    }

    /**
     * Builds eight cells by pairing titles and imageIds at the same index. The switch changes the
     * labels of cells 0 and 3, and the click handler reads the switch again at click time to pick
     * targets that match those two labels.
     */
    private void initFunctionGrid() {
        String label1, label2;
        if(AppUtils.isCustomizeOptimizeEnabled(getContext())) {
            label1 = "帮帮";
            label2 = "智能降重";
        } else {
            label1 = "每日福利";
            label2 = "免费模板";
        }

        String[] titles = {label1, "免费查重", "AIGC检测", label2, "制作PPT", "论文纠错", "格式排版", "论文翻译"};
        int[] imageIds = {R.drawable.bangb, R.drawable.check, R.drawable.aigcb, R.drawable.reduce, R.drawable.pptb,
                R.drawable.correctb, R.drawable.format, R.drawable.fanyib};

        List<Map<String, Object>> list = new ArrayList<>();
        // The bound 8 must match the length of both arrays, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            Map<String,Object> item = new HashMap<>();
            item.put("text", titles[i]);
            item.put("imageView", imageIds[i]);
            list.add(item);
        }

        // from keys and to view ids pair up by position. "text" fills R.id.text, and "imageView"
        // supplies the drawable id for R.id.imageView.
        String[] from ={"text", "imageView"};
        int[] to = {R.id.text, R.id.imageView};
        adapter = new SimpleAdapter(getActivity(), list, R.layout.gridview_item, from, to);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                String extraKey = null;
                String fromInfo = null;
                // Position is the cell's index in list, so each case must follow the order of
                // titles. For example, position 6 is the seventh label and opens the format order
                // screen.
                switch (position) {
                    case 0:
                        if (AppUtils.isCustomizeOptimizeEnabled(getContext())) {
                            intent = new Intent(getActivity(), CreateSupportActivity.class);
                            intent.putExtra("orderType", PaperType.PAPER_CUSTOMIZED.getCode());
                            extraKey = AppConfig.EXTRA_SOURCE;
                            fromInfo = "首页-帮帮";
                        } else {
                            intent = new Intent(getActivity(), FreeOfficaActivity.class);
                            extraKey = AppConfig.KEY_PV_NAME;
                            fromInfo = "pv_ps_论文顾问(from首页)";
                        }
                        // The extra key depends on the branch. The customized screen gets its
                        // source under EXTRA_SOURCE, and the free screen gets a pv name under
                        // KEY_PV_NAME.
                        intent.putExtra(extraKey, fromInfo);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), ToolCheckMainActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), CreateAIGCOrderActivity.class);
                        break;
                    // Position 3 starts as the download screen and is replaced by the reduce
                    // screen when the switch is on, matching the label chosen for cell 3 when the
                    // grid was built.
                    case 3:
                        intent = new Intent(getActivity(), DownloadActivity.class);
                        if (AppUtils.isCustomizeOptimizeEnabled(getContext())) {
                            intent = new Intent(getActivity(), CreateReduceActivity.class);
                        }
                        break;
                    case 4:
                        intent = new Intent(getActivity(), CreatePPTOrderActivity.class);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), CreateCorrectOrderActivity.class);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), CreateFormatOrderActivity.class);
                        break;
                    case 7:
                        intent = new Intent(getActivity(), CreateFileFanyiActivity.class);
                        break;
                    // Returning here means startActivity is never reached with a null intent.
                    default:
                        return;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Each text comes from getConfig, keyed by a config name, with the built-in text passed as the
     * second argument.
     */
    public void initBanner() {
        bannerTitle = rootView.findViewById(R.id.bannerTitle);
        bannerTitle.setText(getConfig("conf_notice_title", "今日公告："));

        bannerDescribe = rootView.findViewById(R.id.bannerDescribe);
        String describe = getConfig("conf_notice_describe", "1、知网论文免费下载！\n2、免费查重(10万字以内)！\n活动时间：3月7日-3月23日");
        // Passed to highlightMatches along with the text. The phrases joined by "|" are the parts
        // of bannerDescribe to emphasize.
        String source = "免费下载|免费查重|免费论文查重|免费";
        AppUtils.highlightMatches(bannerDescribe, describe, source);

        bannerImage = rootView.findViewById(R.id.bannerImage);
        String imageUrl = getConfig("conf_notice_image_url");
        // No image is requested when the config value is empty or missing, so the image view keeps
        // whatever the layout gives it.
        if (StringUtils.isNotEmpty(imageUrl)) {
            ImageLoader.load(getContext(), imageUrl, bannerImage);
        }

        navigateLayout = rootView.findViewById(R.id.navigate_ll);
        navigateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageView("首页banner(今日公告)");
                Intent intent = new Intent(getActivity(), TodayActActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initXPaperZone() {
        xpaperDescribe = rootView.findViewById(R.id.xpaperDescribe);
        xpaperTitle = rootView.findViewById(R.id.xpaperTitle);
        String keyWord;

        // The config entry named describe goes into xpaperDescribe, and the one named title goes
        // into xpaperTitle, whatever the local variable names say.
        String title = getConfig("conf_xpaper_home_describe","写作提效利器！原创且唯一售卖，查重率+AI检测率双保险！");
        // Pattern of one or more digits followed by a fixed price-unit suffix. In the default
        // title text it matches "88元/篇".
        keyWord = "\\d+元/篇";
        AppUtils.highlightMatches(xpaperDescribe, title, keyWord);

        String describe = getConfig("conf_xpaper_home_title","论文成稿：低至88元/篇");
        AppUtils.highlightMatches(xpaperTitle, describe, keyWord);

        xpaperLayout = rootView.findViewById(R.id.xpaperLL);
        xpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XPaperForSearchActivity.class);
                startActivity(intent);
            }
        });
        // The zone itself and its "more" link both open the same search screen.
        LinearLayout moreLayout = rootView.findViewById(R.id.more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XPaperForSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onCreateView only when the switch is off, which is also when freeToolZone is
     * made visible. Its four cells pair titles, describes and imageIds by index.
     */
    private void initMoreGrid() {
        GridView moreGridView = rootView.findViewById(R.id.moreGridview);

        String[] titles = {"论文查重", "论文翻译", "PDF转换", "Word转换"};
        String[] describes = {"每日免费查重1次", "每日免费翻译2次", "每日免费转换2次", "每日免费转换2次"};
        int[] imageIds = {R.drawable.checkb, R.drawable.fanyib, R.drawable.pdf, R.drawable.wordb};

        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String,Object> item = new HashMap<>();
            item.put("title", titles[i]);
            item.put("imageView", imageIds[i]);
            item.put("describe", describes[i]);
            list.add(item);
        }

        String[] from ={"title", "describe", "imageView"};
        int[] to = {R.id.title, R.id.describe, R.id.imageView};
        adapter = new SimpleAdapter(getActivity(), list, R.layout.nai_tool_more_gridview_item, from, to);
        moreGridView.setAdapter(adapter);

        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), ToolCheckMainActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), CreateFileFanyiActivity.class);
                        startActivity(intent);
                        break;
                    // Positions 2 and 3 open the same conversion screen with opposite from and to
                    // extras: pdf to word for 2, word to pdf for 3.
                    case 2:
                        intent = new Intent(getActivity(), CreateFileTransActivity.class);
                        intent.putExtra("from", "pdf");
                        intent.putExtra("to", "word");
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), CreateFileTransActivity.class);
                        intent.putExtra("from", "word");
                        intent.putExtra("to", "pdf");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Two cells with titles from string resources and inline describe texts. The click handler
     * maps position 0 to customization and position 1 to optimization.
     */
    private void initCourseGrid() {
        GridView courseGridView = rootView.findViewById(R.id.otherGridview);

        String[] titles = {getString(R.string.paper_customized), getString(R.string.paper_optimize)};
        String[] describes = {"深度论文指导，已服务超过1万名同学!  去咨询 >>", "专业团队执笔，助力8000+同学毕业!  去修改 >>"};

        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Map<String,Object> item = new HashMap<>();
            item.put("title", titles[i]);
            item.put("describe", describes[i]);
            list.add(item);
        }

        String[] from ={"title", "describe", "imageView"};
        int[] to = {R.id.title, R.id.describe, R.id.imageView};
        adapter = new SimpleAdapter(getActivity(), list, R.layout.nai_tool_course_gridview_item, from, to);
        courseGridView.setAdapter(adapter);

        courseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), PaperCustomizationActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), OptimizeActivity.class);
                        break;
                    // Any other position returns before startActivity, so startActivity never
                    // receives a null intent.
                    default:
                        return;
                }
                startActivity(intent);
            }
        });
    }

    private void initContactLayouts() {
        contactLayout1 = rootView.findViewById(R.id.contact1);
        contactLayout2 = rootView.findViewById(R.id.contact2);

        LinearLayout[] layouts = {contactLayout1, contactLayout2};

        String[] describes = {"首页-辅导-本专论文", "首页-辅导-硕博论文"};
        // The two arrays line up with layouts by index. contact1 opens the direct screen with the
        // bachelor order type and the first source text, and contact2 with the master type and the
        // second.
        int[] orderTypes = {PaperType.PAPER_BACHELOR.getCode(), PaperType.PAPER_MASTER.getCode()};
        for (int i = 0; i < 2; i++) {
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables, and i keeps changing.
            final int index = i;
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PaperDerictActivity.class);
                    intent.putExtra("orderType", orderTypes[index]);
                    intent.putExtra(AppConfig.EXTRA_SOURCE, describes[index]);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The whole member row opens the member activity. The title goes through highlightPrice, while
     * the description is set as plain text.
     */
    public void initMember() {
        LinearLayout memberLayout = rootView.findViewById(R.id.memberLL);
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberActActivity.class);
                startActivity(intent);
            }
        });

        TextView memberTitle = rootView.findViewById(R.id.memberTitle);
        String totalTitle = getConfig("conf_member_title_home","会员查重：低至0.08元/篇！");
        AppUtils.highlightPrice(memberTitle, totalTitle);

        TextView memberDescribe = rootView.findViewById(R.id.memberDescribe);
        totalTitle = getConfig("conf_member_describe_home",
                "低至9.9元开通会员，立享35次查重！ 立即去开通 >>");
        memberDescribe.setText(totalTitle);
    }

    /**
     * Only attaches the click handler. The adapter arrives later, in PaperListCallback.onResponse.
     */
    public void initPaperList() {
        ListView paperListView = rootView.findViewById(R.id.listView);
        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                // Each row map must hold non-null "id" and "majorName" entries, because toString
                // on a missing entry throws NullPointerException.
                String paperId = paperList.get(position).get("id").toString();
                bundle.putString("paperId", paperId);
                bundle.putString("majorName", paperList.get(position).get("majorName").toString());
                intent.putExtras(bundle);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every init method below reads its views through rootView, so rootView must be inflated
        // first. attachToRoot false leaves attaching the view to the fragment machinery.
        rootView = inflater.inflate(R.layout.homepage, container, false);

        // Must be set before initFunctionGrid, which calls setAdapter on it.
        gridView = rootView.findViewById(R.id.gridview);

        initBanner();
        initContactLayouts();
        initXPaperZone();
        initFunctionGrid();
        initCourseGrid();
        initMember();
        initPaperList();

        LinearLayout customizedOptimizeLayout = rootView.findViewById(R.id.cusomized_optimize);
        LinearLayout directZone = rootView.findViewById(R.id.derictZone);
        LinearLayout freeTool = rootView.findViewById(R.id.freeToolZone);
        TextView xpaperZone = rootView.findViewById(R.id.xpaperZone);
        // When the switch is on, the customized and direct zones show and the free-tool zone is
        // hidden without its grid being built. When it is off, the opposite holds and initMoreGrid
        // fills the grid.
        if (AppUtils.isCustomizeOptimizeEnabled(getContext())) {
            customizedOptimizeLayout.setVisibility(View.VISIBLE);
            directZone.setVisibility(View.VISIBLE);

            xpaperZone.setText("| " + getString(R.string.tab_paper));
            freeTool.setVisibility(View.GONE);
        } else {
            customizedOptimizeLayout.setVisibility(View.GONE);
            directZone.setVisibility(View.GONE);

            xpaperZone.setText("| " + getString(R.string.tab_paper_bak));

            freeTool.setVisibility(View.VISIBLE);
            initMoreGrid();
        }

        ViewFlipper viewFlipper = rootView.findViewById(R.id.viewFlipper);
        viewFlipper.setAutoStart(true);
        // The interval is in milliseconds, so each child stays on screen for three seconds before
        // the flipper advances.
        viewFlipper.setFlipInterval(3000);
        viewFlipper.startFlipping();

        // Issued last, after every view exists, because the callback looks up views through
        // rootView when the response arrives.
        loadPapers(pageNum, new PaperListCallback());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this page name, which loadPapers sets on each
        // request it queues.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }

    @Override
    public String getPageName() {
        return HomeFragment.class.getName();
    }

    /**
     * Example: page 1 appends "userId=" plus the current user id, then "&pageSize=5&pageNum=1", to
     * XPAPER_LIST_URL. Each call therefore asks for five papers of the given page.
     */
    public void loadPapers(int page, PaperListCallback paperListCallback) {
        String url = AppConfig.XPAPER_LIST_URL + "userId=" + getCurrentUserId()
                + "&pageSize=5" + "&pageNum=" + page;

        // The same callback object is passed twice because it implements both the success and the
        // error listener interfaces.
        JsonRequest templateHttpRequest = new JsonRequest(getContext(), paperListCallback,
                paperListCallback, null, url, 0);
        templateHttpRequest.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(templateHttpRequest);
    }

    /**
     * Handles both outcomes of the paper request. toast holds the last message shown, and each new
     * message replaces it.
     */
    public class PaperListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Only a status whose string form is "1" counts as success. A missing or different
            // status goes to the else branch and shows a message.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                paperList = ResponseParser.parseList(response);

                // A null or empty parsed list leaves the list view and XPaperZone visibility
                // untouched, so they stay as the layout set them.
                if (CollectionUtils.isNotEmpty(paperList)) {
                    ListView listView = rootView.findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new MapListAdapter(getContext(), paperList));

                    LinearLayout paperLayout = rootView.findViewById(R.id.XPaperZone);
                    paperLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The literal text "null" is shown when the response has no data entry. Otherwise
                // the data value's string form is the toast text.
                String msg = "null";
                if (response.get("data") != null){
                    msg = (String) response.get("data").toString();
                }
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
