/*
 * Shows a paper's details and offers a button that copies a contact value to the clipboard and
 * then opens another app. onCreate shows the value from getWechat, requests the paper by the
 * paperId extra and wires the button. handleResonse later fills word count, major, source and
 * title from the parsed data map, and keys absent from the response leave their views as laid out.
 */
package com.calnelio.bang.thesis;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.util.CommonUtil;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.RequestUtil;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.util.Map;

public class ThesisDetailActivityBak extends BaseActivity{
    Button download;
    TextView wechat;

    @Override
    public String getRequestTag() {
        return ThesisDetailActivityBak.class.getName();
    }

    public void init(){
        String paperId = getIntent().getExtras().getString("paperId");
        BaseResponseListener listener = new BaseResponseListener();
        String url = Constant.URL_BASE + "v2/paper/view/" + paperId;
        CustomRequest request = new CustomRequest(getContext(), listener, listener, null, url, Request.Method.GET);
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thesis_detail);
        // The button with id copy is held in the field named download; its click copies text and
        // does not download anything.
        download = (Button) findViewById(R.id.copy);
        wechat = (TextView) findViewById(R.id.wechat);
        // Final so the click handler copies the same value that is displayed.
        final String wechatValue = getWechat();
        wechat.setText(wechatValue);
        init();
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the value, shows a tip with it, logs, then launches the app whose package
                // name is passed to RunApp.
                cm.setText(wechatValue);
                CommonUtil.showTips("复制成功!" + wechatValue, ThesisDetailActivityBak.this);
                log("runappToWechat");
                RunApp("com.tencent.mm");
            }
        });
    }
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
    @Override
    public void handleResonse(Map<String, Object> res) {
        // Kept local: unlike ThesisDetailActivity, nothing else here reads the parsed details.
        Map<String, Object> details = RequestUtil.parseResponseForDataMap(res);
        if (details == null) {
            logLocal("网络返回数据异常，res is null");
            return;
        }
        TextView wordsNum = (TextView) findViewById(R.id.wordsNum);
        TextView major = (TextView) findViewById(R.id.major);
        TextView source = (TextView) findViewById(R.id.source);
        TextView title = (TextView) findViewById(R.id.title);
        TextView tViews[] = {wordsNum,major,source,title};
        String paperKeys[] = {"wordsNum","major","source","title"};
        for (int i = 0; i < tViews.length; i++) {
            if(details.get(paperKeys[i]) != null){
                tViews[i].setText(details.get(paperKeys[i]).toString());
            }
        }
    }

    public Context getContext(){
        return this;
    }
}
