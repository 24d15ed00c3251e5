/*
 * Lets a signed-in user submit a paper title, author and body for a text check. onCreateView
 * inflates the layout and then wires the views in initViews. The create button runs a login gate,
 * then validateInput, then disables itself and hands a parameter map to submitOrder, which queues
 * a POST request. OrderCallback receives both outcomes of that request: it re-enables the button
 * on any failure and, on status "1", opens the success screen and finishes the host activity. A
 * second button opens the good-reviews screen with a page-view path extra.
 */
package com.calnelio.bang.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bang.base.CheckSuccessActivity;
import com.calnelio.bang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import volley.Request;
import volley.Response;
import volley.VolleyError;

import app.text.StringUtils;

import app.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CreateTextCheckFragment extends BaseFragment {

    View rootView;
    Button statementButton,createButton;
    TextView tipsView;
    TextView paperTitle,paperOwner,paperContent;
    /**
     * Filled in initViews in the order title, author, content, so index i lines up with
     * validationMessages[i], the prompt for that field.
     */
    TextView[] inputViews;
    String[] validationMessages = new String[]
            {"请输入或粘贴您的论文题目!",
            "请输入或粘贴您的作者的名字!",
            "请输入或粘贴您的查重内容!" };

    /**
     * Stops at the first empty or whitespace-only field and shows its prompt, so only one message
     * is visible at a time. The body length is checked only after all three fields are filled.
     */
    private boolean validateInput(){
        // every input must be filled
        for(int i = 0; i < inputViews.length;i ++ ){
              if(inputViews[i].getText()==null || StringUtils.isBlank(inputViews[i].getText().toString())){
                  tipsView.setText(validationMessages[i]);
                  tipsView.setVisibility(View.VISIBLE);
                  return false;
              }
        }

        //check paper content length
        int contentWords = paperContent.getText().length();
        logInfo("查重文本长度 "+contentWords);
        if(contentWords < 1000){
            tipsView.setText("查重内容过短，不能小于"+1000);
            tipsView.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        uploadWithUser("pv_ps_新建页_文本查重");

    }

    @Override
    public String getRequestTag() {
        return CreateTextCheckFragment.class.getName();
    }

    /**
     * Needs rootView to be inflated already, which onCreateView ensures by calling this right
     * after inflate.
     */
    public void initViews() {


        tipsView = (TextView)rootView.findViewById(R.id.tipsTV);
        // Button for doing service.
        createButton = (Button) rootView.findViewById(R.id.createCheck);

        //设置默认的查重好评情况
        statementButton = (Button)rootView.findViewById(R.id.statement);
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(requireContext(),
                                CreateGoodReviewsActivity.class);
                intent.putExtra(AppConfig.EXTRA_PV_PATH,
                        "pv_ps_好评新建_兑换查重");
                startActivity(intent);

            }
        });

        paperTitle = (TextView)rootView.findViewById(R.id.paperTitle);
        paperContent = (TextView)rootView.findViewById(R.id.paperContent);
        paperOwner = (TextView)rootView.findViewById(R.id.paperOwner);
        // Must keep the same order as validationMessages so each empty field shows its own prompt.
        inputViews = new TextView[]
                { paperTitle, paperOwner, paperContent };
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result ends the click here, so no validation or request happens.
                if(!redirectToLoginIfNeeded(false)){
                    return;
                }
                if( validateInput() ){
                    // Disabled before the request is queued so repeat taps cannot send a second
                    // order; OrderCallback enables it again when the order fails.
                    setButtonEnabled(createButton, false);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title",paperTitle.getText().toString());
                    map.put("content",paperContent.getText().toString());
                    map.put("author",paperOwner.getText().toString());
                    // Falls back to "0" when no id is stored in the preferences.
                    map.put("userId",getPrefs().getString("id","0"));
                    submitOrder(map);
                }
            }
        });
    }

    /**
     * Builds the POST to the check-order endpoint with one OrderCallback as both the response and
     * the error listener, tags it with getRequestTag and queues it. The tip is then cleared
     * because validation has already passed.
     */
    public void submitOrder(HashMap<String, String> map) {
        OrderCallback orderResponseListener = new OrderCallback();
        String url = AppConfig.SERVER_URL
                + "v4/one/checkOrder/create?";
        Request<Map<String, Object>> httpRequest = new HttpRequest(getActivity(),
                orderResponseListener, orderResponseListener, map, url, Request.Method.POST);
        httpRequest.setTag(getRequestTag());
        RequestManager.getInstance(getActivity()).addToRequestQueue(httpRequest);

        // 取消错误提示
        this.tipsView.setText("");
        this.tipsView.setVisibility(View.GONE);
    }

    /**
     * A network or server error, a reply without "status" and any status other than "1" all show
     * an alert and re-enable the create button; only status "1" leaves the screen.
     */
    public class OrderCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
            setButtonEnabled(createButton, true);
        }

        @Override
        public void onResponse(Map<String, Object> stringObjectMap) {
            Object status = stringObjectMap.get("status");
            if(status == null) {
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
                setButtonEnabled(createButton, true);
                return;
            }

            // Compared through toString, so both the string "1" and an Integer 1 match.
            if("1".equals(status.toString())){

                Intent intent = new Intent(getActivity(),CheckSuccessActivity.class);

                intent.putExtra("tips", AppConfig.CHECK_SUCCESS_TIPS);

                startActivity(intent);

                getActivity().finish();

            } else {
                // Any status other than "1" shows the server's data text (or a generic message when
                // absent) as the message and re-enables the button so the user can retry.
                Object data = stringObjectMap.get("data");
                AppUtils.showAlertDialog(getActivity(), data != null ? data.toString() : "服务异常，请稍后重试！", "提交失败", "好的", false);
                setButtonEnabled(createButton, true);
            }
        }
    }

    /**
     * Pairs the enabled state with a background color so the button looks disabled while an order
     * is in flight.
     */
    public void setButtonEnabled(Button button, boolean isEnabled){
        if(isEnabled){
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.color_theme));
        } else {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.button_forbidden));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) // Called when Fragment should create its View object hierarchy, either dynamically or via XML layout inflation
    {
        rootView = inflater.inflate(R.layout.tool_order, container, false);
        this.initViews();
        return rootView;
    }


}
