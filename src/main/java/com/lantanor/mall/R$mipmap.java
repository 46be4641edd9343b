/*
 * Holds 583 int constants, one for each mipmap image resource name, which Android code passes to
 * resource-loading calls in place of a file name. The class has no state and no behaviour: it is
 * final and has only a private constructor, so callers read its static fields directly and never
 * create an instance. The values run without gaps from 2131558400 to 2131558982, in the same order
 * as the names, and the names are sorted by character code. Each field is a constant variable, so
 * javac copies its value into every class that reads it, and a change here reaches those callers
 * only after they are recompiled.
 */
package com.lantanor.mall;

/**
 * Final, with a private constructor as its only constructor, so it can be neither subclassed nor
 * instantiated, and its fields are read as R$mipmap.name. Every field shares the high 16 bits
 * 0x7F0D: the smallest value, 2131558400, is 0x7F0D0000 and the largest, 2131558982, is
 * 0x7F0D0246. Within this class the low 16 bits alone tell one resource from another. Under the
 * platform's resource ID layout those bits are the entry index, which runs from 0 through 582
 * here.
 */
public final class R$mipmap {

	/**
	 * Private and empty, and the only constructor declared, so the compiler generates no public
	 * default constructor and code outside the class cannot create an instance. An instance would
	 * carry nothing anyway, because every member is static.
	 */
	private R$mipmap() {
	}

	/**
	 * First entry and base of the numbering, at entry index 0 (0x7F0D0000). Each later field
	 * equals 2131558400 plus its position in this listing, so a field's offset from this base is
	 * also its rank in sorted name order.
	 */
	public static final int banner_wmall_share = 2131558400;

	/**
	 * Like every field here, this is a static final int initialised with a literal, which makes it
	 * a constant expression. It can therefore serve as a case label in a switch over resource IDs,
	 * and javac folds the value 2131558401 into the reading class instead of loading the field at
	 * run time.
	 */
	public static final int bg_home_page = 2131558401;

	public static final int bg_poster = 2131558402;

	public static final int bg_user_page = 2131558403;

	public static final int bkg_dash_color_line = 2131558404;

	public static final int bkg_genuine_product_guarantee = 2131558405;

	public static final int bkg_placeholder_goods_banner = 2131558406;

	public static final int bkg_rectangle_placeholder = 2131558407;

	public static final int bkg_rule_playing = 2131558408;

	public static final int bkg_square_placeholder = 2131558409;

	public static final int black_jing_vip_package = 2131558410;

	public static final int btn_check_null = 2131558411;

	public static final int btn_copy_black = 2131558412;

	public static final int btn_copy_blue = 2131558413;

	public static final int btn_copy_gold = 2131558414;

	public static final int btn_copy_white = 2131558415;

	public static final int btn_order_details_more = 2131558416;

	/**
	 * The six customer_level_ entries take the consecutive values 2131558417 through 2131558422 in
	 * name order. Code that needs one of them must refer to it by name, because their relative
	 * order comes only from how the names sort.
	 */
	public static final int customer_level_gold_buyer = 2131558417;

	public static final int customer_level_s_vip = 2131558418;

	public static final int customer_level_top_buyer = 2131558419;

	public static final int customer_level_vip = 2131558420;

	public static final int customer_level_vip_baby = 2131558421;

	public static final int customer_level_world_buyer = 2131558422;

	/**
	 * The entries gold_buyer_avatar_bg, gold_buyer_bg_1 through _3 and gold_buyer_logo run from
	 * 2131558423 to 2131558427. The three numbered backgrounds sit at 424, 425 and 426, so for n
	 * from 1 to 3 the expression gold_buyer_bg_1 + (n - 1) gives gold_buyer_bg_n; for example, n =
	 * 3 gives 2131558426.
	 */
	public static final int gold_buyer_avatar_bg = 2131558423;

	public static final int gold_buyer_bg_1 = 2131558424;

	public static final int gold_buyer_bg_2 = 2131558425;

	public static final int gold_buyer_bg_3 = 2131558426;

	public static final int gold_buyer_logo = 2131558427;

	public static final int gold_jing_vip_package = 2131558428;

	public static final int head_bg_benefit_manager = 2131558429;

	public static final int header_card_black_jing_vip_center = 2131558430;

	public static final int header_card_gold_jing_vip_center = 2131558431;

	public static final int header_card_purple_jing_vip_center = 2131558432;

	public static final int header_card_purple_plus_vip_center = 2131558433;

	/**
	 * In each home_btn_ pair the name ending in click sorts before the one ending in normal, since
	 * 'c' comes before 'n'. So home_btn_category_click (2131558434) is one below
	 * home_btn_category_normal (2131558435), and the same holds for the home, me, shop and vip
	 * pairs up to 2131558443.
	 */
	public static final int home_btn_category_click = 2131558434;

	public static final int home_btn_category_normal = 2131558435;

	public static final int home_btn_home_click = 2131558436;

	public static final int home_btn_home_normal = 2131558437;

	public static final int home_btn_me_click = 2131558438;

	public static final int home_btn_me_normal = 2131558439;

	public static final int home_btn_shop_click = 2131558440;

	public static final int home_btn_shop_normal = 2131558441;

	public static final int home_btn_vip_click = 2131558442;

