/*
 * Holds a flat table of public int constants, one per name, with no methods and no mutable state,
 * so callers only ever read fields. The names appear in character-code order: uppercase comes
 * before lowercase, and digits and uppercase letters come before the underscore. The values
 * strictly increase down the table, so no two fields share a value and each value maps back to
 * exactly one name here. Every field is a static final int set from a literal, which makes it a
 * compile-time constant that javac copies into each class reading it. An edited value therefore
 * reaches those callers only when they are recompiled.
 */
package com.lantanor.mall;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but an instance carries no state because every member is
 * static. As constant expressions, the fields can serve as case labels in a switch; dropping final
 * or replacing a literal initialiser with a computed one would stop such labels from compiling.
 */
public final class R$id {
  /**
   * The table opens here at 0x7f090000. The first names are all uppercase because uppercase
   * letters have lower character codes than lowercase ones, so they sort ahead of every
   * lowercase-initial name such as accelerate.
   */
  public static final int ALT = 0x7f090000;

  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  /**
   * The BaseQuickAdapter_ names follow BOTTOM_START because their second character 'a' (0x61) is
   * above 'O' (0x4f). They come before CTRL because 'B' is below 'C'. Their four values,
   * 0x7f090003 to 0x7f090006, run consecutively.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f090003;

  public static final int BaseQuickAdapter_dragging_support = 0x7f090004;

  public static final int BaseQuickAdapter_swiping_support = 0x7f090005;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f090006;

  public static final int CTRL = 0x7f090007;

  public static final int FUNCTION = 0x7f090008;

  public static final int META = 0x7f090009;

  public static final int NO_DEBUG = 0x7f09000a;

  public static final int SHIFT = 0x7f09000b;

  public static final int SHOW_ALL = 0x7f09000c;

  public static final int SHOW_PATH = 0x7f09000d;

  public static final int SHOW_PROGRESS = 0x7f09000e;

  public static final int SYM = 0x7f09000f;

  public static final int TOP_END = 0x7f090010;

  public static final int TOP_START = 0x7f090011;

  /**
   * This value is one past TOP_START at 0x7f090011, the last uppercase name. From here on every
   * name starts with a lowercase letter.
   */
  public static final int accelerate = 0x7f090012;

  public static final int accessibility_action_clickable_span = 0x7f090013;

  /**
   * The numeric suffixes are compared as text, not as numbers, so _10 through _19 come straight
   * after _1 and ahead of _2. As a check, _9 sits 31 positions after _0, and its value 0x7f090033
   * is 0x1f = 31 above _0's 0x7f090014.
   */
  public static final int accessibility_custom_action_0 = 0x7f090014;

  public static final int accessibility_custom_action_1 = 0x7f090015;

  public static final int accessibility_custom_action_10 = 0x7f090016;

  public static final int accessibility_custom_action_11 = 0x7f090017;

  public static final int accessibility_custom_action_12 = 0x7f090018;

  public static final int accessibility_custom_action_13 = 0x7f090019;

  public static final int accessibility_custom_action_14 = 0x7f09001a;

  public static final int accessibility_custom_action_15 = 0x7f09001b;

  public static final int accessibility_custom_action_16 = 0x7f09001c;

  public static final int accessibility_custom_action_17 = 0x7f09001d;

  public static final int accessibility_custom_action_18 = 0x7f09001e;

  public static final int accessibility_custom_action_19 = 0x7f09001f;

  public static final int accessibility_custom_action_2 = 0x7f090020;

  public static final int accessibility_custom_action_20 = 0x7f090021;

  public static final int accessibility_custom_action_21 = 0x7f090022;

  public static final int accessibility_custom_action_22 = 0x7f090023;

  public static final int accessibility_custom_action_23 = 0x7f090024;

  public static final int accessibility_custom_action_24 = 0x7f090025;

  public static final int accessibility_custom_action_25 = 0x7f090026;

  public static final int accessibility_custom_action_26 = 0x7f090027;

  public static final int accessibility_custom_action_27 = 0x7f090028;

  public static final int accessibility_custom_action_28 = 0x7f090029;

  public static final int accessibility_custom_action_29 = 0x7f09002a;

  public static final int accessibility_custom_action_3 = 0x7f09002b;

  public static final int accessibility_custom_action_30 = 0x7f09002c;

  public static final int accessibility_custom_action_31 = 0x7f09002d;

  public static final int accessibility_custom_action_4 = 0x7f09002e;

  public static final int accessibility_custom_action_5 = 0x7f09002f;

  public static final int accessibility_custom_action_6 = 0x7f090030;

  public static final int accessibility_custom_action_7 = 0x7f090031;

  public static final int accessibility_custom_action_8 = 0x7f090032;

  public static final int accessibility_custom_action_9 = 0x7f090033;

  /**
   * action0 (0x7f090034) precedes action_bar (0x7f090035) because the digit '0' (0x30) sorts below
   * the underscore (0x5f). A name that is a prefix of another sorts first, which keeps action_bar
   * ahead of action_bar_activity_content.
   */
  public static final int action0 = 0x7f090034;

  public static final int action_bar = 0x7f090035;

  public static final int action_bar_activity_content = 0x7f090036;

  public static final int action_bar_container = 0x7f090037;

  public static final int action_bar_root = 0x7f090038;

  public static final int action_bar_spinner = 0x7f090039;

  public static final int action_bar_subtitle = 0x7f09003a;

  public static final int action_bar_title = 0x7f09003b;

  public static final int action_container = 0x7f09003c;

  public static final int action_context_bar = 0x7f09003d;

  public static final int action_divider = 0x7f09003e;

  public static final int action_image = 0x7f09003f;

  public static final int action_linear_benefit_manager = 0x7f090040;

  public static final int action_menu_divider = 0x7f090041;

  public static final int action_menu_presenter = 0x7f090042;

  public static final int action_mode_bar = 0x7f090043;

  public static final int action_mode_bar_stub = 0x7f090044;

  public static final int action_mode_close_button = 0x7f090045;

  public static final int action_text = 0x7f090046;

  public static final int actions = 0x7f090047;

  public static final int activity_chooser_view_content = 0x7f090048;

  public static final int add = 0x7f090049;

  public static final int alertTitle = 0x7f09004a;

  public static final int aligned = 0x7f09004b;

  public static final int all = 0x7f09004c;

  public static final int always = 0x7f09004d;

  /**
   * animateToEnd comes before animateToStart because 'E' is below 'S'. Both follow always, since
   * "am" is below "an".
   */
  public static final int animateToEnd = 0x7f09004e;

  public static final int animateToStart = 0x7f09004f;

  public static final int animation_view_draw_cash = 0x7f090050;

  public static final int animation_view_money_back = 0x7f090051;

  public static final int animation_view_refresh_ing = 0x7f090052;

  public static final int app_bar_brand_home = 0x7f090053;

  public static final int app_bar_category_goods = 0x7f090054;

  public static final int app_bar_goods_detail = 0x7f090055;

  public static final int app_bar_home_page = 0x7f090056;

  public static final int app_bar_share_home = 0x7f090057;

  public static final int app_bar_strongly_recommend = 0x7f090058;

  public static final int app_bar_super = 0x7f090059;

  public static final int appbar_package_detail = 0x7f09005a;

  public static final int appbar_pay_result = 0x7f09005b;

