/*
 * Declares a table of named integer ids, one public static final int per name, that Android code
 * in this package can pass wherever a view or resource id is expected. The values form one
 * unbroken run from 0x7f090000 to 0x7f0903ea, rising by one with each declaration, so the 1003
 * names map to 1003 distinct ints. No method reads or changes them here, and nothing else is
 * stored. Callers read them as static fields, and the compiler folds them in as constants.
 */
package com.calnelio.bang;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside. It serves only as a namespace for the constants below.
 */
public final class R$id {
  /**
   * Each value follows the usual Android resource id layout: the top byte is the package (0x7f),
   * the next byte is the type (0x09), and the low 16 bits are the entry index. So 0x7f090000
   * splits into 0x7f, 0x09 and entry 0. In decimal it is 2131296256, the number a log line
   * printing this id with %d would show.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Entries count upward from ALT, so BOTTOM_END is entry 1, i.e. 0x7f090000 + 1. The same +1 step
   * holds between neighbouring declarations down to the last field. The entry index therefore
   * equals the field's position in this list, counting from zero.
   */
  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  /**
   * These are constant variables in the Java sense: static final, primitive, and set from a
   * literal. That lets them serve as case labels in a switch over an id, such as switch
   * (v.getId()). Two labels taken from this class cannot clash, since no two fields share a value.
   */
  public static final int CTRL = 0x7f090003;

  public static final int FUNCTION = 0x7f090004;

  public static final int META = 0x7f090005;

  /**
   * Javac copies the literal of a constant variable into each class that references it, instead of
   * reading the field at run time. A caller compiled against an older value keeps using that
   * number until it is recompiled; for this name that number is 0x7f090006 here.
   */
  public static final int NO_DEBUG = 0x7f090006;

  public static final int SHIFT = 0x7f090007;

  /**
   * The parts are recovered with shifts and masks. For SHOW_ALL, value & 0xFFFF gives entry 8,
   * (value >> 16) & 0xFF gives type 9, and value >>> 24 gives package 0x7f, which is 127.
   */
  public static final int SHOW_ALL = 0x7f090008;

  public static final int SHOW_PATH = 0x7f090009;

  public static final int SHOW_PROGRESS = 0x7f09000a;

  public static final int SYM = 0x7f09000b;

  public static final int TOP_END = 0x7f09000c;

  public static final int TOP_START = 0x7f09000d;

  /**
   * Java identifiers are case-sensitive. This field and xpaperZone near the end are two constants
   * with different values: 0x7f09000e (entry 14) here and 0x7f0903e8 (entry 1000) there. Writing
   * one spelling in place of the other compiles cleanly but refers to a different id.
   */
  public static final int XPaperZone = 0x7f09000e;

  /**
   * Every name before this one starts with a capital letter, and this is the first lower-case one.
   * That matches ordering by character code, where 'A' through 'Z' come before 'a'.
   */
  public static final int aNum = 0x7f09000f;

  public static final int about_ll = 0x7f090010;

  public static final int accelerate = 0x7f090011;

  public static final int accessibility_action_clickable_span = 0x7f090012;

  /**
   * The numbered accessibility_custom_action_ names are ordered as text, not as numbers. _0 is
   * 0x7f090013 and _1 is 0x7f090014, but the next value, 0x7f090015, belongs to _10, not _2.
   * Action n therefore cannot be computed as action_0 + n; each field has to be named.
   */
  public static final int accessibility_custom_action_0 = 0x7f090013;

  public static final int accessibility_custom_action_1 = 0x7f090014;

  public static final int accessibility_custom_action_10 = 0x7f090015;

  public static final int accessibility_custom_action_11 = 0x7f090016;

  public static final int accessibility_custom_action_12 = 0x7f090017;

  public static final int accessibility_custom_action_13 = 0x7f090018;

  public static final int accessibility_custom_action_14 = 0x7f090019;

  public static final int accessibility_custom_action_15 = 0x7f09001a;

  public static final int accessibility_custom_action_16 = 0x7f09001b;

  public static final int accessibility_custom_action_17 = 0x7f09001c;

  public static final int accessibility_custom_action_18 = 0x7f09001d;

  public static final int accessibility_custom_action_19 = 0x7f09001e;

  /**
   * A worked case of that text ordering: _2 is 0x7f09001f (entry 31). That is eleven entries past
   * _1 (entry 20), because _10 through _19 take the ten slots in between.
   */
  public static final int accessibility_custom_action_2 = 0x7f09001f;

  public static final int accessibility_custom_action_20 = 0x7f090020;

  public static final int accessibility_custom_action_21 = 0x7f090021;

  public static final int accessibility_custom_action_22 = 0x7f090022;

  public static final int accessibility_custom_action_23 = 0x7f090023;

  public static final int accessibility_custom_action_24 = 0x7f090024;

  public static final int accessibility_custom_action_25 = 0x7f090025;

  public static final int accessibility_custom_action_26 = 0x7f090026;

  public static final int accessibility_custom_action_27 = 0x7f090027;

  public static final int accessibility_custom_action_28 = 0x7f090028;

  public static final int accessibility_custom_action_29 = 0x7f090029;

  public static final int accessibility_custom_action_3 = 0x7f09002a;

  public static final int accessibility_custom_action_30 = 0x7f09002b;

  public static final int accessibility_custom_action_31 = 0x7f09002c;

  public static final int accessibility_custom_action_4 = 0x7f09002d;

  public static final int accessibility_custom_action_5 = 0x7f09002e;

  public static final int accessibility_custom_action_6 = 0x7f09002f;

  public static final int accessibility_custom_action_7 = 0x7f090030;

  public static final int accessibility_custom_action_8 = 0x7f090031;

  /**
   * This closes the run: 0x7f090013 through 0x7f090032 is 32 consecutive values, one for each
   * suffix from 0 to 31. An array meant to be indexed by suffix must list the fields by name in
   * numeric suffix order, not in the order they appear here.
   */
  public static final int accessibility_custom_action_9 = 0x7f090032;

  public static final int accountPoints = 0x7f090033;

  public static final int actTitle1 = 0x7f090034;

  public static final int actTitle2 = 0x7f090035;

  /**
   * With no underscore, action0 is a separate identifier from the action_ names that follow and
   * from the numbered accessibility run. Its entry index is 0x36, which is 54.
   */
  public static final int action0 = 0x7f090036;

  /**
   * Holding an id does not mean a view carrying it exists in a given hierarchy. Android's
   * findViewById returns null when no view in the searched tree has the id. A lookup by one of
   * these constants therefore needs a null check unless the inflated layout is known to contain
   * it.
   */
  public static final int action_bar = 0x7f090037;

  public static final int action_bar_activity_content = 0x7f090038;

  public static final int action_bar_container = 0x7f090039;

  public static final int action_bar_root = 0x7f09003a;

  public static final int action_bar_spinner = 0x7f09003b;

  public static final int action_bar_subtitle = 0x7f09003c;

  public static final int action_bar_title = 0x7f09003d;

  public static final int action_container = 0x7f09003e;

  public static final int action_context_bar = 0x7f09003f;

  public static final int action_divider = 0x7f090040;

  public static final int action_feedback = 0x7f090041;

  public static final int action_image = 0x7f090042;

  public static final int action_introduce = 0x7f090043;

  public static final int action_logout = 0x7f090044;

  public static final int action_menu_divider = 0x7f090045;

  public static final int action_menu_presenter = 0x7f090046;

  public static final int action_mode_bar = 0x7f090047;

  public static final int action_mode_bar_stub = 0x7f090048;

  public static final int action_mode_close_button = 0x7f090049;

  public static final int action_ok = 0x7f09004a;

  public static final int action_register = 0x7f09004b;

  public static final int action_save = 0x7f09004c;

  public static final int action_search = 0x7f09004d;

  public static final int action_text = 0x7f09004e;

  public static final int action_write_comment = 0x7f09004f;

  public static final int action_write_feedback = 0x7f090050;

  public static final int actions = 0x7f090051;

  public static final int activity_chooser_view_content = 0x7f090052;

  public static final int adImage = 0x7f090053;

  public static final int adRecommend = 0x7f090054;

  public static final int adRecommendTV = 0x7f090055;

  public static final int ad_report_banner = 0x7f090056;

