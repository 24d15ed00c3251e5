/*
 * Supplies the host values the shared create-order fragment reads for format-layout orders. These
 * are the standard template layout, the FORMAT code as a string, no extra prompt, and header texts
 * telling the user to provide the paper plus a template or format notes. It logs its own page view
 * on resume.
 */
package com.calnelio.bangbang.home.commonorder;

import com.calnelio.bangbang.R;

import d4.OrderType;
import base.BaseOrderActivity;

public class CreateFormatOrderActivity extends BaseOrderActivity {
    @Override
    public int getLayoutId() {
        return R.layout.order_create_template;
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(OrderType.FORMAT.getCode());
    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_格式排版");
    }
    @Override
    public String getIntroText() {
        return
                "专业团队为您提供格式排版服务。\n\n" +
                "您需提供：\n" +
                "论文(word) + 格式模板(word)或格式说明文档(不限格式)\n\n" +
                "服务流程：提交论文 -> 提交格式模板 -> 下单支付";
    }

    @Override
    public String getSubtitleText() {
        return "格式排版";
    }
}
