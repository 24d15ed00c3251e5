/*
 * Shows one reference paper's details and routes the user to a free or a points-based download.
 * onCreate sends a JSON request for the paper whose id comes from the intent, then wires the click
 * handlers; onDataReceived stores the parsed response in paperInfo, fills the text views and keeps
 * the title. The download handlers and the menu item do nothing until paperInfo holds a title, and
 * the download handlers also call isAlreadyDownloaded, which checks the internal files directory
 * and shows a dialog when the file exists. A recharge link opens a configurable web page.
 */
package com.calnelio.bangbang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DownloadFileNames;
import app.util.RequestManager;

import g4.JsonRequest;

import app.ui.BaseActivity;

import java.io.File;
import java.util.Map;

/**
 * 文献详情页面
 */
public class PaperDetailActivity extends BaseActivity {
    /**
     * Stays null until a response parses; every click handler checks it before reading fields.
     */
    Map<String, Object> paperInfo;
    LinearLayout freeDownloadLayout,pointsDownloadLayout;
    /**
     * paperId comes from the launching intent; paperTitle is set only from the response and is
     * used in the downloaded-file name.
     */
    String paperId,paperTitle;
    TextView rechargeView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return PaperDetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(Map<String, Object> res) {
        paperInfo = ResponseParser.parseMap(res);
        // If parsing yields null, the views keep the layout's own text and paperInfo stays null,
        // so the download clicks do nothing.
        if (paperInfo == null) {
            logInfo( "网络返回数据异常，res is null");
            return;
        }

        TextView paperAbstractView = (TextView)findViewById(R.id.paperAbstract);//文献摘要
        TextView paperOutlineView = (TextView)findViewById(R.id.paperOutline);//论文提纲
        TextView yearView = (TextView)findViewById(R.id.year);//更新年份
        TextView majorNameView = (TextView)findViewById(R.id.majorName);//专业
        TextView educationTypeView = (TextView)findViewById(R.id.educationType);//学历
        TextView titleView = (TextView)findViewById(R.id.title);//论文题目
        TextView formatView = (TextView)findViewById(R.id.format);//论文格式
        TextView paperMoreTipsView = (TextView)findViewById(R.id.paperMoreTips);//多了解
        TextView downloadTipsView = (TextView)findViewById(R.id.downloadTips);//下载说明

        TextView priceView = (TextView)findViewById(R.id.price);

        //拼装并显示价格
        if(paperInfo.get("price") != null) {
            String price = paperInfo.get("price").toString();
            // Price is compared as a string. "0" shows the free label, while for example "20"
            // shows "(需20" followed by the points_unit string and ")".
            if(price.equals("0")){
                priceView.setText("(限时免费)");
            }else {
                priceView.setText("(需"+price+getString(R.string.points_unit)+")");
            }
        }
        // Kept in a field so isAlreadyDownloaded can include the title in the file name.
        if(paperInfo.get("title") != null)paperTitle=paperInfo.get("title").toString();

        // The two arrays are paired by index, so keyArray[i] fills viewArray[i]; a new field must
        // be inserted at the same position in both. Keys missing from the response leave their
        // view unchanged.
        TextView[] viewArray = new TextView[]{paperAbstractView,yearView,educationTypeView,titleView,formatView,majorNameView,paperOutlineView,paperMoreTipsView,downloadTipsView};
        String[] keyArray = new String[]{"paperAbstract","year","educationType","title","format","majorName","paperOutline","paperMoreTips","downloadTips"};
        for(int i=0;i<keyArray.length;i++){
            if(paperInfo.get(keyArray[i]) != null){
                Object value = paperInfo.get(keyArray[i]);
                if (value != null)viewArray[i].setText(value.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_detail);
        // onDataReceived looks up its own views, so it doesn't depend on initViews having run first.
        loadPaper();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.myDownload) {
            trackPageView("pv_btn_我的下载");
            // Returns true even when the data has not loaded, so the tap is consumed without
            // navigating.
            if (paperInfo == null || paperInfo.get("title") == null) return true;
            Intent intent = new Intent(getContext(), PaperFreeDownloadActivity.class);
            Object ptitle = paperInfo.get("title");
            // The id and title go out as extras "paperId" and "title", which
            // PaperFreeDownloadActivity reads in its onCreate.
            intent.putExtra("paperId",paperId);
            intent.putExtra("title",ptitle.toString());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_参考文献_详情页");
    }

    public void initViews(){
        freeDownloadLayout = (LinearLayout) findViewById(R.id.freeDownload);
        // The && checks run left to right, so isAlreadyDownloaded, which may pop a dialog, runs
        // only once the paper has loaded; a true result stops navigation.
        freeDownloadLayout.setOnClickListener(new View.OnClickListener() {
            //这里点击免费文献下载之前，先判断是否已经下载过了，如果下载过了，那么就提示，不再到下一页
            @Override
            public void onClick(View view) {
                //如果点击但还没有下载过
                if(paperInfo != null && paperInfo.get("title") != null && !isAlreadyDownloaded()){
                    Intent intent = new Intent(getContext(), PaperFreeDownloadActivity.class);
                    Object ptitle = paperInfo.get("title");
                    intent.putExtra("paperId",paperId);
                    intent.putExtra("title",ptitle.toString());
                    startActivity(intent);
                }
            }
        });

        pointsDownloadLayout = (LinearLayout) findViewById(R.id.pointsDownload);
        // This handler also requires a price, which is forwarded as the string extra "price"
        // together with the id and title to PaperPointsDownloadActivity.
        pointsDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果点击但还没有下载过
                if(paperInfo != null && paperInfo.get("title") != null && paperInfo.get("price") != null && !isAlreadyDownloaded()){
                    Intent intent = new Intent(getContext(), PaperPointsDownloadActivity.class);
                    Object ptitle = paperInfo.get("title");
                    Object price = paperInfo.get("price");
                    intent.putExtra("paperId",paperId);
                    intent.putExtra("price",price.toString());
                    intent.putExtra("title",ptitle.toString());
                    startActivity(intent);
                }
            }
        });