  public static final int ad_success_banner = 0x7f090057;

  public static final int add = 0x7f090058;

  public static final int adsFl = 0x7f090059;

  public static final int advise_ll = 0x7f09005a;

  public static final int alertTitle = 0x7f09005b;

  public static final int aligned = 0x7f09005c;

  public static final int all = 0x7f09005d;

  public static final int always = 0x7f09005e;

  public static final int animateToEnd = 0x7f09005f;

  public static final int animateToStart = 0x7f090060;

  public static final int answerImage = 0x7f090061;

  public static final int anwser = 0x7f090062;

  public static final int arc = 0x7f090063;

  public static final int articleDetailFragment = 0x7f090064;

  public static final int asConfigured = 0x7f090065;

  public static final int async = 0x7f090066;

  public static final int author = 0x7f090067;

  public static final int author_c_tv = 0x7f090068;

  public static final int author_e_tv = 0x7f090069;

  public static final int auto = 0x7f09006a;

  public static final int autoComplete = 0x7f09006b;

  public static final int autoCompleteToEnd = 0x7f09006c;

  public static final int autoCompleteToStart = 0x7f09006d;

  public static final int automatic = 0x7f09006e;

  public static final int availablePoints = 0x7f09006f;

  public static final int availableTimes = 0x7f090070;

  /**
   * bachelor, bachelorContact and bachelorDetail form a base/Contact/Detail triple at 0x71 to
   * 0x73, and journalPaper (0x1e0) and master (0x20a) repeat that shape. In each triple Detail is
   * base + 2; for master that is 0x7f09020a + 2 = 0x7f09020c.
   */
  public static final int bachelor = 0x7f090071;

  public static final int bachelorContact = 0x7f090072;

  public static final int bachelorDetail = 0x7f090073;

  public static final int balance = 0x7f090074;

  public static final int balanceLL = 0x7f090075;

  public static final int bang_aducation_lv = 0x7f090076;

  public static final int bang_c_listview = 0x7f090077;

  public static final int bang_cauthor_tv = 0x7f090078;

  public static final int bang_ccontent_tv = 0x7f090079;

  public static final int bang_cdate_tv = 0x7f09007a;

  /**
   * bang_college_1_tv through bang_college_4_tv are consecutive, 0x7f09007b to 0x7f09007e, so the
   * first plus 3 gives the fourth. This holds only because no other field is declared between
   * them. Arithmetic on these ids should stay within suffixes 1 to 4.
   */
  public static final int bang_college_1_tv = 0x7f09007b;

  public static final int bang_college_2_tv = 0x7f09007c;

  public static final int bang_college_3_tv = 0x7f09007d;

  public static final int bang_college_4_tv = 0x7f09007e;

  public static final int bang_common_lv = 0x7f09007f;

  public static final int bang_common_tips = 0x7f090080;

  public static final int bang_create_vp = 0x7f090081;

  public static final int bang_e_iv = 0x7f090082;

  public static final int bang_e_section1 = 0x7f090083;

  public static final int bang_e_section2 = 0x7f090084;

  public static final int bang_e_section3 = 0x7f090085;

  public static final int bang_e_section4 = 0x7f090086;

  public static final int bang_e_vp = 0x7f090087;

  public static final int bang_eauthor_tv = 0x7f090088;

  public static final int bang_econtent_tv = 0x7f090089;

  public static final int bang_ecreate_bt = 0x7f09008a;

  public static final int bang_edate_tv = 0x7f09008b;

  /**
   * The same pattern covers seven fields: 0x7f09008c to 0x7f090092, entries 140 to 146. Suffix k
   * maps to 0x7f09008b + k, so k = 7 gives 0x7f090092. The next value, 0x7f090093, is
   * bang_education_et, so a k of 8 would quietly yield that id instead of an error.
   */
  public static final int bang_education_1_tv = 0x7f09008c;

  public static final int bang_education_2_tv = 0x7f09008d;

  public static final int bang_education_3_tv = 0x7f09008e;

  public static final int bang_education_4_tv = 0x7f09008f;

  public static final int bang_education_5_tv = 0x7f090090;

  public static final int bang_education_6_tv = 0x7f090091;

  public static final int bang_education_7_tv = 0x7f090092;

  public static final int bang_education_et = 0x7f090093;

  public static final int bang_education_tv = 0x7f090094;

  public static final int bang_etitle_tv = 0x7f090095;

  public static final int bang_message_lv = 0x7f090096;

  public static final int bang_mtitle_tv = 0x7f090097;

  public static final int bang_ncontent_tv = 0x7f090098;

  public static final int bang_pmyexperience_date_tv = 0x7f090099;

  public static final int bang_pmyexperience_title_tv = 0x7f09009a;

  public static final int bang_qcreate_bt = 0x7f09009b;

  public static final int bang_question_comment_lv = 0x7f09009c;

  public static final int bangerName = 0x7f09009d;

  public static final int bannerDescribe = 0x7f09009e;

  public static final int bannerImage = 0x7f09009f;

  public static final int bannerImage01 = 0x7f0900a0;

  public static final int bannerTitle = 0x7f0900a1;

  public static final int barrier = 0x7f0900a2;

  public static final int baseline = 0x7f0900a3;

  public static final int beginOnFirstDraw = 0x7f0900a4;

  public static final int beginning = 0x7f0900a5;

  public static final int blocking = 0x7f0900a6;

  public static final int bottom = 0x7f0900a7;

  public static final int bounce = 0x7f0900a8;

  public static final int businessStatus = 0x7f0900a9;

  public static final int buttonPanel = 0x7f0900aa;

  public static final int campus_pre = 0x7f0900ab;

  /**
   * cancel, cancel_action, cancel_button and cancle are four separate fields, 0x7f0900ac through
   * 0x7f0900af. Identifiers that differ by one letter compile to different ids, so the exact
   * spelling at each use decides which id is meant.
   */
  public static final int cancel = 0x7f0900ac;

  public static final int cancel_action = 0x7f0900ad;

  public static final int cancel_button = 0x7f0900ae;

  public static final int cancle = 0x7f0900af;

  public static final int center = 0x7f0900b0;

  public static final int center_horizontal = 0x7f0900b1;

  public static final int center_vertical = 0x7f0900b2;

  public static final int chachong = 0x7f0900b3;

  public static final int chain = 0x7f0900b4;

  public static final int chains = 0x7f0900b5;

  public static final int checkAgain = 0x7f0900b6;

  public static final int checkId = 0x7f0900b7;

  public static final int checkToolGridview = 0x7f0900b8;

  public static final int checkbox = 0x7f0900b9;

  public static final int checked = 0x7f0900ba;

  public static final int chip = 0x7f0900bb;

  /**
   * chip is entry 0xbb, and chip1 to chip3 follow at 0xbc to 0xbe. The unsuffixed name takes the
   * slot just before suffix 1, so chipN = chip + N for N from 1 to 3. chip_group at 0xbf ends the
   * run.
   */
  public static final int chip1 = 0x7f0900bc;

  public static final int chip2 = 0x7f0900bd;

  public static final int chip3 = 0x7f0900be;

  public static final int chip_group = 0x7f0900bf;

  public static final int chronometer = 0x7f0900c0;

  public static final int circle_center = 0x7f0900c1;

  public static final int cleanHistory = 0x7f0900c2;

  public static final int clear_text = 0x7f0900c3;

  public static final int clip_horizontal = 0x7f0900c4;

  public static final int clip_vertical = 0x7f0900c5;

  public static final int clockIn = 0x7f0900c6;

  public static final int clockInLL = 0x7f0900c7;

  public static final int clock_ll = 0x7f0900c8;

  public static final int clockwise = 0x7f0900c9;

  public static final int closeBtn = 0x7f0900ca;

  public static final int closeLL = 0x7f0900cb;

  public static final int coinLL = 0x7f0900cc;

  public static final int collapseActionView = 0x7f0900cd;

  public static final int collection = 0x7f0900ce;

  public static final int collectionImage = 0x7f0900cf;

  public static final int commentNum = 0x7f0900d0;

  public static final int commentNumTextView = 0x7f0900d1;

  public static final int comment_author_tv = 0x7f0900d2;

  public static final int comment_content_tv = 0x7f0900d3;

