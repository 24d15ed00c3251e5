/*
 * Builds the check home page. onCreateView inflates the layout and stores it in rootView, then
 * wires the free-check buttons, the paid-check area, the review and clock-in entries and the
 * member entry, and only then starts the benefit request. Every setup method finds its views
 * through rootView, so they all depend on that field being set first. loadBenefitInfo queues a
 * JsonRequest tagged with the page name, BenefitResponseListener writes the returned counts into
 * two text views, and onDestroy cancels requests under that tag. Most texts come from getConfig
 * with built-in defaults, and taps open other activities.
 */
package com.calnelio.bangbang.one.check;

import android.content.Intent;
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

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.create.CreateFileCheckActivity;
import com.calnelio.bangbang.create.CreateTextCheckActivity;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.one.ClockInActivity;
import com.calnelio.bangbang.pay.PayCheckActivity;
import com.calnelio.bangbang.promotion.MemberActActivity;

import app.ui.BaseFragment;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;

import g4.JsonRequest;

import org.apache.commons.lang.StringUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ToolCheckMainFragment extends BaseFragment {
    /**
     * Root of the inflated layout. It is assigned in onCreateView before any setup method runs,
     * because each of them calls findViewById on it.
     */
    View rootView;
    TextView availableTimesText;
    TextView usedTimesText;

    TextView freeTipsText;
    Button fileCheckButton;
    Button textCheckButton;

    TextView payDescriptionText;
    ImageView payImage;
    LinearLayout payLayout;

    TextView selriTraText;
    TextView clockInText;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Appends appName and versionName query parameters, with the version read from the installed
     * package info. API must already hold a query string, because the parameters are joined with
     * "&". For example, "…/view?userId=7" becomes "…/view?userId=7&appName=bangbang&versionName="
     * followed by the version name. If the package lookup throws NameNotFoundException, the result
     * is null rather than the unchanged API.
     */
    public String appendAppVersion(String API){
        String url = API;
        String verName = null;
        try {
            verName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionName;
            url += "&appName=" + "bangbang" + "&versionName=" + verName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            url = null;
        }

        return url;

    }

    public void loadBenefitInfo(BenefitResponseListener listener){
        // The count views are bound here so the response listener can write into them. The URL
        // carries the current user id and then the app version parameters.
        usedTimesText = (TextView)rootView.findViewById(R.id.usedTimesText);
        availableTimesText = (TextView) rootView.findViewById(R.id.availableTimesText);

        String API = AppConfig.BASE_URL + "v4/one/benefit/view?userId=" + getCurrentUserId();
        API = appendAppVersion(API);
        // One listener object receives both the parsed response and any network error.
        Request<Map<String,Object>> json = new JsonRequest(getContext(),listener,listener, null,
                API , 0);
        // The page-name tag lets onDestroy drop this request through cancelAll.
        json.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(json);
    }

    /**
     * A missing status, or any status other than "1", shows the "data" field as a toast and stops.
     * Otherwise the parsed data map fills in the available and used counts.
     */
    public class  BenefitResponseListener implements Response.Listener<Map<String,Object>>, Response.ErrorListener{
        Toast toast;

        @Override
        public void onResponse(Map<String, Object> stringObjectMap) {

            if(stringObjectMap.get("status") == null || !"1".equals(stringObjectMap.get("status").toString())){
                // A missing data field is shown as the literal text "null".
                String data = stringObjectMap.get("data") == null ? "null":stringObjectMap.get("data").toString();
                toast = Toast.makeText(getContext(), data,Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            // The counts are read from the map that ResponseParser.parseMap extracts, not from the
            // top-level response.
            Map<String, Object> data = ResponseParser.parseMap(stringObjectMap);

            //1.加载可用次数
            if(data.get("availableTimes") != null){
                String availableTimes = data.get("availableTimes").toString();

                availableTimesText.setText(availableTimes);
            }
            //2.加载已用次数
            if(data.get("usedTimes") != null){
                String usedTimes = data.get("usedTimes").toString();
                usedTimesText.setText(usedTimes);
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // Any network failure shows one fixed toast, and the count views keep their previous
            // text.
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }
    }



    /**
     * Both free-check buttons record the same page-view event before opening their screens, so the
     * event alone does not tell a file check from a text check.
     */
    public void setupFreeCheckButtons(){
        freeTipsText = (TextView) rootView.findViewById(R.id.free_tips_view);

        String freeDescriptionText ="限时活动：每天都可免费查重1次！";

        // The tip text comes from getConfig with the built-in sentence as the second argument. The
        // same lookup is repeated for the log line below.
        freeTipsText.setText(getConfig("conf_one_free_tips", freeDescriptionText));

        logInfo("conf:" + getConfig("conf_one_free_tips", freeDescriptionText));

        //1.文件查重
        fileCheckButton = (Button)rootView.findViewById(R.id.file_check_button);
        fileCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                trackPageView("pv_btn_立即免费查重");

                Intent intent = new Intent(getActivity(), CreateFileCheckActivity.class);
                startActivity(intent);
            }
        });

        //2.文本查重
        textCheckButton = (Button) rootView.findViewById(R.id.text_check_button);
        textCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackPageView("pv_btn_立即免费查重");
                Intent intent = new Intent(getActivity(), CreateTextCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The title and description both come from getConfig with built-in defaults. A tap anywhere in
     * the entry layout records a click event and opens MemberActActivity.
     */
    public void setupMemberEntry(){

        //标题
        TextView memberEntryTitle = (TextView) rootView.findViewById(R.id.memberEntryTitle);
        String title = "会员查重：低至0.08元/篇！";
        title = getConfig("conf_member_title_home", title);
        // The title goes through highlightPrice, while the content below is set as plain text.
        AppUtils.highlightPrice(memberEntryTitle, title);

        TextView memberEntryContent = (TextView)rootView.findViewById(R.id.memberEntryContent);
        String content = "低至9.9元开通会员，立享35次查重！ 立即去开通 >>";
        content = getConfig("conf_member_describe_home", content);
        memberEntryContent.setText(content);

        LinearLayout memberEntryLayout = (LinearLayout) rootView.findViewById(R.id.memberEntryLayout);
        memberEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MemberActActivity.class);
                trackPageView("pv_click_查重主页_开通会员");
                startActivity(intent);
            }
        });

    }

    public void setupPayEntry(){
        //1.设置 付费查重的描述信息
        payDescriptionText = (TextView) rootView.findViewById(R.id.payDescriptionText);

        // The default description lines are joined with "\n", and getConfig may replace the whole
        // text.
        String payDescription = "1、极速：快速生成查重报告\n" +
                "2、批量：人工支持批量查重\n" +
                "3、字数：支持单篇5万字以内\n"+
                " >> 点击立即体验 ";
        payDescription  = getConfig("conf_one_pay_describe", payDescription);

        payDescriptionText.setText(payDescription);

        payImage = (ImageView) rootView.findViewById(R.id.pay_imageView);
        String imageURL = getConfig("conf_one_pay_image_url");
        // The remote image is loaded only when the config value is non-empty; otherwise
        // pay_imageView keeps whatever the layout gives it.
        if(StringUtils.isNotEmpty(imageURL)){
            ImageLoader.load(getContext(), imageURL, payImage);
        }

        //2.对付费区域增加点击监听!
        payLayout = (LinearLayout) rootView.findViewById(R.id.pay_main_layout);
        // The whole pay layout is the click target, not just its text or image.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PayCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Labels here are fixed strings, not config values. Each call passes a sentence and a phrase
     * contained in it to AppUtils.highlightMatches. Only the review entry attaches a page-view
     * name to its intent.
     */
    public void setupReviewAndClockInEntries(){
        selriTraText = (TextView) rootView.findViewById(R.id.good_review_button);
        clockInText = (TextView) rootView.findViewById(R.id.clockin_button);

        String selriTraTextContent = "好评截图换查重";
        String ButtonText = "换查重";
        AppUtils.highlightMatches(selriTraText, selriTraTextContent, ButtonText);

        String DayClockInText = "连续打卡送查重";
        String DayClockInButtonText = "送查重";
        AppUtils.highlightMatches(clockInText, DayClockInText, DayClockInButtonText);

        LinearLayout selriTraLayout2 = (LinearLayout) rootView.findViewById(R.id.selritra_layout);
        selriTraLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent2.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_查重主页_更多福利(好评截图)");
                startActivity(intent2);
            }
        });


        LinearLayout dayClockInLayout = (LinearLayout) rootView.findViewById(R.id.clockin_layout);
        dayClockInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getContext(), ClockInActivity.class);
                startActivity(intent2);
            }
        });

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Passing false keeps the inflated view detached, and the fragment manager attaches it
        // after this method returns.
        View root = inflater.inflate(R.layout.fragment_onetool_main,viewGroup, false);
        rootView = root;

        setupFreeCheckButtons();

        setupPayEntry();

        setupReviewAndClockInEntries();

        setupMemberEntry();

        // The benefit request starts only after every setup method has run. Its listener writes
        // into the views bound in loadBenefitInfo.
        loadBenefitInfo(new BenefitResponseListener());

        // ImageLoader.preload receives a config key here, not a URL.
        ImageLoader.preload(getContext(), "conf_image_for_check_status");

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

    }


    @Override
    public String getPageName() {
        return ToolCheckMainFragment.class.getName();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each onResume call records the page-view event after the superclass work.
        trackPageView("pv_ps_查重主页");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling by the page-name tag drops a benefit request still in flight, so Volley does
        // not deliver it to a destroyed fragment.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }
}
