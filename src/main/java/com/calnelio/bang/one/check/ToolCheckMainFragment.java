/*
 * Home screen fragment for text checks. onCreateView inflates rootView, and every setup method
 * then finds its views through it, so those methods cannot run before the inflate. The setup
 * methods fill labels from preferences that have built-in defaults and attach click handlers that
 * start other activities. loadBenefit sends a GET request, and BenefitViewListener writes the
 * returned available and used counts into two text views. z0 cancels every request carrying this
 * fragment's tag.
 */
package com.calnelio.bang.one.check;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.bang.create.CreateFileCheckActivity;
import com.calnelio.bang.create.CreateTextCheckActivity;
import com.calnelio.bang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bang.one.ClockInActivity;
import com.calnelio.bang.pay.PayCheckActivity;
import com.calnelio.bang.promotion.MemberActActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;
import app.util.ResponseParser;

import volley.Request;
import volley.Response;
import volley.VolleyError;

import text.StringUtils;

import net.HttpRequest;

import java.util.Map;

public class ToolCheckMainFragment extends BaseFragment {
    /**
     * Assigned by the setup methods and by loadBenefit from rootView, so each is null until
     * onCreateView has run them.
     */
    TextView availableTimesView;
    TextView usedTimesView;
    TextView freeTipsView;
    Button freeCheckFileButton;
    Button freeCheckTextButton;
    LinearLayout payLayout;
    TextView payDescribeView;
    TextView actTitle1View;
    TextView actTitle2View;
    ImageView payImageView;

    /**
     * Holds the inflated layout. All view lookups in this class go through it.
     */
    View rootView;

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
        // Logs a page view after the superclass call.
        uploadWithUser("pv_ps_查重主页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public String getRequestTag() {
        return ToolCheckMainFragment.class.getName();
    }

    // Returns null when the package info cannot be read
    public String appendAppVersion(String url) {
        PackageInfo pi = null;
        try {
            pi = u().getPackageManager().getPackageInfo(u().getPackageName(), 0);
            url = url + "&appName=bangbang&versionName=" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * Binds the two count views itself, which it must do before sending the request because
     * BenefitViewListener writes into them.
     */
    public void loadBenefit(BenefitViewListener benefitViewListener) {
        usedTimesView = (TextView) rootView.findViewById(R.id.usedTimes);
        availableTimesView = (TextView) rootView.findViewById(R.id.availableTimes);

        String url = AppConfig.BASE_URL + "v4/one/benefit/view?userId=" + getUserId();
        url = appendAppVersion(url);

        HttpRequest request = new HttpRequest(u(),
                benefitViewListener,
                benefitViewListener, null, url, Request.Method.GET);
        request.setTag(getRequestTag());

        // The request carries getRequestTag(), so the cancelAll call in z0 drops it.
        RequestManager.getInstance(u()).add(request);
    }

    public void setupFreeCheckButtons() {
        freeTipsView = (TextView) rootView.findViewById(R.id.freeTips);
        freeTipsView.setText(getStringPrefWithDefault("conf_one_free_tips", "限时活动：每天都可免费查重1次！"));
        String tips = getStringPrefWithDefault("conf_one_free_tips", "限时活动：每天都可免费查重1次！");
        // Logs the same preference value that was just shown in freeTipsView.
        logInfo("conf:" + tips);


        freeCheckFileButton = (Button) rootView.findViewById(R.id.freeCheckFileBtn);
        freeCheckFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same event name as the text-check button below, so the two clicks are
                // logged alike.
                uploadWithUser("pv_btn_立即免费查重");
                Intent intent = new Intent(n(), CreateFileCheckActivity.class);
                startActivity(intent);
            }
        });