  public static final int comment_date_tv = 0x7f0900d4;

  public static final int comment_head_tv = 0x7f0900d5;

  public static final int comment_tips = 0x7f0900d6;

  public static final int commonOrderRecords = 0x7f0900d7;

  public static final int complaint_content = 0x7f0900d8;

  public static final int complaint_save_btn = 0x7f0900d9;

  public static final int confirm = 0x7f0900da;

  public static final int confirmBtn = 0x7f0900db;

  public static final int confirmLL = 0x7f0900dc;

  public static final int confirm_button = 0x7f0900dd;

  public static final int contact = 0x7f0900de;

  public static final int contact1 = 0x7f0900df;

  public static final int contact2 = 0x7f0900e0;

  public static final int container = 0x7f0900e1;

  public static final int content = 0x7f0900e2;

  public static final int contentPanel = 0x7f0900e3;

  public static final int contentTextView = 0x7f0900e4;

  public static final int content_c_tv = 0x7f0900e5;

  public static final int content_e_tv = 0x7f0900e6;

  public static final int content_tv = 0x7f0900e7;

  public static final int contiguous = 0x7f0900e8;

  public static final int coordinator = 0x7f0900e9;

  public static final int copy = 0x7f0900ea;

  public static final int copyOrderId = 0x7f0900eb;

  public static final int cos = 0x7f0900ec;

  public static final int counterclockwise = 0x7f0900ed;

  public static final int courseDescribe1 = 0x7f0900ee;

  public static final int courseDescribe2 = 0x7f0900ef;

  public static final int courseTitle = 0x7f0900f0;

  /**
   * The cp_ fields come in triples of base name, _flag and _rb, with a stride of three: cp_emotion
   * 0xf1, cp_life 0xf4, cp_study 0xf7, cp_work 0xfa. Within a triple _rb is the base + 2, e.g.
   * cp_life_rb = 0x7f0900f4 + 2 = 0x7f0900f6.
   */
  public static final int cp_emotion = 0x7f0900f1;

  public static final int cp_emotion_flag = 0x7f0900f2;

  public static final int cp_emotion_rb = 0x7f0900f3;

  public static final int cp_life = 0x7f0900f4;

  public static final int cp_life_flag = 0x7f0900f5;

  public static final int cp_life_rb = 0x7f0900f6;

  public static final int cp_study = 0x7f0900f7;

  public static final int cp_study_flag = 0x7f0900f8;

  public static final int cp_study_rb = 0x7f0900f9;

  public static final int cp_work = 0x7f0900fa;

  public static final int cp_work_flag = 0x7f0900fb;

  public static final int cp_work_rb = 0x7f0900fc;

  public static final int createCheck = 0x7f0900fd;

  public static final int createGR = 0x7f0900fe;

  public static final int createGoodViewLL = 0x7f0900ff;

  public static final int createTime = 0x7f090100;

  public static final int createTimeTextView = 0x7f090101;

  public static final int creatorName = 0x7f090102;

  public static final int cusomized_optimize = 0x7f090103;

  public static final int custom = 0x7f090104;

  public static final int customPanel = 0x7f090105;

  public static final int customerService = 0x7f090106;

  public static final int customizationBannerDescribe = 0x7f090107;

  public static final int customizationBannerTitle = 0x7f090108;

  public static final int customizationTips = 0x7f090109;

  public static final int customizeFlowBannerDescribe = 0x7f09010a;

  public static final int customizeFlowBannerTitle = 0x7f09010b;

  public static final int cut = 0x7f09010c;

  public static final int dailyCollections = 0x7f09010d;

  public static final int dailyDate = 0x7f09010e;

  public static final int dailyDescribe = 0x7f09010f;

  public static final int dailyImage = 0x7f090110;

  public static final int dailyListFragment = 0x7f090111;

  public static final int dailyTitle = 0x7f090112;

  public static final int dailyTypeValue = 0x7f090113;

  public static final int dailyViewTimes = 0x7f090114;

  public static final int date = 0x7f090115;

  public static final int date_e_tv = 0x7f090116;

  public static final int date_picker_actions = 0x7f090117;

  public static final int decelerate = 0x7f090118;

  public static final int decelerateAndComplete = 0x7f090119;

  public static final int decor_content_parent = 0x7f09011a;

  public static final int default_activity_button = 0x7f09011b;

  public static final int degree = 0x7f09011c;

  /**
   * Decimal forms help when matching an id seen in a log. delete is 0x7f09011d, entry 285, so its
   * decimal value is 2131296256 + 285 = 2131296541.
   */
  public static final int delete = 0x7f09011d;

  public static final int deltaRelative = 0x7f09011e;

  public static final int derictZone = 0x7f09011f;

  public static final int describe = 0x7f090120;

  public static final int describeLL = 0x7f090121;

  public static final int describeTV = 0x7f090122;

  public static final int describeTitle = 0x7f090123;

  public static final int design_bottom_sheet = 0x7f090124;

  public static final int design_menu_item_action_area = 0x7f090125;

  public static final int design_menu_item_action_area_stub = 0x7f090126;

  public static final int design_menu_item_text = 0x7f090127;

  public static final int design_navigation_view = 0x7f090128;

  public static final int detail_ll = 0x7f090129;

  public static final int dialogTitle = 0x7f09012a;

  public static final int dialog_button = 0x7f09012b;

  public static final int dimensions = 0x7f09012c;

  public static final int direct = 0x7f09012d;

  public static final int disableHome = 0x7f09012e;

  public static final int disablePostScroll = 0x7f09012f;

  public static final int disableScroll = 0x7f090130;

  public static final int disjoint = 0x7f090131;

  public static final int documentGV = 0x7f090132;

  public static final int documentImage = 0x7f090133;

  public static final int download = 0x7f090134;

  public static final int downloadText = 0x7f090135;

  public static final int downloadTime = 0x7f090136;

  public static final int downloadTimes = 0x7f090137;

  public static final int downloadTips = 0x7f090138;

  public static final int dragDown = 0x7f090139;

  public static final int dragEnd = 0x7f09013a;

  public static final int dragLeft = 0x7f09013b;

  public static final int dragRight = 0x7f09013c;

  public static final int dragStart = 0x7f09013d;

  public static final int dragUp = 0x7f09013e;

  public static final int dropdown_menu = 0x7f09013f;

  public static final int easeIn = 0x7f090140;

  public static final int easeInOut = 0x7f090141;

  public static final int easeOut = 0x7f090142;

  public static final int edit_query = 0x7f090143;

  public static final int education = 0x7f090144;

  public static final int educationRL = 0x7f090145;

  public static final int educationType = 0x7f090146;

  public static final int elastic = 0x7f090147;

  public static final int end = 0x7f090148;

  public static final int endTipLL = 0x7f090149;

  public static final int endToStart = 0x7f09014a;

  public static final int end_padder = 0x7f09014b;

  public static final int enterAlways = 0x7f09014c;

  public static final int enterAlwaysCollapsed = 0x7f09014d;

  public static final int exchange = 0x7f09014e;

  public static final int exchangeBtn = 0x7f09014f;

  public static final int exitUntilCollapsed = 0x7f090150;

  public static final int expand_activities_button = 0x7f090151;

  public static final int expanded_menu = 0x7f090152;

  public static final int experience_content_et = 0x7f090153;

  public static final int experience_head_tv = 0x7f090154;

  public static final int experience_save_btn = 0x7f090155;

  public static final int experience_title_et = 0x7f090156;

  public static final int experience_viewtimes_tv = 0x7f090157;

  public static final int f_login_password_et = 0x7f090158;

  public static final int f_login_password_tv = 0x7f090159;

  public static final int f_login_phone_et = 0x7f09015a;

  public static final int f_login_phone_tv = 0x7f09015b;

  public static final int f_login_save_bt = 0x7f09015c;

  public static final int f_register_ok_btn = 0x7f09015d;

  public static final int fade = 0x7f09015e;

  public static final int feedback_content_et = 0x7f09015f;

  public static final int feedback_ll = 0x7f090160;

  public static final int fileName = 0x7f090161;

  public static final int fill = 0x7f090162;

  public static final int fill_horizontal = 0x7f090163;

  public static final int fill_vertical = 0x7f090164;

  public static final int filled = 0x7f090165;

