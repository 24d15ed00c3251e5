/*
 * Builds the writing-help tab. It inflates the layout, shows a loading animation and sends two
 * network requests: a preview of up to eight majors, and page 1 of the paper list at ten per page.
 * Each request's callback hides the animation and fills a grid or a list. Clicking a major, a
 * paper or a "more" area starts another screen, with ids passed in a Bundle. The two requests
 * carry separate tags, the class name and the class name plus "list", so that z0 can cancel both.
 * paperList is shared between the list callback and the item click listener.
 */
package com.calnelio.bang.xpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import c.a_2;
import c.b_2;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import app.ui.BaseFragment;

import java.util.List;
import java.util.Map;

import app.util.AppConfig;
import app.util.AppUtils;
import app.common.ListUtils;
import app.util.RequestManager;
import app.util.ResponseParser;
import app.callback.ListCallback;
import app.adapter.MapListAdapter;
import app.net.HttpRequest;

/**
 * 写作辅助：原创提供的范文列表
 */

public class XPaperMainFragment extends BaseFragment {

    @Override
    public void K0() {

        super.K0();
    }

    @Override
    public void P0() {

        super.P0();

        // After the superclass step, each call to P0 passes a fixed event label to uploadWithUser.
        uploadWithUser("pv_ps_成稿tab");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void T0(View rootView, Bundle savedInstanceState) {
        super.T0(rootView, savedInstanceState);
        // The result of n() is cast to b_2 to reach G(); when G() returns null, the setup below is
        // skipped.
        a_2 actionBar = ((b_2) n()).G();
        if (actionBar != null) {
            // 标题前的返回按钮
            actionBar.y(false);

            actionBar.C();
        }
    }

    @Override
    public String getRequestTag() {
        return XPaperMainFragment.class.getName();
    }

    public String getListTag() {
        // Gives the paper-list request its own tag, separate from getRequestTag, and z0 cancels
        // both tags.
        return XPaperMainFragment.class.getName() + "list";
    }

    /*获取Layout标签*/
    private View rootView;

    private LinearLayout xpaperMoreLayout;

    LinearLayout mainZone;
    LinearLayout findMoreXPaperLayout;


    LottieAnimationView loadingTips;

    /*加载专业列表*/
    private GridView majorGrid;
    private LinearLayout majorMoreLayout;

    /*成稿列表相关变量*/
    ListView paperListView;
    /**
     * PaperListListener assigns this list and the paper click listener reads it by position, so
     * the rows shown and this list must be the same data.
     */
    List<Map<String, Object>> paperList;

    /*设置专业标签对应的数据*/
    public void showMajors( List<Map<String, Object>> majors) {

        //设置键值
        String[] from = {"majorName", "paperNum", "stockNum"};
        //名称对应布局文件资源的id
        int[] to = {R.id.major, R.id.paperNum, R.id.stockNum};
        //实例化SimpleAdapter
        /*simpleAdapter 对majors  from和to对应的属性绑定布局，to对应的属性值在数组majors中设置*/
        SimpleAdapter simpleAdapter = new SimpleAdapter(n(), majors, R.layout.paper_major_item, from, to);
        // The grid is looked up here and not in y0, so majorGrid stays null until a non-empty
        // major response arrives.
        majorGrid = (GridView) rootView.findViewById(R.id.majorGV);

        majorGrid.setAdapter(simpleAdapter);

        // For example, tapping the third cell reads "id" and "majorName" from majors.get(2); every
        // row must carry both keys, because toString is called on them directly.
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(n(), XPaperForSearchActivity.class);
                //创建bundle对象，将要传递的信息保存到bundle
                Bundle bundle = new Bundle();

                bundle.putInt("paperType", 1);

                bundle.putString("majorId", majors.get(position).get("id").toString());
                bundle.putString("majorName", majors.get(position).get("majorName").toString());

                intent.putExtras(bundle);

                uploadWithUser("paperMajor1Click");

                R1(intent);
            }
        });

    }

    /*设置横幅标题和描述*/
    public void showBanner() {

        TextView bannerTitle = (TextView) rootView.findViewById(R.id.bannerTitle);
        // Each banner text comes from a preference key that has a built-in fallback string.
        bannerTitle.setText(getStringPrefWithDefault("conf_xpaper_title", "写论文没头绪？原创资料高效起笔！"));
        TextView bannerDescribe = (TextView) rootView.findViewById(R.id.bannerDescribe);

        bannerDescribe.setText(getStringPrefWithDefault("conf_xpaper_describe", "1、高原创率：独家授权，查重率低，思路拓展\n" +
                "2、快速上手：写作示范，参考修改更轻松"));

    }

    /*获取列表成功接口*/
    public class PaperListListener implements p_2.b_2<Map<String, Object>>, p_2.a_2 {

        /**
         * Holds the most recent toast; each success-error or failure call replaces the reference.
         */
        Toast toast;

        @Override
        public void a(Map<String, Object> response) {
            //关闭加载动画
            AppUtils.toggleLoading(loadingTips, false, mainZone);
            // Success needs the string form of "status" to equal "1". A status of Integer 1 passes
            // through toString, while "0" or a missing status goes to the else branch.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {

                paperList = ResponseParser.parseDataList(response);
                //成稿列表 paperListView
                if(ListUtils.isNotEmpty(paperList)) {
                    ListView listView = (ListView) rootView.findViewById(R.id.paperListView);
                    //列表展现
                    listView.setVisibility(View.VISIBLE);
                    //使用自家封装的adapter
                    MapListAdapter mapListAdapter = new MapListAdapter(u(), paperList);
                    listView.setAdapter(mapListAdapter);
                }
            } else {
                //判断data字段
                String msg = response.get("data") == null ? "null":response.get("data").toString();
                toast =  Toast.makeText(u(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        @Override
        public void b(u_2 error) {

            toast =  Toast.makeText(u(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //加载论文列表
    public void loadPaperList(int pageNum, PaperListListener paperListListener) {

        // With pageNum 1 the suffix is "userId=<id>&pageSize=10&pageNum=1", so PAPER_LIST_URL must
        // already end where a query parameter can follow.
        String url = AppConfig.PAPER_LIST_URL + "userId=" + getUserId() +"&pageSize=10&pageNum=" + pageNum;

        //利用封装好的HttpRequest进行网络请求
        n_2<Map<String, Object>> request =
                new HttpRequest(u(), paperListListener, paperListListener, null, url,
                        0);
        // The tag is getListTag(), the same value z0 passes to cancelAll.
        request.O(getListTag());
        RequestManager.getInstance(u()).addRequest(request);
    }

    public class MajorListCallback extends ListCallback {

        public MajorListCallback(Context context) {

            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> result) {
            //动画关闭
            AppUtils.toggleLoading(loadingTips, false, mainZone);
            // When the list is empty, showMajors is skipped, so the grid has no adapter and
            // majorGrid stays unset.
            if(ListUtils.isNotEmpty(result)) {

                showMajors(result);
            }
        }
    }

    /*获取列表*/
    public void loadMajorPreview() {
        //构建HttpRequest的callback
        MajorListCallback majorListCallback = new MajorListCallback(n());

        // pageSize=8 keeps this a preview. The full major screen requests the list without a page
        // size.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?pageSize=8";

        //利用封装好的HttpRequest进行网络请求
        HttpRequest request =
                new HttpRequest(n(), majorListCallback,majorListCallback, null, url,0);
        request.O(getRequestTag());

        RequestManager.getInstance(n()).addRequest(request);
    }

    /*设置查询更多按钮*/
    public void setupMajorMore() {

        majorMoreLayout = (LinearLayout) rootView.findViewById(R.id.majorMore);

        majorMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadWithUser("pv_click_原创成稿_查看更多专业");

                Intent intent = new Intent(n(),XPaperMajorListActivity.class);

                R1(intent);
            }
        });
    }

    public void setupXpaperMore() {

        // One listener serves both "more" areas. They start the search screen with no extras,
        // unlike a major click, which adds paperType and major fields.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n(), XPaperForSearchActivity.class);
                R1(intent);
            }
        };

        xpaperMoreLayout = (LinearLayout) rootView.findViewById(R.id.xpaperMore);
        xpaperMoreLayout.setOnClickListener(onClickListener);

        findMoreXPaperLayout = (LinearLayout) rootView.findViewById(R.id.findMoreXPaper);
        findMoreXPaperLayout.setOnClickListener(onClickListener);

    }

    /**
     * 创建成稿tab的视图
     */
    @Override
    public View y0(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because this method returns the view itself.
        this.rootView = inflater.inflate(R.layout.xpaper, container, false);

        mainZone = (LinearLayout) rootView.findViewById(R.id.mainZone);
        loadingTips = (LottieAnimationView) rootView.findViewById(R.id.bang_common_tips);
        // The animation is shown before either request is sent, and both success callbacks hide
        // it.
        AppUtils.toggleLoading(loadingTips, true, mainZone);

        loadMajorPreview();
        //设置查询按钮
        setupMajorMore();
        setupXpaperMore();

        //显示成稿列表
        paperListView = (ListView) rootView.findViewById(R.id.paperListView);
        // Registered before any data arrives; position indexes into paperList, which holds rows
        // only after PaperListListener succeeds.
        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*成稿列表响应具体成稿的点击事件*/
                Intent intent_to_paper = new Intent(u(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", paperList.get(position).get("id").toString());
                bundle.putString("majorName", paperList.get(position).get("majorName").toString());
                intent_to_paper.putExtras(bundle);
                R1(intent_to_paper);
            }
        });
        // Only page 1 is requested here.
        loadPaperList(1, new PaperListListener());

        //设置横幅文字
        this.showBanner();

        rootView.invalidate();
        rootView.requestLayout();

        return rootView;
    }

    @Override
    public void z0() {
        super.z0();
        // Both tags must be cancelled, because loadMajorPreview and loadPaperList tag their
        // requests differently.
        RequestManager.getInstance(n()).cancelAll(getRequestTag());
        RequestManager.getInstance(n()).cancelAll(getListTag());
    }

}
