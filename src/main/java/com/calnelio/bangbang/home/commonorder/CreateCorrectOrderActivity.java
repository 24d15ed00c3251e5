/*
 * Supplies the values CreateCommonOrderFragment reads from its BaseOrderActivity host for
 * proofreading-correction orders. These are the standard template layout, the CORRECTION code as a
 * string, no extra prompt, and the header title and intro texts. It also logs its own page view on
 * each resume.
 */
package com.calnelio.bangbang.home.commonorder;

import com.calnelio.bangbang.R;

import d4.OrderType;
import base.BaseOrderActivity;

public class CreateCorrectOrderActivity extends BaseOrderActivity {
    @Override
    public int getLayoutId() {
        return R.layout.order_create_template;
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(OrderType.CORRECTION.getCode());
    }

    @Override
    public String getExtraText() {
        return null ;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_论文纠错");
    }
    @Override
    public String getIntroText() {
        return "专业团队人工通读全文，快速纠错\n\n" +
                "1.省心省事：摆脱熬夜审稿，避免神经疲劳；\n" +
                "2.安全高效：速度快、隐私保、错字错词全改掉\n" +
                "3.省钱、稳定：知网高价伤不起，奶茶价格高价搞定\n\n" +
                "快来上传您的论文，立即体验纠错服务";
    }

    @Override
    public String getSubtitleText() {
        return "论文纠错服务";
    }
}