  public static final int appbar_recommend_search_result = 0x7f09005c;

  public static final int arc = 0x7f09005d;

  public static final int arrow_down = 0x7f09005e;

  public static final int arrow_up = 0x7f09005f;

  public static final int asConfigured = 0x7f090060;

  public static final int async = 0x7f090061;

  public static final int auto = 0x7f090062;

  /**
   * After the shared "auto", the next characters order as 'C' (0x43) < 'L' (0x4c) < '_' (0x5f) <
   * 'm' (0x6d). That is why autoComplete*, autoLine_*, auto_line_* and automatic interleave in
   * this sequence, with auto itself first as the shortest prefix.
   */
  public static final int autoComplete = 0x7f090063;

  public static final int autoCompleteToEnd = 0x7f090064;

  public static final int autoCompleteToStart = 0x7f090065;

  public static final int autoLine_header_material_pavilion = 0x7f090066;

  public static final int auto_line_divide_recharge = 0x7f090067;

  public static final int automatic = 0x7f090068;

  public static final int avatar_bg = 0x7f090069;

  public static final int avatar_bg_under_detail = 0x7f09006a;

  public static final int avatar_buyer = 0x7f09006b;

  public static final int avatar_help_list = 0x7f09006c;

  public static final int avatar_invite_record = 0x7f09006d;

  public static final int avatar_item_awards_detail = 0x7f09006e;

  public static final int avatar_item_invest_promotion = 0x7f09006f;

  public static final int avatar_item_recommend_rebate = 0x7f090070;

  public static final int avatar_material_pavilion_item = 0x7f090071;

  public static final int avatar_recommend_material_item = 0x7f090072;

  public static final int avatar_seller = 0x7f090073;

  /**
   * bannerDefaultImage, bannerTitle and bannerViewPager come before every banner_ name because an
   * uppercase letter after "banner" compares below the underscore.
   */
  public static final int bannerDefaultImage = 0x7f090074;

  public static final int bannerTitle = 0x7f090075;

  public static final int bannerViewPager = 0x7f090076;

  public static final int banner_category_goods = 0x7f090077;

  public static final int banner_goods_detail = 0x7f090078;

  public static final int banner_home_page = 0x7f090079;

  public static final int banner_material_detail = 0x7f09007a;

  public static final int banner_pkg_detail = 0x7f09007b;

  public static final int banner_super_goods_zone = 0x7f09007c;

  public static final int barrier = 0x7f09007d;

  public static final int baseline = 0x7f09007e;

  public static final int beginOnFirstDraw = 0x7f09007f;

  public static final int beginning = 0x7f090080;

  public static final int bg_linear_search_result = 0x7f090081;

  public static final int bg_member_rating = 0x7f090082;

  public static final int bill_linear = 0x7f090083;

  public static final int blocking = 0x7f090084;

  public static final int border_order_detail = 0x7f090085;

  public static final int bottom = 0x7f090086;

  public static final int bottom_line = 0x7f090087;

  public static final int bottom_linear = 0x7f090088;

  public static final int bounce = 0x7f090089;

  public static final int box = 0x7f09008a;

  public static final int brand_linear_classification = 0x7f09008b;

  public static final int brief_growth_calculation = 0x7f09008c;

  /**
   * btnCancel and btnSubmit (0x7f09008d and 0x7f09008e) precede every btn_ name for the same
   * reason. The btn_ group therefore starts at 0x7f09008f with btn_after_sales_submit and ends at
   * 0x7f0900a0 with btn_take_photo, 0x11 = 17 apart, giving eighteen fields.
   */
  public static final int btnCancel = 0x7f09008d;

  public static final int btnSubmit = 0x7f09008e;

  public static final int btn_after_sales_submit = 0x7f09008f;

  public static final int btn_agreement_dialog_sure = 0x7f090090;

  public static final int btn_cancel = 0x7f090091;

  public static final int btn_choose_pkg_attrs = 0x7f090092;

  public static final int btn_common_add_cart = 0x7f090093;

  public static final int btn_common_buy = 0x7f090094;

  public static final int btn_common_commit = 0x7f090095;

  public static final int btn_common_sure = 0x7f090096;

  public static final int btn_confirm = 0x7f090097;

  public static final int btn_login_get_code = 0x7f090098;

  public static final int btn_md2_dialog_cancel = 0x7f090099;

  public static final int btn_md2_dialog_sure = 0x7f09009a;

  public static final int btn_md_dialog_cancel = 0x7f09009b;

  public static final int btn_md_dialog_sure = 0x7f09009c;

  public static final int btn_pick_photo = 0x7f09009d;

  public static final int btn_pick_vedio = 0x7f09009e;

  public static final int btn_settle_style_sure = 0x7f09009f;

  public static final int btn_take_photo = 0x7f0900a0;

  public static final int buttonPanel = 0x7f0900a1;

  public static final int buy_recommend_material = 0x7f0900a2;

  public static final int cancel_action = 0x7f0900a3;

  public static final int cancel_button = 0x7f0900a4;

  public static final int capture_layout = 0x7f0900a5;

  public static final int cb_vip_recharge = 0x7f0900a6;

  public static final int center = 0x7f0900a7;

  /**
   * centerCrop follows center because a name that is a prefix of another sorts first. It comes
   * before center_horizontal because 'C' (0x43) is below '_' (0x5f).
   */
  public static final int centerCrop = 0x7f0900a8;

  public static final int center_horizontal = 0x7f0900a9;

  public static final int center_vertical = 0x7f0900aa;

  public static final int chain = 0x7f0900ab;

  public static final int chains = 0x7f0900ac;

  public static final int changeable_ll_my_growth_popup = 0x7f0900ad;

  public static final int checkbox = 0x7f0900ae;

  public static final int checked = 0x7f0900af;

  public static final int child_recycler = 0x7f0900b0;

  public static final int child_rv_home_page = 0x7f0900b1;

  public static final int chip = 0x7f0900b2;

  /**
   * chip1, chip2 and chip3 follow chip and precede chip_group because digits sort below the
   * underscore, so chip_group takes 0x7f0900b6, four past chip at 0x7f0900b2.
   */
  public static final int chip1 = 0x7f0900b3;

  public static final int chip2 = 0x7f0900b4;

  public static final int chip3 = 0x7f0900b5;

  public static final int chip_group = 0x7f0900b6;

  public static final int chronometer = 0x7f0900b7;

  public static final int cir1_customer_detail = 0x7f0900b8;

  public static final int cir2_customer_detail = 0x7f0900b9;

  public static final int cir_team_sg_sale = 0x7f0900ba;

  public static final int circleIndicator = 0x7f0900bb;

  public static final int circle_center = 0x7f0900bc;

  public static final int clear_text = 0x7f0900bd;

  public static final int clip_horizontal = 0x7f0900be;

  public static final int clip_vertical = 0x7f0900bf;

  public static final int clockwise = 0x7f0900c0;

  public static final int collapseActionView = 0x7f0900c1;

  public static final int collapsing_goods_detail = 0x7f0900c2;

  public static final int collapsing_package_detail = 0x7f0900c3;

  public static final int collapsing_recommend_search_result = 0x7f0900c4;

  public static final int confirm_button = 0x7f0900c5;

  public static final int confirm_update_ahead_of_time = 0x7f0900c6;

