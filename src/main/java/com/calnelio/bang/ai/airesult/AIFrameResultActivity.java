package com.calnelio.bang.ai.airesult;

import java.util.HashMap;

import app.util.AppConfig;

/**
 * userId
 */
public class AIFrameResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在生成论文提纲，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI论文提纲如下：";
    }

    @Override
    public void init() {
        bundle = getIntent().getExtras();
        HashMap<String, String> map = new HashMap<>();
        map.put("title", bundle.getString("title"));
        map.put("major", bundle.getString("major"));
        map.put("command", bundle.getString("command"));
        map.put("userId", bundle.getString("userId"));
        publishForPost(map);
        simulateProgress();
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/frame";
    }
}