  public static final int findMoreXPaper = 0x7f090166;

  public static final int fitToContents = 0x7f090167;

  public static final int fixed = 0x7f090168;

  public static final int flip = 0x7f090169;

  public static final int floating = 0x7f09016a;

  public static final int foot = 0x7f09016b;

  public static final int footLL = 0x7f09016c;

  public static final int forever = 0x7f09016d;

  public static final int forget = 0x7f09016e;

  public static final int format = 0x7f09016f;

  /**
   * Every field is a plain int, so the compiler cannot tell one id from another or from any other
   * int. fragment_container (0x170) and fragment_container_view_tag (0x171) sit side by side, and
   * swapping them at a call site raises no compile error.
   */
  public static final int fragment_container = 0x7f090170;

  public static final int fragment_container_view_tag = 0x7f090171;

  public static final int freeCheckBtn = 0x7f090172;

  public static final int freeCheckFileBtn = 0x7f090173;

  public static final int freeCheckLL = 0x7f090174;

  public static final int freeCheckTextBtn = 0x7f090175;

  public static final int freeDownload = 0x7f090176;

  public static final int freeFAQ = 0x7f090177;

  public static final int freeOfficaLL = 0x7f090178;

  public static final int freeThesisLL = 0x7f090179;

  public static final int freeTips = 0x7f09017a;

  public static final int freeToolZone = 0x7f09017b;

  public static final int freeUnlock = 0x7f09017c;

  public static final int from = 0x7f09017d;

  public static final int ghost_view = 0x7f09017e;

  public static final int ghost_view_holder = 0x7f09017f;

  public static final int glide_custom_view_target_tag = 0x7f090180;

  public static final int gone = 0x7f090181;

  /**
   * Its value, 0x7f090182 (entry 386), comes from its place in the declaration sequence, between
   * gone (0x181) and goodViewLL (0x183), not from its spelling. No ordering of names predicts this
   * slot, so code must reference the field itself.
   */
  public static final int selriTraRecords = 0x7f090182;

  public static final int goodViewLL = 0x7f090183;

  public static final int grId = 0x7f090184;

  public static final int grLL = 0x7f090185;

  public static final int graph = 0x7f090186;

  public static final int graph_wrap = 0x7f090187;

  public static final int gridview = 0x7f090188;

  public static final int groupChatIV = 0x7f090189;

  public static final int group_divider = 0x7f09018a;

  public static final int groups = 0x7f09018b;

  public static final int guideLL = 0x7f09018c;

  public static final int guideline = 0x7f09018d;

  public static final int hardware = 0x7f09018e;

  public static final int head = 0x7f09018f;

  public static final int headIcon = 0x7f090190;

  public static final int head_c_tv = 0x7f090191;

  public static final int head_e_tv = 0x7f090192;

  public static final int head_ll = 0x7f090193;

  public static final int header_title = 0x7f090194;

  public static final int help_ll = 0x7f090195;

  public static final int hideable = 0x7f090196;

  public static final int highQuality = 0x7f090197;

  public static final int historyLL = 0x7f090198;

  public static final int historyWdListView = 0x7f090199;

  public static final int home = 0x7f09019a;

  public static final int homeAsUp = 0x7f09019b;

  public static final int home_login_btn = 0x7f09019c;

  public static final int home_nickname_et = 0x7f09019d;

  public static final int home_nickname_tv = 0x7f09019e;

  public static final int home_password_et = 0x7f09019f;

  public static final int home_password_tv = 0x7f0901a0;

  /**
   * Ten homepage_ fields run from 0x1a1 (gender) to 0x1aa (signature), entries 417 to 426, with no
   * other field declared between them.
   */
  public static final int homepage_gender_tv = 0x7f0901a1;

  public static final int homepage_icon_tv = 0x7f0901a2;

  public static final int homepage_level_tv = 0x7f0901a3;

  public static final int homepage_name_tv = 0x7f0901a4;

  public static final int homepage_phone_tv = 0x7f0901a5;

  public static final int homepage_qq_tv = 0x7f0901a6;

  public static final int homepage_region_tv = 0x7f0901a7;

  public static final int homepage_school_tv = 0x7f0901a8;

  public static final int homepage_score_tv = 0x7f0901a9;

  public static final int homepage_signature_tv = 0x7f0901aa;

  public static final int honorRequest = 0x7f0901ab;

  /**
   * The nine hprovider_ fields form one unbroken run, 0x7f0901ac to 0x7f0901b4. hprovider_title
   * and hprovider_viewtimes are its last two, at entries 435 and 436.
   */
  public static final int hprovider_author = 0x7f0901ac;

  public static final int hprovider_comment = 0x7f0901ad;

  public static final int hprovider_content = 0x7f0901ae;

  public static final int hprovider_date = 0x7f0901af;

  public static final int hprovider_head = 0x7f0901b0;

  public static final int hprovider_praise = 0x7f0901b1;

  public static final int hprovider_price = 0x7f0901b2;

  public static final int hprovider_title = 0x7f0901b3;

  public static final int hprovider_viewtimes = 0x7f0901b4;

  public static final int icon = 0x7f0901b5;

  public static final int icon_group = 0x7f0901b6;

  public static final int ifRoom = 0x7f0901b7;

  public static final int ignore = 0x7f0901b8;

  public static final int ignoreRequest = 0x7f0901b9;

  public static final int image = 0x7f0901ba;

  public static final int imageIV = 0x7f0901bb;

  public static final int imageView = 0x7f0901bc;

  public static final int imageView1 = 0x7f0901bd;

  public static final int img = 0x7f0901be;

  public static final int inServiceContact = 0x7f0901bf;

  public static final int inServiceDetail = 0x7f0901c0;

  public static final int inServiceMaster = 0x7f0901c1;

  public static final int info = 0x7f0901c2;

  /**
   * Fifteen info_ fields span 0x7f0901c3 to 0x7f0901d1, entries 451 through 465. The _rl, _tv, _rb
   * and _et suffixes within this run follow text order, not any grouping by screen element.
   */
  public static final int info_academy_rl = 0x7f0901c3;

  public static final int info_academy_tv = 0x7f0901c4;

  public static final int info_female_rb = 0x7f0901c5;

  public static final int info_gender_rl = 0x7f0901c6;

  public static final int info_gender_tv = 0x7f0901c7;

  public static final int info_icon_rl = 0x7f0901c8;

  public static final int info_input_et = 0x7f0901c9;

  public static final int info_male_rb = 0x7f0901ca;

  public static final int info_name_rl = 0x7f0901cb;

  public static final int info_name_tv = 0x7f0901cc;

  public static final int info_region_item = 0x7f0901cd;

  public static final int info_region_rl = 0x7f0901ce;

  public static final int info_region_tv = 0x7f0901cf;

  public static final int info_signature_rl = 0x7f0901d0;

  public static final int info_signature_tv = 0x7f0901d1;

  /**
   * introduceImage01 to 03 are 0x1d2 to 0x1d4. With two-digit suffixes, text order equals numeric
   * order for 1 to 3, unlike the accessibility run, where 10 lands before 2.
   */
  public static final int introduceImage01 = 0x7f0901d2;

  public static final int introduceImage02 = 0x7f0901d3;

  public static final int introduceImage03 = 0x7f0901d4;

  public static final int invisible = 0x7f0901d5;

  public static final int inward = 0x7f0901d6;

  public static final int isClock = 0x7f0901d7;

  public static final int isDownload = 0x7f0901d8;

  public static final int italic = 0x7f0901d9;

  /**
   * item1 to item4 are 0x7f0901da to 0x7f0901dd, so itemN = 0x7f0901d9 + N for N from 1 to 4.
   * itemImage follows at 0x1de, so N = 5 would give that id.
   */
  public static final int item1 = 0x7f0901da;

  public static final int item2 = 0x7f0901db;

  public static final int item3 = 0x7f0901dc;

  public static final int item4 = 0x7f0901dd;

  public static final int itemImage = 0x7f0901de;

  public static final int item_touch_helper_previous_elevation = 0x7f0901df;

  public static final int journalPaper = 0x7f0901e0;

  public static final int journalPaperContact = 0x7f0901e1;

  public static final int journalPaperDetail = 0x7f0901e2;

