/*
 * Sets up the shared AI result screen for rewording to lower repetition: its waiting and result
 * texts, the extras content and userId named in init, and the endpoint v1/ai/reduce.
 */
package com.calnelio.bang.ai.airesult;

import app.util.AppConfig;

/**
 * AI 降重结果页
 */
public class AIReduceResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在降重，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI降重结果如下：";
    }

    @Override
    public void init() {
        publishExtras("content", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/reduce";
    }
}