  public static final int cons_gold_member_save_money_goods_detail = 0x7f0900c7;

  public static final int cons_gold_member_save_money_package_detail = 0x7f0900c8;

  public static final int cons_purple_jing_member = 0x7f0900c9;

  public static final int cons_share_action_dialog = 0x7f0900ca;

  /**
   * The constrain_ group runs from constrain_adapter at 0x7f0900cb to constrain_vip_recharge at
   * 0x7f0900ed. That is 0x22 = 34 apart, so it holds 35 fields with consecutive values.
   */
  public static final int constrain_adapter = 0x7f0900cb;

  public static final int constrain_bankCard = 0x7f0900cc;

  public static final int constrain_bankCard_back_money = 0x7f0900cd;

  public static final int constrain_buyer = 0x7f0900ce;

  public static final int constrain_category_goods = 0x7f0900cf;

  public static final int constrain_choose_after_sale_goods = 0x7f0900d0;

  public static final int constrain_classification = 0x7f0900d1;

  public static final int constrain_customer_header = 0x7f0900d2;

  public static final int constrain_exclusive = 0x7f0900d3;

  public static final int constrain_exclusive_package_detail = 0x7f0900d4;

  public static final int constrain_explain_dialog = 0x7f0900d5;

  public static final int constrain_goods_detail = 0x7f0900d6;

  public static final int constrain_growth_calculation = 0x7f0900d7;

  public static final int constrain_home_page_header = 0x7f0900d8;

  public static final int constrain_hot_topic_image = 0x7f0900d9;

  public static final int constrain_hot_topic_image_search_material = 0x7f0900da;

  public static final int constrain_include_dialog = 0x7f0900db;

  public static final int constrain_item_deliver_address = 0x7f0900dc;

  public static final int constrain_open_and_sign = 0x7f0900dd;

  public static final int constrain_order_detail = 0x7f0900de;

  public static final int constrain_package_detail = 0x7f0900df;

  public static final int constrain_poster = 0x7f0900e0;

  public static final int constrain_rush_purchase = 0x7f0900e1;

  public static final int constrain_search_history = 0x7f0900e2;

  public static final int constrain_seller = 0x7f0900e3;

  public static final int constrain_share_action = 0x7f0900e4;

  public static final int constrain_share_goods = 0x7f0900e5;

  public static final int constrain_stock_pay = 0x7f0900e6;

  public static final int constrain_subsidy_detail = 0x7f0900e7;

  public static final int constrain_super_goods_zone = 0x7f0900e8;

  public static final int constrain_toggle_detail = 0x7f0900e9;

  public static final int constrain_top_classification = 0x7f0900ea;

  public static final int constrain_user_coupon = 0x7f0900eb;

  public static final int constrain_vip_center = 0x7f0900ec;

  public static final int constrain_vip_recharge = 0x7f0900ed;

  /**
   * This name lands after every constrain_ name because its tenth character 't' (0x74) is above
   * '_' (0x5f). Its value 0x7f0900ee is one past constrain_vip_recharge.
   */
  public static final int constraint_action_rule = 0x7f0900ee;

  public static final int container = 0x7f0900ef;

  public static final int container_customer_service = 0x7f0900f0;

  public static final int container_home_page_top = 0x7f0900f1;

  public static final int container_settle_bill = 0x7f0900f2;

  /**
   * content follows container_settle_bill because the fifth character 'e' is above 'a'. It
   * precedes contentPanel because a shorter prefix sorts first, and contentPanel in turn precedes
   * content_container because 'P' (0x50) is below '_'.
   */
  public static final int content = 0x7f0900f3;

  public static final int contentPanel = 0x7f0900f4;

  public static final int content_container = 0x7f0900f5;

  public static final int content_linear = 0x7f0900f6;

  public static final int content_material_detail = 0x7f0900f7;

  public static final int contiguous = 0x7f0900f8;

  public static final int coordinator = 0x7f0900f9;

  public static final int cos = 0x7f0900fa;

  public static final int count_linear = 0x7f0900fb;

  public static final int counterclockwise = 0x7f0900fc;

  public static final int cover_activity_center = 0x7f0900fd;

  public static final int cover_frame = 0x7f0900fe;

  public static final int cover_growth_calculation = 0x7f0900ff;

  public static final int cover_item_category_brand = 0x7f090100;

  public static final int cover_item_hot_sale_super_goods_zone = 0x7f090101;

  public static final int cover_vip_center = 0x7f090102;

  public static final int cropable_image_view = 0x7f090103;

  public static final int cur_growth_pay_result = 0x7f090104;

  public static final int cur_num_my_growth_popup = 0x7f090105;

  public static final int custom = 0x7f090106;

  public static final int customPanel = 0x7f090107;

  public static final int cut = 0x7f090108;

  public static final int date_picker_actions = 0x7f090109;

  public static final int day = 0x7f09010a;

  public static final int decelerate = 0x7f09010b;

  public static final int decelerateAndComplete = 0x7f09010c;

  public static final int decor_content_parent = 0x7f09010d;

  public static final int default_activity_button = 0x7f09010e;

  public static final int deltaRelative = 0x7f09010f;

  public static final int delver_linear = 0x7f090110;

  public static final int delver_linear_goods_detail = 0x7f090111;

  public static final int delver_progress_package_detail = 0x7f090112;

  public static final int design_bottom_sheet = 0x7f090113;

  public static final int design_menu_item_action_area = 0x7f090114;

  public static final int design_menu_item_action_area_stub = 0x7f090115;

  public static final int design_menu_item_text = 0x7f090116;

  public static final int design_navigation_view = 0x7f090117;

  public static final int dialog_button = 0x7f090118;

  public static final int dimensions = 0x7f090119;

  public static final int direct = 0x7f09011a;

  public static final int disableHome = 0x7f09011b;

  public static final int disablePostScroll = 0x7f09011c;

  public static final int disableScroll = 0x7f09011d;

  public static final int disjoint = 0x7f09011e;

  public static final int divide_recharge_constrain = 0x7f09011f;

  public static final int divide_recharge_constrain_2 = 0x7f090120;

  public static final int divider3_goods_detail = 0x7f090121;

  public static final int divider_fans = 0x7f090122;

  public static final int divider_like = 0x7f090123;

  public static final int divider_line = 0x7f090124;

  public static final int divider_line_customer_detail_header = 0x7f090125;

  public static final int divider_line_pay_result = 0x7f090126;

  public static final int divider_multi_goods = 0x7f090127;

  public static final int divider_title = 0x7f090128;

  public static final int divider_vip_center = 0x7f090129;

  public static final int donate_title_text = 0x7f09012a;

  /**
   * The six drag* names are ordered by the letter after "drag" (Down, End, Left, Right, Start,
   * Up), so their values rise from 0x7f09012b to 0x7f090130 in that order.
   */
  public static final int dragDown = 0x7f09012b;

  public static final int dragEnd = 0x7f09012c;

  public static final int dragLeft = 0x7f09012d;

  public static final int dragRight = 0x7f09012e;

  public static final int dragStart = 0x7f09012f;

  public static final int dragUp = 0x7f090130;

  public static final int draw_cash_history = 0x7f090131;

  public static final int drawer_classification = 0x7f090132;

  public static final int drawer_under_detail = 0x7f090133;

