/*
 * Shows the detail page of one reference paper, identified by the paperId intent extra. onCreate
 * starts an asynchronous request to the paper view endpoint and wires the buttons. The response
 * arrives in onDataReceived, which stores the parsed map in paperInfo, fills the text views and
 * sets paperTitle. The free and points download buttons both call isAlreadyDownloaded first, which
 * uses paperId and paperTitle to look for a local file and shows an alert if one exists. Otherwise
 * each button opens its matching download activity with the paper id and title, plus the price for
 * points.
 */
package com.calnelio.bang.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DownloadFileNames;
import app.util.RequestManager;
import app.util.ResponseParser;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import java.io.File;
import java.util.Map;

import request.HttpRequest;

public class PaperDetailActivity extends BaseActivity
{

    LinearLayout freeDownloadLayout;

    LinearLayout scoreDownloadLayout;

    TextView rechargeView;

    String paperId, paperTitle;

    Map<String, Object> paperInfo;


    @Override
    public Context getContext()
    {
        return this;
    }


    @Override
    public String getRequestTag()
    {
        return PaperDetailActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thesis_detail1);

        // The request is asynchronous, so paperInfo stays null until onDataReceived runs. The
        // menu handler reads paperInfo, so it assumes the response has already arrived; the
        // download buttons do nothing until it has.
        loadPaper();
        initButtons();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.paper_mine:
                // Reports the tap before navigating.
                uploadWithUser("pv_btn_我的下载");

                Intent intent = new Intent(getContext(), PaperFreeDownloadActivity.class);
                // This entry opens the same free-download screen as the free button, but it skips
                // the already-downloaded check.
                Object title = paperInfo.get("title");

                intent.putExtra("paperId", paperId);
                intent.putExtra("title", title.toString());
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDataReceived(Map<String, Object> result)
    {
        // A null parse result counts as a malformed response and leaves the page unfilled, so
        // paperInfo stays null and both download buttons stay inert.
        paperInfo = ResponseParser.parseData(result);

        if(paperInfo == null)
        {
            logInfo("网络返回数据异常，res is null");
            return;
        }

        // 获取界面上的文本控件
        TextView abstractTV = (TextView)findViewById(R.id.paperAbstract);
        TextView outlineTV = (TextView)findViewById(R.id.paperOutline);
        TextView yearTV = (TextView)findViewById(R.id.year);
        TextView majorTV = (TextView)findViewById(R.id.major);
        TextView eduTypeTV = (TextView)findViewById(R.id.educationType);
        TextView titleTV = (TextView)findViewById(R.id.title);
        TextView formatTV = (TextView)findViewById(R.id.format);
        TextView moreTV = (TextView)findViewById(R.id.paperMore);
        TextView downloateTipsTV = (TextView)findViewById(R.id.downloadTips);
        TextView describeTV = (TextView)findViewById(R.id.priceDescribe);

        // 显示价格文案
        if(paperInfo.get("price") != null)
        {
            String price = paperInfo.get("price").toString();
            if(price.equals("0"))
            {
                describeTV.setText("(限时免费)");
            }
            else
            {
                describeTV.setText("(需" + price + this.getString(R.string.points) + ")");
            }
        }

        // paperTitle is set only here, so until the response arrives isAlreadyDownloaded passes a
        // null title to DownloadFileNames.
        if(paperInfo.get("title") != null)
        {
            paperTitle = paperInfo.get("title").toString();
        }

        // The two arrays are parallel: textViews[i] shows response field fields[i], so index 5
        // puts majorName into the major view. When adding a field, keep both arrays in the same
        // order and length, because the loop bound comes from textViews alone.
        TextView[] textViews = new TextView[]{abstractTV, yearTV, eduTypeTV, titleTV, formatTV, majorTV, outlineTV, moreTV, downloateTipsTV};
        String[] fields = new String[]{"paperAbstract", "year", "educationType", "title", "format", "majorName", "paperOutline", "paperMoreTips", "downloadTips"};
        for(int i = 0; i < textViews.length; i++)
        {
            // A missing key is skipped, which leaves the layout's own text in that view.
            if(paperInfo.get(fields[i]) != null)
            {
                Object tips = paperInfo.get(fields[i]);
                if(tips != null)
                {
                    textViews[i].setText(tips.toString());
                }
            }
        }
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
        // Logged on every resume, including returns from the download and recharge screens.
        uploadWithUser("pv_ps_参考文献_详情页");
    }