  public static final int jumpToEnd = 0x7f0901e3;

  public static final int jumpToStart = 0x7f0901e4;

  public static final int labeled = 0x7f0901e5;

  public static final int language = 0x7f0901e6;

  public static final int layout = 0x7f0901e7;

  public static final int left = 0x7f0901e8;

  public static final int leftToRight = 0x7f0901e9;

  public static final int line1 = 0x7f0901ea;

  public static final int line3 = 0x7f0901eb;

  public static final int linear = 0x7f0901ec;

  public static final int listMainLL = 0x7f0901ed;

  public static final int listMode = 0x7f0901ee;

  public static final int listView = 0x7f0901ef;

  public static final int list_item = 0x7f0901f0;

  public static final int logo = 0x7f0901f1;

  public static final int lottie_layer_name = 0x7f0901f2;

  public static final int mCheckMainFragment = 0x7f0901f3;

  public static final int mCreateGRForFreePaperFragment = 0x7f0901f4;

  public static final int mDownloadFragment = 0x7f0901f5;

  public static final int mFragment = 0x7f0901f6;

  public static final int mPDFWebViewFragment = 0x7f0901f7;

  public static final int mail_ll = 0x7f0901f8;

  public static final int mainLL = 0x7f0901f9;

  public static final int mainZone = 0x7f0901fa;

  public static final int mainZone1 = 0x7f0901fb;

  public static final int main_ad_native = 0x7f0901fc;

  public static final int main_cursor = 0x7f0901fd;

  public static final int main_qa_tv = 0x7f0901fe;

  public static final int main_student_tv = 0x7f0901ff;

  public static final int main_teacher_tv = 0x7f090200;

  public static final int main_vp = 0x7f090201;

  public static final int major = 0x7f090202;

  public static final int majorACTV = 0x7f090203;

  public static final int majorACTVForCustomized = 0x7f090204;

  public static final int majorGV = 0x7f090205;

  public static final int majorMore = 0x7f090206;

  public static final int majorName = 0x7f090207;

  public static final int mark = 0x7f090208;

  public static final int masked = 0x7f090209;

  public static final int master = 0x7f09020a;

  public static final int masterContact = 0x7f09020b;

  public static final int masterDetail = 0x7f09020c;

  /**
   * Nineteen material_ fields fill 0x7f09020d through 0x7f09021f, entries 525 to 543. The clock,
   * hour, minute and timepicker names are mixed in text order, not grouped by component.
   */
  public static final int material_clock_display = 0x7f09020d;

  public static final int material_clock_face = 0x7f09020e;

  public static final int material_clock_hand = 0x7f09020f;

  public static final int material_clock_period_am_button = 0x7f090210;

  public static final int material_clock_period_pm_button = 0x7f090211;

  public static final int material_clock_period_toggle = 0x7f090212;

  public static final int material_hour_text_input = 0x7f090213;

  public static final int material_hour_tv = 0x7f090214;

  public static final int material_label = 0x7f090215;

  public static final int material_minute_text_input = 0x7f090216;

  public static final int material_minute_tv = 0x7f090217;

  public static final int material_textinput_timepicker = 0x7f090218;

  public static final int material_timepicker_cancel_button = 0x7f090219;

  public static final int material_timepicker_container = 0x7f09021a;

  public static final int material_timepicker_edit_text = 0x7f09021b;

  public static final int material_timepicker_mode_button = 0x7f09021c;

  public static final int material_timepicker_ok_button = 0x7f09021d;

  public static final int material_timepicker_view = 0x7f09021e;

  public static final int material_value_index = 0x7f09021f;

  public static final int media_actions = 0x7f090220;

  public static final int memberDescribe = 0x7f090221;

  public static final int memberLL = 0x7f090222;

  /**
   * memberProductDescribe1 to 4 sit at 0x223 to 0x226, and memberProductTitle1 to 4 sit at 0x227
   * to 0x22a. So Title k = Describe k + 4; for k = 2 that is 0x7f090224 + 4 = 0x7f090228. A loop
   * over k must stop at 4, since Describe4 + 1 is already Title1.
   */
  public static final int memberProductDescribe1 = 0x7f090223;

  public static final int memberProductDescribe2 = 0x7f090224;

  public static final int memberProductDescribe3 = 0x7f090225;

  public static final int memberProductDescribe4 = 0x7f090226;

  public static final int memberProductTitle1 = 0x7f090227;

  public static final int memberProductTitle2 = 0x7f090228;

  public static final int memberProductTitle3 = 0x7f090229;

  public static final int memberProductTitle4 = 0x7f09022a;

  public static final int memberTitle = 0x7f09022b;

  public static final int member_ll = 0x7f09022c;

  public static final int message = 0x7f09022d;

  public static final int messageFragment = 0x7f09022e;

  public static final int middle = 0x7f09022f;

  public static final int mine_banner = 0x7f090230;

  public static final int mini = 0x7f090231;

  public static final int month_grid = 0x7f090232;

  public static final int month_navigation_bar = 0x7f090233;

  public static final int month_navigation_fragment_toggle = 0x7f090234;

  public static final int month_navigation_next = 0x7f090235;

  public static final int month_navigation_previous = 0x7f090236;

  public static final int month_title = 0x7f090237;

  public static final int more = 0x7f090238;

  public static final int moreDescribe = 0x7f090239;

  public static final int moreFreeDownloadsBtn = 0x7f09023a;

  public static final int moreGridview = 0x7f09023b;

  public static final int moreLL = 0x7f09023c;

  public static final int moreParentLL = 0x7f09023d;

  public static final int moreXPaper = 0x7f09023e;

  public static final int motion_base = 0x7f09023f;

  public static final int msgListView = 0x7f090240;

  /**
   * Twenty-three mtrl_ fields run from 0x241 to 0x257. Their suffixes sort as text, so
   * mtrl_picker_header_toggle comes after mtrl_picker_header_title_and_selection.
   */
  public static final int mtrl_anchor_parent = 0x7f090241;

  public static final int mtrl_calendar_day_selector_frame = 0x7f090242;

  public static final int mtrl_calendar_days_of_week = 0x7f090243;

  public static final int mtrl_calendar_frame = 0x7f090244;

  public static final int mtrl_calendar_main_pane = 0x7f090245;

  public static final int mtrl_calendar_months = 0x7f090246;

  public static final int mtrl_calendar_selection_frame = 0x7f090247;

  public static final int mtrl_calendar_text_input_frame = 0x7f090248;

  public static final int mtrl_calendar_year_selector_frame = 0x7f090249;

  public static final int mtrl_card_checked_layer_id = 0x7f09024a;

  public static final int mtrl_child_content_container = 0x7f09024b;

  public static final int mtrl_internal_children_alpha_tag = 0x7f09024c;

  public static final int mtrl_motion_snapshot_view = 0x7f09024d;

  public static final int mtrl_picker_fullscreen = 0x7f09024e;

  public static final int mtrl_picker_header = 0x7f09024f;

  public static final int mtrl_picker_header_selection_text = 0x7f090250;

  public static final int mtrl_picker_header_title_and_selection = 0x7f090251;

  public static final int mtrl_picker_header_toggle = 0x7f090252;

  public static final int mtrl_picker_text_input_date = 0x7f090253;

  public static final int mtrl_picker_text_input_range_end = 0x7f090254;

  public static final int mtrl_picker_text_input_range_start = 0x7f090255;

  public static final int mtrl_picker_title_text = 0x7f090256;

  public static final int mtrl_view_tag_bottom_padding = 0x7f090257;

  public static final int multiply = 0x7f090258;

  /**
   * Here the unsuffixed name takes the place a suffix 1 would have. myActicleFragment is 0x259 and
   * myActicleFragment2 to 4 are 0x25a to 0x25c, so suffix n maps to 0x7f090258 + n for n from 2 to
   * 4, and the base name plays n = 1.
   */
  public static final int myActicleFragment = 0x7f090259;

  public static final int myActicleFragment2 = 0x7f09025a;

  public static final int myActicleFragment3 = 0x7f09025b;

  public static final int myActicleFragment4 = 0x7f09025c;

  public static final int myCustomList = 0x7f09025d;