	public static final int home_btn_vip_normal = 2131558443;

	public static final int hot_topic_1 = 2131558444;

	/**
	 * Sorting by character puts hot_topic_10 (2131558445) right after hot_topic_1 (2131558444) and
	 * before hot_topic_2 (2131558446), so value order does not follow the numeric suffix.
	 * Computing hot_topic_n as hot_topic_1 + (n - 1) would give hot_topic_10 for n = 2; each
	 * suffix must be mapped by name.
	 */
	public static final int hot_topic_10 = 2131558445;

	public static final int hot_topic_2 = 2131558446;

	public static final int hot_topic_3 = 2131558447;

	public static final int hot_topic_4 = 2131558448;

	public static final int hot_topic_5 = 2131558449;

	public static final int hot_topic_6 = 2131558450;

	public static final int hot_topic_7 = 2131558451;

	public static final int hot_topic_8 = 2131558452;

	/**
	 * hot_topic_9 is the last of the ten hot_topic_ entries, at 2131558453, offset 53 from the
	 * base. Its suffix is the highest digit, but its value is not 2131558444 + 8 = 2131558452,
	 * which belongs to hot_topic_8.
	 */
	public static final int hot_topic_9 = 2131558453;

	/**
	 * A digit sorts before any letter ('2' is 0x32 and 'a' is 0x61), so ic_2_more_vip_center
	 * (2131558454) and ic_2_next_level_privilege (2131558455) come before ic_ali_pay (2131558456),
	 * which opens the letter-named ic_ entries.
	 */
	public static final int ic_2_more_vip_center = 2131558454;

	public static final int ic_2_next_level_privilege = 2131558455;

	public static final int ic_ali_pay = 2131558456;

	public static final int ic_arrow_down_purple = 2131558457;

	public static final int ic_arrow_up_purple = 2131558458;

	public static final int ic_back_goods_detail = 2131558459;

	public static final int ic_be_equal = 2131558460;

	public static final int ic_big_assemble = 2131558461;

	public static final int ic_brand_goods_detail = 2131558462;

	public static final int ic_check_normal = 2131558463;

	public static final int ic_check_selected = 2131558464;

	public static final int ic_click = 2131558465;

	public static final int ic_copy_order_detail = 2131558466;

	public static final int ic_cross_border = 2131558467;

	public static final int ic_crown_super_goods_zone = 2131558468;

	public static final int ic_customer_details_stock = 2131558469;

	public static final int ic_direct_delver = 2131558470;

	public static final int ic_entrepreneurial_gift_gray = 2131558471;

	public static final int ic_equal_purple = 2131558472;

	public static final int ic_genuine_product_guarantee = 2131558473;

	public static final int ic_gold_buyer_logo_new = 2131558474;

	public static final int ic_home_material_normal = 2131558475;

	public static final int ic_home_search_white = 2131558476;

	/**
	 * A name that is a whole prefix of another sorts first, so ic_launcher takes 2131558477 and
	 * ic_launcher_round the next value, 2131558478.
	 */
	public static final int ic_launcher = 2131558477;

	public static final int ic_launcher_round = 2131558478;

	public static final int ic_material_pavilion_goods_detail = 2131558479;

	public static final int ic_multiplication = 2131558480;

	public static final int ic_next = 2131558481;

	public static final int ic_next_black = 2131558482;

	public static final int ic_next_gold = 2131558483;

	public static final int ic_next_white = 2131558484;

	public static final int ic_normal_gift_gray = 2131558485;

	public static final int ic_normal_order_list = 2131558486;

	public static final int ic_normal_trade_goods_detail = 2131558487;

	public static final int ic_only_super_normal = 2131558488;

	public static final int ic_only_super_select = 2131558489;

	public static final int ic_open_vip_center = 2131558490;

	public static final int ic_order_details_address = 2131558491;

	public static final int ic_pay_wrong = 2131558492;

	public static final int ic_payment_recommend_you = 2131558493;

	public static final int ic_payment_successful_can_rake = 2131558494;

	public static final int ic_payment_successful_can_update = 2131558495;

	public static final int ic_payment_successful_hanging_angle = 2131558496;

	public static final int ic_payment_successful_pop = 2131558497;

	public static final int ic_price_sort_normal = 2131558498;

	public static final int ic_price_sort_select = 2131558499;

	public static final int ic_recharge_success = 2131558500;

	public static final int ic_recommend_material_gray = 2131558501;

	public static final int ic_remind_success = 2131558502;

	public static final int ic_revenue_withdrawal_tips_background = 2131558503;

	public static final int ic_right_gray_order_detail = 2131558504;

	public static final int ic_right_order_submit = 2131558505;

	public static final int ic_right_red_triangle = 2131558506;

	public static final int ic_right_white = 2131558507;

	public static final int ic_s_vip_gift = 2131558508;

	public static final int ic_s_vip_gift_gray = 2131558509;

	public static final int ic_s_vip_gift_order_list = 2131558510;

	public static final int ic_s_vip_gift_package = 2131558511;

	public static final int ic_search_hot = 2131558512;

	public static final int ic_sell_to_remind = 2131558513;

	public static final int ic_share_goods_detail = 2131558514;

	public static final int ic_share_material_pavilion = 2131558515;

	public static final int ic_single_gift = 2131558516;

