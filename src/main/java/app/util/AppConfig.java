package app.util;

/**
 * The backend addresses and the intent-extra keys the screens share.
 * Every backend address derives from BASE_URL, which comes from the system property
 * "api.base.url" and always ends in "/".
 */
public class AppConfig {

    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/").replaceAll("/+$", "") + "/";

    // 接口地址：调用方在末尾直接拼接参数或编号
    public static final String LIST_URL = BASE_URL + "v4/article/list?";
    public static final String DETAIL_URL = BASE_URL + "v4/article/view/";
    public static final String XPAPER_LIST_URL = BASE_URL + "v4/xpaper/list?";
    public static final String PPT_TEMPLATE_LIST_URL = BASE_URL + "v4/template/list?type=ppt";
    public static final String RESUME_TEMPLATE_LIST_URL = BASE_URL + "v4/template/list?type=resume";
    public static final String THESIS_TEMPLATE_LIST_URL = BASE_URL + "v4/template/list?type=thesis";
    public static final String TEMPLATE_DETAIL_URL = BASE_URL + "v4/template/view/";
    /** The overview lists (com.calnelio.bang.discovery.BaseROListFragment). */
    public static final String URL_OVERVIEW_LIST = BASE_URL + "v4/overview/list?";

    // 网页
    public static final String DEFAULT_URL = BASE_URL + "pages/default.html";
    public static final String ACTIVITY_PAGE_URL = BASE_URL + "pages/activity.html";
    public static final String ADVISER_URL = BASE_URL + "pages/adviser.html";
    public static final String AIGC_REDUCE_URL = BASE_URL + "pages/aigcreduce.html";
    public static final String HELP_URL = BASE_URL + "pages/help.html";
    public static final String HELP_PAGE_URL = BASE_URL + "pages/orderhelp.html";
    public static final String ORDER_ACTION_URL = BASE_URL + "pages/orderaction.html";
    public static final String PAY_CHECK_URL = BASE_URL + "pages/paycheck.html";
    public static final String REDUCE_HELP_URL = BASE_URL + "pages/reduce.html";
    public static final String REDUCTION_HELP_URL = BASE_URL + "pages/reduction.html";
    public static final String REDUCTION_ORDER_URL = BASE_URL + "pages/reductionorder.html";
    public static final String SAMPLE_REPORT_URL = BASE_URL + "pages/samplereport.html";
    public static final String SERVICE_AGREEMENT_URL = BASE_URL + "pages/agreement.html";
    public static final String SERVICE_PAGE_URL = BASE_URL + "pages/service.html";
    public static final String SERVICE_URL = BASE_URL + "pages/tutoring.html";
    public static final String SUPPORT_HELP_URL = BASE_URL + "pages/support.html";
    public static final String checkUrl = BASE_URL + "pages/contact.html";
    public static final String masterProductUrl = BASE_URL + "pages/master.html";
    /** The clock-in FAQ page (one/OneFAQActivity). */
    public static final String FAQ_URL = BASE_URL + "pages/faq.html";

    // 图片
    public static final String bannerUrl1 = BASE_URL + "img/banner1.png";
    public static final String bannerUrl2 = BASE_URL + "img/banner2.png";
    public static final String bannerUrl3 = BASE_URL + "img/banner3.png";
    public static final String CONTACT_INFO = BASE_URL + "img/contact.png";
    /** The master's introduction images (com.calnelio.bang.home.service). */
    public static final String URL_MASTER_01 = BASE_URL + "img/master1.png";
    public static final String URL_MASTER_02 = BASE_URL + "img/master2.png";
    public static final String URL_MASTER_03 = BASE_URL + "img/master3.png";

    // Intent extra 的键
    /** The URL a web page screen loads. */
    public static final String KEY_URL = "url";
    /** The page-view name the opened screen reports. */
    public static final String KEY_PV_NAME = "pvName";
    /** Where the user came from; the order forms also send it to the server under this name. */
    public static final String EXTRA_SOURCE = "source";
    public static final String KEY_SUMMARY = "summary";
    public static final String EXTRA_ORDER_STATUS = "orderStatus";
    /** A click name put on the record screens' intents; no screen reads it. */
    public static final String rps = "rps";

    /** The key of the group-chat switch among the remote settings. */
    public static final String CONFIG_KEY = "groupChatSwitch";

    // 提示文字
    public static final String CHECK_SUCCESS_TIPS = "提交成功！系统正在为您查重，报告一般几分钟内生成，请到「我的-查重报告」中查看。";
    public static final String REPORT_TIPS = "您的论文正在排队查重，报告生成后可在报告列表中查看和下载，请耐心等待。";
}