  /**
   * mySelriTra, at 0x25e, has no arithmetic link to selriTraRecords at 0x182. Similar spellings
   * carry no relation between values.
   */
  public static final int mySelriTra = 0x7f09025e;

  public static final int myMemory = 0x7f09025f;

  public static final int myOrder = 0x7f090260;

  public static final int myReportListFragment = 0x7f090261;

  public static final int myReports = 0x7f090262;

  public static final int navi_tab = 0x7f090263;

  public static final int navigate_ll = 0x7f090264;

  public static final int navigation_bar_item_icon_view = 0x7f090265;

  public static final int navigation_bar_item_labels_group = 0x7f090266;

  public static final int navigation_bar_item_large_label_view = 0x7f090267;

  public static final int navigation_bar_item_small_label_view = 0x7f090268;

  public static final int navigation_header_container = 0x7f090269;

  public static final int never = 0x7f09026a;

  public static final int nextButton = 0x7f09026b;

  public static final int nickname_tv = 0x7f09026c;

  public static final int noDataTips = 0x7f09026d;

  public static final int noScroll = 0x7f09026e;

  public static final int none = 0x7f09026f;

  public static final int normal = 0x7f090270;

  public static final int notice = 0x7f090271;

  public static final int noticeDescribe = 0x7f090272;

  public static final int noticeTitle = 0x7f090273;

  /**
   * Eight notification_ fields run from 0x274 to 0x27b. notification_large_icon1 and
   * notification_large_icon2 (0x276, 0x277) are the only suffixed pair in that run.
   */
  public static final int notification_background = 0x7f090274;

  public static final int notification_bar_image = 0x7f090275;

  public static final int notification_large_icon1 = 0x7f090276;

  public static final int notification_large_icon2 = 0x7f090277;

  public static final int notification_main_column = 0x7f090278;

  public static final int notification_main_column_container = 0x7f090279;

  public static final int notification_text = 0x7f09027a;

  public static final int notification_title = 0x7f09027b;

  public static final int off = 0x7f09027c;

  public static final int offlineCourse = 0x7f09027d;

  public static final int ok = 0x7f09027e;

  public static final int okBtn = 0x7f09027f;

  public static final int on = 0x7f090280;

  public static final int onlineCourse = 0x7f090281;

  public static final int operationGV = 0x7f090282;

  public static final int optimize = 0x7f090283;

  public static final int optimizeBannerDescribe = 0x7f090284;

  public static final int optimizeBannerImage = 0x7f090285;

  public static final int optimizeBannerTitle = 0x7f090286;

  public static final int orPrice = 0x7f090287;

  /**
   * orderId is 0x7f090288, entry 648, which is 2131296904 in decimal. Despite the name, it is an
   * id like its neighbours and holds no order number.
   */
  public static final int orderId = 0x7f090288;

  public static final int orderNotice = 0x7f090289;

  public static final int orderPrice = 0x7f09028a;

  public static final int orderStatus = 0x7f09028b;

  public static final int orderSuccessBannerDescribe = 0x7f09028c;

  public static final int orderSuccessBannerTitle = 0x7f09028d;

  public static final int orderTitle = 0x7f09028e;

  public static final int orderTypeValue = 0x7f09028f;

  public static final int orgContent = 0x7f090290;

  public static final int otherGridview = 0x7f090291;

  public static final int outline = 0x7f090292;

  public static final int outward = 0x7f090293;

  public static final int packed = 0x7f090294;

  /**
   * pageSize is an id like the fields around it, 0x7f090295. Its value says nothing about a size.
   */
  public static final int pageSize = 0x7f090295;

  public static final int pager = 0x7f090296;

  public static final int paperAbstract = 0x7f090297;

  public static final int paperContent = 0x7f090298;

  public static final int paperDate = 0x7f090299;

  public static final int paperFragment = 0x7f09029a;

  public static final int paperInstuction = 0x7f09029b;

  public static final int paperListFragment3 = 0x7f09029c;

  public static final int paperListMain = 0x7f09029d;

  public static final int paperListView = 0x7f09029e;

  public static final int paperMore = 0x7f09029f;

  public static final int paperNum = 0x7f0902a0;

  public static final int paperOutline = 0x7f0902a1;

  public static final int paperOwner = 0x7f0902a2;

  public static final int paperPrice = 0x7f0902a3;

  public static final int paperTitle = 0x7f0902a4;

  public static final int paperToolGridview = 0x7f0902a5;

  public static final int paperUser = 0x7f0902a6;

  public static final int paper_mine = 0x7f0902a7;

  public static final int parallax = 0x7f0902a8;

  public static final int parent = 0x7f0902a9;

  public static final int parentPanel = 0x7f0902aa;

  public static final int parentRelative = 0x7f0902ab;

  public static final int parent_matrix = 0x7f0902ac;

  public static final int password_toggle = 0x7f0902ad;

  public static final int path = 0x7f0902ae;

  public static final int pathRelative = 0x7f0902af;

  public static final int pay = 0x7f0902b0;

  public static final int payDescribe = 0x7f0902b1;

  public static final int payImage = 0x7f0902b2;

  public static final int payImageIV = 0x7f0902b3;

  public static final int payLL = 0x7f0902b4;

  public static final int pdfImageView = 0x7f0902b5;

  public static final int peekHeight = 0x7f0902b6;

  public static final int percent = 0x7f0902b7;

  public static final int phone_tv = 0x7f0902b8;

  public static final int pin = 0x7f0902b9;

  /**
   * pmessage_ (0x2ba to 0x2bc) and pnotice_ (0x2bd to 0x2bf) are two triples with the same
   * suffixes in the same order. So pnotice_x = pmessage_x + 3 for num_tv, rl and tv.
   */
  public static final int pmessage_num_tv = 0x7f0902ba;

  public static final int pmessage_rl = 0x7f0902bb;

  public static final int pmessage_tv = 0x7f0902bc;

  public static final int pnotice_num_tv = 0x7f0902bd;

  public static final int pnotice_rl = 0x7f0902be;

  public static final int pnotice_tv = 0x7f0902bf;

  public static final int points_ll = 0x7f0902c0;

  public static final int polishBannerDescribe = 0x7f0902c1;

  public static final int polishBannerTitle = 0x7f0902c2;

  public static final int position = 0x7f0902c3;

  public static final int postLayout = 0x7f0902c4;

  public static final int pptTemplateFragment = 0x7f0902c5;

  public static final int praise = 0x7f0902c6;

  public static final int praiseNum = 0x7f0902c7;

  public static final int prevButton = 0x7f0902c8;

  public static final int price = 0x7f0902c9;

  public static final int priceDescribe = 0x7f0902ca;

  public static final int priceTips = 0x7f0902cb;

  public static final int price_tv = 0x7f0902cc;

  public static final int primaryMoreBtn = 0x7f0902cd;

  public static final int privacy = 0x7f0902ce;

  public static final int product_detail_praise_btn = 0x7f0902cf;

  public static final int progressBar = 0x7f0902d0;

  public static final int progress_circular = 0x7f0902d1;

  public static final int progress_horizontal = 0x7f0902d2;

  public static final int provider_detail_author = 0x7f0902d3;

  public static final int provider_detail_content = 0x7f0902d4;

  public static final int provider_detail_date = 0x7f0902d5;

  public static final int provider_detail_head = 0x7f0902d6;

  public static final int provider_detail_phone = 0x7f0902d7;

  public static final int provider_detail_price = 0x7f0902d8;

  public static final int provider_detail_title = 0x7f0902d9;

  public static final int provider_detail_wechat = 0x7f0902da;

  /**
   * The nine publish_ fields run from 0x2db to 0x2e3. Each _item and _tv pair (begintime, endtime,
   * location) is adjacent, with _item one below _tv.
   */
  public static final int publish_begintime_item = 0x7f0902db;

  public static final int publish_begintime_tv = 0x7f0902dc;

  public static final int publish_describe_et = 0x7f0902dd;

  public static final int publish_endtime_item = 0x7f0902de;

  public static final int publish_endtime_tv = 0x7f0902df;

  public static final int publish_location_item = 0x7f0902e0;

  public static final int publish_location_tv = 0x7f0902e1;

  public static final int publish_ok_btn = 0x7f0902e2;

  public static final int publish_theme_et = 0x7f0902e3;

  public static final int question_autor_tv = 0x7f0902e4;