  public static final int drop_down_head = 0x7f090134;

  public static final int dropdown_menu = 0x7f090135;

  /**
   * easeInOut sits between easeIn and easeOut because easeIn is its prefix and 'I' is below 'O'.
   */
  public static final int easeIn = 0x7f090136;

  public static final int easeInOut = 0x7f090137;

  public static final int easeOut = 0x7f090138;

  public static final int edit_query = 0x7f090139;

  public static final int elastic = 0x7f09013a;

  public static final int end = 0x7f09013b;

  public static final int endToStart = 0x7f09013c;

  public static final int end_padder = 0x7f09013d;

  public static final int enterAlways = 0x7f09013e;

  public static final int enterAlwaysCollapsed = 0x7f09013f;

  /**
   * The et_ group runs from 0x7f090140 to et_verification_code_add_bankCard at 0x7f090155. That is
   * 0x15 = 21 apart, so it holds 22 fields.
   */
  public static final int et_after_sales_reason = 0x7f090140;

  public static final int et_code_bind_wx_dialog = 0x7f090141;

  public static final int et_code_verification_code_dialog = 0x7f090142;

  public static final int et_code_verify_bind_code = 0x7f090143;

  public static final int et_content_publish_post = 0x7f090144;

  public static final int et_device_count = 0x7f090145;

  public static final int et_fill_in = 0x7f090146;

  public static final int et_invite_code = 0x7f090147;

  public static final int et_left_under_detail_filter = 0x7f090148;

  public static final int et_material_search = 0x7f090149;

  public static final int et_modify_nickname = 0x7f09014a;

  public static final int et_money_divide_recharge = 0x7f09014b;

  public static final int et_num_modify_cart_num = 0x7f09014c;

  public static final int et_order_popup = 0x7f09014d;

  public static final int et_phone_bind_phone = 0x7f09014e;

  public static final int et_post_title = 0x7f09014f;

  public static final int et_recommend_search = 0x7f090150;

  public static final int et_right_under_detail_filter = 0x7f090151;

  public static final int et_search_add_goods = 0x7f090152;

  public static final int et_tel_mobile = 0x7f090153;

  public static final int et_verification_code = 0x7f090154;

  public static final int et_verification_code_add_bankCard = 0x7f090155;

  public static final int exclusive_privileges_1_vip_center = 0x7f090156;

  public static final int exclusive_privileges_2_vip_center = 0x7f090157;

  public static final int exclusive_privileges_title_vip_center = 0x7f090158;

  /**
   * exitUntilCollapsed sits between the exclusive_ names and the expand_ names because the third
   * characters compare as 'c' < 'i' < 'p'.
   */
  public static final int exitUntilCollapsed = 0x7f090159;

  public static final int expand_activities_button = 0x7f09015a;

  public static final int expand_collapse = 0x7f09015b;

  public static final int expand_customer_order = 0x7f09015c;

  public static final int expand_image = 0x7f09015d;

  public static final int expand_layout = 0x7f09015e;

  public static final int expand_other_groupView = 0x7f09015f;

  public static final int expand_smart_fill_in = 0x7f090160;

  public static final int expand_text_btn = 0x7f090161;

  public static final int expand_text_view = 0x7f090162;

  public static final int expandable_text = 0x7f090163;

  public static final int expanded_menu = 0x7f090164;

  public static final int fade = 0x7f090165;

  public static final int fill = 0x7f090166;

  public static final int fill_horizontal = 0x7f090167;

  public static final int fill_vertical = 0x7f090168;

  public static final int filled = 0x7f090169;

  public static final int fitCenter = 0x7f09016a;

  public static final int fitToContents = 0x7f09016b;

  public static final int fitXY = 0x7f09016c;

  public static final int fixed = 0x7f09016d;

  /**
   * fl_ comes after fixed because 'l' is above 'i', and before flip because '_' is below 'i'. The
   * fl_ group spans 0x7f09016e to fl_webview at 0x7f09017b, 0xd = 13 apart, so it holds fourteen
   * fields.
   */
  public static final int fl_area_code_pop_parent = 0x7f09016e;

  public static final int fl_dialog_web = 0x7f09016f;

  public static final int fl_gd_web = 0x7f090170;

  public static final int fl_goods_detail = 0x7f090171;

  public static final int fl_grid_add_pic = 0x7f090172;

  public static final int fl_main = 0x7f090173;

  public static final int fl_pop_vip_role_parent = 0x7f090174;

  public static final int fl_stgrcd_detail_web = 0x7f090175;

  public static final int fl_upage_wait_for_deliver = 0x7f090176;

  public static final int fl_upage_wait_for_pay = 0x7f090177;

  public static final int fl_upage_wait_for_receipt = 0x7f090178;

  public static final int fl_upage_wait_for_return_change = 0x7f090179;

  public static final int fl_vip_page = 0x7f09017a;

  public static final int fl_webview = 0x7f09017b;

  public static final int flip = 0x7f09017c;

  public static final int floating = 0x7f09017d;

  public static final int forever = 0x7f09017e;

  public static final int fouce_view = 0x7f09017f;

  /**
   * frame_1_historical_promotion_subsidy opens the frame_ group because a digit sorts below every
   * letter. The group ends at frame_withdraw_ing_hint, 0x7f0901b3, which is 0x33 = 51 above this
   * value, for 52 fields in all.
   */
  public static final int frame_1_historical_promotion_subsidy = 0x7f090180;

  public static final int frame_benefit_manager = 0x7f090181;

  public static final int frame_brand_name_order_detail_header = 0x7f090182;

  public static final int frame_common_member = 0x7f090183;

  public static final int frame_confirm_add_to_cart_dialog = 0x7f090184;

  public static final int frame_cover_material_pavilion_item = 0x7f090185;

  public static final int frame_down_hint = 0x7f090186;

  public static final int frame_down_hint_back_money = 0x7f090187;

  public static final int frame_draw_cash = 0x7f090188;

  public static final int frame_friend_share_recommend_material = 0x7f090189;

  public static final int frame_friendship_share_recommend_material = 0x7f09018a;

  public static final int frame_goods_detail = 0x7f09018b;

  public static final int frame_home_top = 0x7f09018c;

  public static final int frame_included_package = 0x7f09018d;

  public static final int frame_item_awards = 0x7f09018e;

  public static final int frame_item_deliver_address = 0x7f09018f;

  public static final int frame_like_recommend_material_detail = 0x7f090190;

  public static final int frame_material_list = 0x7f090191;

  public static final int frame_material_pavilion_goods_detail = 0x7f090192;

  public static final int frame_material_pavilion_item = 0x7f090193;

  public static final int frame_material_pavilion_package_detail = 0x7f090194;

  public static final int frame_multi_classification = 0x7f090195;

  public static final int frame_price_classification = 0x7f090196;

  public static final int frame_price_sort = 0x7f090197;

  public static final int frame_price_sort_super_goods = 0x7f090198;

  public static final int frame_progress = 0x7f090199;

  public static final int frame_relate_topic = 0x7f09019a;

  public static final int frame_save_local_share_material = 0x7f09019b;

  public static final int frame_save_poster_share_recommend_material = 0x7f09019c;

  public static final int frame_search_material_result = 0x7f09019d;

  public static final int frame_setting = 0x7f09019e;