        freeCheckTextButton = (Button) rootView.findViewById(R.id.freeCheckTextBtn);
        freeCheckTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWithUser("pv_btn_立即免费查重");
                Intent intent = new Intent(n(), CreateTextCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setupMemberEntry() {
        TextView memberTitle = (TextView) rootView.findViewById(R.id.memberTitle);
        // The title and the description each come from their own preference, with a built-in
        // fallback.
        AppUtils.setStyledText(memberTitle, getStringPrefWithDefault("conf_member_title_home", "会员查重：低至0.08元/篇！"));
        TextView memberDescribe = (TextView) rootView.findViewById(R.id.memberDescribe);
        memberDescribe.setText(getStringPrefWithDefault("conf_member_describe_home", "低至9.9元开通会员，立享35次查重！ 立即去开通 >>"));


        LinearLayout memberLL = (LinearLayout) rootView.findViewById(R.id.memberLL);
        memberLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n(), MemberActActivity.class);
                uploadWithUser("pv_click_查重主页_开通会员");
                startActivity(intent);
            }
        });
    }

    public void setupActivityEntries() {
        actTitle1View = (TextView) rootView.findViewById(R.id.actTitle1);
        actTitle2View = (TextView) rootView.findViewById(R.id.actTitle2);
        // Each title is passed along with the substring to highlight inside it.
        AppUtils.highlightText(actTitle1View, "好评截图换查重", "换查重");
        AppUtils.highlightText(actTitle2View, "连续打卡送查重", "送查重");

        LinearLayout goodViewLayout = (LinearLayout) rootView.findViewById(R.id.goodViewLL);
        goodViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(u(), CreateGoodReviewsActivity.class);
                // Passes the page name as an extra to the review activity.
                intent.putExtra(AppConfig.EXTRA_PAGE_NAME, "pv_ps_查重主页_更多福利(好评截图)");
                startActivity(intent);
            }
        });

        LinearLayout clockInLayout = (LinearLayout) rootView.findViewById(R.id.clockInLL);
        clockInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this click sends no extra and logs no event.
                Intent intent = new Intent(u(), ClockInActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setupPayEntry() {
        payDescribeView = (TextView) rootView.findViewById(R.id.payDescribe);
        // The description comes from a preference, with a multi-line default separated by "\n".
        payDescribeView.setText(getStringPrefWithDefault("conf_one_pay_describe", "1、极速：快速生成查重报告\n2、批量：人工支持批量查重\n3、字数：支持单篇5万字以内\n >> 点击立即体验 "));
        payImageView = (ImageView) rootView.findViewById(R.id.payImage);
        String payImageUrl = getStringPref("conf_one_pay_image_url");
        // The image is loaded only when a URL preference is set. Otherwise the image defined in
        // the layout stays.
        if (StringUtils.isNotEmpty(payImageUrl)) {
            ImageLoader.load(u(), payImageUrl, payImageView);
        }

        payLayout = (LinearLayout) rootView.findViewById(R.id.payLL);
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n(), PayCheckActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
        // attachToRoot is false, so the view is not added to container here. It is returned below
        // for the framework to attach.
        rootView = inflater.inflate(R.layout.tool_check_main_fragment, container, false);
        // Every setup call needs rootView, so they follow the inflate. loadBenefit binds its own
        // views, so its place in this order does not matter.
        setupFreeCheckButtons();
        setupPayEntry();
        setupActivityEntries();
        setupMemberEntry();
        loadBenefit(new BenefitViewListener());
        ImageLoader.preload(u(), "conf_image_for_check_status");
        return rootView;
    }

    @Override
    public void z0() {
        super.z0();
        // Cancels every queued request tagged by this fragment, including the benefit request from
        // loadBenefit.
        RequestManager.getInstance(n()).cancelAll(getRequestTag());
    }


    public class BenefitViewListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toast = Toast.makeText(u(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // The same status rule as elsewhere: the status must be present and its string form
            // must be exactly "1".
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                Map<String, Object> dataMap = ResponseParser.getDataMap(response);
                // Each count is updated only if its key is present. A missing key keeps the view's
                // current text.
                if (dataMap.get("availableTimes") != null) {
                    String availableTimes = dataMap.get("availableTimes").toString();
                    availableTimesView.setText(availableTimes);
                }
                if (dataMap.get("usedTimes") != null) {
                    String usedTimes = dataMap.get("usedTimes").toString();
                    usedTimesView.setText(usedTimes);
                }


            } else {
                // The toast shows the literal text "null" when the failed response has no data
                // field.
                String message = "null";
                if (response.get("data") != null) {
                    message = response.get("data").toString();
                }
                toast = Toast.makeText(u(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