  public static final int question_describe_et = 0x7f0902e5;

  public static final int question_detail_author_tv = 0x7f0902e6;

  public static final int question_detail_date_tv = 0x7f0902e7;

  public static final int question_detail_describe_tv = 0x7f0902e8;

  public static final int question_head_tv = 0x7f0902e9;

  public static final int question_ok_btn = 0x7f0902ea;

  public static final int question_person_info_ll = 0x7f0902eb;

  public static final int radio = 0x7f0902ec;

  public static final int radioButton = 0x7f0902ed;

  /**
   * radioGroup_education is 0x2ee, and radio_bachelor, radio_diploma and radio_master_phd follow
   * at 0x2ef to 0x2f1. A test such as group.getCheckedRadioButtonId() == R$id.radio_diploma
   * compares against 0x7f0902f0. That method returns -1 when nothing is checked, which matches
   * none of these positive values.
   */
  public static final int radioGroup_education = 0x7f0902ee;

  public static final int radio_bachelor = 0x7f0902ef;

  public static final int radio_diploma = 0x7f0902f0;

  public static final int radio_master_phd = 0x7f0902f1;

  public static final int rate = 0x7f0902f2;

  public static final int ratio = 0x7f0902f3;

  public static final int recharge = 0x7f0902f4;

  public static final int rechargeDescribe = 0x7f0902f5;

  public static final int rechargeTitle = 0x7f0902f6;

  public static final int records = 0x7f0902f7;

  public static final int rectangles = 0x7f0902f8;

  public static final int reduceBtn = 0x7f0902f9;

  public static final int reduceDescribe = 0x7f0902fa;

  public static final int reduction = 0x7f0902fb;

  public static final int reductionText = 0x7f0902fc;

  public static final int reduction_price = 0x7f0902fd;

  /**
   * The five register_ fields span 0x2fe to 0x302. register_secret_2_et comes before
   * register_secret_et because '2' has a lower character code than 'e', so the numbered field gets
   * the lower value, 0x301 against 0x302.
   */
  public static final int register_nickname_et = 0x7f0902fe;

  public static final int register_phone_et = 0x7f0902ff;

  public static final int register_school_et = 0x7f090300;

  public static final int register_secret_2_et = 0x7f090301;

  public static final int register_secret_et = 0x7f090302;

  public static final int repetition = 0x7f090303;

  public static final int repetitionNum = 0x7f090304;

  public static final int reportDemo = 0x7f090305;

  public static final int reportDetail = 0x7f090306;

  public static final int reportLL = 0x7f090307;

  public static final int reportZone = 0x7f090308;

  public static final int requirement = 0x7f090309;

  public static final int restart = 0x7f09030a;

  public static final int result = 0x7f09030b;

  public static final int resumeTemplateFragment = 0x7f09030c;

  public static final int reverse = 0x7f09030d;

  public static final int reverseSawtooth = 0x7f09030e;

  public static final int right = 0x7f09030f;

  public static final int rightToLeft = 0x7f090310;

  public static final int right_icon = 0x7f090311;

  public static final int right_side = 0x7f090312;

  public static final int rounded = 0x7f090313;

  public static final int row_index_key = 0x7f090314;

  public static final int save_non_transition_alpha = 0x7f090315;

  public static final int save_overlay_view = 0x7f090316;

  public static final int sawtooth = 0x7f090317;

  public static final int scale = 0x7f090318;

  public static final int school = 0x7f090319;

  public static final int school_ll = 0x7f09031a;

  public static final int school_tv = 0x7f09031b;

  public static final int scoreDownload = 0x7f09031c;

  public static final int screen = 0x7f09031d;

  public static final int scroll = 0x7f09031e;

  public static final int scrollIndicatorDown = 0x7f09031f;

  public static final int scrollIndicatorUp = 0x7f090320;

  public static final int scrollView = 0x7f090321;

  public static final int scrollable = 0x7f090322;

  public static final int search = 0x7f090323;

  public static final int searchButton = 0x7f090324;

  public static final int searchEditText = 0x7f090325;

  public static final int searchInputLL = 0x7f090326;

  public static final int searchResultLL = 0x7f090327;

  public static final int searchResultListView = 0x7f090328;

  public static final int search_badge = 0x7f090329;

  public static final int search_bar = 0x7f09032a;

  /**
   * searchButton (0x324) and search_button (0x32b) are different ids. The ten search_ fields,
   * 0x329 to 0x332, come after searchButton through searchResultListView (0x324 to 0x328), because
   * '_' has a higher character code than the capital letters that follow "search" in those names.
   */
  public static final int search_button = 0x7f09032b;

  public static final int search_close_btn = 0x7f09032c;

  public static final int search_edit_frame = 0x7f09032d;

  public static final int search_go_btn = 0x7f09032e;

  public static final int search_mag_icon = 0x7f09032f;

  public static final int search_plate = 0x7f090330;

  public static final int search_src_text = 0x7f090331;

  public static final int search_voice_btn = 0x7f090332;

  public static final int secret_2_tv = 0x7f090333;

  public static final int secret_tv = 0x7f090334;

  public static final int select_dialog_listview = 0x7f090335;

  public static final int selected = 0x7f090336;

  public static final int selection_type = 0x7f090337;

  public static final int service = 0x7f090338;

  public static final int serviceIV = 0x7f090339;

  public static final int service_ll = 0x7f09033a;

  public static final int share = 0x7f09033b;

  public static final int shortcut = 0x7f09033c;

  public static final int showCustom = 0x7f09033d;

  public static final int showHome = 0x7f09033e;

  public static final int showTitle = 0x7f09033f;

  public static final int signUp = 0x7f090340;

  public static final int simRateSpinner = 0x7f090341;

  public static final int sin = 0x7f090342;

  public static final int size = 0x7f090343;

  public static final int skipCollapsed = 0x7f090344;

  public static final int slide = 0x7f090345;

  public static final int snackbar_action = 0x7f090346;

  public static final int snackbar_text = 0x7f090347;

  public static final int snap = 0x7f090348;

  public static final int snapMargins = 0x7f090349;

  public static final int software = 0x7f09034a;

  public static final int soleArticle = 0x7f09034b;

  public static final int source = 0x7f09034c;

  public static final int spacer = 0x7f09034d;

  public static final int special_effects_controller_view_tag = 0x7f09034e;

  public static final int spline = 0x7f09034f;

  public static final int split_action_bar = 0x7f090350;

  public static final int spread = 0x7f090351;

  public static final int spread_inside = 0x7f090352;

  public static final int square = 0x7f090353;

  public static final int src_atop = 0x7f090354;

  public static final int src_in = 0x7f090355;

  public static final int src_over = 0x7f090356;

  public static final int standard = 0x7f090357;

  public static final int start = 0x7f090358;

  public static final int startHorizontal = 0x7f090359;

  public static final int startToEnd = 0x7f09035a;

  public static final int startVertical = 0x7f09035b;

  public static final int statement = 0x7f09035c;

  public static final int staticLayout = 0x7f09035d;

  public static final int staticPostLayout = 0x7f09035e;

  public static final int status = 0x7f09035f;

  public static final int status_bar_latest_event_content = 0x7f090360;

  public static final int stockNum = 0x7f090361;

  public static final int stop = 0x7f090362;

  public static final int stretch = 0x7f090363;

  public static final int submenuarrow = 0x7f090364;

  public static final int submit = 0x7f090365;

  public static final int submitBtn = 0x7f090366;

  public static final int submit_area = 0x7f090367;

  public static final int submmit = 0x7f090368;

  public static final int supportBtn = 0x7f090369;

  public static final int swipeLayout = 0x7f09036a;

  public static final int tabContent = 0x7f09036b;

  public static final int tabIcon = 0x7f09036c;

  public static final int tabLayout = 0x7f09036d;

  public static final int tabMode = 0x7f09036e;

  public static final int tabNum = 0x7f09036f;

  public static final int tabTitle = 0x7f090370;

  public static final int tab_layout = 0x7f090371;

  /**
   * Thirteen tag_ fields run from 0x372 to 0x37e. View.setTag(int, Object) throws
   * IllegalArgumentException for keys whose top byte is below 2. These values have top byte 0x7f,
   * so any of them passes that check.
   */
  public static final int tag_accessibility_actions = 0x7f090372;