        rechargeView = (TextView) findViewById(R.id.rechargeId);
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The recharge URL comes from config key conf_xpaper_recharge_page with a built-in
                // fallback; a page-view name and a title are sent with it.
                String rechargeUrl = getConfig("conf_xpaper_recharge_page","http://www.promo-site.example/promotion/recharge.html");
                intent.putExtra(AppConfig.KEY_URL, rechargeUrl);
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_立即去充值_活动详情页(wv)");
                intent.putExtra("title", "充值优惠活动");
                startActivity(intent);
            }
        });
    }


    public void loadPaper(){

        Bundle extras = getIntent().getExtras();
        // Stored in the field before the URL is built; the click handlers and isAlreadyDownloaded
        // reuse it later.
        paperId = extras.getString("paperId");


        BaseActivity.VolleyResponseListener callback = new BaseActivity.VolleyResponseListener();
        // For example, paperId "42" gives BASE_URL followed by "v2/paper/view/42".
        String url = AppConfig.BASE_URL +"v2/paper/view/"+paperId;
        // The same listener is passed as both callback arguments, and the request is queued on the
        // object RequestManager.getInstance returns for this context.
        JsonRequest request = new JsonRequest(
                getContext(), callback, callback, null, url, 0
        );
        RequestManager.getInstance(getContext()).add(request);
    }

    //判断是否已经下载了。 如果已经下载过了，那么就提示，不下载。
    public boolean isAlreadyDownloaded(){
        // The check only finds a file in the app's internal files directory whose name
        // DownloadFileNames builds from the id and title. If it is called before the title loads, the
        // title part is null.
        String fileName = DownloadFileNames.build(paperId,paperTitle);
        logInfo("参考文献：是否下载过: fileName "
                +fileName);
        // The name is resolved against getFilesDir(), and the file's existence alone counts as
        // downloaded, whatever its size or content.
        File downloadFile = new File(getFilesDir(), fileName);
        if(downloadFile.exists()){
            //是否是已经下载了的文件， 弹窗提示
            String tips = "您已下载过该文献，请到「我的下载」列表查看。";
            // The dialog is shown inside the check itself, so callers only need to skip navigation
            // when it returns true.
            AppUtils.showAlertDialog(getContext(), tips,"提示","好的，我知道了",Boolean.FALSE);
            return true;
        }
        return false;
    }

}
