/*
 * Defines the AIGC-detection order screen by returning its layout, type code, intro text and
 * description title, and tracks its page view.
 */
package com.calnelio.bangbang.home.commonorder;

import com.calnelio.bangbang.R;

import d4.OrderType;
import base.BaseOrderActivity;

/**
 * Create-order screen for the AIGC type. It supplies the layout, type code and description, while
 * BaseOrderActivity drives the flow.
 */
public class CreateAIGCOrderActivity extends BaseOrderActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_create_aigc_order;
    }

    @Override
    public String getOrderTypeCode() {
        // The numeric AIGC code is turned into a string, the form the base class expects.
        return String.valueOf(OrderType.AIGC.getCode());
    }

    @Override
    public String getSubtitleText() {
        // Returns null, so this type gives no subtitle text.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is tracked after the base class has run its own onResume.
        trackPageView("pv_ps_新建页_AIGC检测");
    }

    @Override
    public String getIntroText() {
        return "AIGC检测可有效识别文本是否部分或全部由AI模型生成，检测结果与论文质量无关、仅表示论文中内容片段存在AI生成可能性的概率。\n" +
                "根据《中华人民共和国学位法（草案）》第六章第三十三条之规定，已经获得学位者，在获得该学位过程中如有人工智能代写等学术不端行为，经学位评定委员会审议决定，可由学位授予单位撤销学位证书\n" +
                "\n" +
                "检测范围：包括但不限于ChatGPT-5.0、DeepSeek-3.2、Gemini、Claude、文心一言、通义千问、智谱AI";
    }

    @Override
    public String getDescriptionTitle() {
        return "什么是AIGC检测(AI文本检测)?";
    }
}
