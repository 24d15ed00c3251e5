package com.calnelio.bang.ai.airesult;

import java.util.HashMap;

import app.util.AppConfig;

/**
 * AI 改写结果页
 */
public class AIRewriteResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在改写，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI改写结果如下：";
    }

    @Override
    public void init() {
        bundle = getIntent().getExtras();
        HashMap<String, String> map = new HashMap<>();
        map.put("content", bundle.getString("content"));
        map.put("command", bundle.getString("command"));
        map.put("userId", bundle.getString("userId"));
        publishForPost(map);
        simulateProgress();
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/rewrite";
    }
}
