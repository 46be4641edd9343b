package com.lantanor.mall;

/**
 * Holds the app's view ID constants, one static final int per name. Each value follows the Android
 * resource ID layout 0xPPTTEEEE: package byte 0x7f (the app's own package), type byte 0x09 (shared
 * by every entry here, since all are IDs), and a 16-bit entry index. All 416 entries share the
 * 0x7f09 prefix, so they never collide with framework IDs, which carry package byte 0x01. Being
 * compile-time constants, the values are copied into every class that reads them. Any class
 * compiled against different numbers keeps its old copy and will look up the wrong view.
 */
public final class R$id {
  /**
   * Worked split of this value: 0x7f09050c gives package 0x7f, type 0x09 and entry 0x050c, which
   * is 1292. It is the lowest entry in this class. Each following field is exactly one higher,
   * with no gaps.
   */
  public static final int role_discount_linear=0x7f09050c;

  public static final int root_goods_detail=0x7f09050d;

  public static final int root_home_page=0x7f09050e;

  public static final int root_linear=0x7f09050f;

  public static final int root_linear_filter_popup=0x7f090510;

  public static final int rounded=0x7f090511;

  public static final int row_index_key=0x7f090512;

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
   * Names are ordered by raw character code, not by a case-insensitive or locale order. Uppercase
   * letters (0x41 to 0x5a) sort before '_' (0x5f), which sorts before lowercase letters (0x61 to
   * 0x7a). So "sLayout_content" ('L') lands after every "rv_" name and before "sale_indicator"
   * ('a').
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
   * The same byte order applies inside a shared prefix. "scrollIndicatorDown" and "scrollView"
   * (uppercase after "scroll") come before "scroll_cart_dialog" ('_'), which comes before
   * "scrollable" ('a'). This explains why these neighbours are not grouped the way a
   * case-insensitive list would show them.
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

  /**
   * "scrollable" follows all the "scroll_" names because 'a' (0x61) sorts after '_' (0x5f). Its
   * entry is 0x056e, which is 1390.
   */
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

  public static final int smbMinus=0x7f09059f;

  public static final int smbPlus=0x7f0905a0;

  public static final int snackbar_action=0x7f0905a1;

  public static final int snackbar_text=0x7f0905a2;

  public static final int snap=0x7f0905a3;

  public static final int snapMargins=0x7f0905a4;

  /**
   * The double underscore puts this name ahead of every other "sobot_" name, because the second
   * '_' (0x5f) sorts before 'a' (0x61). Its entry, 0x05a5 (1445), therefore comes right after
   * "snapMargins" at 0x05a4.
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
   * The uppercase 'R' sorts these "sobot_center_Remind_note" names before "sobot_center_title".
   * The suffixes 1, 2 and 5 sit on consecutive entries 0x05d2, 0x05d3 and 0x05d4. The digits in
   * the names are not entry offsets, so a skipped digit never leaves a gap in the numbers.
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
   * "sobot_template1_item" is a prefix of the next name, so it sorts first. The
   * trailing-underscore name "sobot_template1_item_" then sorts before
   * "sobot_template1_item_lable" for the same reason. The three names take entries 0x06a0, 0x06a1
   * and 0x06a2.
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
   * This is the highest entry in the class: 0x7f0906ab, entry 0x06ab, which is 1707. The run is
   * contiguous from 1292, so 1707 - 1292 + 1 = 416 fields, which matches the number declared.
   * Because every value depends on its position in this ordered run, code should refer to these
   * names and never store or compare the literal numbers.
   */
  public static final int sobot_template4_anchor=0x7f0906ab;
}
