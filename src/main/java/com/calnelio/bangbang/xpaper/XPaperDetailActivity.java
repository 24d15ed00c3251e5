/*
 * Shows one paper's details and two actions that open web pages. onCreate sets the layout, queues
 * a request for the paper whose id came in the intent, wires the recharge and download buttons,
 * and shows the stored points balance. When the response reaches onDataReceived, it fills the text
 * views from the parsed map, shows the price, and disables the download button unless status is
 * "1". onDataReceived relies on downloadLayout, which setupClickListeners assigns during onCreate.
 */
package com.calnelio.bangbang.xpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.util.AppConfig;
import app.util.RequestManager;
import app.util.ResponseParser;
import org.apache.commons.lang.StringUtils;
import g4.JsonRequest;

import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.R;

import java.util.Map;

public class XPaperDetailActivity extends BaseActivity {
    /**
     * Assigned in setupClickListeners; onDataReceived disables and greys this button when the
     * paper's status is not "1".
     */
    public LinearLayout downloadLayout;
    public TextView rechargeText;
    public TextView balanceText;

    @Override
    public Context getContext() {
        return XPaperDetailActivity.this;
    }

    @Override
    public String getPageName() {
        return XPaperDetailActivity.class.getName();
    }

    @Override
    public void onDataReceived(final Map<String, Object> responseBody) {
        // When parsing yields null, no view is touched, so the layout's own placeholder text
        // stays.
        Map res = ResponseParser.parseMap(responseBody);
        if (res == null) {
            logInfo("网络返回数据异常，res is null");
            return;
        }

        TextView wordsNumView = (TextView) findViewById(R.id.wordsNum);
        TextView repetitionView = (TextView) findViewById(R.id.repetition);
        TextView majorView = (TextView) findViewById(R.id.major);
        TextView titleView = (TextView) findViewById(R.id.title);

        TextView paperAbstractView = (TextView) findViewById(R.id.paperAbstract);
        TextView paperOutlineView = (TextView) findViewById(R.id.paperOutline);
        TextView paperMoreView = (TextView) findViewById(R.id.paperMore);
        TextView paperInstuctionView = (TextView) findViewById(R.id.paperInstuction);
        TextView priceDescribe = (TextView)findViewById(R.id.priceDescribe);

        // For a price of 30 the label reads "(需30" followed by the points string and ")"; with no
        // price the label keeps its layout text.
        if (res.get("price") != null) {
            priceDescribe.setText("(需" + res.get("price").toString() + getString(R.string.points) + ")");
        }

        // Only a status of exactly "1" keeps the button enabled; a missing status also leaves it
        // enabled.
        if (res.get("status") != null) {
            if (!res.get("status").toString().equals("1")) {
                downloadLayout.setEnabled(false);
                downloadLayout.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            }
        }

        // The two arrays are parallel: the view at index i shows the value under key i, for
        // example titleView at index 2 shows "title". Adding a field means adding to both at the
        // same position.
        TextView[] paperTextViewArray = {wordsNumView, majorView, titleView, repetitionView,
                paperOutlineView, paperAbstractView, paperMoreView, paperInstuctionView};
        String[] paperKeyArray = {"wordNum", "majorName", "title", "repetition",
                "paperOutline", "paperAbstract", "paperMoreTips", "paperInstruction"};


        for (int i = 0; i < paperKeyArray.length; i++) {
            // A missing key is logged with its index and skipped; an empty value is also skipped,
            // so in both cases the view keeps its previous text.
            if (res.get(paperKeyArray[i]) == null) {
                logInfo("key[i] is null i="+i);
                continue;
            }

            String content = res.get(paperKeyArray[i]).toString();
            if (StringUtils.isNotEmpty(content)) {
                paperTextViewArray[i].setText(content);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadPaper and the setup methods, which look up views in
        // it.
        setContentView(R.layout.xpaper_detail);

        loadPaper();

        setupClickListeners();
        setupBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_成稿_详情页");
    }

    public void setupBalance() {
        balanceText = (TextView) findViewById(R.id.balance);
        // The points balance the login stored under "points"; "-" until one is stored.
        balanceText.setText(getConfig("points", "-"));
    }

    public void setupClickListeners() {
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        rechargeText = (TextView) findViewById(R.id.recharge);

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The page comes from config key conf_xpaper_recharge_page, with the given URL as
                // fallback when no value is stored.
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_xpaper_recharge_page", "http://www.service.example/promotion/recharge.html"));
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_立即去充值_活动详情页(wv)");
                intent.putExtra("title", "充值优惠活动");
                startActivity(intent);
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The click itself never checks the balance; it always opens the page from
                // conf_xpaper_balance_page, or the fallback URL.
                intent.putExtra(AppConfig.KEY_URL, getConfig("conf_xpaper_balance_page", "http://www.service.example/mall/paper/balanceNotEnough.html"));
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_成稿_积分余额不足提示页(wv)");
                intent.putExtra("title", "积分余额不足");
                startActivity(intent);
            }
        });
    }

    public void loadPaper() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Expects the intent's extras to hold "paperId", which XPaperListFragment's item click
        // supplies; getExtras() returns null for an intent without extras.
        String paperId = bundle.getString("paperId");

        VolleyResponseListener volleyResponseListener = new VolleyResponseListener();
        // With paperId "42" and user id "7" this gives BASE_URL + "v4/xpaper/view/42?userId=7".
        String url = (AppConfig.BASE_URL + "v4/xpaper/view/" + paperId + "?userId=" + getCurrentUserId());

        // The same listener object is passed for both listener arguments.
        JsonRequest jsObjRequest =
                new JsonRequest(getContext(), volleyResponseListener,
                        volleyResponseListener, null, url, 0);
        RequestManager.getInstance(getContext()).add(jsObjRequest);
    }

}