  public static final int frame_setting_2 = 0x7f09019f;

  public static final int frame_share_recommend_material_detail = 0x7f0901a0;

  public static final int frame_smart_fill_in = 0x7f0901a1;

  public static final int frame_snap_up_item_brand_detail_super_goods = 0x7f0901a2;

  /**
   * The frame_sort_ names with digit suffixes come first, followed by frame_sort_classification,
   * frame_sort_sales and the frame_sort_under_detail_ names, again by character code.
   */
  public static final int frame_sort_1 = 0x7f0901a3;

  public static final int frame_sort_2 = 0x7f0901a4;

  public static final int frame_sort_3 = 0x7f0901a5;

  public static final int frame_sort_classification = 0x7f0901a6;

  public static final int frame_sort_sales = 0x7f0901a7;

  public static final int frame_sort_under_detail_1 = 0x7f0901a8;

  public static final int frame_sort_under_detail_2 = 0x7f0901a9;

  public static final int frame_sort_under_detail_3 = 0x7f0901aa;

  public static final int frame_today_send = 0x7f0901ab;

  public static final int frame_transaction_closed = 0x7f0901ac;

  public static final int frame_up_hint = 0x7f0901ad;

  public static final int frame_up_hint_back_money = 0x7f0901ae;

  public static final int frame_user_page = 0x7f0901af;

  public static final int frame_video_material = 0x7f0901b0;

  public static final int frame_vip_center = 0x7f0901b1;

  public static final int frame_wareHouse_name_order_submit = 0x7f0901b2;

  public static final int frame_withdraw_ing_hint = 0x7f0901b3;

  public static final int fullStart = 0x7f0901b4;

  public static final int ghost_view = 0x7f0901b5;

  public static final int ghost_view_holder = 0x7f0901b6;

  public static final int gl_choose_coupon_vertical = 0x7f0901b7;

  public static final int glide_custom_view_target_tag = 0x7f0901b8;

  public static final int gone = 0x7f0901b9;

  public static final int goodsName_after_sale_dialog = 0x7f0901ba;

  /**
   * This name comes before root_goods_detail because "rol" is below "roo".
   */
  public static final int role_discount_linear=0x7f09050c;

  public static final int root_goods_detail=0x7f09050d;

  public static final int root_home_page=0x7f09050e;

  public static final int root_linear=0x7f09050f;

  public static final int root_linear_filter_popup=0x7f090510;

  public static final int rounded=0x7f090511;

  /**
   * row_index_key follows rounded because 'w' is above 'u' at the third character.
   */
  public static final int row_index_key=0x7f090512;

  /**
   * The rv_ group spans rv_activity_center at 0x7f090513 to rv_vip_center at 0x7f09055c. That is
   * 0x49 = 73 apart, so it holds 74 fields.
   */
  public static final int rv_activity_center=0x7f090513;

  public static final int rv_add_goods=0x7f090514;

  public static final int rv_album_activity=0x7f090515;

  public static final int rv_awards_detail=0x7f090516;

  public static final int rv_back_money_history=0x7f090517;

  public static final int rv_bank_search=0x7f090518;

  public static final int rv_big_brands=0x7f090519;

  public static final int rv_bill_detail=0x7f09051a;

  public static final int rv_brands_super_goods=0x7f09051b;

  public static final int rv_category=0x7f09051c;

  public static final int rv_category_super_goods=0x7f09051d;

  public static final int rv_choose_after_sale_goods_dialog=0x7f09051e;

  public static final int rv_choose_bank=0x7f09051f;

  public static final int rv_classification=0x7f090520;

  public static final int rv_classification_top=0x7f090521;

  public static final int rv_custom_setting_user_page=0x7f090522;

  public static final int rv_customer_detail=0x7f090523;

  public static final int rv_customer_detail_footer=0x7f090524;

  public static final int rv_directly_under_benefit_detail=0x7f090525;

  public static final int rv_donate_record=0x7f090526;

  public static final int rv_expend_record=0x7f090527;

  public static final int rv_extra_data=0x7f090528;

  public static final int rv_fans_common_member=0x7f090529;

  public static final int rv_fans_detail=0x7f09052a;

  public static final int rv_filter_classification=0x7f09052b;

  public static final int rv_filter_popup=0x7f09052c;

  public static final int rv_filter_under_detail=0x7f09052d;

  public static final int rv_group_package=0x7f09052e;

  public static final int rv_growth_calculation=0x7f09052f;

  public static final int rv_historical_promotion_subsidy=0x7f090530;

  public static final int rv_home_page=0x7f090531;

  public static final int rv_hot_topic=0x7f090532;

  public static final int rv_hot_topic_search_material=0x7f090533;

  public static final int rv_icon_strongly_recommend=0x7f090534;

  public static final int rv_include_dialog=0x7f090535;

  public static final int rv_included_package=0x7f090536;

  public static final int rv_invest_sort=0x7f090537;

  public static final int rv_material_list=0x7f090538;

  public static final int rv_material_pavilion=0x7f090539;

  public static final int rv_material_type=0x7f09053a;

  public static final int rv_my_growth_popup=0x7f09053b;

  public static final int rv_my_publish=0x7f09053c;

  public static final int rv_only_fragment=0x7f09053d;

  public static final int rv_order_fragment=0x7f09053e;

  public static final int rv_order_popup=0x7f09053f;

  public static final int rv_order_rebate_income=0x7f090540;

  public static final int rv_order_search_result=0x7f090541;

  public static final int rv_pay_result=0x7f090542;

  public static final int rv_privilege_2_explain_dialog=0x7f090543;

  public static final int rv_privilege_explain_dialog=0x7f090544;

  public static final int rv_privilege_next_level=0x7f090545;

  public static final int rv_publish_material_post=0x7f090546;

  public static final int rv_question_fragment=0x7f090547;

  public static final int rv_recommend_search_result=0x7f090548;

  public static final int rv_related_goods_dialog=0x7f090549;

  public static final int rv_retail_rebate=0x7f09054a;

  public static final int rv_select_area_dialog=0x7f09054b;

  public static final int rv_select_topic=0x7f09054c;

  public static final int rv_service_card_detail=0x7f09054d;

  public static final int rv_strongly_recommend=0x7f09054e;

  public static final int rv_sub_material=0x7f09054f;

  public static final int rv_subsidy_detail=0x7f090550;

  public static final int rv_team_sale_percent=0x7f090551;

  public static final int rv_topbar=0x7f090552;

  public static final int rv_topic_selected=0x7f090553;

  public static final int rv_topics_hint=0x7f090554;

  public static final int rv_topics_hint_material_search=0x7f090555;

  public static final int rv_under_detail=0x7f090556;

  public static final int rv_under_detail_item=0x7f090557;

  public static final int rv_user_page=0x7f090558;

  public static final int rv_user_service=0x7f090559;

  public static final int rv_video_material_detail=0x7f09055a;

  public static final int rv_video_material_dialog=0x7f09055b;

  public static final int rv_vip_center=0x7f09055c;

  /**
   * sLayout_content (0x7f09055d) precedes sale_indicator (0x7f09055e) because 'L' (0x4c) is below
   * 'a' (0x61), even though the two names share nothing else.
   */
  public static final int sLayout_content=0x7f09055d;

  public static final int sale_indicator=0x7f09055e;