	public static final int ic_sort_purple = 2131558517;

	public static final int ic_stock_pay = 2131558518;

	public static final int ic_straight_for_brand = 2131558519;

	public static final int ic_subtract = 2131558520;

	public static final int ic_subtract_purple = 2131558521;

	public static final int ic_super_whale = 2131558522;

	/**
	 * The underscore (0x5F) sorts before lowercase letters, so ic_tip_attr_dialog (2131558523) and
	 * ic_tip_black (2131558524) come before ic_tips_detail (2131558525), even though "tip" plus an
	 * underscore reads longer than "tips".
	 */
	public static final int ic_tip_attr_dialog = 2131558523;

	public static final int ic_tip_black = 2131558524;

	public static final int ic_tips_detail = 2131558525;

	public static final int ic_tips_market_promotion_subsidy = 2131558526;

	public static final int ic_top_buyer_logo_new = 2131558527;

	public static final int ic_triangle_gray = 2131558528;

	public static final int ic_unclick = 2131558529;

	public static final int ic_update = 2131558530;

	public static final int ic_vip_gift = 2131558531;

	public static final int ic_vip_gift_gray = 2131558532;

	public static final int ic_vip_gift_order_list = 2131558533;

	public static final int ic_vip_gift_package = 2131558534;

	/**
	 * The four ic_vip_privilege_ entries have single-digit suffixes and take 2131558535 through
	 * 2131558538. For n from 1 to 4, ic_vip_privilege_1 + (n - 1) yields ic_vip_privilege_n; for
	 * example, n = 3 gives 2131558537. This holds only while no suffix reaches two digits, as the
	 * hot_topic_ entries show.
	 */
	public static final int ic_vip_privilege_1 = 2131558535;

	public static final int ic_vip_privilege_2 = 2131558536;

	public static final int ic_vip_privilege_3 = 2131558537;

	public static final int ic_vip_privilege_4 = 2131558538;

	public static final int ic_world_buyer_recharge_logo = 2131558539;

	public static final int ic_wx_logo = 2131558540;

	public static final int ic_wx_pay = 2131558541;

	/**
	 * This entry marks the boundary between the ic_ and icon_ groups. After the common "ic", the
	 * underscore (0x5F) sorts before 'o' (0x6F), so every ic_ name precedes every icon_ name:
	 * ic_wx_pay ends that run at 2131558541 and this entry follows at 2131558542.
	 */
	public static final int icon_2_bind_wx_arrow = 2131558542;

	public static final int icon_2_growth_points_popup = 2131558543;

	public static final int icon_2_local_material = 2131558544;

	public static final int icon_2_sign = 2131558545;

	public static final int icon_2_wx_friend = 2131558546;

	public static final int icon_2_wx_friend_ship = 2131558547;

	public static final int icon_activity_center_material = 2131558548;

	public static final int icon_add_black = 2131558549;

	public static final int icon_add_goods = 2131558550;

	public static final int icon_add_image_publish_post = 2131558551;

	public static final int icon_advance_sell = 2131558552;

	public static final int icon_after_sale_return = 2131558553;

	public static final int icon_app_logo = 2131558554;

	public static final int icon_arrow_after_sale = 2131558555;

	public static final int icon_arrow_black = 2131558556;

	public static final int icon_arrow_dowm_moment = 2131558557;

	public static final int icon_arrow_more_grey = 2131558558;

	public static final int icon_ascending_order = 2131558559;

	/**
	 * icon_back (2131558560) precedes icon_back_left_arrow (2131558561) and
	 * icon_back_left_arrow_white (2131558562), because each shorter name is a full prefix of the
	 * next. For the same reason icon_back_white (2131558566) comes before icon_back_white_64
	 * (2131558567).
	 */
	public static final int icon_back = 2131558560;

	public static final int icon_back_left_arrow = 2131558561;

	public static final int icon_back_left_arrow_white = 2131558562;

	public static final int icon_back_money_normal = 2131558563;

	public static final int icon_back_money_selected = 2131558564;

	public static final int icon_back_super_goods_black = 2131558565;

	public static final int icon_back_white = 2131558566;

	public static final int icon_back_white_64 = 2131558567;

	public static final int icon_bankcard = 2131558568;

	public static final int icon_bankcard_benefit_manager = 2131558569;

	public static final int icon_benefit_draw_vip_center_black = 2131558570;

	public static final int icon_benefit_draw_vip_center_gold = 2131558571;

	public static final int icon_benefit_draw_vip_center_purple = 2131558572;

	public static final int icon_benefit_drawcash = 2131558573;

	public static final int icon_big_brand_label_material_detail = 2131558574;

	public static final int icon_big_brand_material = 2131558575;

	public static final int icon_big_brand_video_material = 2131558576;

	public static final int icon_bills_benefit_manager = 2131558577;

	public static final int icon_bind_wx_tip = 2131558578;

	public static final int icon_black_helped_level = 2131558579;

	public static final int icon_bonus = 2131558580;

	public static final int icon_brand_detail = 2131558581;

	public static final int icon_brands = 2131558582;

	public static final int icon_brands_logo = 2131558583;

	/**
	 * The names ending in _n and _p differ only in their last letter, so each pair is adjacent:
	 * 2131558584 and 2131558585 here, and icon_check_n (2131558586) sits just before
	 * icon_check_normal (2131558587) because the shorter name is a prefix.
	 */
	public static final int icon_check_login_agreement_n = 2131558584;

