/*
 * Shows one paper's details and handles its download. onCreate requests the paper by the paperId
 * extra, wires the download and recharge buttons and shows the locally stored balance;
 * handleResonse later stores the parsed data map in details and fills the text views. The download
 * click reads that same details map, so it acts only after a response has been parsed. A price of
 * "0" starts a download or, when there is no downloadUrl, opens the free-download guide page, and
 * any other price opens the low-balance page in WebActivity.
 */
package com.calnelio.bang.thesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.util.CommonUtil;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.RequestUtil;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.util.Map;

public class ThesisDetailActivity extends BaseActivity{
    /**
     * Price string that marks a paper as free; prices are compared as text, so only exactly "0"
     * matches.
     */
    public static final String FREE = "0";
    public LinearLayout download;
    public TextView recharge;
    public TextView balance;
    /**
     * Parsed data map of the paper, null until handleResonse runs and null again if a response
     * fails to parse; the download click reads it.
     */
    private Map<String, Object> details;

    @Override
    public String getRequestTag() {
        return ThesisDetailActivity.class.getName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thesis_detail1);
        initPaperDetail();//参考文献详情
        initButton();
        initBalance();
    }

    /**
     * 初始化论文详细，根据论文ID
     */
    public void initPaperDetail(){
        // Id put into the extras by the caller, for example ThesisFragment's paper grid click; it
        // is appended to the view endpoint path.
        String paperId = getIntent().getExtras().getString("paperId");
        BaseResponseListener listener = new BaseResponseListener();
        String url = Constant.URL_BASE + "v2/paper/view/" + paperId;
        // The same listener object is passed as both the success and the error callback.
        CustomRequest request = new CustomRequest(getContext(), listener, listener, null, url, Request.Method.GET);
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }

    public void initButton(){
        //下载按钮
        download = (LinearLayout) findViewById(R.id.download);
        //充值按钮
        recharge = (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), WebActivity.class);
                // readFromLocal returns the locally stored page address for this key, or the
                // built-in default when none is stored.
                in.putExtra(Constant.WEB_CONTENT_URL, readFromLocal("conf_thesis_recharge_promotion_click_url","http://www.thesis-app.example/promotion/recharge.html"));
                in.putExtra(Constant.LOG_INFO,"pv_ps_立即去充值_活动详情页(wv)");
                in.putExtra("title","充值活动");
                startActivity(in);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("pv_click_文献_去下载");
                // When the response has not arrived or has no price, the click only logs.
                if(details != null && details.get("price") != null){
                    String price = details.get("price").toString();
                    // Free paper: download directly when the response carries an address.
                    if(price.equals(FREE)){//免费
                        //开始下载文献
                        Object downloadAddress = details.get("downloadUrl");
                        if(downloadAddress == null){
                            //引导到免费下载说明页面
                            Intent in = new Intent(getContext(), WebActivity.class);
                            in.putExtra(Constant.WEB_CONTENT_URL, readFromLocal("conf_free_download_click_url","http://www.thesis-app.example/mall/thesis/free.html"));
                            in.putExtra(Constant.LOG_INFO,"pv_ps_免费文献下载引导(wv)");
                            in.putExtra("title","免费下载");
                            startActivity(in);
                            return;
                        }
                        String url = downloadAddress.toString();

                        Toast.makeText(getContext(), "下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();

                        //下载文件到本地
                        String fileName = "论文帮-中文文献-" + details.get("title").toString() + ".pdf";
                        long id = CommonUtil.downloadFile(getContext(), url, fileName);
                        // The id returned by CommonUtil.downloadFile is kept together with the
                        // file name under downloadId and downloadFileName.
                        writeToLocal("downloadId", String.valueOf(id));
                        writeToLocal("downloadFileName",fileName);
                        logLocal("开始下载，downloadId is" + id + "fileName:" + fileName);
                        // Disabling the layout blocks a second download from this screen;
                        // setLinearLayoutStatus only greys the background to match.
                        download.setEnabled(false);
                        setLinearLayoutStatus(false,download);
                    }else{//收费
                        //引导购买积分
                        Intent in = new Intent(getContext(), WebActivity.class);
                        in.putExtra(Constant.WEB_CONTENT_URL, readFromLocal("conf_thesis_balance_not_enough_click_url","http://www.thesis-app.example/mall/thesis/balanceNotEnough.html"));
                        in.putExtra(Constant.LOG_INFO,"pv_ps_文献_积分余额不足提示页(wv)");
                        in.putExtra("title","积分余额不足");
                        startActivity(in);
                    }
                }

            }
        });

    }


    /**
     * Only changes the background colour, theme colour when enabled and dark grey otherwise;
     * callers set the enabled state separately.
     */
    public void setLinearLayoutStatus(boolean enabled,LinearLayout linearLayout){
        if(enabled){
           linearLayout.setBackgroundColor(getResources().getColor(R.color.color_theme));
        }
        else {
            linearLayout.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    public void initBalance(){
        balance = (TextView) findViewById(R.id.balance);
        // Shows "-" until a balance has been stored locally; the paper response does not refresh
        // this value.
        String val = readFromLocal("balance","-");
        balance.setText(val);
    }

    public void onResume() {
        super.onResume();
        log("pv_ps_参考文献_详情页");
    }

    public void onPause() {
        super.onPause();
    }
    @Override
    public void handleResonse(Map<String, Object> res) {
        // Assigned before the null check, so a failed parse also clears any earlier details and
        // the download click goes back to only logging.
        details = RequestUtil.parseResponseForDataMap(res);
        if (details == null) {
            logLocal("网络返回数据异常，res is null");
            return;
        }
        TextView abs = (TextView) findViewById(R.id.paperAbstract);
        TextView year = (TextView) findViewById(R.id.year);
        TextView major = (TextView) findViewById(R.id.major);
        TextView educationType = (TextView) findViewById(R.id.educationType);
        TextView balance = (TextView) findViewById(R.id.balance);
        TextView title = (TextView) findViewById(R.id.title);
        TextView format = (TextView) findViewById(R.id.format);
        LinearLayout balanceLL = (LinearLayout) findViewById(R.id.balanceLL);
        TextView priceDescribe = (TextView) findViewById(R.id.priceDescribe);
        // Free papers are labelled free for a limited time and hide the balance row; a paid paper
        // with price 5 shows "(需5" plus the points label plus ")".
        if(details.get("price") != null) {
            String price = details.get("price").toString();
            if (price.equals(FREE)) {
                priceDescribe.setText("(限时免费)");
                balanceLL.setVisibility(View.GONE);
            } else {
                priceDescribe.setText("(需" + price + getString(R.string.points) + ")");
            }
        }

        // Parallel arrays: the view at index i shows the value under key i, so major shows
        // majorName; keys missing from the response leave their view as it was.
        TextView tViews[] = {abs,year,educationType,title,format,major};
        String paperKeys[] = {"paperAbstract","year","educationType","title","format","majorName"};
        for (int i = 0; i < tViews.length; i++) {
            if(details.get(paperKeys[i]) != null){
                Object result = details.get(paperKeys[i]);
                if(result == null){
                    continue;
                }
                tViews[i].setText(result.toString());
            }

        }

    }

    public Context getContext(){
        return this;
    }
}