  public static final int save_non_transition_alpha=0x7f09055f;

  public static final int save_overlay_view=0x7f090560;

  public static final int sawtooth=0x7f090561;

  public static final int scale=0x7f090562;

  public static final int screen=0x7f090563;

  public static final int scroll=0x7f090564;

  /**
   * scrollIndicatorDown, scrollIndicatorUp and scrollView all precede scroll_cart_dialog because
   * 'I' and 'V' are below '_'. scrollable comes after the whole scroll_ run because 'a' (0x61) is
   * above '_' (0x5f).
   */
  public static final int scrollIndicatorDown=0x7f090565;

  public static final int scrollIndicatorUp=0x7f090566;

  public static final int scrollView=0x7f090567;

  public static final int scroll_cart_dialog=0x7f090568;

  public static final int scroll_common_member=0x7f090569;

  public static final int scroll_content_publish=0x7f09056a;

  public static final int scroll_draw_cash=0x7f09056b;

  public static final int scroll_money_back=0x7f09056c;

  public static final int scroll_recharge=0x7f09056d;

  public static final int scrollable=0x7f09056e;

  public static final int scv_goods_detail=0x7f09056f;

  public static final int search_badge=0x7f090570;

  public static final int search_bar=0x7f090571;

  public static final int search_button=0x7f090572;

  public static final int search_close_btn=0x7f090573;

  public static final int search_edit_frame=0x7f090574;

  public static final int search_go_btn=0x7f090575;

  public static final int search_linear=0x7f090576;

  public static final int search_mag_icon=0x7f090577;

  public static final int search_plate=0x7f090578;

  public static final int search_src_text=0x7f090579;

  public static final int search_voice_btn=0x7f09057a;

  public static final int second=0x7f09057b;

  public static final int seek_market_subsidy_vipCenter=0x7f09057c;

  public static final int select_dialog_listview=0x7f09057d;

  public static final int selected=0x7f09057e;

  public static final int selection_type=0x7f09057f;

  public static final int send_voice_robot_hint=0x7f090580;

  public static final int setl_submit_content=0x7f090581;

  public static final int settle_bill_drawCash=0x7f090582;

  public static final int settle_bill_money_back=0x7f090583;

  public static final int share_action_bg=0x7f090584;

  public static final int share_action_window_bg=0x7f090585;

  public static final int share_goods_bg=0x7f090586;

  public static final int share_goods_constrain=0x7f090587;

  public static final int share_goods_dialog_package=0x7f090588;

  public static final int share_goods_dialog_pic_bg=0x7f090589;

  public static final int share_poster_flag=0x7f09058a;

  public static final int share_poster_qr_bg=0x7f09058b;

  public static final int share_recommend_material_bg=0x7f09058c;

  public static final int share_recommend_material_constrain=0x7f09058d;

  public static final int share_recommend_material_pic_bg=0x7f09058e;

  public static final int share_recommend_material_poster_constrain=0x7f09058f;

  public static final int share_recommend_material_poster_qr_bg=0x7f090590;

  /**
   * shortcut precedes the show* names because 'r' is below 'w' at the fourth character.
   */
  public static final int shortcut=0x7f090591;

  public static final int showCustom=0x7f090592;

  public static final int showHome=0x7f090593;

  public static final int showTitle=0x7f090594;

  public static final int sign_frame=0x7f090595;

  public static final int sign_status_bg=0x7f090596;

  public static final int sin=0x7f090597;

  public static final int single_goods_constrain_material_detail=0x7f090598;

  public static final int single_goods_linear=0x7f090599;

  public static final int skeleton_home_page_1=0x7f09059a;

  public static final int skeleton_home_page_2=0x7f09059b;

  public static final int skeleton_home_page_3=0x7f09059c;

  public static final int skipCollapsed=0x7f09059d;

  public static final int slide=0x7f09059e;

  /**
   * smbMinus and smbPlus sit between slide and snackbar_action because "sm" falls between "sl" and
   * "sn".
   */
  public static final int smbMinus=0x7f09059f;

  public static final int smbPlus=0x7f0905a0;

  public static final int snackbar_action=0x7f0905a1;

  public static final int snackbar_text=0x7f0905a2;

  public static final int snap=0x7f0905a3;

  public static final int snapMargins=0x7f0905a4;

  /**
   * The sobot__ name, with its doubled underscore, opens the sobot_ group because '_' is below
   * every lowercase letter. The group then runs unbroken to the last field in the table.
   */
  public static final int sobot__template1_msg=0x7f0905a5;

  public static final int sobot_activity_cusfield_listview=0x7f0905a6;

  public static final int sobot_activity_cusfield_listview_items_checkbox=0x7f0905a7;

  public static final int sobot_activity_cusfield_listview_items_ishave=0x7f0905a8;

  public static final int sobot_activity_cusfield_listview_items_line=0x7f0905a9;

  public static final int sobot_activity_cusfield_listview_items_rl=0x7f0905aa;

  public static final int sobot_activity_cusfield_listview_items_title=0x7f0905ab;

  public static final int sobot_activity_post_category_listview=0x7f0905ac;

  public static final int sobot_add_content=0x7f0905ad;

  public static final int sobot_announcement=0x7f0905ae;

  public static final int sobot_announcement_icon=0x7f0905af;

  public static final int sobot_announcement_right_icon=0x7f0905b0;

  public static final int sobot_announcement_title=0x7f0905b1;

  public static final int sobot_answer=0x7f0905b2;

  public static final int sobot_answersList=0x7f0905b3;

  public static final int sobot_attachment_file_layout=0x7f0905b4;

  public static final int sobot_attachment_root_view=0x7f0905b5;

  public static final int sobot_avatar_iv=0x7f0905b6;

  public static final int sobot_bar_bottom=0x7f0905b7;

  public static final int sobot_bigPicImage=0x7f0905b8;

  public static final int sobot_big_photo=0x7f0905b9;

  public static final int sobot_btn_back=0x7f0905ba;

  public static final int sobot_btn_cancel=0x7f0905bb;

  /**
   * sobot_btn_cancel, sobot_btn_cancle and sobot_btn_cancle_conversation are three separate fields
   * with values 0x7f0905bb to 0x7f0905bd. Their order comes from 'e' < 'l' and then from
   * prefix-first, so a lookup by name must spell each one exactly.
   */
  public static final int sobot_btn_cancle=0x7f0905bc;

  public static final int sobot_btn_cancle_conversation=0x7f0905bd;

  public static final int sobot_btn_emoticon_view=0x7f0905be;

  public static final int sobot_btn_left=0x7f0905bf;

  public static final int sobot_btn_ll_emoticon_view=0x7f0905c0;

  public static final int sobot_btn_model_edit=0x7f0905c1;

  public static final int sobot_btn_model_voice=0x7f0905c2;

  public static final int sobot_btn_no_robot=0x7f0905c3;

  public static final int sobot_btn_ok_robot=0x7f0905c4;

  public static final int sobot_btn_press_to_speak=0x7f0905c5;

  public static final int sobot_btn_reconnect=0x7f0905c6;

  public static final int sobot_btn_right=0x7f0905c7;

  public static final int sobot_btn_scan_qr_code=0x7f0905c8;

  public static final int sobot_btn_send=0x7f0905c9;

  public static final int sobot_btn_set_mode_rengong=0x7f0905ca;