	public static final int icon_check_login_agreement_p = 2131558585;

	public static final int icon_check_n = 2131558586;

	public static final int icon_check_normal = 2131558587;

	public static final int icon_check_p = 2131558588;

	public static final int icon_checked = 2131558589;

	public static final int icon_choosy_label = 2131558590;

	/**
	 * The digit '0' sorts before letters, so icon_close_05_whit (2131558591) opens the icon_close_
	 * run, which continues through icon_close_white (2131558600). That makes ten consecutive
	 * entries.
	 */
	public static final int icon_close_05_whit = 2131558591;

	public static final int icon_close_dialog_half_white = 2131558592;

	public static final int icon_close_dialog_white = 2131558593;

	public static final int icon_close_growth_point_dialog = 2131558594;

	public static final int icon_close_include_dialog = 2131558595;

	public static final int icon_close_order_popup = 2131558596;

	public static final int icon_close_poster = 2131558597;

	public static final int icon_close_select_topic_dialog = 2131558598;

	public static final int icon_close_share_dialog = 2131558599;

	public static final int icon_close_white = 2131558600;

	public static final int icon_coin_user_page = 2131558601;

	public static final int icon_common_gift = 2131558602;

	public static final int icon_current_month_commission = 2131558603;

	public static final int icon_default = 2131558604;

	public static final int icon_default_avatar = 2131558605;

	public static final int icon_delete_grid = 2131558606;

	public static final int icon_delete_publish_post_goods = 2131558607;

	public static final int icon_delete_selected_topic = 2131558608;

	public static final int icon_delete_small_white = 2131558609;

	public static final int icon_descending_order = 2131558610;

	public static final int icon_dialog_circle_delete = 2131558611;

	public static final int icon_dialog_close = 2131558612;

	public static final int icon_dialog_square_black_close = 2131558613;

	public static final int icon_donate = 2131558614;

	public static final int icon_donate_record = 2131558615;

	public static final int icon_down = 2131558616;

	public static final int icon_down_black = 2131558617;

	public static final int icon_down_black_triangle = 2131558618;

	public static final int icon_down_red = 2131558619;

	public static final int icon_down_register_time = 2131558620;

	public static final int icon_down_yellow_under_detail = 2131558621;

	public static final int icon_download_images_detail = 2131558622;

	public static final int icon_download_material_pavilion = 2131558623;

	public static final int icon_draw_cash_normal = 2131558624;

	public static final int icon_draw_cash_selected = 2131558625;

	/**
	 * icon_edit_delet is a prefix of icon_edit_delete_hollow, so it takes 2131558626 and the
	 * longer name takes 2131558627. The two values differ by exactly one even though their names
	 * differ by several characters.
	 */
	public static final int icon_edit_delet = 2131558626;

	public static final int icon_edit_delete_hollow = 2131558627;

	public static final int icon_edit_post = 2131558628;

	public static final int icon_ellipsis_gray = 2131558629;

	public static final int icon_empty = 2131558630;

	public static final int icon_empty_order_list = 2131558631;

	public static final int icon_entrepreneurial_gift_pack = 2131558632;

	public static final int icon_equal = 2131558633;

	public static final int icon_expand_down = 2131558634;

	public static final int icon_expand_up = 2131558635;

	public static final int icon_expend_record = 2131558636;

	public static final int icon_eye_close = 2131558637;

	public static final int icon_eye_open = 2131558638;

	public static final int icon_filter_selected_classification = 2131558639;

	public static final int icon_filter_selected_under_detail = 2131558640;

	public static final int icon_filter_under_detail = 2131558641;

	public static final int icon_free_shipping = 2131558642;

	public static final int icon_goods_bag_material_detail = 2131558643;

	public static final int icon_goods_bag_video_material = 2131558644;

	public static final int icon_goods_detail_arrive = 2131558645;

	public static final int icon_goods_detail_back_scroll = 2131558646;

	public static final int icon_goods_detail_right_arrow = 2131558647;

	public static final int icon_goods_detail_warehouse = 2131558648;

	public static final int icon_goods_detail_world = 2131558649;

	public static final int icon_goods_recommend_material = 2131558650;

	public static final int icon_grid_take_photo = 2131558651;

	/**
	 * This entry sits at 2131558652, between icon_grid_take_photo (2131558651) and
	 * icon_help_benefit_hint (2131558653). The digits 12 inside the name play no part in the
	 * value; only the name's sort position does.
	 */
	public static final int icon_growth_sign_12 = 2131558652;

	public static final int icon_help_benefit_hint = 2131558653;

	public static final int icon_help_black = 2131558654;

	public static final int icon_help_gray = 2131558655;

	public static final int icon_helped = 2131558656;

	public static final int icon_historical_investment_data = 2131558657;

	public static final int icon_historical_investment_data_purple = 2131558658;

	public static final int icon_history_benefit_manager = 2131558659;

	public static final int icon_home_tab_cart_n = 2131558660;

	public static final int icon_hot = 2131558661;

	public static final int icon_include_tax = 2131558662;

	public static final int icon_include_tax_black = 2131558663;

	public static final int icon_jing_goods_video_material = 2131558664;

