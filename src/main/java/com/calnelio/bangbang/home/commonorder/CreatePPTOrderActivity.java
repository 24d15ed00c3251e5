/*
 * Supplies the host values for PPT orders, including the order_create_template_ppt layout with its
 * education choices. Because the host is this class, the fragment's isPptOrder returns true, which
 * makes an education choice required and sent with the upload. It logs its own page view on
 * resume.
 */
package com.calnelio.bangbang.home.commonorder;

import com.calnelio.bangbang.R;

import d4.OrderType;
import base.BaseOrderActivity;

public class CreatePPTOrderActivity extends BaseOrderActivity {
    @Override
    public int getLayoutId() {
        return R.layout.order_create_template_ppt;
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(OrderType.PPT.getCode());
    }

    @Override
    public String getExtraText() {
        return null ;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_答辩PPT");
    }
    @Override
    public String getIntroText() {
        return "根据您的论文，制作高品质PPT!\n" +
                "专业团队匠心服务，可加急可定制\n\n" +
                "增值服务(可选)：答辩稿、答辩记录、论文修改。\n" +
                "如需增值服务：联系人工客服。";
    }

    @Override
    public String getSubtitleText() {
        return "答辩PPT：高效 + 专业";
    }
}
