/*
 * Configures the shared order screen for paper correction: it records its own page view on resume
 * and answers the BaseOrderActivity hooks with a correction title and selling points, the
 * common_order layout, no tips text and order type "2". CreateCommonOrderFragment, when hosted
 * here, sends that type as orderType.
 */
package com.calnelio.bang.home.commonorder;

import com.calnelio.bangbang.R;

import base.BaseOrderActivity;

public class CreateCorrectOrderActivity extends BaseOrderActivity {

    @Override
    public void onResume() {
        super.onResume();
        recordPageView("pv_ps_新建页_论文纠错");
    }

    @Override
    public String getOrderTitle() {
        return "论文纠错服务";
    }

    @Override
    public String getOrderDescription() {
        return "专业团队人工通读全文，快速纠错\n\n" +
                "1.省心省事：摆脱熬夜审稿，避免神经疲劳；\n" +
                "2.安全高效：速度快、隐私保、错字错词全改掉\n" +
                "3.省钱、稳定：知网高价伤不起，奶茶价格高价搞定\n\n" +
                "快来上传您的论文，立即体验纠错服务";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_order;
    }

    @Override
    public String getTipsText() {
        return null;
    }

    @Override
    public String getOrderType() {
        return "2";
    }
}