	public static final int icon_jing_life_label_material_detail = 2131558665;

	public static final int icon_jing_life_material = 2131558666;

	public static final int icon_jing_life_video_material = 2131558667;

	public static final int icon_like_normal = 2131558668;

	public static final int icon_like_normal_material_detail = 2131558669;

	/**
	 * icon_like_select_video_material (2131558670) comes before icon_like_selected (2131558671),
	 * because after the shared "icon_like_select" the underscore (0x5F) sorts before 'e' (0x65).
	 */
	public static final int icon_like_select_video_material = 2131558670;

	public static final int icon_like_selected = 2131558671;

	public static final int icon_like_selected_material_detail = 2131558672;

	public static final int icon_like_video_material = 2131558673;

	public static final int icon_link_black = 2131558674;

	public static final int icon_link_gray = 2131558675;

	public static final int icon_lock = 2131558676;

	public static final int icon_login_logo = 2131558677;

	public static final int icon_login_wx = 2131558678;

	public static final int icon_me = 2131558679;

	public static final int icon_moment_share = 2131558680;

	public static final int icon_money_draw_cash = 2131558681;

	public static final int icon_more_action = 2131558682;

	public static final int icon_more_action_black = 2131558683;

	public static final int icon_multiplication = 2131558684;

	public static final int icon_nav_share = 2131558685;

	public static final int icon_next_brown = 2131558686;

	public static final int icon_next_orange = 2131558687;

	public static final int icon_normal = 2131558688;

	public static final int icon_not_up_to_standard = 2131558689;

	public static final int icon_not_whale_tag = 2131558690;

	public static final int icon_notice_dialog = 2131558691;

	public static final int icon_open_black = 2131558692;

	public static final int icon_order = 2131558693;

	public static final int icon_order_closed_custom_order = 2131558694;

	public static final int icon_pay_fail = 2131558695;

	public static final int icon_pay_success = 2131558696;

	public static final int icon_personal_output = 2131558697;

	public static final int icon_play = 2131558698;

	public static final int icon_play_video_white = 2131558699;

	public static final int icon_play_view_video = 2131558700;

	public static final int icon_publish_images = 2131558701;

	public static final int icon_publish_video = 2131558702;

	public static final int icon_purple_helped_level = 2131558703;

	public static final int icon_pwd_delete = 2131558704;

	public static final int icon_quality_assurance = 2131558705;

	public static final int icon_rebate_money_bg = 2131558706;

	public static final int icon_recommend_search_result_background = 2131558707;

	public static final int icon_recommend_sign_home_page = 2131558708;

	public static final int icon_relate_topic = 2131558709;

	public static final int icon_right_arrow_black = 2131558710;

	public static final int icon_right_arrow_vip_recharge = 2131558711;

	public static final int icon_right_c8964e = 2131558712;

	public static final int icon_right_settle_bill = 2131558713;

	public static final int icon_save_2_locale = 2131558714;

	public static final int icon_search_back = 2131558715;

	public static final int icon_search_black = 2131558716;

	public static final int icon_search_classification = 2131558717;

	public static final int icon_search_delete = 2131558718;

	public static final int icon_search_eliminate = 2131558719;

	public static final int icon_search_gray = 2131558720;

	public static final int icon_select_category = 2131558721;

	public static final int icon_service_dialog_close = 2131558722;

	public static final int icon_share_material_detail = 2131558723;

	public static final int icon_share_material_pavilion = 2131558724;

	public static final int icon_share_poster_material = 2131558725;

	public static final int icon_share_recommend_material = 2131558726;

	public static final int icon_share_share_action = 2131558727;

	public static final int icon_share_video_material = 2131558728;

	public static final int icon_slogan_share_recommend_material = 2131558729;

	/**
	 * The eight icon_sort_ entries (down, down_red, menu, normal, single_down, single_up, up,
	 * up_red) fill 2131558730 through 2131558737 with no gap. Each _red variant sits directly
	 * after its base name, because the base name is a prefix.
	 */
	public static final int icon_sort_down = 2131558730;

	public static final int icon_sort_down_red = 2131558731;

	public static final int icon_sort_menu = 2131558732;

	public static final int icon_sort_normal = 2131558733;

	public static final int icon_sort_single_down = 2131558734;

	public static final int icon_sort_single_up = 2131558735;

	public static final int icon_sort_up = 2131558736;

	public static final int icon_sort_up_red = 2131558737;

	public static final int icon_star_yellow_full = 2131558738;

	public static final int icon_star_yellow_gray = 2131558739;

	public static final int icon_star_yellow_half = 2131558740;

	public static final int icon_subtract = 2131558741;

	public static final int icon_super_goods_label_material_detail = 2131558742;

	public static final int icon_super_jing_material = 2131558743;

	public static final int icon_svip_gift = 2131558744;

	public static final int icon_team_output = 2131558745;

	public static final int icon_tip_gray_publish_post = 2131558746;

	public static final int icon_toggle = 2131558747;

	public static final int icon_toggle_close_black = 2131558748;

	public static final int icon_topic_big = 2131558749;

	public static final int icon_topic_material_detail = 2131558750;

	public static final int icon_topic_selected = 2131558751;

	public static final int icon_triangle_red = 2131558752;

	public static final int icon_up_black = 2131558753;

