package com.calnelio.bang.ai.airesult;

import java.util.HashMap;

import app.util.AppConfig;

/**
 * AI 翻译结果页
 */
public class AITranslateResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在翻译，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI翻译结果如下：";
    }

    @Override
    public void init() {
        bundle = getIntent().getExtras();
        HashMap<String, String> map = new HashMap<>();
        map.put("content", bundle.getString("content"));
        map.put("language", bundle.getString("language"));
        map.put("userId", bundle.getString("userId"));
        publishForPost(map);
        simulateProgress();
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/translate";
    }
}
