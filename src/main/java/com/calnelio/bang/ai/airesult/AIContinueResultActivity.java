/*
 * Sets up the shared AI result screen for text continuation: its waiting and result texts, the
 * extras content, wordNum and userId named in init, and the endpoint v1/ai/continue under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

import app.util.AppConfig;

/**
 * AI 续写结果页
 */
public class AIContinueResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在续写，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI续写结果如下：";
    }

    @Override
    public void init() {
        publishExtras("content", "wordNum", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/continue";
    }
}