	public static final int icon_up_black_under_detail = 2131558754;

	/**
	 * icon_up_red (2131558755) precedes icon_up_register_time (2131558756), since 'd' sorts before
	 * 'g' at the first point where the names differ. All icon_up_ names, ending with
	 * icon_up_yellow_under_detail at 2131558757, precede icon_upload_images (2131558758), because
	 * '_' sorts before 'l'.
	 */
	public static final int icon_up_red = 2131558755;

	public static final int icon_up_register_time = 2131558756;

	public static final int icon_up_yellow_under_detail = 2131558757;

	public static final int icon_upload_images = 2131558758;

	public static final int icon_upload_video = 2131558759;

	public static final int icon_upload_video_cover = 2131558760;

	public static final int icon_user_customer_service = 2131558761;

	public static final int icon_user_deliver_address = 2131558762;

	public static final int icon_verification_tips = 2131558763;

	public static final int icon_video_sign = 2131558764;

	public static final int icon_vip_gift = 2131558765;

	public static final int icon_vip_growth_point_purple = 2131558766;

	public static final int icon_vip_growth_point_purple_big = 2131558767;

	public static final int icon_vip_help = 2131558768;

	public static final int icon_wait_for_deliver = 2131558769;

	public static final int icon_wait_for_pay = 2131558770;

	public static final int icon_wait_receive = 2131558771;

	public static final int icon_watch_detail = 2131558772;

	/**
	 * icon_wechat_share_dialog (2131558773) precedes icon_wechatfriend_share_dialog (2131558774),
	 * because after the shared "icon_wechat" the underscore sorts before 'f'.
	 */
	public static final int icon_wechat_share_dialog = 2131558773;

	public static final int icon_wechatfriend_share_dialog = 2131558774;

	public static final int icon_whale_tag = 2131558775;

	public static final int icon_widthdrawing = 2131558776;

	public static final int icon_wx_friend_ship = 2131558777;

	public static final int icon_wx_pay = 2131558778;

	public static final int icon_wx_session = 2131558779;

	public static final int icon_wx_small = 2131558780;

	public static final int image_calculation_formula = 2131558781;

	public static final int image_subsidy_top_bg = 2131558782;

	/**
	 * Digits are compared one character at a time, not as numbers. img_15 (2131558783) therefore
	 * precedes img_2_orders_vip_center (2131558784) and img_6800 (2131558785), although 15 is
	 * greater than 2 numerically, and all three precede img_action_user_page (2131558786).
	 */
	public static final int img_15 = 2131558783;

	public static final int img_2_orders_vip_center = 2131558784;

	public static final int img_6800 = 2131558785;

	public static final int img_action_user_page = 2131558786;

	public static final int img_advertisement_card = 2131558787;

	public static final int img_after_sale_apply = 2131558788;

	public static final int img_back_money_label = 2131558789;

	public static final int img_bad_network = 2131558790;

	public static final int img_be_vip_plan_1 = 2131558791;

	public static final int img_be_vip_plan_2 = 2131558792;

	public static final int img_be_vip_plan_3 = 2131558793;

	public static final int img_become_gold_jing_bg = 2131558794;

	public static final int img_bg_current_commission = 2131558795;

	public static final int img_bg_delete = 2131558796;

	public static final int img_black_star = 2131558797;

	public static final int img_choose_update_way = 2131558798;

	public static final int img_close_goods_dialog = 2131558799;

	public static final int img_cover_recommend_banner = 2131558800;

	public static final int img_discount_goods_detail = 2131558801;

	public static final int img_edit_user_page = 2131558802;

	public static final int img_empty_search = 2131558803;

	public static final int img_filter_tv_selected = 2131558804;

	public static final int img_first_publish_bg = 2131558805;

	public static final int img_first_publish_hint = 2131558806;

	public static final int img_head_my_under = 2131558807;

	public static final int img_hot_search_bg = 2131558808;

	public static final int img_include_tax_rush_purchase = 2131558809;

	public static final int img_invite_friend_home_page = 2131558810;

	public static final int img_jing_label_recommend_material = 2131558811;

	public static final int img_jing_label_video_detail = 2131558812;

	public static final int img_jing_life_recommend_material = 2131558813;

	public static final int img_jing_life_video_detail = 2131558814;

	/**
	 * The eight img_level_ entries fill 2131558815 through 2131558822 in name order. So
	 * img_level_vip (2131558821) falls between img_level_top_buyer and img_level_world_buyer, not
	 * in any order their meaning might suggest.
	 */
	public static final int img_level_black_member = 2131558815;

	public static final int img_level_common_member = 2131558816;

	public static final int img_level_gold_buyer = 2131558817;

	public static final int img_level_gold_member = 2131558818;

	public static final int img_level_purple_member = 2131558819;

	public static final int img_level_top_buyer = 2131558820;

	public static final int img_level_vip = 2131558821;

	public static final int img_level_world_buyer = 2131558822;

	public static final int img_mask_video_material_detail = 2131558823;

	public static final int img_mask_wx_bind_cons = 2131558824;

	public static final int img_my_privilege = 2131558825;

	public static final int img_my_publish = 2131558826;

	public static final int img_new_fan = 2131558827;

	public static final int img_new_version_header = 2131558828;

	public static final int img_pay_result_bg = 2131558829;

