/*
 * Order-creation screen for defense-presentation slide orders. It supplies BaseOrderActivity with
 * fixed description and title text, its own common_order_ppt layout and the order type code "3",
 * and it records a page view on each resume.
 */
package com.calnelio.bang.home.commonorder;

import com.calnelio.bangbang.R;

import base.BaseOrderActivity;

/**
 * 答辩PPT
 */
public class CreatePPTOrderActivity extends BaseOrderActivity {

    @Override
    public void onResume() {
        super.onResume();

        trackPage("pv_ps_新建页_答辩PPT");
    }

    /**
     * 子类实现：获取下单描述
     *
     * @return 下单描述
     */
    @Override
    public String getDescription() {
        return "根据您的论文，制作高品质PPT!\n专业团队匠心服务，可加急可定制\n\n增值服务(可选)：答辩稿、答辩记录、论文修改。\n如需增值服务：联系人工客服。";
    }

    /**
     * 子类实现：获取下单标题
     *
     * @return 下单标题
     */
    @Override
    public String getOrderTitle() {
        return "答辩PPT：高效 + 专业";
    }

    /**
     * 子类实现：获取页面布局ID
     *
     * @return 页面布局ID
     */
    @Override
    public int getLayoutId() {
        // Unlike the format-typesetting screen, this one uses its own layout rather than the
        // shared common_order layout.
        return R.layout.common_order_ppt;
    }

    /**
     * 获取订单类型
     *
     * @return 订单类型
     */
    @Override
    public String getOrderType() {
        return "3";
    }

    @Override
    public String getFooterText() {
        return null;
    }
}