  public static final int sobot_btn_start=0x7f0905cb;

  public static final int sobot_btn_submit=0x7f0905cc;

  public static final int sobot_btn_take_photo=0x7f0905cd;

  public static final int sobot_btn_temporary_leave=0x7f0905ce;

  public static final int sobot_btn_upload_view=0x7f0905cf;

  public static final int sobot_cameraview=0x7f0905d0;

  /**
   * The bare sobot_center_Remind_note comes first as the prefix, then its digit-suffixed variants
   * 1, 2 and 5. sobot_center_title follows because 'R' (0x52) is below 't'.
   */
  public static final int sobot_center_Remind_note=0x7f0905d1;

  public static final int sobot_center_Remind_note1=0x7f0905d2;

  public static final int sobot_center_Remind_note2=0x7f0905d3;

  public static final int sobot_center_Remind_note5=0x7f0905d4;

  public static final int sobot_center_title=0x7f0905d5;

  public static final int sobot_chat_main=0x7f0905d6;

  public static final int sobot_chat_more_action=0x7f0905d7;

  public static final int sobot_child_menu=0x7f0905d8;

  public static final int sobot_close_now=0x7f0905d9;

  public static final int sobot_conn_loading=0x7f0905da;

  public static final int sobot_container=0x7f0905db;

  public static final int sobot_container_conn_status=0x7f0905dc;

  public static final int sobot_contentFrame=0x7f0905dd;

  public static final int sobot_content_fl=0x7f0905de;

  public static final int sobot_custom_center_title=0x7f0905df;

  public static final int sobot_custom_menu=0x7f0905e0;

  public static final int sobot_custom_menu_linearlayout=0x7f0905e1;

  public static final int sobot_custom_relative=0x7f0905e2;

  public static final int sobot_dialog_title=0x7f0905e3;

  public static final int sobot_divider_top=0x7f0905e4;

  public static final int sobot_edittext_layout=0x7f0905e5;

  public static final int sobot_empty=0x7f0905e6;

  public static final int sobot_enclosure_container=0x7f0905e7;

  public static final int sobot_et_search=0x7f0905e8;

  public static final int sobot_et_sendmessage=0x7f0905e9;

  public static final int sobot_evaluate_cancel=0x7f0905ea;

  /**
   * The six sobot_evaluate_cb_lable names take six consecutive values, 0x7f0905eb to 0x7f0905f0,
   * in suffix order.
   */
  public static final int sobot_evaluate_cb_lable1=0x7f0905eb;

  public static final int sobot_evaluate_cb_lable2=0x7f0905ec;

  public static final int sobot_evaluate_cb_lable3=0x7f0905ed;

  public static final int sobot_evaluate_cb_lable4=0x7f0905ee;

  public static final int sobot_evaluate_cb_lable5=0x7f0905ef;

  public static final int sobot_evaluate_cb_lable6=0x7f0905f0;

  public static final int sobot_evaluate_container=0x7f0905f1;

  public static final int sobot_evaluate_ll=0x7f0905f2;

  public static final int sobot_evaluate_ll_lable1=0x7f0905f3;

  public static final int sobot_evaluate_ll_lable2=0x7f0905f4;

  public static final int sobot_evaluate_ll_lable3=0x7f0905f5;

  public static final int sobot_file_download=0x7f0905f6;

  public static final int sobot_file_icon=0x7f0905f7;

  public static final int sobot_file_image_view=0x7f0905f8;

  public static final int sobot_file_name=0x7f0905f9;

  public static final int sobot_file_size=0x7f0905fa;

  public static final int sobot_file_type_icon=0x7f0905fb;

  public static final int sobot_frame_layout=0x7f0905fc;

  public static final int sobot_frist_line=0x7f0905fd;

  public static final int sobot_goods_count=0x7f0905fe;

  public static final int sobot_goods_des=0x7f0905ff;

  public static final int sobot_goods_label=0x7f090600;

  public static final int sobot_goods_order_split=0x7f090601;

  public static final int sobot_goods_pic=0x7f090602;

  public static final int sobot_goods_rl=0x7f090603;

  public static final int sobot_goods_sendBtn=0x7f090604;

  public static final int sobot_goods_title=0x7f090605;

  public static final int sobot_goods_total_money=0x7f090606;

  public static final int sobot_gv=0x7f090607;

  public static final int sobot_gv_emotion=0x7f090608;

  public static final int sobot_gv_skill=0x7f090609;

  public static final int sobot_hide_layout=0x7f09060a;

  public static final int sobot_icon_nonet=0x7f09060b;

  public static final int sobot_image_endVoice=0x7f09060c;

  public static final int sobot_image_reloading=0x7f09060d;

  public static final int sobot_image_view=0x7f09060e;

  public static final int sobot_imgHead=0x7f09060f;

  public static final int sobot_item_thumbnail=0x7f090610;

  public static final int sobot_item_title=0x7f090611;

  public static final int sobot_iv_content=0x7f090612;

  public static final int sobot_iv_emoticon=0x7f090613;

  public static final int sobot_iv_face=0x7f090614;

  public static final int sobot_iv_icon=0x7f090615;

  public static final int sobot_iv_pic=0x7f090616;

  public static final int sobot_iv_pic_add=0x7f090617;

  public static final int sobot_iv_pic_add_ll=0x7f090618;

  public static final int sobot_iv_pic_delete=0x7f090619;

  public static final int sobot_iv_picture=0x7f09061a;

  public static final int sobot_iv_voice=0x7f09061b;

  public static final int sobot_keyword_grouplist=0x7f09061c;

  public static final int sobot_keyword_tips_msg=0x7f09061d;

  public static final int sobot_layout_attachment_frame=0x7f09061e;

  public static final int sobot_layout_titlebar=0x7f09061f;

  public static final int sobot_line=0x7f090620;

  public static final int sobot_line_split=0x7f090621;

  public static final int sobot_line_view=0x7f090622;

  public static final int sobot_linear_layout=0x7f090623;

  public static final int sobot_listview=0x7f090624;

  public static final int sobot_ll=0x7f090625;

  public static final int sobot_ll_bottom=0x7f090626;

  public static final int sobot_ll_completed=0x7f090627;

  public static final int sobot_ll_container=0x7f090628;

  public static final int sobot_ll_content=0x7f090629;

  public static final int sobot_ll_content_img=0x7f09062a;

  public static final int sobot_ll_dislikeBtn=0x7f09062b;

  public static final int sobot_ll_file_container=0x7f09062c;

  public static final int sobot_ll_file_size=0x7f09062d;

  public static final int sobot_ll_hollow_container=0x7f09062e;

  public static final int sobot_ll_icon=0x7f09062f;

  public static final int sobot_ll_likeBtn=0x7f090630;

  public static final int sobot_ll_msg_center=0x7f090631;

  public static final int sobot_ll_progress=0x7f090632;

  public static final int sobot_ll_remark=0x7f090633;

  public static final int sobot_ll_restart_talk=0x7f090634;

  public static final int sobot_ll_root=0x7f090635;

  public static final int sobot_ll_score=0x7f090636;

  public static final int sobot_ll_search=0x7f090637;

  public static final int sobot_ll_submit=0x7f090638;

  public static final int sobot_ll_switch=0x7f090639;

  public static final int sobot_ll_switch_robot=0x7f09063a;

