package com.calnelio.bang.ai.airesult;

import java.util.HashMap;

import app.util.AppConfig;

/**
 * userId
 */
public class AITopicResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在生成选题，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI选题结果如下：";
    }

    @Override
    public void init() {
        bundle = getIntent().getExtras();
        HashMap<String, String> map = new HashMap<>();
        map.put("wordNum", bundle.getString("wordNum"));
        map.put("major", bundle.getString("major"));
        map.put("command", bundle.getString("command"));
        map.put("userId", bundle.getString("userId"));
        publishForPost(map);
        simulateProgress();
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/topic";
    }
}