	public static final int img_publish_standard = 2131558830;

	public static final int img_scan_2_action = 2131558831;

	public static final int img_scan_2_goods_detail = 2131558832;

	public static final int img_scan_2_recommend_material = 2131558833;

	public static final int img_share_benefit_label = 2131558834;

	public static final int img_share_recommend_material_bg = 2131558835;

	public static final int img_sign_fail = 2131558836;

	public static final int img_single_goods_video_detail = 2131558837;

	public static final int img_slogan_invite_code = 2131558838;

	public static final int img_sort_bg = 2131558839;

	/**
	 * img_step0 and img_step1 take 2131558840 and 2131558841, so img_step0 + n gives img_stepn for
	 * n equal to 0 or 1. The next value, 2131558842, belongs to img_super_goods.
	 */
	public static final int img_step0 = 2131558840;

	public static final int img_step1 = 2131558841;

	public static final int img_super_goods = 2131558842;

	public static final int img_tab_left_super_goods = 2131558843;

	public static final int img_tab_right_super_goods = 2131558844;

	public static final int img_upgrade_way_1 = 2131558845;

	public static final int img_upgrade_way_2 = 2131558846;

	public static final int img_upgrade_way_3 = 2131558847;

	public static final int img_video_cover_suggestion = 2131558848;

	public static final int img_vip_card = 2131558849;

	public static final int member_rating_black = 2131558850;

	public static final int member_rating_gold = 2131558851;

	public static final int member_rating_purple = 2131558852;

	public static final int member_rating_purple_plus = 2131558853;

	public static final int package_label_black_jing = 2131558854;

	public static final int package_label_blue = 2131558855;

	public static final int package_label_gold_jing = 2131558856;

	public static final int package_label_normal = 2131558857;

	public static final int package_label_vip = 2131558858;

	public static final int pic_add_picture = 2131558859;

	public static final int pic_benefit_hint = 2131558860;

	public static final int pic_big_brand_waterfalls = 2131558861;

	public static final int pic_bubble_category_goods_list = 2131558862;

	public static final int pic_card_gold_buyer = 2131558863;

	public static final int pic_card_top_buyer = 2131558864;

	public static final int pic_card_world_buyer = 2131558865;

	public static final int pic_common_header_bg = 2131558866;

	public static final int pic_common_member_level_vip_center = 2131558867;

	public static final int pic_cur_stock_vip_center = 2131558868;

	public static final int pic_cur_stock_vip_center_purple = 2131558869;

	public static final int pic_evaluation = 2131558870;

	public static final int pic_exclusive_point_vip_center = 2131558871;

	public static final int pic_global_tips_search_null = 2131558872;

	public static final int pic_gold_vip_logo = 2131558873;

	public static final int pic_growth_popup_header = 2131558874;

	public static final int pic_growth_system_black = 2131558875;

	public static final int pic_growth_system_common_member = 2131558876;

	public static final int pic_growth_system_gold = 2131558877;

	public static final int pic_growth_system_purple = 2131558878;

	public static final int pic_guide_arrow = 2131558879;

	public static final int pic_header_black_bg = 2131558880;

	public static final int pic_help_white = 2131558881;

	public static final int pic_home_slogan_and_logo = 2131558882;

	public static final int pic_home_slogan_and_logo_black = 2131558883;

	public static final int pic_left_bubble = 2131558884;

	/**
	 * The seven pic_level entries have single-digit suffixes and no underscore before the digit,
	 * and they take 2131558885 through 2131558891. For n from 1 to 7, pic_level1 + (n - 1) yields
	 * pic_leveln; for example, n = 7 gives 2131558891.
	 */
	public static final int pic_level1 = 2131558885;

	public static final int pic_level2 = 2131558886;

	public static final int pic_level3 = 2131558887;

	public static final int pic_level4 = 2131558888;

	public static final int pic_level5 = 2131558889;

	public static final int pic_level6 = 2131558890;

	public static final int pic_level7 = 2131558891;

	public static final int pic_line1 = 2131558892;

	public static final int pic_line2 = 2131558893;

	public static final int pic_login_slogan_and_logo = 2131558894;

	public static final int pic_market_subsidy_rule = 2131558895;

	public static final int pic_market_subsidy_vip_center = 2131558896;

	public static final int pic_my_under_vip_center = 2131558897;

	public static final int pic_newer_label = 2131558898;

	public static final int pic_normal_frame = 2131558899;

	public static final int pic_normal_gift_waterfalls = 2131558900;

	public static final int pic_oder_detail_head = 2131558901;

	public static final int pic_pop_head_2_dark = 2131558902;

	/**
	 * pic_privilege_1 through pic_privilege_6 take 2131558903 through 2131558908, and
	 * pic_privilege_big_data follows at 2131558909, since digits sort before letters. An
	 * index-based lookup over this group is valid only for n from 1 to 6; n = 7 would land on
	 * pic_privilege_big_data.
	 */
	public static final int pic_privilege_1 = 2131558903;

	public static final int pic_privilege_2 = 2131558904;

	public static final int pic_privilege_3 = 2131558905;

	public static final int pic_privilege_4 = 2131558906;

	public static final int pic_privilege_5 = 2131558907;

	public static final int pic_privilege_6 = 2131558908;

	public static final int pic_privilege_big_data = 2131558909;

