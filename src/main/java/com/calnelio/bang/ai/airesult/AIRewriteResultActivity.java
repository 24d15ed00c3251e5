/*
 * Sets up the shared AI result screen for rewriting: its waiting and result texts, the extras
 * content, command and userId named in init, and the endpoint v1/ai/rewrite under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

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
        publishExtras("content", "command", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/rewrite";
    }
}