  public static final int tag_accessibility_clickable_spans = 0x7f090373;

  public static final int tag_accessibility_heading = 0x7f090374;

  public static final int tag_accessibility_pane_title = 0x7f090375;

  public static final int tag_on_apply_window_listener = 0x7f090376;

  public static final int tag_on_receive_content_listener = 0x7f090377;

  public static final int tag_on_receive_content_mime_types = 0x7f090378;

  public static final int tag_screen_reader_focusable = 0x7f090379;

  public static final int tag_state_description = 0x7f09037a;

  public static final int tag_transition_group = 0x7f09037b;

  public static final int tag_unhandled_key_event_manager = 0x7f09037c;

  public static final int tag_unhandled_key_listeners = 0x7f09037d;

  public static final int tag_window_insets_animation_callback = 0x7f09037e;

  public static final int target = 0x7f09037f;

  public static final int templateToolGridview = 0x7f090380;

  public static final int test_checkbox_android_button_tint = 0x7f090381;

  public static final int test_checkbox_app_button_tint = 0x7f090382;

  public static final int test_radiobutton_android_button_tint = 0x7f090383;

  public static final int test_radiobutton_app_button_tint = 0x7f090384;

  public static final int text = 0x7f090385;

  public static final int text2 = 0x7f090386;

  public static final int textEnd = 0x7f090387;

  public static final int textSpacerNoButtons = 0x7f090388;

  public static final int textSpacerNoTitle = 0x7f090389;

  public static final int textStart = 0x7f09038a;

  public static final int textTop = 0x7f09038b;

  public static final int textView = 0x7f09038c;

  public static final int textView2 = 0x7f09038d;

  public static final int text_input_end_icon = 0x7f09038e;

  public static final int text_input_error_icon = 0x7f09038f;

  public static final int text_input_start_icon = 0x7f090390;

  public static final int textinput_counter = 0x7f090391;

  public static final int textinput_error = 0x7f090392;

  public static final int textinput_helper_text = 0x7f090393;

  public static final int textinput_placeholder = 0x7f090394;

  public static final int textinput_prefix_text = 0x7f090395;

  public static final int textinput_suffix_text = 0x7f090396;

  public static final int theme = 0x7f090397;

  public static final int thesisListFragment = 0x7f090398;

  public static final int thesisTemplateFragment = 0x7f090399;

  public static final int thesisTemplateGV = 0x7f09039a;

  public static final int time = 0x7f09039b;

  public static final int tips = 0x7f09039c;

  /**
   * tipsLL (0x39d) and tipsLl (0x39e) differ only in the case of the last letter and are separate
   * ids one apart. The upper-case one comes first because 'L' has a lower character code than 'l'.
   */
  public static final int tipsLL = 0x7f09039d;

  public static final int tipsLl = 0x7f09039e;

  public static final int tipsTV = 0x7f09039f;

  public static final int tips_after_select = 0x7f0903a0;

  public static final int tips_before_select = 0x7f0903a1;

  public static final int title = 0x7f0903a2;

  public static final int titleDividerNoCustom = 0x7f0903a3;

  public static final int titleTextView = 0x7f0903a4;

  public static final int title_e_tv = 0x7f0903a5;

  public static final int title_template = 0x7f0903a6;

  public static final int titles = 0x7f0903a7;

  public static final int to = 0x7f0903a8;

  public static final int toggle = 0x7f0903a9;

  public static final int top = 0x7f0903aa;

  public static final int topPanel = 0x7f0903ab;

  public static final int topping = 0x7f0903ac;

  public static final int touch_outside = 0x7f0903ad;

  public static final int transitionToEnd = 0x7f0903ae;

  public static final int transitionToStart = 0x7f0903af;

  public static final int transition_current_scene = 0x7f0903b0;

  public static final int transition_layout_save = 0x7f0903b1;

  public static final int transition_position = 0x7f0903b2;

  public static final int transition_scene_layoutid_cache = 0x7f0903b3;

  public static final int transition_transform = 0x7f0903b4;

  public static final int triangle = 0x7f0903b5;

  public static final int tv_education = 0x7f0903b6;

  public static final int type = 0x7f0903b7;

  public static final int type_list = 0x7f0903b8;

  public static final int unchecked = 0x7f0903b9;

  public static final int uniform = 0x7f0903ba;

  public static final int unlabeled = 0x7f0903bb;

  public static final int up = 0x7f0903bc;

  public static final int uploadFileIcon = 0x7f0903bd;

  public static final int uploadFileLL = 0x7f0903be;

  public static final int upush_notification1 = 0x7f0903bf;

  public static final int upush_notification2 = 0x7f0903c0;

  public static final int useLogo = 0x7f0903c1;

  public static final int usedTimes = 0x7f0903c2;

  public static final int userId = 0x7f0903c3;

  public static final int userName = 0x7f0903c4;

  public static final int userName_et = 0x7f0903c5;

  public static final int userName_tv = 0x7f0903c6;

  /**
   * versionCode is an id like its neighbours, 0x7f0903c7 (entry 967). It carries no version
   * number.
   */
  public static final int versionCode = 0x7f0903c7;

  public static final int view = 0x7f0903c8;

  public static final int viewFlipper = 0x7f0903c9;

  /**
   * viewPager (0x3ca) and view_pager (0x3cf) are two different ids. Which one applies depends on
   * the id the target view was given, not on the spelling that reads more naturally.
   */
  public static final int viewPager = 0x7f0903ca;

  public static final int viewReport = 0x7f0903cb;

  public static final int viewReportText = 0x7f0903cc;

  public static final int viewTimes = 0x7f0903cd;

  public static final int view_offset_helper = 0x7f0903ce;

  public static final int view_pager = 0x7f0903cf;

  /**
   * The three view_tree_ fields are consecutive, 0x3d0 to 0x3d2.
   * visible_removing_fragment_view_tag comes after visible because the longer name extends the
   * shorter one.
   */
  public static final int view_tree_lifecycle_owner = 0x7f0903d0;

  public static final int view_tree_saved_state_registry_owner = 0x7f0903d1;

  public static final int view_tree_view_model_store_owner = 0x7f0903d2;

  public static final int viewtimes = 0x7f0903d3;

  public static final int visible = 0x7f0903d4;

  public static final int visible_removing_fragment_view_tag = 0x7f0903d5;

  public static final int webView = 0x7f0903d6;

  public static final int wechat = 0x7f0903d7;

  public static final int wechatIV = 0x7f0903d8;

  public static final int wechat_tv = 0x7f0903d9;

  public static final int wehcat_et = 0x7f0903da;

  public static final int withText = 0x7f0903db;

  public static final int withinBounds = 0x7f0903dc;

  /**
   * wordNum, wordNumber and wordsNum are three distinct ids, 0x3dd to 0x3df. None of them holds a
   * count.
   */
  public static final int wordNum = 0x7f0903dd;

  public static final int wordNumber = 0x7f0903de;

  public static final int wordsNum = 0x7f0903df;

  public static final int wrap = 0x7f0903e0;

  public static final int wrap_content = 0x7f0903e1;

  public static final int write = 0x7f0903e2;

  public static final int writeMemory = 0x7f0903e3;

  /**
   * The lower-case xpaper fields, 0x3e4 to 0x3e8, have no arithmetic link to XPaperZone at the
   * start of the class or to findMoreXPaper and moreXPaper in between. Code must name the exact
   * field it needs.
   */
  public static final int xpaperDescribe = 0x7f0903e4;

  public static final int xpaperLL = 0x7f0903e5;

  public static final int xpaperMore = 0x7f0903e6;

  public static final int xpaperTitle = 0x7f0903e7;

  public static final int xpaperZone = 0x7f0903e8;

  public static final int year = 0x7f0903e9;

  /**
   * The last entry is 0x7f0903ea, entry 1002, so the class holds 1003 ids, from 2131296256 to
   * 2131297258 in decimal. All are positive, so none equals -1, the value Android's View.NO_ID
   * uses for a view with no id.
   */
  public static final int zero_corner_chip = 0x7f0903ea;

  /**
   * No instance can be created from outside. Every member is static, so an instance would hold
   * nothing anyway.
   */
  private R$id() {}
}