	public static final int pic_privilege_customer = 2131558910;

	public static final int pic_privilege_rebate = 2131558911;

	public static final int pic_product_details_pop = 2131558912;

	public static final int pic_qrcode_bg = 2131558913;

	public static final int pic_recharge_susseed = 2131558914;

	public static final int pic_recharging = 2131558915;

	public static final int pic_revenue_management_form = 2131558916;

	public static final int pic_revenue_management_safe = 2131558917;

	public static final int pic_revenue_management_tips_1 = 2131558918;

	public static final int pic_revenue_management_tips_2 = 2131558919;

	public static final int pic_revenue_management_tips_3 = 2131558920;

	public static final int pic_revenue_management_tips_4 = 2131558921;

	public static final int pic_right_bubble = 2131558922;

	public static final int pic_rush_purchase = 2131558923;

	public static final int pic_s_vip_gift_waterfalls = 2131558924;

	public static final int pic_share_footer = 2131558925;

	public static final int pic_super_good_waterfalls = 2131558926;

	public static final int pic_super_goods_zone_title = 2131558927;

	public static final int pic_super_jing_good = 2131558928;

	public static final int pic_top_bg_user_page = 2131558929;

	public static final int pic_up_to_gold_common = 2131558930;

	public static final int pic_up_to_top_common = 2131558931;

	public static final int pic_up_to_world_common = 2131558932;

	public static final int pic_vip_commission_ratio = 2131558933;

	public static final int pic_vip_gift_waterfalls = 2131558934;

	public static final int pic_with_draw_blue_vip_center = 2131558935;

	public static final int pic_with_draw_gold_vip_center = 2131558936;

	public static final int pic_with_draw_white_vip_center = 2131558937;

	/**
	 * After the shared "pic", the underscore sorts before 'k', so every pic_ entry, ending with
	 * pic_with_draw_white_vip_center at 2131558937, precedes picker_orignal_checked at 2131558938.
	 */
	public static final int picker_orignal_checked = 2131558938;

	public static final int picker_orignal_normal = 2131558939;

	public static final int privilege_card_black = 2131558940;

	public static final int privilege_card_gold = 2131558941;

	public static final int privilege_card_purple = 2131558942;

	public static final int privilege_card_purple_plus = 2131558943;

	public static final int s_vip_logo = 2131558944;

	public static final int share_action_bg = 2131558945;

	public static final int share_goods_bg = 2131558946;

	public static final int share_goods_dialog_package = 2131558947;

	public static final int share_goods_dialog_pic_bg = 2131558948;

	public static final int share_poster_bg = 2131558949;

	public static final int share_poster_flag = 2131558950;

	public static final int share_poster_pic_bg = 2131558951;

	public static final int share_poster_qr_bg = 2131558952;

	public static final int share_poster_window = 2131558953;

	public static final int splash_logo = 2131558954;

	public static final int splash_position_1 = 2131558955;

	public static final int splash_position_2 = 2131558956;

	public static final int splash_under_text = 2131558957;

	/**
	 * The three status_ entries take 2131558958, 2131558959 and 2131558960 in the alphabetical
	 * order before, finished, ing. That order does not match any sequence the names might suggest,
	 * so their values must not be used to rank them.
	 */
	public static final int status_before = 2131558958;

	public static final int status_finished = 2131558959;

	public static final int status_ing = 2131558960;

	public static final int super_goods_banner_bg = 2131558961;

	/**
	 * tab_left, tab_middle and tab_right take 2131558962, 2131558963 and 2131558964. Here
	 * alphabetical order happens to match left-to-right order, but that follows only from how
	 * these three names sort.
	 */
	public static final int tab_left = 2131558962;

	public static final int tab_middle = 2131558963;

	public static final int tab_right = 2131558964;

	public static final int top_buyer_avatar_bg = 2131558965;

	public static final int top_buyer_bg_1 = 2131558966;

	public static final int top_buyer_bg_2 = 2131558967;

	public static final int top_buyer_bg_3 = 2131558968;

	public static final int top_buyer_logo = 2131558969;

	public static final int triangle_up_white = 2131558970;

	public static final int video_mask_bottom = 2131558971;

	public static final int video_mask_up = 2131558972;

	public static final int vip_avatar_bg = 2131558973;

	/**
	 * vip_avatar_bg (2131558973) sorts before vip_bg_1 through vip_bg_3 (2131558974 to
	 * 2131558976), because 'a' precedes 'b'. For n from 1 to 3, vip_bg_1 + (n - 1) gives vip_bg_n.
	 */
	public static final int vip_bg_1 = 2131558974;

	public static final int vip_bg_2 = 2131558975;

	public static final int vip_bg_3 = 2131558976;

	public static final int welcome_page = 2131558977;

	public static final int world_buyer_avatar_bg = 2131558978;

	public static final int world_buyer_bg_1 = 2131558979;

	public static final int world_buyer_bg_2 = 2131558980;

	public static final int world_buyer_bg_3 = 2131558981;

	/**
	 * The last and highest value, 2131558982, which is 0x7F0D0246 and entry index 582. With 583
	 * fields and entry indices 0 through 582, every value in the range is used exactly once, so no
	 * two names in this class share a value.
	 */
	public static final int world_buyer_logo = 2131558982;
}
