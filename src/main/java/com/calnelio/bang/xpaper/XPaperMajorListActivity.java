/*
 * Shows a full-screen grid of every major. onCreate shows a loading animation and calls
 * loadMajorList, which sends an unpaged request and sets a first grid click listener.
 * MajorListActivityCallback hides the animation and, on a non-empty result, calls showMajors.
 * showMajors sets the adapter and replaces the click listener with one that starts the search
 * screen with majorId and majorName. onDestroy cancels requests under the class-name tag.
 */
package com.calnelio.bang.xpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;

import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.callback.ListCallback;
import app.common.ListUtils;
import app.util.RequestManager;
import app.net.HttpRequest;

public class XPaperMajorListActivity extends BaseActivity {

    /**
     * The animation shown while the major list loads; the callback hides it.
     */
    LottieAnimationView loadingView;

    LinearLayout mainZone;

    @Override
    public Context getContext() {
        return XPaperMajorListActivity.this;
    }

    @Override
    public String getRequestTag() {
        return XPaperMajorListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.major_list);
        mainZone = (LinearLayout) findViewById(R.id.mainZone1);
        loadingView = (LottieAnimationView) findViewById(R.id.progressBar);
        // The animation must be visible before loadMajorList runs, because the callback only ever
        // turns it off.
        AppUtils.toggleLoading(loadingView, true, mainZone);
        loadMajorList();

    }

    /*获取Layout标签*/
    List<Map<String, Object>> majorList;
    /**
     * Assigned in loadMajorList, so showMajors depends on loadMajorList having run first.
     */
    GridView majorGrid;

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels requests filed under the class-name tag when the screen is destroyed.
        RequestManager.getInstance(getContext()).cancelAll(getRequestTag());
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume reports a fixed page-view label.
        uploadWithUser("pv_ps_成稿_全专业");
    }


    /*获取列表成功接口*/
    public class MajorListActivityCallback extends ListCallback {

        public MajorListActivityCallback(Context context) {

            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> result) {
            //动画关闭
            AppUtils.toggleLoading(loadingView, false, mainZone);

            // An empty result only hides the animation, and the grid keeps no adapter.
            if(ListUtils.isNotEmpty(result)) {

                showMajors(result);

            }
        }
    }

    /*获取列表*/
    public void loadMajorList() {
        //构建HttpRequest的callback
        MajorListActivityCallback majorListCallback = new MajorListActivityCallback(getContext());

        // No page size is given, unlike the fragment's eight-item preview.
        String url = AppConfig.BASE_URL + "v4/xpaper/major/list?";

        //利用封装好的HttpRequest进行网络请求
        HttpRequest request =
                new HttpRequest(getContext(), majorListCallback,majorListCallback, null, url, 0);

        RequestManager.getInstance(getContext()).addRequest(request);

        // The grid is looked up here, before the response arrives, so showMajors can use majorGrid
        // directly.
        majorGrid = (GridView) findViewById(R.id.majorGV);
        // This listener reads majorList by position, and it is in place only until showMajors
        // replaces it.
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", majorList.get(position).get("id").toString());
                bundle.putInt("paperType",1);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /*设置专业标签对应的数据*/
    public void showMajors( List<Map<String, Object>> majors) {

        //设置键值
        String[] from = {"majorName", "paperNum", "stockNum"};
        //名称对应布局文件资源的id
        int[] to = {R.id.major, R.id.paperNum, R.id.stockNum};

        //实例化SimpleAdapter
        /*simpleAdapter 对majors  from和to对应的属性绑定布局，to对应的属性值在数组majors中设置*/
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), majors, R.layout.paper_major_item, from, to);
        majorGrid.setAdapter(simpleAdapter);

        // Replaces the listener set in loadMajorList. Each click reads "id" and "majorName" from
        // that row of majors, so every row needs both keys.
        majorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperForSearchActivity.class);

                //创建bundle对象，将要传递的信息保存到bundle
                Bundle bundle = new Bundle();
                bundle.putString("majorId", majors.get(position).get("id").toString());
                bundle.putString("majorName", majors.get(position).get("majorName").toString());
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

    }


}