  public static final int sobot_ll_transferBtn=0x7f09063b;

  public static final int sobot_ll_voice_layout=0x7f09063c;

  public static final int sobot_loadProgress=0x7f09063d;

  public static final int sobot_loading=0x7f09063e;

  public static final int sobot_lv_files=0x7f09063f;

  public static final int sobot_lv_menu=0x7f090640;

  public static final int sobot_lv_message=0x7f090641;

  public static final int sobot_ly_root=0x7f090642;

  public static final int sobot_mWebView=0x7f090643;

  public static final int sobot_message=0x7f090644;

  public static final int sobot_mic_image=0x7f090645;

  public static final int sobot_mic_image_animate=0x7f090646;

  public static final int sobot_msg=0x7f090647;

  public static final int sobot_msgProgressBar=0x7f090648;

  public static final int sobot_msgStatus=0x7f090649;

  public static final int sobot_msgStripe=0x7f09064a;

  public static final int sobot_msg_rl=0x7f09064b;

  public static final int sobot_msg_title=0x7f09064c;

  public static final int sobot_my_evaluate_ll=0x7f09064d;

  public static final int sobot_my_evaluate_tv=0x7f09064e;

  public static final int sobot_my_msg=0x7f09064f;

  public static final int sobot_name=0x7f090650;

  public static final int sobot_negativeButton=0x7f090651;

  public static final int sobot_net_not_connect=0x7f090652;

  public static final int sobot_net_status_remide=0x7f090653;

  public static final int sobot_order_createtime=0x7f090654;

  public static final int sobot_order_number=0x7f090655;

  public static final int sobot_order_status=0x7f090656;

  public static final int sobot_panel_root=0x7f090657;

  public static final int sobot_pb_progress=0x7f090658;

  public static final int sobot_phone_line=0x7f090659;

  public static final int sobot_pic_isgif=0x7f09065a;

  public static final int sobot_pic_progress=0x7f09065b;

  public static final int sobot_pic_progress_rl=0x7f09065c;

  public static final int sobot_pic_progress_round=0x7f09065d;

  public static final int sobot_pic_send_status=0x7f09065e;

  public static final int sobot_plus_menu=0x7f09065f;

  public static final int sobot_pop_layout=0x7f090660;

  public static final int sobot_positiveButton=0x7f090661;

  public static final int sobot_post_customer_field=0x7f090662;

  public static final int sobot_post_customer_line=0x7f090663;

  public static final int sobot_post_customer_sec_line=0x7f090664;

  public static final int sobot_post_email=0x7f090665;

  public static final int sobot_post_email_lable=0x7f090666;

  public static final int sobot_post_email_lable_hint=0x7f090667;

  public static final int sobot_post_email_lable_ll=0x7f090668;

  public static final int sobot_post_email_rl=0x7f090669;

  public static final int sobot_post_et_content=0x7f09066a;

  public static final int sobot_post_msg_layout=0x7f09066b;

  public static final int sobot_post_msg_pic=0x7f09066c;

  public static final int sobot_post_phone=0x7f09066d;

  public static final int sobot_post_phone_lable=0x7f09066e;

  public static final int sobot_post_phone_lable_hint=0x7f09066f;

  public static final int sobot_post_phone_lable_ll=0x7f090670;

  public static final int sobot_post_phone_rl=0x7f090671;

  public static final int sobot_post_question_lable=0x7f090672;

  public static final int sobot_post_question_line=0x7f090673;

  public static final int sobot_post_question_ll=0x7f090674;

  public static final int sobot_post_question_sec_line=0x7f090675;

  public static final int sobot_post_question_type=0x7f090676;

  public static final int sobot_post_title=0x7f090677;

  public static final int sobot_post_title_lable=0x7f090678;

  public static final int sobot_post_title_lable_hint=0x7f090679;

  public static final int sobot_post_title_lable_ll=0x7f09067a;

  public static final int sobot_post_title_line=0x7f09067b;

  public static final int sobot_post_title_rl=0x7f09067c;

  public static final int sobot_post_title_sec_line=0x7f09067d;

  public static final int sobot_progress=0x7f09067e;

  public static final int sobot_pst_back_iv=0x7f09067f;

  public static final int sobot_pst_indicator=0x7f090680;

  public static final int sobot_ratingBar=0x7f090681;

  public static final int sobot_ratingBar_split_view=0x7f090682;

  public static final int sobot_ratingBar_title=0x7f090683;

  public static final int sobot_readiogroup=0x7f090684;

  public static final int sobot_real_ll_content=0x7f090685;

  public static final int sobot_recording_container=0x7f090686;

  public static final int sobot_recording_hint=0x7f090687;

  public static final int sobot_recording_timeshort=0x7f090688;

  public static final int sobot_relative=0x7f090689;

  public static final int sobot_relative_img=0x7f09068a;

  public static final int sobot_reminde_time_Text=0x7f09068b;

  public static final int sobot_rendAllText=0x7f09068c;

  public static final int sobot_reply_edit=0x7f09068d;

  public static final int sobot_reply_enclosure_container=0x7f09068e;

  public static final int sobot_reply_ll=0x7f09068f;

  public static final int sobot_reply_msg_pic=0x7f090690;

  public static final int sobot_right_empty_rl=0x7f090691;

  public static final int sobot_rl=0x7f090692;

  public static final int sobot_rl_content=0x7f090693;

  public static final int sobot_rl_gif=0x7f090694;

  public static final int sobot_rl_hollow_container=0x7f090695;

  public static final int sobot_rl_net_error=0x7f090696;

  public static final int sobot_rl_real_pic=0x7f090697;

  public static final int sobot_robot_center_title=0x7f090698;

  public static final int sobot_robot_relative=0x7f090699;

  public static final int sobot_sdk_history_msg=0x7f09069a;

  public static final int sobot_stripe=0x7f09069b;

  public static final int sobot_submit=0x7f09069c;

  public static final int sobot_sv_root=0x7f09069d;

  public static final int sobot_template1_horizontal_scrollview=0x7f09069e;

  public static final int sobot_template1_horizontal_scrollview_layout=0x7f09069f;

  /**
   * A prefix sorts before its extensions, so the bare sobot_template1_item comes first, then the
   * one with a trailing underscore, then the longer _lable and _other_flag names.
   */
  public static final int sobot_template1_item=0x7f0906a0;

  public static final int sobot_template1_item_=0x7f0906a1;

  public static final int sobot_template1_item_lable=0x7f0906a2;

  public static final int sobot_template1_item_other_flag=0x7f0906a3;

  public static final int sobot_template1_item_summary=0x7f0906a4;

  public static final int sobot_template1_item_thumbnail=0x7f0906a5;

  public static final int sobot_template1_item_title=0x7f0906a6;

  public static final int sobot_template1_item_title_ll=0x7f0906a7;

  public static final int sobot_template2_msg=0x7f0906a8;

  public static final int sobot_template3_line=0x7f0906a9;

  public static final int sobot_template3_msg=0x7f0906aa;

  /**
   * At 0x7f0906ab this is the highest value in the table. It is 0x106 = 262 above
   * sobot__template1_msg, which is consistent with the 263 sobot_ fields from that name through
   * this one.
   */
  public static final int sobot_template4_anchor=0x7f0906ab;
}
