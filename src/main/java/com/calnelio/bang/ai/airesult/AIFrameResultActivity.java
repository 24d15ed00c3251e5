/*
 * Sets up the shared AI result screen for paper outlines: its waiting and result texts, the extras
 * title, major, command and userId named in init, and the endpoint v1/ai/frame under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

import app.util.AppConfig;

/**
 * AI 论文提纲结果页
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
        publishExtras("title", "major", "command", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/frame";
    }
}
