/*
 * Order-creation screen for format-typesetting orders. It supplies BaseOrderActivity with fixed
 * description and title text, the shared common_order layout and the order type code "4", and it
 * records a page view each time it resumes.
 */
package com.calnelio.bang.home.commonorder;

import com.calnelio.bangbang.R;

import base.BaseOrderActivity;

/**
 * 格式排版
 */
public class CreateFormatOrderActivity extends BaseOrderActivity {

    @Override
    public void onResume() {
        super.onResume();

        // The page-view event is sent on every resume, including returns from other screens, not
        // only on first creation.
        trackPage("pv_ps_新建页_格式排版");
    }

    /**
     * 子类实现：获取下单描述
     *
     * @return 下单描述
     */
    @Override
    public String getDescription() {
        return "专业团队为您提供格式排版服务。\n\n您需提供：\n论文(word) + 格式模板(word)或格式说明文档(不限格式)\n\n服务流程：提交论文 -> 提交格式模板 -> 下单支付";
    }

    /**
     * 子类实现：获取下单标题
     *
     * @return 下单标题
     */
    @Override
    public String getOrderTitle() {
        return "格式排版";
    }

    /**
     * 子类实现：获取页面布局ID
     *
     * @return 页面布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.common_order;
    }

    /**
     * 获取订单类型
     *
     * @return 订单类型
     */
    @Override
    public String getOrderType() {
        return "4";
    }

    @Override
    public String getFooterText() {
        return null;
    }
}
