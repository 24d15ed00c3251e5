/*
 * Sets up the shared AI result screen for translation: its waiting and result texts, the extras
 * content, language and userId named in init, and the endpoint v1/ai/translate under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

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
        publishExtras("content", "language", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/translate";
    }
}
