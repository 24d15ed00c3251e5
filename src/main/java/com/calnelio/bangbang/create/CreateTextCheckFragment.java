/*
 * Collects a paper title, author and body text for a duplicate-text check, validates them, and
 * posts them as an order, then routes the user by the server's reply. onCreateView inflates the
 * layout and stores it in rootView, then calls initViews, which looks up the views and wires both
 * buttons. A submit tap runs validateInputs, disables the button, builds the parameter map and
 * hands it to submitCheckOrder. That method queues a JsonRequest with one CheckOrderCallback as
 * both success and error listener. The callback either re-enables the button and shows a dialog,
 * or opens a result activity and finishes the host activity.
 */
package com.calnelio.bangbang.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.base.CheckSuccessActivity;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.one.NoAvalibleTipsActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CreateTextCheckFragment extends BaseFragment {
    View rootView;
    Button submitButton;
    TextView errorText;
    TextView titleText;
    TextView contentText;
    TextView authorText;
    Button selriTraButton;

    /**
     * Indexed by position in inputViews, so a blank author field (index 1) shows the second
     * message.
     */
    String[] validationMessages = new String[]{
            "请输入或粘贴您的论文题目!",
            "请输入或粘贴您的作者的名字!",
            "请输入或粘贴您的查重内容!"};

    TextView[] inputViews;

    @Override
    public String getPageName() {
        return CreateTextCheckFragment.class.getName();
    }

    /**
     * Must run after rootView is assigned, because every lookup here goes through that field;
     * onCreateView keeps that order.
     */
    public void initViews(){
        errorText = (TextView)rootView.findViewById(R.id.error_text);
        submitButton = (Button)rootView.findViewById(R.id.btn_commit);
        selriTraButton = (Button)rootView.findViewById(R.id.brief_bar_good_review);

        selriTraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent selriTraIntent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                // Passes a page-view label so the opened screen can record which entry point
                // launched it.
                selriTraIntent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_文本查重_新建页底部(好评截图)");
                startActivity(selriTraIntent);
            }
        });

        titleText = (TextView)rootView.findViewById(R.id.check_title_text);
        contentText = (TextView)rootView.findViewById(R.id.content_text);
        authorText = (TextView)rootView.findViewById(R.id.author_text);

        // Order matches validationMessages
        inputViews = new TextView[]{titleText, authorText, contentText};

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    // Disabled before the request is sent so repeated taps cannot queue duplicate
                    // orders; only the error paths in CheckOrderCallback enable it again, while
                    // the success paths finish the activity.
                    setButtonEnabled(submitButton, false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", titleText.getText().toString());
                    params.put("content", contentText.getText().toString());
                    params.put("author", authorText.getText().toString());
                    // Falls back to "0" when no id has been stored in preferences.
                    params.put("userId", getPrefs().getString("id", "0"));
                    submitCheckOrder(params);
                }
            }
        });
    }

    /**
     * Checks the fields in inputViews order and stops at the first one that is null or only
     * whitespace, so at most one message is shown. Only when all three are filled does it apply
     * the content length rule.
     */
    private boolean validateInputs() {
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].getText() == null || StringUtils.isBlank(inputViews[i].getText().toString())) {
                errorText.setText(validationMessages[i]);
                errorText.setVisibility(View.VISIBLE);
                return false;
            }
        }
        // Counts raw characters, including spaces and line breaks, so 999 characters fails and
        // 1000 passes.
        int len = contentText.getText().length();
        logInfo("查重文本长度 " + len);
        if (len < 1000) {
            errorText.setText("查重内容过短，不能小于1000");
            errorText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * The request is tagged with the page name so it can be picked out in the shared Volley queue,
     * for example for cancellation by tag. The error text is cleared once the request has been
     * queued.
     */
    public void submitCheckOrder(HashMap<String, String> params) {
        CheckOrderCallback callback = new CheckOrderCallback();
        String url = AppConfig.BASE_URL + "v5/one/checkOrder/create?";
        Request<Map<String, Object>> orderRequest = new JsonRequest(getActivity(), callback, callback, params, url, 1);
        orderRequest.setTag(getPageName());
        RequestManager.getInstance(getActivity()).add(orderRequest);
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    /**
     * Background colour tracks the state: orange when the button is clickable, grey while it is
     * disabled.
     */
    public void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.orange_text));
        } else {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.grey_text));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local variable shadows the field, so the field must be assigned before initViews
        // runs or its lookups would fail.
        View rootView = inflater.inflate(R.layout.frg_create_text_check, container, false);
        this.rootView = rootView;
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_文本查重");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so it can reach submitButton, getActivity and setButtonEnabled
     * of the enclosing fragment.
     */
    public class CheckOrderCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError ve) {
            AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
            setButtonEnabled(submitButton, true);
        }

        @Override
        public void onResponse(Map<String, Object> data) {
            // The "data" entry doubles as the message text shown on each outcome.
            Object status = data.get("status");
            Object code = data.get("code");
            Object statusData = data.get("data");

            // A reply without a status is handled like a network failure: a generic dialog is
            // shown and the button is enabled again.
            if (status == null) {
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
                setButtonEnabled(submitButton, true);
                return;
            }

            // Compares through toString, so both a numeric 1 and the string "1" count as success.
            if ("1".equals(status.toString())) {
                Intent createSuccessIntent = new Intent(getActivity(), CheckSuccessActivity.class);
                createSuccessIntent.putExtra("tips", statusData != null ? statusData.toString() : "");
                startActivity(createSuccessIntent);
                getActivity().finish();
                return;
            }
            // Code "2001" opens NoAvalibleTipsActivity. Any other non-success reply falls through
            // to the dialog below.
            if (code != null && StringUtils.isNotEmpty(code.toString())) {
                String txtCode = code.toString();
                if (txtCode.equals("2001")) {
                    Intent noAvailIntent = new Intent(getActivity(), NoAvalibleTipsActivity.class);
                    noAvailIntent.putExtra("tips", statusData != null ? statusData.toString() : "");
                    startActivity(noAvailIntent);
                    getActivity().finish();
                    return;
                }
            }
            AppUtils.showAlertDialog(getActivity(), statusData != null ? statusData.toString() : "服务异常，请稍后重试！", "提交失败", "好的", false);
            setButtonEnabled(submitButton, true);
        }
    }
}