    public void initButtons()
    {
        // 免费下载
        freeDownloadLayout = (LinearLayout)findViewById(R.id.freeDownload);
        freeDownloadLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // The file check runs before the paperInfo test, so an already-downloaded paper
                // shows the alert even before the detail response has arrived.
                boolean downloaded = isAlreadyDownloaded();
                if(!downloaded && paperInfo != null)
                {
                    Intent intent = new Intent(getContext(), PaperFreeDownloadActivity.class);
                    Object title = paperInfo.get("title");

                    intent.putExtra("paperId", paperId);
                    intent.putExtra("title", title.toString());
                    startActivity(intent);
                }
            }
        });

        // 积分下载
        scoreDownloadLayout = (LinearLayout)findViewById(R.id.scoreDownload);
        scoreDownloadLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                boolean downloaded = isAlreadyDownloaded();
                // A points download also needs a price, which is passed on as a string extra
                // together with the id and title.
                if(!downloaded && paperInfo != null && paperInfo.get("price") != null)
                {
                    Intent intent = new Intent(getContext(), PaperPointsDownloadActivity.class);
                    Object title = paperInfo.get("title");
                    Object price = paperInfo.get("price");

                    intent.putExtra("paperId", paperId);
                    // "title" must be present in paperInfo, or toString() throws
                    // here.
                    intent.putExtra("price", price.toString());
                    intent.putExtra("title", title.toString());
                    startActivity(intent);
                }
            }
        });

        // 点击充值按钮进入充值页
        rechargeView = (TextView)findViewById(R.id.recharge);
        rechargeView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The recharge URL is read from preferences at click time; the web screen also
                // gets a page-view name and a fixed title.
                intent.putExtra(AppConfig.EXTRA_URL, getStringPrefWithDefault("conf_xpaper_recharge_page",
                                                                              "http://www.promo-site.example/promotion/recharge.html"));
                intent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_立即去充值_活动详情页(wv)");
                intent.putExtra("title", "充值优惠活动");
                startActivity(intent);
            }
        });
    }


    public void loadPaper()
    {
        Bundle extras = this.getIntent().getExtras();
        // The launching screen must supply paperId as an intent extra. It is kept in the field for
        // the menu, the buttons and the file check.
        paperId = (String)extras.getString("paperId");

        BaseActivity.VolleyResponseListener listener = new BaseActivity.VolleyResponseListener();
        String url = AppConfig.API_BASE_URL + "v2/paper/view/" + paperId;
        // The same listener object is passed for both the response and the error arguments.
        HttpRequest request = new HttpRequest(this.getContext(), listener, listener, null, url, 0);
        // The request is queued on the shared RequestManager instance obtained from this context.
        RequestManager.getInstance(this.getContext()).add(request);
    }


    public boolean isAlreadyDownloaded()
    {

        // 提示已经下载过
        String fileName = DownloadFileNames.getFileName(paperId, paperTitle);
        logInfo("参考文献：是否下载过: fileName " + fileName);

        Boolean issoche = Boolean.FALSE;
        String btnTitle = "好的，我知道了";
        String msg = "您已下载过该文献，请到「我的下载」列表查看。";
        String title = "提示";

        // 文件已下载过
        File file = new File(this.getFilesDir(), fileName);
        if(file.exists())
        {
            AppUtils.showAlertDialog(this.getContext(), msg, title, btnTitle, issoche);
            return true;
        }
        return false;
    }
}
