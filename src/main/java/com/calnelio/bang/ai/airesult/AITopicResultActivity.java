/*
 * Sets up the shared AI result screen for topic suggestions: its waiting and result texts, the
 * extras wordNum, major, command and userId named in init, and the endpoint v1/ai/topic under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

import app.util.AppConfig;

/**
 * AI 选题结果页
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
        publishExtras("wordNum", "major", "command", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/topic";
    }
}
