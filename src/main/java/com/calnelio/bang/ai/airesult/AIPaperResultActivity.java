/*
 * Sets up the shared AI result screen for general paper content: a neutral waiting text and result
 * heading, the extras content and userId named in init, and the endpoint v1/ai/paper under
 * AppConfig.BASE_URL.
 */
package com.calnelio.bang.ai.airesult;

import app.util.AppConfig;

/**
 * AI 结果页：问答、引言和论文初稿三个入口共用（三者都只传 content 和 userId，分不出来源），都发往 v1/ai/paper
 */
public class AIPaperResultActivity extends AIBaseResultActivity {

    @Override
    public String initTips() {
        return "AI正在生成内容，请稍候...";
    }

    @Override
    public String resultTips() {
        return "AI生成结果如下：";
    }

    @Override
    public void init() {
        publishExtras("content", "userId");
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "v1/ai/paper";
    }
}
