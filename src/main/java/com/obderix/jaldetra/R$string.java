/*
 * Holds a single table of named int constants and nothing else: no methods, no instance state and
 * no text, only numbers that other code can use as keys. Each value is fixed at compile time and
 * is exactly one more than the value declared just above it. The run starts at 2131820544 for N_A
 * and ends at 2131822178 for zxing_msg_default_status, so the 1635 fields form one gap-free run in
 * which no two fields are equal. Except for the run of zenmevo_ names, the fields appear in the
 * character-code order of their names, with uppercase letters, digits and underscores placed by
 * their code values. Because every field is a constant variable, Java copies its value into each
 * class that reads it, so callers must be recompiled whenever a value here changes.
 */
package com.obderix.jaldetra;

/**
 * Marked final and given only static members, so no subclass or instance can carry other values;
 * the class serves purely as a namespace for the constants below.
 */
public final class R$string {

    /**
     * Private, so no code outside this class can call new R$string(). Nothing inside calls it
     * either, so no instance ever exists and every field is read through the class name.
     */
    private R$string() {
    }

    /**
     * The lowest value in the table and the base for the rest: the field declared n places after
     * this one holds 2131820544 + n, so TrackType_video, six places down, holds 2131820550. Names
     * beginning with an uppercase letter come first because uppercase codes are lower than
     * lowercase ones, which puts N_A, the TrackType_ names and the VideoView_ names ahead of
     * a_cache.
     */
    public static final int N_A = 2131820544;

    /**
     * Since values rise by exactly one, arithmetic on a key lands on its neighbour: N_A + 1 equals
     * TrackType_audio, 2131820545. Any code that steps through keys by adding offsets depends on
     * this declaration order and gives other results if a field is inserted between them.
     */
    public static final int TrackType_audio = 2131820545;

    public static final int TrackType_metadata = 2131820546;

    public static final int TrackType_subtitle = 2131820547;

    public static final int TrackType_timedtext = 2131820548;

    public static final int TrackType_unknown = 2131820549;

    public static final int TrackType_video = 2131820550;

    /**
     * Within the VideoView_ names, ar_16_9_fit_parent precedes ar_4_3_fit_parent because the
     * character '1' sorts before '4'. The order compares characters one at a time, not the numbers
     * they spell, and the values 2131820551 and 2131820552 follow that placement.
     */
    public static final int VideoView_ar_16_9_fit_parent = 2131820551;

    public static final int VideoView_ar_4_3_fit_parent = 2131820552;

    public static final int VideoView_ar_aspect_fill_parent = 2131820553;

    public static final int VideoView_ar_aspect_fit_parent = 2131820554;

    public static final int VideoView_ar_aspect_wrap_content = 2131820555;

    public static final int VideoView_ar_match_parent = 2131820556;

    public static final int VideoView_error_button = 2131820557;

    public static final int VideoView_error_text_invalid_progressive_playback = 2131820558;

    public static final int VideoView_error_text_unknown = 2131820559;

    /**
     * The four VideoView_player_ keys hold 2131820560 to 2131820563 and the three
     * VideoView_render_ keys hold 2131820564 to 2131820566. Both groups are contiguous, so while
     * this order holds, a check from VideoView_player_AndroidMediaPlayer to VideoView_player_none
     * inclusive matches exactly those four.
     */
    public static final int VideoView_player_AndroidMediaPlayer = 2131820560;

    public static final int VideoView_player_IjkExoMediaPlayer = 2131820561;

    public static final int VideoView_player_IjkMediaPlayer = 2131820562;

    public static final int VideoView_player_none = 2131820563;

    public static final int VideoView_render_none = 2131820564;

    public static final int VideoView_render_surface_view = 2131820565;

    public static final int VideoView_render_texture_view = 2131820566;

    /**
     * The first name that starts with a lowercase letter, at offset 23 from N_A, which gives
     * 2131820544 + 23 = 2131820567. It precedes ab_loading_tips because the underscore code is
     * lower than the code for 'b'.
     */
    public static final int a_cache = 2131820567;

    public static final int ab_loading_tips = 2131820568;

    /**
     * ab_loading_tips sits before every abc_ name for the same reason: at the third character, '_'
     * compares lower than 'c'. The abc_ run that follows spans 2131820569 to 2131820595, 27
     * consecutive keys.
     */
    public static final int abc_action_bar_home_description = 2131820569;

    public static final int abc_action_bar_up_description = 2131820570;

    public static final int abc_action_menu_overflow_description = 2131820571;

    public static final int abc_action_mode_done = 2131820572;

    public static final int abc_activity_chooser_view_see_all = 2131820573;

    public static final int abc_activitychooserview_choose_application = 2131820574;

    /**
     * abc_capital_off precedes abc_capital_on because the two names first differ at 'f' against
     * 'n'; they hold 2131820575 and 2131820576.
     */
    public static final int abc_capital_off = 2131820575;

    public static final int abc_capital_on = 2131820576;

    public static final int abc_menu_alt_shortcut_label = 2131820577;

    public static final int abc_menu_ctrl_shortcut_label = 2131820578;

    public static final int abc_menu_delete_shortcut_label = 2131820579;

    public static final int abc_menu_enter_shortcut_label = 2131820580;

    public static final int abc_menu_function_shortcut_label = 2131820581;

    public static final int abc_menu_meta_shortcut_label = 2131820582;

    public static final int abc_menu_shift_shortcut_label = 2131820583;

    public static final int abc_menu_space_shortcut_label = 2131820584;

    public static final int abc_menu_sym_shortcut_label = 2131820585;

    public static final int abc_prepend_shortcut_label = 2131820586;

    public static final int abc_search_hint = 2131820587;

    public static final int abc_searchview_description_clear = 2131820588;

    public static final int abc_searchview_description_query = 2131820589;

    public static final int abc_searchview_description_search = 2131820590;

    public static final int abc_searchview_description_submit = 2131820591;

    public static final int abc_searchview_description_voice = 2131820592;

    public static final int abc_shareactionprovider_share_with = 2131820593;

    public static final int abc_shareactionprovider_share_with_application = 2131820594;

    public static final int abc_toolbar_collapse_description = 2131820595;

    /**
     * A key's value is its position in this file, not anything in its name. about_title
     * (2131820597) and about_title_privacy (2131820598) differ by one only because they are
     * adjacent, and the shorter name comes first because it is a prefix of the longer one.
     */
    public static final int about_check_fail = 2131820596;

    public static final int about_title = 2131820597;

    public static final int about_title_privacy = 2131820598;

    public static final int about_title_service = 2131820599;

    public static final int about_title_upgrade = 2131820600;

    public static final int account_add_text = 2131820601;

    public static final int account_nickname_title = 2131820602;

    public static final int account_phone_title = 2131820603;

    public static final int account_safe_tips = 2131820604;

    public static final int account_safe_title = 2131820605;

    public static final int account_title = 2131820606;

    public static final int account_usermanage_title = 2131820607;

    public static final int account_wechat_title = 2131820608;

    public static final int add_user_phone = 2131820609;

    public static final int add_user_phone_tips = 2131820610;

    public static final int add_user_wx = 2131820611;

    public static final int add_user_wx_tips = 2131820612;

    /**
     * age_day, age_month and age_year_old hold 2131820613 to 2131820615. If a field were inserted
     * above them and the run kept gap-free, each of these would move up by one, and classes
     * compiled against the old numbers would keep stale copies until rebuilt.
     */
    public static final int age_day = 2131820613;

    public static final int age_month = 2131820614;

    public static final int age_year_old = 2131820615;

    /**
     * ai_ablum_type_figure and ai_ablum_type_scene come before ai_album_addname_tips because at
     * the fifth letter 'b' is lower than 'l'. The names are used exactly as spelled, and any
     * reference to these fields must match that spelling.
     */
    public static final int ai_ablum_type_figure = 2131820616;

    public static final int ai_ablum_type_scene = 2131820617;

    public static final int ai_album_addname_tips = 2131820618;

    /**
     * ai_album_onlyRead_enjoy_tips has an uppercase letter inside it. Its place at 2131820619,
     * after ai_album_addname_tips, is already settled by the comparison of 'a' with 'o', before
     * that letter is reached.
     */
    public static final int ai_album_onlyRead_enjoy_tips = 2131820619;

    public static final int ai_figure_move_title = 2131820620;

    public static final int ai_figure_name_tips = 2131820621;

    public static final int ai_figure_rename = 2131820622;

    public static final int ai_figure_setname = 2131820623;

    /**
     * The eleven ai_relation_ keys run from 2131820624 to 2131820634. ai_relation_custom is
     * followed directly by ai_relation_custom_tips and ai_relation_custom_title, because a name
     * that is a prefix of another sorts ahead of it.
     */
    public static final int ai_relation_classmate = 2131820624;

    public static final int ai_relation_colleague = 2131820625;

    public static final int ai_relation_custom = 2131820626;

    public static final int ai_relation_custom_tips = 2131820627;

    public static final int ai_relation_custom_title = 2131820628;

    public static final int ai_relation_family = 2131820629;

    public static final int ai_relation_friend = 2131820630;

    public static final int ai_relation_set_tips = 2131820631;

    public static final int ai_relation_set_title = 2131820632;

    public static final int ai_relation_stranger = 2131820633;

    public static final int ai_relation_unknown = 2131820634;

    /**
     * The ai_setting_ group holds eleven keys from 2131820635 to 2131820645. The bare
     * ai_setting_title comes last because its suffix, "title", sorts after limit_, reset_ and
     * switch_.
     */
    public static final int ai_setting_limit_empty_tips = 2131820635;

    public static final int ai_setting_limit_large_tips = 2131820636;

    public static final int ai_setting_limit_tips = 2131820637;

    public static final int ai_setting_limit_title = 2131820638;

    public static final int ai_setting_limit_unit = 2131820639;

    public static final int ai_setting_reset_do_title = 2131820640;

    public static final int ai_setting_reset_tips = 2131820641;

    public static final int ai_setting_reset_title = 2131820642;

    public static final int ai_setting_switch_tips = 2131820643;

    public static final int ai_setting_switch_title = 2131820644;

    public static final int ai_setting_title = 2131820645;

    public static final int ai_share_select_merge = 2131820646;

    public static final int ai_share_select_tips = 2131820647;

    public static final int ai_share_select_title = 2131820648;

    /**
     * The album_ prefix covers a long block. The album_ai_ names come before the album_del_ names,
     * and the block runs through album_tab_mine at 2131820694 before albumdetail_ begins, since
     * '_' is lower than 'd'.
     */
    public static final int album_ai_figure_tips = 2131820649;

    public static final int album_ai_figure_title = 2131820650;

    public static final int album_ai_thing_tips = 2131820651;

    public static final int album_ai_thing_title = 2131820652;

    public static final int album_del_operate_both = 2131820653;

    public static final int album_del_operate_only = 2131820654;

    public static final int album_del_operate_title = 2131820655;

    public static final int album_empty_ai_tips = 2131820656;

    public static final int album_empty_ai_title = 2131820657;

    public static final int album_empty_func_tips_add = 2131820658;

    public static final int album_empty_func_tips_enjoy = 2131820659;

    public static final int album_empty_func_tips_private = 2131820660;

    public static final int album_empty_func_tips_share = 2131820661;

    public static final int album_empty_join_enjoy_tips = 2131820662;

    public static final int album_empty_join_enjoy_title = 2131820663;

    public static final int album_empty_join_share_tips = 2131820664;

    public static final int album_empty_join_share_title = 2131820665;

    public static final int album_empty_more_btn = 2131820666;

    public static final int album_empty_more_btn_open = 2131820667;

    public static final int album_empty_self_tips = 2131820668;

    public static final int album_empty_self_title = 2131820669;

    public static final int album_empty_upload_tips = 2131820670;

    public static final int album_export_fail_text = 2131820671;

    public static final int album_export_model_select = 2131820672;

    /**
     * album_export_model_tile precedes album_export_model_time because 'l' is lower than 'm'; the
     * two keys are 2131820673 and 2131820674. Both names are taken as written.
     */
    public static final int album_export_model_tile = 2131820673;

    public static final int album_export_model_time = 2131820674;

    public static final int album_export_task_title = 2131820675;

    public static final int album_export_text = 2131820676;

    public static final int album_export_tofile_text = 2131820677;

    public static final int album_group_add_new_tips = 2131820678;

    public static final int album_group_add_no_tips = 2131820679;

    public static final int album_group_add_sel_tips = 2131820680;

    public static final int album_group_add_title = 2131820681;

    /**
     * album_group_del (2131820682) comes before album_group_del_tips_btn (2131820683) under the
     * prefix rule. Both precede album_group_del_tips_t and album_group_del_tips_title, where the
     * shorter "_t" ending again leads.
     */
    public static final int album_group_del = 2131820682;

    public static final int album_group_del_tips_btn = 2131820683;

    public static final int album_group_del_tips_t = 2131820684;

    public static final int album_group_del_tips_title = 2131820685;

    public static final int album_group_info_title = 2131820686;

    public static final int album_group_moveout_title = 2131820687;

    public static final int album_group_new = 2131820688;

    public static final int album_group_new_tips = 2131820689;

    public static final int album_group_share_title = 2131820690;

    public static final int album_info_title = 2131820691;

    public static final int album_tab_ai = 2131820692;

    public static final int album_tab_join = 2131820693;

    public static final int album_tab_mine = 2131820694;

    public static final int albumdetail_enjoy_title = 2131820695;

    public static final int albumdetail_expirationtime_text = 2131820696;

    public static final int albumdetail_photonum_text = 2131820697;

    public static final int albumdetail_videonum_text = 2131820698;

    public static final int albumdetail_visitornum_text = 2131820699;

    public static final int albumlist_enjoy_title = 2131820700;

    public static final int albumlist_private_title = 2131820701;

    public static final int albumlist_share_title = 2131820702;

    /**
     * The api_error_code_share_ keys end in 2001 to 2007 but hold 2131820703 to 2131820709. The
     * numeric suffix is only part of the name and is never used to compute the value, so code that
     * needs the key for a given suffix has to map it explicitly rather than add an offset to the
     * suffix.
     */
    public static final int api_error_code_share_2001 = 2131820703;

    public static final int api_error_code_share_2002 = 2131820704;

    public static final int api_error_code_share_2003 = 2131820705;

    public static final int api_error_code_share_2004 = 2131820706;

    public static final int api_error_code_share_2005 = 2131820707;

    public static final int api_error_code_share_2006 = 2131820708;

    public static final int api_error_code_share_2007 = 2131820709;

    /**
     * app_name (2131820710) and app_version precede appbar_scrolling_view_behavior because the
     * underscore after "app" compares lower than 'b'. The same rule places appupgrade_ after
     * appbar_.
     */
    public static final int app_name = 2131820710;

    public static final int app_version = 2131820711;

    public static final int appbar_scrolling_view_behavior = 2131820712;

    public static final int appupgrade_cancel_title = 2131820713;

    public static final int appupgrade_download_title = 2131820714;

    public static final int appupgrade_newversion_title = 2131820715;

    public static final int appupgrade_ok_title = 2131820716;

    public static final int areacode_china = 2131820717;

    /**
     * async_task_title sits before asynctask_failnum_text, although the two names differ only by
     * that underscore. Referring code must use the exact form, and the values are 2131820718 and
     * 2131820719.
     */
    public static final int async_task_title = 2131820718;

    public static final int asynctask_failnum_text = 2131820719;

    public static final int asynctask_finishnum_text = 2131820720;

    public static final int asynctask_notask_text = 2131820721;

    public static final int asynctask_pause_text = 2131820722;

    public static final int asynctask_running_text = 2131820723;

    public static final int asynctask_task_error_text = 2131820724;

    public static final int asynctask_wait_text = 2131820725;

    public static final int audioplay_first_one = 2131820726;

    public static final int audioplay_last_one = 2131820727;

    public static final int auth_fail_offline_tips = 2131820728;

    /**
     * autoback_every_week (2131820729) precedes the autobackup_ names because '_' is lower than
     * 'u' at the ninth character.
     */
    public static final int autoback_every_week = 2131820729;

    public static final int autobackup_item_title = 2131820730;

    public static final int autobackup_select_time = 2131820731;

    public static final int autobackup_state_close = 2131820732;

    public static final int autobackup_state_doing = 2131820733;

    public static final int autobackup_state_open = 2131820734;

    public static final int autobackup_switch_tips = 2131820735;

    public static final int autobackup_switch_title = 2131820736;

    public static final int autobackup_sync_tips = 2131820737;

    public static final int autobackup_sync_title = 2131820738;

    public static final int autobackup_tiptime = 2131820739;

    public static final int autosleep_title = 2131820740;

    public static final int availabel_size = 2131820741;

    /**
     * The baby_ keys form a run of fourteen, from baby_add_confirm at 2131820742 to
     * baby_selectbirthday_hint at 2131820755. baby_select_hint precedes baby_selectbirthday_hint
     * under the underscore rule.
     */
    public static final int baby_add_confirm = 2131820742;

    public static final int baby_add_fail = 2131820743;

    public static final int baby_del_babyinfo = 2131820744;

    public static final int baby_del_confirm_tips = 2131820745;

    public static final int baby_del_notadd_tips = 2131820746;

    public static final int baby_dialog_add = 2131820747;

    public static final int baby_dialog_attention = 2131820748;

    public static final int baby_dialog_avatar = 2131820749;

    public static final int baby_dialog_birthday = 2131820750;

    public static final int baby_dialog_nickname = 2131820751;

    public static final int baby_modify_fail = 2131820752;

    public static final int baby_modify_info = 2131820753;

    public static final int baby_select_hint = 2131820754;

    public static final int baby_selectbirthday_hint = 2131820755;

    public static final int backup_close_tips = 2131820756;

    public static final int backup_cycle_month_title = 2131820757;

    public static final int backup_cycle_week_title = 2131820758;

    public static final int backup_cycle_year_title = 2131820759;

    public static final int backup_cycledate_title = 2131820760;

    public static final int backup_cycletime_title = 2131820761;

    public static final int backup_mobilenetwork_cancel = 2131820762;

    public static final int backup_mobilenetwork_ok = 2131820763;

    public static final int backup_mobilenetwork_tips = 2131820764;

    public static final int backup_onlyswitch_title = 2131820765;

    public static final int backup_path_default = 2131820766;

    public static final int backup_switch_title = 2131820767;

    public static final int backup_title = 2131820768;

    /**
     * backuptime_daytitle (2131820769) follows backup_title because "backup_" sorts below
     * "backupt". Every backup_ key is therefore lower than it.
     */
    public static final int backuptime_daytitle = 2131820769;

    public static final int basefile_hint_upload = 2131820770;

    public static final int basefile_redownload_dialog_message = 2131820771;

    public static final int basefile_redownload_dialog_tiltle = 2131820772;

    /**
     * basefile_tab_backup_sort and its four longer variants occupy 2131820773 to 2131820777. The
     * bare name comes first as their common prefix, followed by doing, fail, finish and message in
     * letter order.
     */
    public static final int basefile_tab_backup_sort = 2131820773;

    public static final int basefile_tab_backup_sort_doing_message = 2131820774;

    public static final int basefile_tab_backup_sort_fail_message = 2131820775;

    public static final int basefile_tab_backup_sort_finish_message = 2131820776;

    public static final int basefile_tab_backup_sort_message = 2131820777;

    public static final int basefile_tab_copy = 2131820778;

    public static final int basefile_tab_delete = 2131820779;

    public static final int basefile_tab_downloaded = 2131820780;

    public static final int basefile_tab_group = 2131820781;

    public static final int basefile_tab_import_album = 2131820782;

    public static final int basefile_tab_move = 2131820783;

    public static final int basefile_tab_move_in_babyfav = 2131820784;

    public static final int basefile_tab_move_out_babyfav = 2131820785;

    public static final int basefile_tab_moveout_safebox = 2131820786;

    public static final int basefile_tab_moveto_safebox = 2131820787;

    public static final int basefile_tab_rename = 2131820788;

    public static final int basefile_tab_share = 2131820789;

    public static final int basefile_tip_delete = 2131820790;

    public static final int basefile_tip_newfolder = 2131820791;

    public static final int basefile_unmount_dialog_message = 2131820792;

    public static final int basefile_unmount_dialog_title = 2131820793;

    public static final int binddevice_hint_device_binded = 2131820794;

    public static final int bit_rate = 2131820795;

    public static final int bottom_sheet_behavior = 2131820796;

    /**
     * brvah_load_complete, brvah_load_end and brvah_load_failed are followed by brvah_loading
     * because "load_" and "loadi" differ at the fifth character, where '_' is lower than 'i'.
     */
    public static final int brvah_load_complete = 2131820797;

    public static final int brvah_load_end = 2131820798;

    public static final int brvah_load_failed = 2131820799;

    public static final int brvah_loading = 2131820800;

    public static final int btn_cancle = 2131820801;

    public static final int btn_continue = 2131820802;

    public static final int btn_delete = 2131820803;

    public static final int btn_ok = 2131820804;

    public static final int btn_redownload = 2131820805;

    public static final int btn_search = 2131820806;

    public static final int btn_upload = 2131820807;

    /**
     * The nine bucket_ keys hold 2131820808 to 2131820816, and their suffixes appear in letter
     * order from alipay to weixin.
     */
    public static final int bucket_alipay = 2131820808;

    public static final int bucket_camera = 2131820809;

    public static final int bucket_magazizeunlock = 2131820810;

    public static final int bucket_pictures = 2131820811;

    public static final int bucket_qq = 2131820812;

    public static final int bucket_screenshots = 2131820813;

    public static final int bucket_taobao = 2131820814;

    public static final int bucket_weibo = 2131820815;

    public static final int bucket_weixin = 2131820816;

    /**
     * The change_ keys run ten deep, from change_fail_tips at 2131820817 to change_userphone_title
     * at 2131820826. change_phone_cur_tips and change_phone_new_tips sit before
     * change_phonenum_hint under the underscore rule.
     */
    public static final int change_fail_tips = 2131820817;

    public static final int change_loginpassword_success = 2131820818;

    public static final int change_loginpassword_title = 2131820819;

    public static final int change_nickname_title = 2131820820;

    public static final int change_phone_cur_tips = 2131820821;

    public static final int change_phone_new_tips = 2131820822;

    public static final int change_phonenum_hint = 2131820823;

    public static final int change_remarkname_tips = 2131820824;

    public static final int change_remarkname_title = 2131820825;

    public static final int change_userphone_title = 2131820826;

    public static final int character_counter_content_description = 2131820827;

    public static final int character_counter_overflowed_content_description = 2131820828;

    public static final int character_counter_pattern = 2131820829;

    public static final int chip_text = 2131820830;

    public static final int clean_cache_tips = 2131820831;

    public static final int clean_phone_tips = 2131820832;

    public static final int clear_text_end_icon_content_description = 2131820833;

    /**
     * close (2131820834) precedes close_text because a bare name sorts ahead of any longer name
     * that begins with it.
     */
    public static final int close = 2131820834;

    public static final int close_text = 2131820835;

    public static final int control_deviceinfo_tips = 2131820836;

    public static final int control_light_tilte = 2131820837;

    public static final int control_poweroff_dialog_okbtn = 2131820838;

    public static final int control_poweroff_doing_tips = 2131820839;

    public static final int control_poweroff_error = 2131820840;

    public static final int control_poweroff_finish_tips = 2131820841;

    public static final int control_poweroff_tips = 2131820842;

    public static final int control_poweroff_title = 2131820843;

    /**
     * The sixteen control_ keys cover 2131820836 to 2131820851. control_title comes last among
     * them because "t" follows every other first letter of their suffixes.
     */
    public static final int control_public_tips = 2131820844;

    public static final int control_public_title = 2131820845;

    public static final int control_reboot_dialog_okbtn = 2131820846;

    public static final int control_reboot_dialog_tips = 2131820847;

    public static final int control_reboot_doing_title = 2131820848;

    public static final int control_reboot_tips = 2131820849;

    public static final int control_reboot_title = 2131820850;

    public static final int control_title = 2131820851;

    public static final int copy_clip_tips = 2131820852;

    /**
     * The customactivityoncrash_ names are long, but length plays no part in the value: the nine
     * keys still advance by one each, from 2131820853 to 2131820861.
     */
    public static final int customactivityoncrash_error_activity_close_app = 2131820853;

    public static final int customactivityoncrash_error_activity_error_details = 2131820854;

    public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 2131820855;

    public static final int customactivityoncrash_error_activity_error_details_close = 2131820856;

    public static final int customactivityoncrash_error_activity_error_details_copied = 2131820857;

    public static final int customactivityoncrash_error_activity_error_details_copy = 2131820858;

    public static final int customactivityoncrash_error_activity_error_details_title = 2131820859;

    public static final int customactivityoncrash_error_activity_error_occurred_explanation = 2131820860;

    public static final int customactivityoncrash_error_activity_restart_app = 2131820861;

    /**
     * The date_format_ keys are ordered mmdd, yyyy, yyyymm, yyyymmdd, with each shorter suffix
     * ahead of the longer one it begins. The name carries no pattern here, only a key number such
     * as 2131820862 for date_format_mmdd.
     */
    public static final int date_format_mmdd = 2131820862;

    public static final int date_format_yyyy = 2131820863;

    public static final int date_format_yyyymm = 2131820864;

    public static final int date_format_yyyymmdd = 2131820865;

    public static final int date_today = 2131820866;

    public static final int date_unknown = 2131820867;

    public static final int date_yesterday = 2131820868;

    /**
     * The dbrestore_ group holds sixteen keys, from 2131820869 to dbrestore_title at 2131820884.
     * The dbrestore_dialog_empty_ names sit between dbrestore_dialog_date and
     * dbrestore_dialog_selectone because 'e' falls between 'd' and 's'.
     */
    public static final int dbrestore_dialog_date = 2131820869;

    public static final int dbrestore_dialog_empty_ok = 2131820870;

    public static final int dbrestore_dialog_empty_tips = 2131820871;

    public static final int dbrestore_dialog_empty_title = 2131820872;

    public static final int dbrestore_dialog_selectone = 2131820873;

    public static final int dbrestore_dialog_size = 2131820874;

    public static final int dbrestore_dialog_tips = 2131820875;

    public static final int dbrestore_loadfail_cancel = 2131820876;

    public static final int dbrestore_loadfail_ok = 2131820877;

    public static final int dbrestore_loadfail_tips = 2131820878;

    public static final int dbrestore_loadfail_title = 2131820879;

    public static final int dbrestore_state_doing = 2131820880;

    public static final int dbrestore_state_error = 2131820881;

    public static final int dbrestore_state_finish = 2131820882;

    public static final int dbrestore_state_wait = 2131820883;

    public static final int dbrestore_title = 2131820884;

    public static final int dealing_tips = 2131820885;

    public static final int define_zxingandroidembedded = 2131820886;

    /**
     * del_photo_fail_tips_1200 to del_photo_fail_tips_1202 hold 2131820887 to 2131820889. As with
     * the other numbered names, the suffix and the value are unrelated.
     */
    public static final int del_photo_fail_tips_1200 = 2131820887;

    public static final int del_photo_fail_tips_1201 = 2131820888;

    public static final int del_photo_fail_tips_1202 = 2131820889;

    public static final int delete = 2131820890;

    public static final int delete_duppic_tips = 2131820891;

    /**
     * device_ begins a long contiguous run of 71 keys, from device_account_add_title at 2131820892
     * to device_using_tips at 2131820962.
     */
    public static final int device_account_add_title = 2131820892;

    public static final int device_add = 2131820893;

    public static final int device_add_admin_text = 2131820894;

    public static final int device_add_bound_text = 2131820895;

    public static final int device_add_hint_example = 2131820896;

    public static final int device_add_hint_input_ip = 2131820897;

    public static final int device_add_ip_text = 2131820898;

    public static final int device_add_manully = 2131820899;

    public static final int device_add_model_text = 2131820900;

    public static final int device_add_sn_text = 2131820901;

    public static final int device_add_unbind_text = 2131820902;

    public static final int device_adduser_fail_tips = 2131820903;

    public static final int device_admin_text = 2131820904;

    public static final int device_appauth_fail = 2131820905;

    public static final int device_available = 2131820906;

    public static final int device_bind_btn_format = 2131820907;

    public static final int device_bind_btn_ok = 2131820908;

    public static final int device_bind_fail_text = 2131820909;

    public static final int device_bind_loading_tips = 2131820910;

    public static final int device_bind_message_add_tips = 2131820911;

    public static final int device_bind_message_admin_tips = 2131820912;

    public static final int device_bind_message_invite_tips = 2131820913;

    public static final int device_connect_fail = 2131820914;

    public static final int device_connect_fail_dinfo = 2131820915;

    public static final int device_connect_fail_sata = 2131820916;

    public static final int device_connect_fail_sy = 2131820917;

    public static final int device_connect_ing = 2131820918;

    public static final int device_connect_model = 2131820919;

    public static final int device_format_finish = 2131820920;

    public static final int device_getinfo_fail = 2131820921;

    public static final int device_group_delete = 2131820922;

    public static final int device_group_handle_over = 2131820923;

    public static final int device_hwproj = 2131820924;

    public static final int device_info_title = 2131820925;

    public static final int device_needota_tips = 2131820926;

    public static final int device_nodid_tips = 2131820927;

    public static final int device_offline = 2131820928;

    public static final int device_online = 2131820929;

    public static final int device_quit = 2131820930;

    public static final int device_quit_tips = 2131820931;

    public static final int device_remarkuser_tips = 2131820932;

    public static final int device_rename_noadmin = 2131820933;

    public static final int device_rename_nocur = 2131820934;

    public static final int device_rescan = 2131820935;

    public static final int device_satainfo_fail = 2131820936;

    public static final int device_scan_admin_tips = 2131820937;

    public static final int device_scan_admin_title = 2131820938;

    /**
     * device_scan_admin_title2 follows device_scan_admin_title because a name that extends another
     * comes after it. The same holds for device_scan_hint2 and device_scan_user_title2.
     */
    public static final int device_scan_admin_title2 = 2131820939;

    public static final int device_scan_finish = 2131820940;

    public static final int device_scan_hint = 2131820941;

    public static final int device_scan_hint2 = 2131820942;

    public static final int device_scan_user_tips = 2131820943;

    public static final int device_scan_user_title = 2131820944;

    public static final int device_scan_user_title2 = 2131820945;

    public static final int device_scanning = 2131820946;

    public static final int device_unbind = 2131820947;

    public static final int device_unbind_tips = 2131820948;

    public static final int device_upgrade_dialog_tips = 2131820949;

    public static final int device_user_join_time = 2131820950;

    public static final int device_userdetail_deluser_tips = 2131820951;

    public static final int device_userdetail_deluser_title = 2131820952;

    public static final int device_userdetail_handover_comfirm = 2131820953;

    public static final int device_userdetail_handover_select = 2131820954;

    public static final int device_userdetail_handover_title = 2131820955;

    public static final int device_userdetail_manage_tips = 2131820956;

    public static final int device_userdetail_manage_title = 2131820957;

    public static final int device_userdetail_markname_null = 2131820958;

    public static final int device_userdetail_markname_tips = 2131820959;

    public static final int device_userdetail_title = 2131820960;

    public static final int device_using = 2131820961;

    public static final int device_using_tips = 2131820962;

    /**
     * devicecheck_ follows all the device_ keys because '_' compares lower than 'c'. The sixteen
     * devicecheck_ keys run from 2131820963 to 2131820978.
     */
    public static final int devicecheck_available = 2131820963;

    public static final int devicecheck_efixed = 2131820964;

    public static final int devicecheck_errorfixed = 2131820965;

    public static final int devicecheck_fail = 2131820966;

    public static final int devicecheck_filesystemtype = 2131820967;

    public static final int devicecheck_info = 2131820968;

    public static final int devicecheck_nodata = 2131820969;

    public static final int devicecheck_noerror = 2131820970;

    public static final int devicecheck_recoverylost = 2131820971;

    public static final int devicecheck_recoveryorphans = 2131820972;

    public static final int devicecheck_result = 2131820973;

    public static final int devicecheck_time = 2131820974;

    public static final int devicecheck_tips = 2131820975;

    public static final int devicecheck_total = 2131820976;

    public static final int devicecheck_verifyfolder = 2131820977;

    public static final int devicecheck_verifyrecord = 2131820978;

    public static final int devicegroup_tip_delete_group = 2131820979;

    public static final int devicegroup_tip_select_one = 2131820980;

    public static final int devicegroup_title = 2131820981;

    public static final int devicelist_connect_btn_did = 2131820982;

    public static final int devicelist_connect_btn_do = 2131820983;

    public static final int devicelist_empty_add_tips = 2131820984;

    public static final int devicelist_empty_product_title = 2131820985;

    public static final int devicelist_empty_step_1_tips = 2131820986;

    public static final int devicelist_empty_step_2_tips = 2131820987;

    public static final int devicelist_empty_step_3_tips = 2131820988;

    public static final int dialog_td_sel_tips_c = 2131820989;

    public static final int dialog_td_sel_tips_o = 2131820990;

    public static final int dialog_td_sel_title = 2131820991;

    /**
     * disk_checking (2131820992) leads disk_checking_btn, disk_checking_btn_result and
     * disk_checking_title, each of which extends the one before it or sorts after it by letter.
     */
    public static final int disk_checking = 2131820992;

    public static final int disk_checking_btn = 2131820993;

    public static final int disk_checking_btn_result = 2131820994;

    public static final int disk_checking_title = 2131820995;

    public static final int disk_partition = 2131820996;

    public static final int diskfull_delfile_tips = 2131820997;

    public static final int diskfull_tips = 2131820998;

    public static final int download_del_file_tips = 2131820999;

    public static final int download_del_file_title = 2131821000;

    public static final int download_fail = 2131821001;

    public static final int download_file_noexists_tips = 2131821002;

    public static final int download_folder_empty = 2131821003;

    public static final int download_success = 2131821004;

    public static final int downover_hint_delete_all = 2131821005;

    public static final int downover_hint_delete_one = 2131821006;

    public static final int dup_nodata = 2131821007;

    public static final int duppic_del = 2131821008;

    public static final int duppic_del_btntext = 2131821009;

    public static final int duppic_title = 2131821010;

    /**
     * The fifteen enjoy_ keys run from 2131821011 to 2131821025. enjoy_permission_title precedes
     * enjoy_permission_title_info as its prefix.
     */
    public static final int enjoy_all_tips = 2131821011;

    public static final int enjoy_all_title = 2131821012;

    public static final int enjoy_cancel_tips = 2131821013;

    public static final int enjoy_close_tips = 2131821014;

    public static final int enjoy_dialog_select_user = 2131821015;

    public static final int enjoy_dialog_select_user_tips = 2131821016;

    public static final int enjoy_dialog_title = 2131821017;

    public static final int enjoy_dialog_way_all = 2131821018;

    public static final int enjoy_dialog_way_part = 2131821019;

    public static final int enjoy_dialog_way_title = 2131821020;

    public static final int enjoy_open_tips = 2131821021;

    public static final int enjoy_permission_readonly = 2131821022;

    public static final int enjoy_permission_rw = 2131821023;

    public static final int enjoy_permission_title = 2131821024;

    public static final int enjoy_permission_title_info = 2131821025;

    public static final int error_icon_content_description = 2131821026;

    /**
     * The numbered error_msg_ names are ordered as text, not as numbers. _00, _01 and _02 come
     * first, then _1000, then _10001 to _10009, then _1001, then _10010 to _10014, and only then
     * _1002 onward.
     */
    public static final int error_msg_00 = 2131821027;

    public static final int error_msg_01 = 2131821028;

    public static final int error_msg_02 = 2131821029;

    public static final int error_msg_1000 = 2131821030;

    /**
     * error_msg_10001 (2131821031) follows error_msg_1000 (2131821030) because "1000" is a prefix
     * of "10001". Nine such five-digit keys follow, up to error_msg_10009 at 2131821039.
     */
    public static final int error_msg_10001 = 2131821031;

    public static final int error_msg_10002 = 2131821032;

    public static final int error_msg_10003 = 2131821033;

    public static final int error_msg_10004 = 2131821034;

    public static final int error_msg_10005 = 2131821035;

    public static final int error_msg_10006 = 2131821036;

    public static final int error_msg_10007 = 2131821037;

    public static final int error_msg_10008 = 2131821038;

    public static final int error_msg_10009 = 2131821039;

    /**
     * error_msg_1001 lands at 2131821040, between error_msg_10009 and error_msg_10010. It sorts
     * after "10009" because its fourth character, '1', is higher than '0', and before "10010"
     * because it is a prefix of that name. Code that locates a key by its suffix therefore cannot
     * assume numeric order.
     */
    public static final int error_msg_1001 = 2131821040;

    public static final int error_msg_10010 = 2131821041;

    public static final int error_msg_10011 = 2131821042;

    public static final int error_msg_10012 = 2131821043;

    public static final int error_msg_10013 = 2131821044;

    public static final int error_msg_10014 = 2131821045;

    /**
     * From error_msg_1002 (2131821046) onward, the four-digit suffixes also run in numeric order,
     * because all of them have the same length.
     */
    public static final int error_msg_1002 = 2131821046;

    public static final int error_msg_1003 = 2131821047;

    public static final int error_msg_1004 = 2131821048;

    public static final int error_msg_1005 = 2131821049;

    public static final int error_msg_1006 = 2131821050;

    public static final int error_msg_1007 = 2131821051;

    public static final int error_msg_1008 = 2131821052;

    public static final int error_msg_1009 = 2131821053;

    public static final int error_msg_1010 = 2131821054;

    public static final int error_msg_1011 = 2131821055;

    public static final int error_msg_1012 = 2131821056;

    public static final int error_msg_1013 = 2131821057;

    public static final int error_msg_1014 = 2131821058;

    public static final int error_msg_1015 = 2131821059;

    public static final int error_msg_1016 = 2131821060;

    public static final int error_msg_1017 = 2131821061;

    public static final int error_msg_1018 = 2131821062;

    public static final int error_msg_1019 = 2131821063;

    public static final int error_msg_1020 = 2131821064;

    public static final int error_msg_1021 = 2131821065;

    public static final int error_msg_1022 = 2131821066;

    public static final int error_msg_1023 = 2131821067;

    public static final int error_msg_1024 = 2131821068;

    public static final int error_msg_1025 = 2131821069;

    public static final int error_msg_1026 = 2131821070;

    public static final int error_msg_1027 = 2131821071;

    /**
     * The names jump from error_msg_1027 to error_msg_1029, yet the values stay contiguous at
     * 2131821071 and 2131821072. Values count fields, not suffixes.
     */
    public static final int error_msg_1029 = 2131821072;

    public static final int error_msg_1030 = 2131821073;

    public static final int error_msg_1031 = 2131821074;

    public static final int error_msg_1032 = 2131821075;

    public static final int error_msg_1033 = 2131821076;

    public static final int error_msg_1034 = 2131821077;

    public static final int error_msg_1035 = 2131821078;

    public static final int error_msg_1036 = 2131821079;

    public static final int error_msg_1037 = 2131821080;

    public static final int error_msg_1038 = 2131821081;

    /**
     * error_msg_2001 (2131821082) shares its suffix with api_error_code_share_2001 (2131820703),
     * but the two keys are 379 apart: the same digits in different names give unrelated values.
     */
    public static final int error_msg_2001 = 2131821082;

    public static final int error_msg_2002 = 2131821083;

    public static final int error_msg_2003 = 2131821084;

    public static final int error_msg_2004 = 2131821085;

    public static final int error_msg_2005 = 2131821086;

    public static final int error_msg_2006 = 2131821087;

    public static final int error_msg_2007 = 2131821088;

    public static final int error_msg_2008 = 2131821089;

    public static final int error_msg_2009 = 2131821090;

    public static final int error_msg_2010 = 2131821091;

    /**
     * exceptionHandle_InterruptedIO (2131821092) precedes exceptionHandle_connect_error because
     * uppercase 'I' has a lower code than lowercase 'c'. The ordering is by code value, not
     * case-insensitive.
     */
    public static final int exceptionHandle_InterruptedIO = 2131821092;

    public static final int exceptionHandle_connect_error = 2131821093;

    public static final int exceptionHandle_forbidden = 2131821094;

    public static final int exceptionHandle_internal_gateway_error = 2131821095;

    public static final int exceptionHandle_internal_server_error = 2131821096;

    public static final int exceptionHandle_network_error = 2131821097;

    public static final int exceptionHandle_not_found = 2131821098;

    public static final int exceptionHandle_parse_error = 2131821099;

    public static final int exceptionHandle_request_400 = 2131821100;

    public static final int exceptionHandle_request_timeout = 2131821101;

    public static final int exceptionHandle_service_unavailable = 2131821102;

    public static final int exceptionHandle_ssl_error = 2131821103;

    /**
     * exceptionHandle_timeout__error contains a doubled underscore. Java treats it as any other
     * identifier, and callers must spell it that way to reach 2131821104.
     */
    public static final int exceptionHandle_timeout__error = 2131821104;

    public static final int exceptionHandle_unauthorized = 2131821105;

    public static final int exceptionHandle_unknown = 2131821106;

    public static final int exceptionHandle_unknownHost = 2131821107;

    public static final int exit = 2131821108;

    public static final int expand_button_title = 2131821109;

    public static final int expiration_tips = 2131821110;

    public static final int exposed_dropdown_menu_content_description = 2131821111;

    public static final int fab_transformation_scrim_behavior = 2131821112;

    public static final int fab_transformation_sheet_behavior = 2131821113;

    /**
     * The fileVM_tab_ names (2131821114 to 2131821117) come ahead of file_add_to_safebox because
     * 'V' is lower than '_', and '_' is in turn lower than every lowercase letter.
     */
    public static final int fileVM_tab_pc_backup = 2131821114;

    public static final int fileVM_tab_phone_backup = 2131821115;

    public static final int fileVM_tab_public = 2131821116;

    public static final int fileVM_tab_udisk = 2131821117;

    /**
     * The file_ keys begin at file_add_to_safebox, 2131821118, and fill the block up to
     * file_upload_loading_tips. The names are compared after the shared "file_", so file_add comes
     * before file_cannot.
     */
    public static final int file_add_to_safebox = 2131821118;

    public static final int file_addbaby_fail = 2131821119;

    public static final int file_addbaby_success = 2131821120;

    public static final int file_cannot_del_tips = 2131821121;

    public static final int file_copy_fail = 2131821122;

    public static final int file_copy_paste = 2131821123;

    public static final int file_copying_tips = 2131821124;

    public static final int file_del_fail = 2131821125;

    public static final int file_del_toomany_tips = 2131821126;

    public static final int file_delbaby_fail = 2131821127;

    public static final int file_delbaby_success = 2131821128;

    public static final int file_dir_nopermission = 2131821129;

    public static final int file_empty_upload_tips = 2131821130;

    public static final int file_empty_upload_title = 2131821131;

    public static final int file_folder_title = 2131821132;

    public static final int file_git_historical_version = 2131821133;

    public static final int file_group_add = 2131821134;

    public static final int file_group_no_permision = 2131821135;

    public static final int file_group_read_only = 2131821136;

    public static final int file_group_read_write = 2131821137;

    public static final int file_had_downloaded = 2131821138;

    public static final int file_import_add_finish = 2131821139;

    public static final int file_import_add_sync = 2131821140;

    public static final int file_import_fail = 2131821141;

    public static final int file_import_success = 2131821142;

    public static final int file_import_tips = 2131821143;

    public static final int file_info_title = 2131821144;

    public static final int file_loadfail_hint = 2131821145;

    public static final int file_move = 2131821146;

    public static final int file_move_fail = 2131821147;

    public static final int file_moveing_tips = 2131821148;

    public static final int file_newfolder_filename_illegal = 2131821149;

    public static final int file_newfolder_filename_repeat = 2131821150;

    public static final int file_pull_totalnum = 2131821151;

    /**
     * file_section_enjoy, file_section_private and file_section_share come before the
     * file_sectionheader_ names because "section_" sorts below "sectionh".
     */
    public static final int file_section_enjoy = 2131821152;

    public static final int file_section_private = 2131821153;

    public static final int file_section_share = 2131821154;

    public static final int file_sectionheader_group_title = 2131821155;

    public static final int file_sectionheader_private_title = 2131821156;

    public static final int file_sectionheader_share_title = 2131821157;

    public static final int file_send_fail = 2131821158;

    public static final int file_send_tips = 2131821159;

    public static final int file_send_toolarge = 2131821160;

    public static final int file_share_cancel_share = 2131821161;

    public static final int file_share_copy_link = 2131821162;

    public static final int file_share_reshare = 2131821163;

    public static final int file_share_tab_link = 2131821164;

    public static final int file_share_tab_valid_time = 2131821165;

    public static final int file_sharegroup_cancelfail = 2131821166;

    public static final int file_sharegroup_fail = 2131821167;

    public static final int file_sharegroup_success = 2131821168;

    /**
     * The file_sort_by_ keys (ctime, filesize, mtime, name) precede file_sort_type because "by"
     * sorts below "ty" at the first letter.
     */
    public static final int file_sort_by_ctime = 2131821169;

    public static final int file_sort_by_filesize = 2131821170;

    public static final int file_sort_by_mtime = 2131821171;

    public static final int file_sort_by_name = 2131821172;

    public static final int file_sort_type = 2131821173;

    public static final int file_tab_cancle_enjoy = 2131821174;

    public static final int file_transfer_completed = 2131821175;

    public static final int file_transfer_ongoing = 2131821176;

    public static final int file_upload_loading_tips = 2131821177;

    /**
     * filefino_item_user_enjoy follows file_upload_loading_tips because '_' sorts below 'f'. As a
     * result, every file_ key is lower than every filef, fileg or filem key.
     */
    public static final int filefino_item_user_enjoy = 2131821178;

    public static final int filefino_item_user_share = 2131821179;

    public static final int filegroup_title = 2131821180;

    public static final int filelist_dividing_title = 2131821181;

    public static final int filemove_copy_here = 2131821182;

    public static final int filemove_export_here = 2131821183;

    public static final int filemove_move_here = 2131821184;

    public static final int filemove_no_permission = 2131821185;

    public static final int filemove_upload_here = 2131821186;

    public static final int filephoto_title = 2131821187;

    public static final int fileshareinfo_tip_share_fail = 2131821188;

    public static final int filesharelist_tab_valid_period = 2131821189;

    public static final int filesharelist_title = 2131821190;

    /**
     * The nine filetransfer_ keys hold 2131821191 to 2131821199, with filetransfer_download and
     * filetransfer_upload at the two ends of their letter order.
     */
    public static final int filetransfer_download = 2131821191;

    public static final int filetransfer_error_msg = 2131821192;

    public static final int filetransfer_fail_nopermission = 2131821193;

    public static final int filetransfer_finished_msg = 2131821194;

    public static final int filetransfer_repeat_msg = 2131821195;

    public static final int filetransfer_retry_msg = 2131821196;

    public static final int filetransfer_stop_msg = 2131821197;

    public static final int filetransfer_upload = 2131821198;

    public static final int filetransfer_wait_msg = 2131821199;

    /**
     * The twelve finger_ keys run from 2131821200 to 2131821211. finger_cerification_text is
     * spelled as written, and its place is fixed by the letters "ce", whatever the word was meant
     * to be.
     */
    public static final int finger_cerification_text = 2131821200;

    public static final int finger_clicktips = 2131821201;

    public static final int finger_description_text = 2131821202;

    public static final int finger_failed_text = 2131821203;

    public static final int finger_login_text = 2131821204;

    public static final int finger_login_tips = 2131821205;

    public static final int finger_negative_text = 2131821206;

    public static final int finger_notopen_text = 2131821207;

    public static final int finger_notsuper_text = 2131821208;

    public static final int finger_passwordlogin = 2131821209;

    public static final int finger_start_text = 2131821210;

    public static final int finger_succeeded_text = 2131821211;

    /**
     * forgot_password (2131821212) sits ahead of the two forgotpassword_ keys under the underscore
     * rule.
     */
    public static final int forgot_password = 2131821212;

    public static final int forgotpassword_changetitle = 2131821213;

    public static final int forgotpassword_tips = 2131821214;

    /**
     * The seven format_ keys run from 2131821215 to 2131821221. The three format_db_loadfail_
     * names lead because "db" sorts below "diskerror" at the second letter.
     */
    public static final int format_db_loadfail_restore_sp = 2131821215;

    public static final int format_db_loadfail_restore_tips = 2131821216;

    public static final int format_db_loadfail_tips = 2131821217;

    public static final int format_diskerror_tips = 2131821218;

    public static final int format_diskerror_title = 2131821219;

    public static final int format_doing_tips = 2131821220;

    public static final int format_finish_tips = 2131821221;

    /**
     * fps (2131821222) comes before the frp_ names because 'p' is lower than 'r' at the second
     * letter.
     */
    public static final int fps = 2131821222;

    public static final int frp_create_path_tips = 2131821223;

    public static final int frp_create_tips = 2131821224;

    public static final int frp_detail_title = 2131821225;

    public static final int frp_finish_empty_new = 2131821226;

    public static final int frp_finish_title = 2131821227;

    public static final int frp_running_empty_new = 2131821228;

    public static final int frp_running_empty_tips = 2131821229;

    public static final int frp_running_title = 2131821230;

    public static final int frp_running_total_speed = 2131821231;

    public static final int frp_title = 2131821232;

    public static final int getverification_text = 2131821233;

    public static final int group_add_btn_ok = 2131821234;

    public static final int group_invite_tips = 2131821235;

    public static final int group_invite_title = 2131821236;

    /**
     * guide_tips_1 to guide_tips_4 come before guide_title_1 to guide_title_4 because 'p' is lower
     * than 't' at the third letter. The eight keys run from 2131821239 to 2131821246.
     */
    public static final int guide_begin_to_use = 2131821237;

    public static final int guide_jump = 2131821238;

    public static final int guide_tips_1 = 2131821239;

    public static final int guide_tips_2 = 2131821240;

    public static final int guide_tips_3 = 2131821241;

    public static final int guide_tips_4 = 2131821242;

    public static final int guide_title_1 = 2131821243;

    public static final int guide_title_2 = 2131821244;

    public static final int guide_title_3 = 2131821245;

    public static final int guide_title_4 = 2131821246;

    public static final int had_download_file_title = 2131821247;

    /**
     * hard_disk_checking (2131821248) precedes every harddisk name because the underscore after
     * "hard" sorts below 'd'.
     */
    public static final int hard_disk_checking = 2131821248;

    /**
     * harddiskVM_tip_get_sy_info_failed precedes harddisk_capacity_free because 'V' is lower than
     * '_'.
     */
    public static final int harddiskVM_tip_get_sy_info_failed = 2131821249;

    public static final int harddisk_capacity_free = 2131821250;

    public static final int harddisk_capacity_title = 2131821251;

    public static final int harddisk_capacity_used = 2131821252;

    public static final int harddisk_capacity_usedtext = 2131821253;

    public static final int harddisk_format_msg = 2131821254;

    public static final int harddisk_format_title = 2131821255;

    public static final int harddisk_manage_tips = 2131821256;

    public static final int harddisk_manage_title = 2131821257;

    public static final int harddisk_tip_format_fail = 2131821258;

    public static final int help_center_title = 2131821259;

    public static final int hide_bottom_view_on_scroll_behavior = 2131821260;

    /**
     * The seventeen hifile_ keys span 2131821261 to 2131821277. The hifile_recycle_ names sort by
     * their next word: clear, del, photo, pop.
     */
    public static final int hifile_menu_sort_title = 2131821261;

    public static final int hifile_menu_view_grid = 2131821262;

    public static final int hifile_menu_view_list = 2131821263;

    public static final int hifile_menu_view_title = 2131821264;

    public static final int hifile_recycle_clear_btn = 2131821265;

    public static final int hifile_recycle_clear_tips = 2131821266;

    public static final int hifile_recycle_clear_title = 2131821267;

    public static final int hifile_recycle_del_btn = 2131821268;

    public static final int hifile_recycle_del_tips = 2131821269;

    public static final int hifile_recycle_del_title = 2131821270;

    public static final int hifile_recycle_photo_clear_tips = 2131821271;

    public static final int hifile_recycle_photo_clear_title = 2131821272;

    public static final int hifile_recycle_photo_del_tips = 2131821273;

    public static final int hifile_recycle_photo_del_title = 2131821274;

    public static final int hifile_recycle_pop_clear = 2131821275;

    public static final int hifile_recycle_pop_restore = 2131821276;

    public static final int hifile_recycle_pop_restore_all = 2131821277;

    /**
     * Each singular and plural pair is adjacent, with the singular first: file and files,
     * safebox_file and safebox_files, usb_file and usb_files, at 2131821278 to 2131821283.
     */
    public static final int hint_delete_file = 2131821278;

    public static final int hint_delete_files = 2131821279;

    public static final int hint_delete_safebox_file = 2131821280;

    public static final int hint_delete_safebox_files = 2131821281;

    public static final int hint_delete_usb_file = 2131821282;

    public static final int hint_delete_usb_files = 2131821283;

    public static final int hint_disk_format = 2131821284;

    public static final int hint_disk_format_waitting = 2131821285;

    public static final int hint_disk_formatting = 2131821286;

    public static final int hint_disk_insert = 2131821287;

    public static final int hint_empty_content = 2131821288;

    public static final int hint_empty_folder = 2131821289;

    public static final int hint_input_device_name = 2131821290;

    public static final int hint_new_folder = 2131821291;

    public static final int hint_rename = 2131821292;

    public static final int hint_save_file_onhere = 2131821293;

    public static final int hint_searching = 2131821294;

    public static final int hint_successful = 2131821295;

    /**
     * hiphoto_ opens a run of 45 keys ending at hiphoto_view_year, 2131821340. hiphoto_album_
     * precedes hiphoto_albumadd_ and hiphoto_albumdetail_ under the underscore rule.
     */
    public static final int hiphoto_adddownload_tips = 2131821296;

    public static final int hiphoto_album_clicknews_tips = 2131821297;

    public static final int hiphoto_album_del_fail = 2131821298;

    public static final int hiphoto_album_del_hint = 2131821299;

    public static final int hiphoto_album_del_title = 2131821300;

    public static final int hiphoto_album_no_hint = 2131821301;

    public static final int hiphoto_album_no_hint_nodevice = 2131821302;

    public static final int hiphoto_album_select_title = 2131821303;

    public static final int hiphoto_album_title = 2131821304;

    public static final int hiphoto_albumadd_tips = 2131821305;

    public static final int hiphoto_albumdetail_del_title = 2131821306;

    public static final int hiphoto_albumdetail_local_tips = 2131821307;

    public static final int hiphoto_albumdetail_total_tips = 2131821308;

    public static final int hiphoto_albumlist_newstitle = 2131821309;

    public static final int hiphoto_albumlist_pull_text = 2131821310;

    public static final int hiphoto_albumrename_fail = 2131821311;

    public static final int hiphoto_albumrename_same = 2131821312;

    public static final int hiphoto_albumrename_title = 2131821313;

    public static final int hiphoto_autobackup_tips = 2131821314;

    public static final int hiphoto_dellocal_oktext = 2131821315;

    public static final int hiphoto_dellocal_tips = 2131821316;

    public static final int hiphoto_dellocal_title = 2131821317;

    public static final int hiphoto_download_oktext = 2131821318;

    public static final int hiphoto_download_tips = 2131821319;

    public static final int hiphoto_download_title = 2131821320;

    public static final int hiphoto_header_text = 2131821321;

    public static final int hiphoto_newalbum_defname = 2131821322;

    public static final int hiphoto_newalbum_fail = 2131821323;

    public static final int hiphoto_newalbum_hint = 2131821324;

    public static final int hiphoto_newalbum_tips = 2131821325;

    public static final int hiphoto_pull_sync_title = 2131821326;

    public static final int hiphoto_source_all = 2131821327;

    public static final int hiphoto_source_jaldetra = 2131821328;

    public static final int hiphoto_source_nobackup = 2131821329;

    public static final int hiphoto_source_phone = 2131821330;

    public static final int hiphoto_source_title = 2131821331;

    public static final int hiphoto_type_all = 2131821332;

    public static final int hiphoto_type_image = 2131821333;

    public static final int hiphoto_type_title = 2131821334;

    public static final int hiphoto_type_video = 2131821335;

    public static final int hiphoto_view_day = 2131821336;

    public static final int hiphoto_view_month = 2131821337;

    public static final int hiphoto_view_standard = 2131821338;

    public static final int hiphoto_view_title = 2131821339;

    public static final int hiphoto_view_year = 2131821340;

    public static final int home_empty_func_tips_add = 2131821341;

    public static final int home_empty_func_tips_enjoy = 2131821342;

    public static final int home_empty_func_tips_private = 2131821343;

    public static final int home_empty_func_tips_pro = 2131821344;

    public static final int home_empty_func_tips_share = 2131821345;

    public static final int home_empty_text = 2131821346;

    public static final int home_nofile_tips = 2131821347;

    public static final int home_nofile_tips_nodevice = 2131821348;

    public static final int icon_content_description = 2131821349;

    public static final int ijkplayer_dummy = 2131821350;

    /**
     * The 21 input_ keys span 2131821351 to 2131821371. The input_password_netbios_ names fall
     * between input_password_hint_smb and input_password_new, because "ne" sorts after "hi" and
     * "netb" sorts before "new".
     */
    public static final int input_accountinfo_title = 2131821351;

    public static final int input_hint = 2131821352;

    public static final int input_nickname_empty_tips = 2131821353;

    public static final int input_nickname_hint = 2131821354;

    public static final int input_nickname_title = 2131821355;

    public static final int input_password_digits = 2131821356;

    public static final int input_password_errorformat = 2131821357;

    public static final int input_password_finish = 2131821358;

    public static final int input_password_hint = 2131821359;

    public static final int input_password_hint_again = 2131821360;

    public static final int input_password_hint_smb = 2131821361;

    public static final int input_password_netbios_digits = 2131821362;

    public static final int input_password_netbios_tips = 2131821363;

    public static final int input_password_new = 2131821364;

    public static final int input_password_next = 2131821365;

    public static final int input_password_noequals = 2131821366;

    public static final int input_password_set = 2131821367;

    public static final int input_password_tips = 2131821368;

    public static final int input_password_title = 2131821369;

    public static final int input_phone_hint = 2131821370;

    public static final int input_phone_right_num = 2131821371;

    public static final int invalid_device = 2131821372;

    public static final int invite_fail_full_tips = 2131821373;

    /**
     * The twelve item_device_ keys hold 2131821374 to 2131821385.
     */
    public static final int item_device_ethduplex = 2131821374;

    public static final int item_device_ethspeed = 2131821375;

    public static final int item_device_id = 2131821376;

    public static final int item_device_lanip = 2131821377;

    public static final int item_device_mac = 2131821378;

    public static final int item_device_name = 2131821379;

    public static final int item_device_nettype = 2131821380;

    public static final int item_device_sn = 2131821381;

    public static final int item_device_sofeware_info = 2131821382;

    public static final int item_device_totalsize = 2131821383;

    public static final int item_device_usedsize = 2131821384;

    public static final int item_device_wanip = 2131821385;

    public static final int item_view_role_description = 2131821386;

    public static final int lan_biosname_rename_input_e_tips = 2131821387;

    public static final int lan_biosname_rename_input_tips = 2131821388;

    public static final int lan_biosname_rename_title = 2131821389;

    public static final int lan_biosname_tips = 2131821390;

    public static final int lan_biosname_title = 2131821391;

    public static final int lan_change_pw_tips = 2131821392;

    /**
     * The nineteen laninfo_ keys run from 2131821393 to 2131821411. laninfo_samba_use_mac_1 and
     * laninfo_samba_use_mac_2 precede laninfo_samba_use_mac_title because digits sort below
     * letters, and laninfo_samba_use_title precedes the use_win_ names because 't' is lower than
     * 'w'.
     */
    public static final int laninfo_afp_hint_content = 2131821393;

    public static final int laninfo_afp_introduce_title = 2131821394;

    public static final int laninfo_afp_pw_title = 2131821395;

    public static final int laninfo_afp_title = 2131821396;

    public static final int laninfo_afp_use_content = 2131821397;

    public static final int laninfo_afp_use_title = 2131821398;

    public static final int laninfo_samba_hint_content = 2131821399;

    public static final int laninfo_samba_hint_title = 2131821400;

    public static final int laninfo_samba_introduce_title = 2131821401;

    public static final int laninfo_samba_pw_title = 2131821402;

    public static final int laninfo_samba_title = 2131821403;

    public static final int laninfo_samba_use_mac_1 = 2131821404;

    public static final int laninfo_samba_use_mac_2 = 2131821405;

    public static final int laninfo_samba_use_mac_title = 2131821406;

    public static final int laninfo_samba_use_title = 2131821407;

    public static final int laninfo_samba_use_win_1 = 2131821408;

    public static final int laninfo_samba_use_win_2 = 2131821409;

    public static final int laninfo_samba_use_win_3 = 2131821410;

    public static final int laninfo_samba_use_win_title = 2131821411;

    public static final int lanpw_afp_change_title = 2131821412;

    public static final int lanpw_afp_set_title = 2131821413;

    public static final int lanpw_samba_change_title = 2131821414;

    public static final int lanpw_samba_set_title = 2131821415;

    /**
     * The eleven zenmevo_ keys take 2131821416 to 2131821426, the slots right after
     * lanpw_samba_set_title, although by character order they would come last. The value follows
     * the position in the file, not the name, so code cannot assume that a later name means a
     * higher key.
     */
    public static final int zenmevo_afp_tips = 2131821416;

    public static final int zenmevo_close_fail = 2131821417;

    public static final int zenmevo_doing_tips = 2131821418;

    public static final int zenmevo_open_fail = 2131821419;

    public static final int zenmevo_password_title = 2131821420;

    public static final int zenmevo_pw_change_fail = 2131821421;

    public static final int zenmevo_pw_set_fail = 2131821422;

    public static final int zenmevo_query_fail = 2131821423;

    public static final int zenmevo_samba_tips = 2131821424;

    public static final int zenmevo_title = 2131821425;

    public static final int zenmevo_username_title = 2131821426;

    /**
     * The nine library_android_database_sqlcipher_ keys hold 2131821427 to 2131821435, and the
     * library_zxingandroidembedded_ keys hold 2131821436 to 2131821444. The two sets do not match
     * one for one: only the first has licenseLink, and only the second has licenseId.
     */
    public static final int library_android_database_sqlcipher_author = 2131821427;

    public static final int library_android_database_sqlcipher_authorWebsite = 2131821428;

    public static final int library_android_database_sqlcipher_isOpenSource = 2131821429;

    public static final int library_android_database_sqlcipher_libraryDescription = 2131821430;

    public static final int library_android_database_sqlcipher_libraryName = 2131821431;

    public static final int library_android_database_sqlcipher_libraryVersion = 2131821432;

    public static final int library_android_database_sqlcipher_libraryWebsite = 2131821433;

    public static final int library_android_database_sqlcipher_licenseLink = 2131821434;

    public static final int library_android_database_sqlcipher_repositoryLink = 2131821435;

    public static final int library_zxingandroidembedded_author = 2131821436;

    public static final int library_zxingandroidembedded_authorWebsite = 2131821437;

    public static final int library_zxingandroidembedded_isOpenSource = 2131821438;

    public static final int library_zxingandroidembedded_libraryDescription = 2131821439;

    public static final int library_zxingandroidembedded_libraryName = 2131821440;

    public static final int library_zxingandroidembedded_libraryVersion = 2131821441;

    public static final int library_zxingandroidembedded_libraryWebsite = 2131821442;

    public static final int library_zxingandroidembedded_licenseId = 2131821443;

    public static final int library_zxingandroidembedded_repositoryLink = 2131821444;

    /**
     * The four light_ keys precede the two lightcontrol_ keys under the underscore rule, and
     * light_status_close precedes light_status_open because 'c' is lower than 'o'.
     */
    public static final int light_status_close = 2131821445;

    public static final int light_status_open = 2131821446;

    public static final int light_switch_text = 2131821447;

    public static final int light_tips = 2131821448;

    public static final int lightcontrol_fail_tips = 2131821449;

    public static final int lightcontrol_title = 2131821450;

    public static final int load_cost = 2131821451;

    public static final int loading_text = 2131821452;

    public static final int loading_tips = 2131821453;

    public static final int localfile_root_title = 2131821454;

    /**
     * login_PrivacyAgreement_text and login_UserAgreement_text (2131821455 and 2131821456) come
     * before login_fail because uppercase letters sort below lowercase. login_privacy_agreement,
     * at 2131821460, is a separate key despite its similar name.
     */
    public static final int login_PrivacyAgreement_text = 2131821455;

    public static final int login_UserAgreement_text = 2131821456;

    public static final int login_fail = 2131821457;

    public static final int login_fail_tips = 2131821458;

    public static final int login_hint_login_ok = 2131821459;

    public static final int login_privacy_agreement = 2131821460;

    public static final int login_protocol_agree = 2131821461;

    public static final int login_protocol_text = 2131821462;

    public static final int login_pw_tips = 2131821463;

    public static final int login_pw_title = 2131821464;

    public static final int login_sms_icon_text = 2131821465;

    public static final int login_sms_tips = 2131821466;

    public static final int login_sms_title = 2131821467;

    public static final int login_success = 2131821468;

    public static final int login_text = 2131821469;

    public static final int login_tips_text = 2131821470;

    public static final int login_user_agreement = 2131821471;

    public static final int login_welcome_text = 2131821472;

    public static final int login_wx_bind_btn = 2131821473;

    /**
     * logining_text follows login_wx_bind_btn because "login_" sorts below "logini"; every login_
     * key is lower than it.
     */
    public static final int logining_text = 2131821474;

    public static final int logout_text = 2131821475;

    public static final int logout_tips_text = 2131821476;

    public static final int mac_device_binded_add_tips = 2131821477;

    public static final int mac_device_binded_title = 2131821478;

    public static final int mac_device_find_title = 2131821479;

    public static final int main_hint_exit_app = 2131821480;

    /**
     * The thirteen manualbackup_ keys span 2131821481 to 2131821493. The five manualbackup_btn_
     * names sit together because "btn" sorts below "failnum".
     */
    public static final int manualbackup_backupednum_text = 2131821481;

    public static final int manualbackup_btn_cancelbackup = 2131821482;

    public static final int manualbackup_btn_finishbackup = 2131821483;

    public static final int manualbackup_btn_rebackup = 2131821484;

    public static final int manualbackup_btn_startbackup = 2131821485;

    public static final int manualbackup_btn_startsearch = 2131821486;

    public static final int manualbackup_failnum_text = 2131821487;

    public static final int manualbackup_last_day = 2131821488;

    public static final int manualbackup_last_hour = 2131821489;

    public static final int manualbackup_needbackuptotal_text = 2131821490;

    public static final int manualbackup_neednum_text = 2131821491;

    public static final int manualbackup_networktips = 2131821492;

    public static final int manualbackup_title = 2131821493;

    public static final int material_slider_range_end = 2131821494;

    public static final int material_slider_range_start = 2131821495;

    public static final int md_back_label = 2131821496;

    public static final int md_cancel_label = 2131821497;

    public static final int md_choose_label = 2131821498;

    public static final int md_custom_label = 2131821499;

    public static final int md_done_label = 2131821500;

    public static final int md_error_label = 2131821501;

    public static final int md_presets_label = 2131821502;

    public static final int md_storage_perm_error = 2131821503;

    public static final int media_information = 2131821504;

    public static final int member_addblacklist_tips = 2131821505;

    public static final int member_addblacklist_title = 2131821506;

    public static final int member_blacklist_title = 2131821507;

    public static final int member_removeblacklist_tips = 2131821508;

    public static final int member_removeblacklist_title = 2131821509;

    public static final int member_visitor_title = 2131821510;

    public static final int memory_notenough_tips = 2131821511;

    public static final int memory_notenough_title = 2131821512;

    public static final int menu_item_addphoto_title = 2131821513;

    public static final int menu_item_select_more_title = 2131821514;

    public static final int menu_item_select_title = 2131821515;

    public static final int menu_item_settop_photo_title = 2131821516;

    public static final int menu_item_upload_doc_title = 2131821517;

    public static final int menu_item_upload_file_title = 2131821518;

    public static final int menu_item_upload_photo_title = 2131821519;

    public static final int menu_item_upload_video_title = 2131821520;

    public static final int menu_share_album_title = 2131821521;

    public static final int menu_share_file_title = 2131821522;

    /**
     * mi__selected_audio_track (2131821523) has a doubled underscore, so it precedes mi_bit_rate.
     * The three mi__selected_ keys come before the fourteen single-underscore mi_ keys, which end
     * with mi_type at 2131821539.
     */
    public static final int mi__selected_audio_track = 2131821523;

    public static final int mi__selected_subtitle_track = 2131821524;

    public static final int mi__selected_video_track = 2131821525;

    public static final int mi_bit_rate = 2131821526;

    public static final int mi_channels = 2131821527;

    public static final int mi_codec = 2131821528;

    public static final int mi_frame_rate = 2131821529;

    public static final int mi_language = 2131821530;

    public static final int mi_length = 2131821531;

    public static final int mi_media = 2131821532;

    public static final int mi_pixel_format = 2131821533;

    public static final int mi_player = 2131821534;

    public static final int mi_profile_level = 2131821535;

    public static final int mi_resolution = 2131821536;

    public static final int mi_sample_rate = 2131821537;

    public static final int mi_stream_fmt1 = 2131821538;

    public static final int mi_type = 2131821539;

    /**
     * mine_device_format_cancel comes after mi_type because, at the third character, '_' is below
     * 'n'.
     */
    public static final int mine_device_format_cancel = 2131821540;

    public static final int mine_device_format_click = 2131821541;

    public static final int mine_device_format_tips = 2131821542;

    public static final int mine_device_format_title = 2131821543;

    public static final int mine_device_no_tips = 2131821544;

    public static final int mine_device_no_title = 2131821545;

    public static final int mobilenetwork_cancel = 2131821546;

    public static final int mobilenetwork_ok = 2131821547;

    public static final int mobilenetwork_tips = 2131821548;

    public static final int msg_device_unbind = 2131821549;

    /**
     * The mtrl_ prefix covers 35 contiguous keys, from 2131821550 to
     * mtrl_picker_toggle_to_year_selection at 2131821584.
     */
    public static final int mtrl_badge_numberless_content_description = 2131821550;

    public static final int mtrl_chip_close_icon_content_description = 2131821551;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131821552;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131821553;

    public static final int mtrl_picker_a11y_next_month = 2131821554;

    public static final int mtrl_picker_a11y_prev_month = 2131821555;

    public static final int mtrl_picker_announce_current_selection = 2131821556;

    public static final int mtrl_picker_cancel = 2131821557;

    public static final int mtrl_picker_confirm = 2131821558;

    public static final int mtrl_picker_date_header_selected = 2131821559;

    public static final int mtrl_picker_date_header_title = 2131821560;

    public static final int mtrl_picker_date_header_unselected = 2131821561;

    public static final int mtrl_picker_day_of_week_column_header = 2131821562;

    public static final int mtrl_picker_invalid_format = 2131821563;

    public static final int mtrl_picker_invalid_format_example = 2131821564;

    public static final int mtrl_picker_invalid_format_use = 2131821565;

    public static final int mtrl_picker_invalid_range = 2131821566;

    public static final int mtrl_picker_navigate_to_year_description = 2131821567;

    public static final int mtrl_picker_out_of_range = 2131821568;

    public static final int mtrl_picker_range_header_only_end_selected = 2131821569;

    public static final int mtrl_picker_range_header_only_start_selected = 2131821570;

    public static final int mtrl_picker_range_header_selected = 2131821571;

    public static final int mtrl_picker_range_header_title = 2131821572;

    public static final int mtrl_picker_range_header_unselected = 2131821573;

    public static final int mtrl_picker_save = 2131821574;

    public static final int mtrl_picker_text_input_date_hint = 2131821575;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821576;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821577;

    public static final int mtrl_picker_text_input_day_abbr = 2131821578;

    public static final int mtrl_picker_text_input_month_abbr = 2131821579;

    public static final int mtrl_picker_text_input_year_abbr = 2131821580;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821581;

    public static final int mtrl_picker_toggle_to_day_selection = 2131821582;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821583;

    public static final int mtrl_picker_toggle_to_year_selection = 2131821584;

    public static final int my_noenjoy_album_tips = 2131821585;

    public static final int my_noshare_album_tips = 2131821586;

    public static final int network_error = 2131821587;

    public static final int new_album_num_fail = 2131821588;

    public static final int new_folder = 2131821589;

    public static final int new_folder_fail = 2131821590;

    public static final int no_enjoy_file = 2131821591;

    public static final int no_more = 2131821592;

    public static final int no_share_file = 2131821593;

    public static final int nofile_dir_tips = 2131821594;

    public static final int nofile_tips = 2131821595;

    public static final int observer_auth_error = 2131821596;

    public static final int open_file_toolarge_tips = 2131821597;

    public static final int open_share_self_noncur_tips = 2131821598;

    public static final int open_text = 2131821599;

    public static final int openfile_title = 2131821600;

    public static final int or_text = 2131821601;

    public static final int other_text = 2131821602;

    public static final int password_toggle_content_description = 2131821603;

    public static final int path_password_eye = 2131821604;

    public static final int path_password_eye_mask_strike_through = 2131821605;

    public static final int path_password_eye_mask_visible = 2131821606;

    public static final int path_password_strike_through = 2131821607;

    public static final int pause_text = 2131821608;

    /**
     * The ten permission_ keys run from 2131821609 to 2131821618, with the four permission_camera_
     * keys ahead of the six permission_storage_ keys.
     */
    public static final int permission_camera_purpose_tips = 2131821609;

    public static final int permission_camera_purpose_title = 2131821610;

    public static final int permission_camera_tips = 2131821611;

    public static final int permission_camera_title = 2131821612;

    public static final int permission_storage_cancel = 2131821613;

    public static final int permission_storage_goset = 2131821614;

    public static final int permission_storage_purpose_tips = 2131821615;

    public static final int permission_storage_purpose_title = 2131821616;

    public static final int permission_storage_tips = 2131821617;

    public static final int permission_storage_title = 2131821618;

    public static final int phone_invite_fail_nouser_tips = 2131821619;

    public static final int phone_invite_fail_tips = 2131821620;

    public static final int phone_used = 2131821621;

    public static final int photo_addto_album_title = 2131821622;

    public static final int photo_all_empty = 2131821623;

    public static final int photo_baby_birthday = 2131821624;

    public static final int photo_baby_empty = 2131821625;

    public static final int photo_del_both = 2131821626;

    public static final int photo_del_jaldetra = 2131821627;

    public static final int photo_del_phone = 2131821628;

    public static final int photo_del_tips = 2131821629;

    public static final int photo_del_title = 2131821630;

    /**
     * photo_detail_exposure (2131821631) precedes photo_detals_addr because 'i' is lower than 'l'
     * at the fifth letter of the word. The two spellings are different names, and both must be
     * used as written.
     */
    public static final int photo_detail_exposure = 2131821631;

    public static final int photo_detals_addr = 2131821632;

    public static final int photo_detals_altitude = 2131821633;

    public static final int photo_detals_aperture = 2131821634;

    public static final int photo_detals_camera = 2131821635;

    public static final int photo_detals_exposuretime = 2131821636;

    public static final int photo_detals_focal = 2131821637;

    public static final int photo_detals_iso = 2131821638;

    public static final int photo_detals_localpath = 2131821639;

    public static final int photo_detals_morefilename = 2131821640;

    public static final int photo_detals_path = 2131821641;

    public static final int photo_detals_resolution = 2131821642;

    public static final int photo_detals_whitebalance = 2131821643;

    public static final int photo_moveout_both = 2131821644;

    public static final int photo_moveout_only = 2131821645;

    public static final int photo_moveout_title = 2131821646;

    public static final int photo_pic_empty = 2131821647;

    public static final int photo_tabsegment_pic = 2131821648;

    public static final int photo_tabsegment_time = 2131821649;

    public static final int photo_tabsegment_video = 2131821650;

    public static final int photo_video_empty = 2131821651;

    public static final int photolistshow_hint_list_end = 2131821652;

    public static final int photolistshow_hint_list_start = 2131821653;

    public static final int photolistshow_loadmore = 2131821654;

    /**
     * photos_all comes before photos_all_num, and photos_baby comes before photos_baby_num; each
     * bare name leads the longer one that begins with it.
     */
    public static final int photos_all = 2131821655;

    public static final int photos_all_num = 2131821656;

    public static final int photos_baby = 2131821657;

    public static final int photos_baby_num = 2131821658;

    public static final int popup_backup_title = 2131821659;

    public static final int popup_cover_title = 2131821660;

    public static final int popup_del_tilte = 2131821661;

    public static final int popup_download_phone_tilte = 2131821662;

    public static final int popup_download_tilte = 2131821663;

    public static final int popup_rename_title = 2131821664;

    public static final int popup_selectfile_tilte = 2131821665;

    public static final int popup_share_tilte = 2131821666;

    public static final int poweroff_title = 2131821667;

    /**
     * The fourteen pref_key_ keys, eleven pref_summary_ keys and eighteen pref_title_ keys are not
     * parallel. For example, pref_key_last_directory, pref_key_pixel_format and pref_key_player
     * have no pref_summary_ counterpart, so code that pairs names by suffix must handle a missing
     * partner.
     */
    public static final int pref_key_enable_background_play = 2131821668;

    public static final int pref_key_enable_detached_surface_texture = 2131821669;

    public static final int pref_key_enable_no_view = 2131821670;

    public static final int pref_key_enable_surface_view = 2131821671;

    public static final int pref_key_enable_texture_view = 2131821672;

    public static final int pref_key_last_directory = 2131821673;

    public static final int pref_key_media_codec_handle_resolution_change = 2131821674;

    public static final int pref_key_pixel_format = 2131821675;

    public static final int pref_key_player = 2131821676;

    public static final int pref_key_using_android_player = 2131821677;

    public static final int pref_key_using_media_codec = 2131821678;

    public static final int pref_key_using_media_codec_auto_rotate = 2131821679;

    public static final int pref_key_using_mediadatasource = 2131821680;

    public static final int pref_key_using_opensl_es = 2131821681;

    /**
     * The pref_summary_ run covers 2131821682 to 2131821692. Its suffixes match pref_key_ suffixes
     * but sit 14 slots higher, for example 2131821668 against 2131821682 for
     * enable_background_play, and this offset holds only while both runs keep their present
     * members.
     */
    public static final int pref_summary_enable_background_play = 2131821682;

    public static final int pref_summary_enable_detached_surface_texture = 2131821683;

    public static final int pref_summary_enable_no_view = 2131821684;

    public static final int pref_summary_enable_surface_view = 2131821685;

    public static final int pref_summary_enable_texture_view = 2131821686;

    public static final int pref_summary_media_codec_handle_resolution_change = 2131821687;

    public static final int pref_summary_using_android_player = 2131821688;

    public static final int pref_summary_using_media_codec = 2131821689;

    public static final int pref_summary_using_media_codec_auto_rotate = 2131821690;

    public static final int pref_summary_using_mediadatasource = 2131821691;

    public static final int pref_summary_using_opensl_es = 2131821692;

    /**
     * The pref_title_ run covers 2131821693 to 2131821710. Its extra suffixes, such as general,
     * misc, player and render_view, interleave with the shared ones, so there is no fixed offset
     * back to the pref_summary_ keys.
     */
    public static final int pref_title_enable_background_play = 2131821693;

    public static final int pref_title_enable_detached_surface_texture = 2131821694;

    public static final int pref_title_enable_no_view = 2131821695;

    public static final int pref_title_enable_surface_view = 2131821696;

    public static final int pref_title_enable_texture_view = 2131821697;

    public static final int pref_title_general = 2131821698;

    public static final int pref_title_ijkplayer_audio = 2131821699;

    public static final int pref_title_ijkplayer_video = 2131821700;

    public static final int pref_title_media_codec_handle_resolution_change = 2131821701;

    public static final int pref_title_misc = 2131821702;

    public static final int pref_title_pixel_format = 2131821703;

    public static final int pref_title_player = 2131821704;

    public static final int pref_title_render_view = 2131821705;

    public static final int pref_title_using_android_player = 2131821706;

    public static final int pref_title_using_media_codec = 2131821707;

    public static final int pref_title_using_media_codec_auto_rotate = 2131821708;

    public static final int pref_title_using_mediadatasource = 2131821709;

    public static final int pref_title_using_opensl_es = 2131821710;

    public static final int product_buy_file_tips = 2131821711;

    public static final int product_buy_tips = 2131821712;

    public static final int product_buy_tips_album = 2131821713;

    public static final int product_buy_tips_backup = 2131821714;

    public static final int product_buy_tips_file = 2131821715;

    public static final int product_buy_tips_transfer = 2131821716;

    public static final int product_details_tips = 2131821717;

    public static final int product_gotit_tips = 2131821718;

    public static final int protocol_title_privacy = 2131821719;

    public static final int protocol_title_service = 2131821720;

    public static final int qmui_cancel = 2131821721;

    public static final int qmui_tool_fixellipsize = 2131821722;

    public static final int qrscan_tips = 2131821723;

    public static final int quit_confirm = 2131821724;

    public static final int quit_success = 2131821725;

    public static final int quit_tips_2 = 2131821726;

    public static final int quit_tips_3 = 2131821727;

    public static final int quit_title = 2131821728;

    /**
     * raid_current_mode (2131821729) leads the four longer raid_current_mode_ keys, which follow
     * in letter order: basic, lvm_big, raid1, unknown.
     */
    public static final int raid_current_mode = 2131821729;

    public static final int raid_current_mode_basic = 2131821730;

    public static final int raid_current_mode_lvm_big = 2131821731;

    public static final int raid_current_mode_raid1 = 2131821732;

    public static final int raid_current_mode_unknown = 2131821733;

    public static final int raid_formating_tips = 2131821734;

    public static final int raid_hdd_index_tips = 2131821735;

    public static final int raid_hddwhich_tips = 2131821736;

    public static final int raid_health_title = 2131821737;

    public static final int raid_no_disk_tips = 2131821738;

    public static final int raid_risk_space = 2131821739;

    public static final int raid_risk_title = 2131821740;

    public static final int raid_risk_used = 2131821741;

    public static final int raid_smart_normal = 2131821742;

    public static final int raid_smart_title = 2131821743;

    public static final int raid_space_total = 2131821744;

    public static final int raid_space_used = 2131821745;

    public static final int raid_sync_finish = 2131821746;

    public static final int raid_sync_tips = 2131821747;

    public static final int raid_temperature_title = 2131821748;

    public static final int raid_title = 2131821749;

    public static final int raid_warning_tips = 2131821750;

    public static final int reboot_dialog_tips = 2131821751;

    public static final int reboot_title = 2131821752;

    public static final int rebooting_fail = 2131821753;

    public static final int rebooting_ok = 2131821754;

    public static final int rebooting_text = 2131821755;

    public static final int recent = 2131821756;

    public static final int recycle_clean_fail = 2131821757;

    public static final int recycle_remove = 2131821758;

    public static final int recycle_restore = 2131821759;

    public static final int recycle_restore_all = 2131821760;

    public static final int recycle_title = 2131821761;

    public static final int recyclefile_clear_dialog_message = 2131821762;

    public static final int recyclefile_clear_dialog_title = 2131821763;

    /**
     * recyclefiles_button_clean follows the recyclefile_ keys because "recyclefile_" sorts below
     * "recyclefiles".
     */
    public static final int recyclefiles_button_clean = 2131821764;

    public static final int recyclefiles_tip_cleanning = 2131821765;

    public static final int recyclefiles_tip_empty = 2131821766;

    public static final int register_fail = 2131821767;

    public static final int register_text = 2131821768;

    public static final int rename_fail = 2131821769;

    public static final int request_error = 2131821770;

    public static final int reset_password_title = 2131821771;

    public static final int retrofit_observer_net_error = 2131821772;

    public static final int retry = 2131821773;

    public static final int root_path = 2131821774;

    /**
     * The seventeen safebox_ keys run from 2131821775 to 2131821791. safebox_setpw1_hint and
     * safebox_setpw2_hint precede safebox_setpw_noequals because digits sort below '_'.
     */
    public static final int safebox_changepw_newhint = 2131821775;

    public static final int safebox_changepw_oldhint = 2131821776;

    public static final int safebox_changepw_oldpw_error = 2131821777;

    public static final int safebox_changepw_title = 2131821778;

    public static final int safebox_finger_clicktips = 2131821779;

    public static final int safebox_finger_passwordlogin = 2131821780;

    public static final int safebox_finger_title = 2131821781;

    public static final int safebox_forgotpw_title = 2131821782;

    public static final int safebox_inputpw_edhint = 2131821783;

    public static final int safebox_inputpw_pwerror = 2131821784;

    public static final int safebox_inputpw_title = 2131821785;

    public static final int safebox_setpw1_hint = 2131821786;

    public static final int safebox_setpw2_hint = 2131821787;

    public static final int safebox_setpw_noequals = 2131821788;

    public static final int safebox_setpw_success = 2131821789;

    public static final int safebox_setpw_title = 2131821790;

    public static final int safebox_title = 2131821791;

    public static final int sample = 2131821792;

    public static final int satastate_format_disk_loading = 2131821793;

    public static final int satastate_format_disk_noexist = 2131821794;

    public static final int satastate_format_fail = 2131821795;

    public static final int satastate_format_finish = 2131821796;

    public static final int satastate_format_finish_reboot = 2131821797;

    public static final int satastate_format_formating = 2131821798;

    public static final int satastate_format_title = 2131821799;

    public static final int satastate_format_wait = 2131821800;

    /**
     * The satastate_tips_ names carry numbers, but they are ordered by the words before them.
     * satastate_tips_db_access_303 (2131821803) comes before satastate_tips_db_check_301
     * (2131821804) because "access" sorts before "check", and satastate_tips_db_fail_888 follows
     * both.
     */
    public static final int satastate_tips_adjust_300 = 2131821801;

    public static final int satastate_tips_checking = 2131821802;

    public static final int satastate_tips_db_access_303 = 2131821803;

    public static final int satastate_tips_db_check_301 = 2131821804;

    public static final int satastate_tips_db_check_302 = 2131821805;

    public static final int satastate_tips_db_fail_888 = 2131821806;

    public static final int satastate_tips_db_install_311 = 2131821807;

    public static final int satastate_tips_db_restore_320 = 2131821808;

    public static final int satastate_tips_device_start_401 = 2131821809;

    public static final int satastate_tips_errproduct = 2131821810;

    public static final int satastate_tips_format_no_889 = 2131821811;

    public static final int satastate_tips_home = 2131821812;

    public static final int satastate_tips_lvm_no_172 = 2131821813;

    public static final int satastate_tips_more_hdd = 2131821814;

    public static final int satastate_tips_needformat = 2131821815;

    public static final int satastate_tips_nodisk = 2131821816;

    public static final int satastate_tips_normal = 2131821817;

    public static final int satastate_tips_recovery = 2131821818;

    public static final int satastate_tips_reload = 2131821819;

    public static final int satastate_tips_scan_import = 2131821820;

    public static final int satastate_tips_scaning = 2131821821;

    public static final int satastate_tips_start_database = 2131821822;

    public static final int satastate_tips_start_database_fail = 2131821823;

    public static final int satastate_tips_start_scan = 2131821824;

    public static final int satastate_tips_two_nomatch_a = 2131821825;

    public static final int satastate_tips_two_nomatch_b = 2131821826;

    public static final int saveto_from_tips = 2131821827;

    public static final int saveto_jaldetra_title = 2131821828;

    public static final int saveto_label = 2131821829;

    public static final int saveto_nodevice_tips = 2131821830;

    public static final int saveto_title = 2131821831;

    public static final int saveto_to_album_title = 2131821832;

    public static final int saveto_to_file_title = 2131821833;

    public static final int saveto_toomany_tips = 2131821834;

    public static final int saveto_update_title = 2131821835;

    public static final int scan_device_no_tips = 2131821836;

    public static final int scan_title = 2131821837;

    /**
     * seach_record (2131821838) precedes search_content_hint_text because 'c' is lower than 'r' at
     * the fourth letter. It is a separate key and is used with this spelling.
     */
    public static final int seach_record = 2131821838;

    public static final int search_content_hint_text = 2131821839;

    public static final int search_hint_text = 2131821840;

    public static final int search_menu_title = 2131821841;

    public static final int search_result_num = 2131821842;

    public static final int search_tip_no_result = 2131821843;

    public static final int searching_tips = 2131821844;

    public static final int security_account_success = 2131821845;

    public static final int security_account_tips = 2131821846;

    public static final int security_account_title = 2131821847;

    public static final int security_password_tips = 2131821848;

    public static final int security_password_title = 2131821849;

    public static final int security_phone_tips = 2131821850;

    public static final int security_phone_title = 2131821851;

    public static final int security_title = 2131821852;

    public static final int security_unbind_wechat_tips = 2131821853;

    public static final int seek_cost = 2131821854;

    public static final int seek_load_cost = 2131821855;

    public static final int select_album_dialog_cancel = 2131821856;

    public static final int select_album_dialog_tips = 2131821857;

    public static final int select_album_tips = 2131821858;

    public static final int select_album_tips_add = 2131821859;

    public static final int select_album_tips_saveto = 2131821860;

    public static final int select_device_tips = 2131821861;

    /**
     * The selectimage_ keys come before the selectimg_ keys because 'a' is lower than 'g' after
     * "selectim"; selet_folder_no_permission then follows because 't' is higher than 'c'.
     */
    public static final int selectimage_freesize_tips = 2131821862;

    public static final int selectimage_selall_cancel = 2131821863;

    public static final int selectimage_selall_sel = 2131821864;

    public static final int selectimage_top_cancel = 2131821865;

    public static final int selectimage_topnum_sel = 2131821866;

    public static final int selectimage_topnum_tips = 2131821867;

    public static final int selectimg_hint_no_photos = 2131821868;

    public static final int selectimg_no_photos = 2131821869;

    public static final int selectimg_no_uploaded = 2131821870;

    public static final int selectimg_toast_selet_photos = 2131821871;

    public static final int selet_folder_no_permission = 2131821872;

    public static final int send_wx_favorite_title = 2131821873;

    public static final int send_wx_friend_title = 2131821874;

    public static final int send_wx_status_title = 2131821875;

    public static final int send_wx_timeline_title = 2131821876;

    public static final int send_wx_title = 2131821877;

    /**
     * set_newpassword, setpassword_, settings and settop_ follow one another because '_' sorts
     * below 'p', 'p' below 't', and "settin" below "settop".
     */
    public static final int set_newpassword = 2131821878;

    public static final int setpassword_regist_successful = 2131821879;

    public static final int setpassword_text = 2131821880;

    public static final int settings = 2131821881;

    /**
     * The twelve settings_cleanstorage_ keys span 2131821882 to 2131821893.
     * settings_cleanstorage_cache precedes its longer forms because it is their prefix.
     */
    public static final int settings_cleanstorage_cache = 2131821882;

    public static final int settings_cleanstorage_cache_confirm = 2131821883;

    public static final int settings_cleanstorage_cache_finish = 2131821884;

    public static final int settings_cleanstorage_cache_tips = 2131821885;

    public static final int settings_cleanstorage_cache_title = 2131821886;

    public static final int settings_cleanstorage_cacheing = 2131821887;

    public static final int settings_cleanstorage_clean_text = 2131821888;

    public static final int settings_cleanstorage_image_confirm = 2131821889;

    public static final int settings_cleanstorage_imagevideo = 2131821890;

    public static final int settings_cleanstorage_localtitle = 2131821891;

    public static final int settings_cleanstorage_noclean = 2131821892;

    public static final int settings_cleanstorage_titile = 2131821893;

    public static final int settings_device_titile = 2131821894;

    public static final int settings_device_usesize = 2131821895;

    public static final int settings_title = 2131821896;

    public static final int settop_max_tips = 2131821897;

    /**
     * The share_ run holds 58 keys, from share_again_24_title at 2131821898 to share_wx_file_title
     * at 2131821955. share_again_24_title leads share_again_keep_title because the digit '2' sorts
     * below every letter.
     */
    public static final int share_again_24_title = 2131821898;

    public static final int share_again_keep_title = 2131821899;

    public static final int share_again_tips = 2131821900;

    public static final int share_again_title = 2131821901;

    public static final int share_album_unactive = 2131821902;

    public static final int share_cancel_all_title = 2131821903;

    public static final int share_cancel_fail_tips = 2131821904;

    public static final int share_cancel_file_tips = 2131821905;

    public static final int share_cancel_stop_tips = 2131821906;

    public static final int share_cancel_stop_title = 2131821907;

    public static final int share_cancel_success_tips = 2131821908;

    public static final int share_cancel_tips = 2131821909;

    public static final int share_clip_btn = 2131821910;

    public static final int share_clip_tips = 2131821911;

    public static final int share_del_visitor = 2131821912;

    public static final int share_device_offline_tips = 2131821913;

    public static final int share_dialog_link_1 = 2131821914;

    public static final int share_dialog_link_2 = 2131821915;

    /**
     * share_expired_tips precedes share_exprie_forever_tips because 'i' is lower than 'r' after
     * "exp". The names are used exactly as written.
     */
    public static final int share_expired_tips = 2131821916;

    public static final int share_exprie_forever_tips = 2131821917;

    public static final int share_exprie_tips = 2131821918;

    public static final int share_exprie_title = 2131821919;

    public static final int share_forbiden_tips = 2131821920;

    public static final int share_from_someone = 2131821921;

    public static final int share_input_pw_btn = 2131821922;

    public static final int share_input_pw_edhint = 2131821923;

    public static final int share_input_pw_error = 2131821924;

    public static final int share_input_pw_tips = 2131821925;

    public static final int share_link_time = 2131821926;

    public static final int share_member_title = 2131821927;

    public static final int share_pw_title = 2131821928;

    public static final int share_quit_done = 2131821929;

    public static final int share_quit_fail = 2131821930;

    public static final int share_quit_tips = 2131821931;

    public static final int share_quit_title = 2131821932;

    public static final int share_select_link_copy_tips = 2131821933;

    public static final int share_select_link_empty_tips = 2131821934;

    public static final int share_select_link_title = 2131821935;

    public static final int share_select_wechat_title = 2131821936;

    public static final int share_send_title = 2131821937;

    public static final int share_setting_title = 2131821938;

    /**
     * share_time_24hours, share_time_48hours, share_time_7day and share_time_forever hold
     * 2131821939 to 2131821942. Their order comes from the first characters, '2' < '4' < '7' <
     * 'f', and the values encode nothing beyond position.
     */
    public static final int share_time_24hours = 2131821939;

    public static final int share_time_48hours = 2131821940;

    public static final int share_time_7day = 2131821941;

    public static final int share_time_forever = 2131821942;

    public static final int share_use_pw = 2131821943;

    public static final int share_valid_link_forever_tips = 2131821944;

    public static final int share_valid_time_tips_forever = 2131821945;

    public static final int share_valid_time_tips_nor = 2131821946;

    public static final int share_valid_tips = 2131821947;

    public static final int share_visitor_num_tips = 2131821948;

    public static final int share_wx_album_group_title = 2131821949;

    public static final int share_wx_album_tips = 2131821950;

    public static final int share_wx_album_title = 2131821951;

    public static final int share_wx_expirationtime_tips = 2131821952;

    public static final int share_wx_file_admin_tips = 2131821953;

    public static final int share_wx_file_tips = 2131821954;

    public static final int share_wx_file_title = 2131821955;

    /**
     * shareing_tips (2131821956) follows every share_ key because "share_" sorts below "sharei".
     */
    public static final int shareing_tips = 2131821956;

    public static final int show_info = 2131821957;

    public static final int show_original_photo = 2131821958;

    public static final int show_original_photo_nozie = 2131821959;

    public static final int socialstatus_binded = 2131821960;

    public static final int socialstatus_unbind = 2131821961;

    public static final int splash_protocol_btn_agree = 2131821962;

    public static final int splash_protocol_btn_notagree = 2131821963;

    public static final int splash_protocol_tips = 2131821964;

    public static final int splash_protocol_title = 2131821965;

    public static final int state_close = 2131821966;

    public static final int state_open = 2131821967;

    public static final int status_bar_notification_info_overflow = 2131821968;

    public static final int stoping_text = 2131821969;

    public static final int storage_emulated_name = 2131821970;

    public static final int storage_less_warning = 2131821971;

    public static final int storage_no_permission_go = 2131821972;

    public static final int storage_no_permission_text = 2131821973;

    public static final int summary_collapsed_preference_list = 2131821974;

    public static final int system_permission_camera_tips = 2131821975;

    public static final int system_permission_camera_title = 2131821976;

    public static final int system_permission_has_tips = 2131821977;

    public static final int system_permission_no_has_tips = 2131821978;

    public static final int system_permission_storage_tips = 2131821979;

    public static final int system_permission_storage_title = 2131821980;

    public static final int system_permission_tips = 2131821981;

    public static final int system_permission_title = 2131821982;

    /**
     * The tab_ prefix covers 24 keys, from tab_add at 2131821983 to tab_video at 2131822006.
     * tab_file comes before its tab_file_ variants, and tab_files follows them because '_' sorts
     * below 's'.
     */
    public static final int tab_add = 2131821983;

    public static final int tab_add_to_baby_fav = 2131821984;

    public static final int tab_album = 2131821985;

    public static final int tab_cancel_all = 2131821986;

    public static final int tab_documentation = 2131821987;

    public static final int tab_file = 2131821988;

    public static final int tab_file_created_time = 2131821989;

    public static final int tab_file_modified_time = 2131821990;

    public static final int tab_file_name = 2131821991;

    public static final int tab_file_size = 2131821992;

    public static final int tab_files = 2131821993;

    public static final int tab_folder = 2131821994;

    public static final int tab_mine = 2131821995;

    public static final int tab_more_function = 2131821996;

    public static final int tab_photo = 2131821997;

    public static final int tab_photo_take_time = 2131821998;

    public static final int tab_photos = 2131821999;

    public static final int tab_quit = 2131822000;

    public static final int tab_quit_select = 2131822001;

    public static final int tab_remove_from_baby_fav = 2131822002;

    public static final int tab_select_all = 2131822003;

    public static final int tab_settings = 2131822004;

    public static final int tab_tools = 2131822005;

    public static final int tab_video = 2131822006;

    /**
     * The taskdoing_ keys span 2131822007 to taskdoing_wirte_fail_0x14 at 2131822042, with
     * taskdoing_tab_ names grouped by their shared prefix.
     */
    public static final int taskdoing_clear_finish_title = 2131822007;

    public static final int taskdoing_delete_all_dialog_msg = 2131822008;

    public static final int taskdoing_delete_dialog_msg = 2131822009;

    public static final int taskdoing_device_error = 2131822010;

    public static final int taskdoing_devicesize_full = 2131822011;

    public static final int taskdoing_downloadfile_notexists = 2131822012;

    public static final int taskdoing_dstfolder_notexists = 2131822013;

    /**
     * taskdoing_folder_nosupport_0x17 (2131822014) precedes taskdoing_folder_same_0x16 because
     * "nosupport" sorts before "same". The trailing characters are part of the name only, and
     * nothing in this class reads them as numbers.
     */
    public static final int taskdoing_folder_nosupport_0x17 = 2131822014;

    public static final int taskdoing_folder_same_0x16 = 2131822015;

    public static final int taskdoing_harddisk_detail = 2131822016;

    public static final int taskdoing_harddisk_title_jaldetra = 2131822017;

    public static final int taskdoing_harddisk_title_phone = 2131822018;

    public static final int taskdoing_head_clear = 2131822019;

    public static final int taskdoing_head_doing_title_down = 2131822020;

    public static final int taskdoing_head_doing_title_up = 2131822021;

    public static final int taskdoing_head_finish_title = 2131822022;

    public static final int taskdoing_hint_no_task = 2131822023;

    public static final int taskdoing_hint_no_task_download = 2131822024;

    public static final int taskdoing_hint_no_task_upload = 2131822025;

    public static final int taskdoing_network_error_tips = 2131822026;

    public static final int taskdoing_pause_msg = 2131822027;

    public static final int taskdoing_rename_16 = 2131822028;

    public static final int taskdoing_restart = 2131822029;

    public static final int taskdoing_resume_dialog_tips = 2131822030;

    public static final int taskdoing_resume_dialog_title = 2131822031;

    public static final int taskdoing_retry_fail = 2131822032;

    public static final int taskdoing_tab_all_del = 2131822033;

    public static final int taskdoing_tab_all_del_download = 2131822034;

    public static final int taskdoing_tab_all_del_upload = 2131822035;

    public static final int taskdoing_tab_all_pause = 2131822036;

    public static final int taskdoing_tab_all_resume = 2131822037;

    public static final int taskdoing_tab_all_start = 2131822038;

    public static final int taskdoing_tab_clear_failed_item = 2131822039;

    public static final int taskdoing_tip_deleting = 2131822040;

    public static final int taskdoing_uploadfile_notexists = 2131822041;

    public static final int taskdoing_wirte_fail_0x14 = 2131822042;

    public static final int taskfinish_clear_all = 2131822043;

    public static final int taskfinish_clear_upload = 2131822044;

    public static final int taskfinish_delete = 2131822045;

    public static final int taskfinish_download_time = 2131822046;

    public static final int taskfinish_no_file = 2131822047;

    public static final int taskfinish_time = 2131822048;

    public static final int taskfinish_upload_time = 2131822049;

    public static final int tcp_speed = 2131822050;

    /**
     * The fifteen title_ keys run from 2131822051 to 2131822065. title_file_group precedes
     * title_file_group_add, which precedes title_file_operation.
     */
    public static final int title_activity_splash = 2131822051;

    public static final int title_delete = 2131822052;

    public static final int title_detail = 2131822053;

    public static final int title_device_add = 2131822054;

    public static final int title_device_binding = 2131822055;

    public static final int title_device_list = 2131822056;

    public static final int title_device_unbind = 2131822057;

    public static final int title_doc = 2131822058;

    public static final int title_file_group = 2131822059;

    public static final int title_file_group_add = 2131822060;

    public static final int title_file_operation = 2131822061;

    public static final int title_file_transfer = 2131822062;

    public static final int title_photos = 2131822063;

    public static final int title_rename = 2131822064;

    public static final int title_video = 2131822065;

    public static final int toggle_player = 2131822066;

    public static final int toggle_ratio = 2131822067;

    public static final int toggle_render = 2131822068;

    public static final int tools_box_title = 2131822069;

    /**
     * torch_off (2131822070) precedes torch_on because 'f' is lower than 'n' at the second letter
     * of the suffix.
     */
    public static final int torch_off = 2131822070;

    public static final int torch_on = 2131822071;

    public static final int total_size = 2131822072;

    public static final int tracks = 2131822073;

    public static final int transfer_add_tips = 2131822074;

    public static final int transfer_count = 2131822075;

    public static final int transfer_state_download_title = 2131822076;

    public static final int transfer_state_upload_title = 2131822077;

    public static final int transferfiles_restart = 2131822078;

    public static final int turn_off_text = 2131822079;

    public static final int turn_on_text = 2131822080;

    public static final int unbind_confirm = 2131822081;

    public static final int unbind_fail_tips = 2131822082;

    public static final int unbind_handover_success = 2131822083;

    public static final int unbind_handover_tips = 2131822084;

    public static final int unbind_more_tips_1 = 2131822085;

    public static final int unbind_more_tips_2 = 2131822086;

    public static final int unbind_more_tips_3 = 2131822087;

    public static final int unbind_success_tips = 2131822088;

    public static final int unbind_tips_2 = 2131822089;

    public static final int unbind_tips_3 = 2131822090;

    public static final int unbind_title = 2131822091;

    /**
     * upgrade_hint_upgrading, upgrade_setting_fail and upgrade_title come first, then the
     * upgradeing_ keys, because 'i' follows '_'. upgrede_title (2131822099) comes last because 'e'
     * is higher than 'a' at the fifth letter.
     */
    public static final int upgrade_hint_upgrading = 2131822092;

    public static final int upgrade_setting_fail = 2131822093;

    public static final int upgrade_title = 2131822094;

    public static final int upgradeing_fail = 2131822095;

    public static final int upgradeing_news = 2131822096;

    public static final int upgradeing_ok = 2131822097;

    public static final int upgradeing_tips = 2131822098;

    public static final int upgrede_title = 2131822099;

    public static final int upload_fail_tips = 2131822100;

    public static final int upload_file_addtask_tips = 2131822101;

    public static final int upload_file_empty = 2131822102;

    public static final int upload_repeat_cancel = 2131822103;

    public static final int upload_repeat_cover = 2131822104;

    public static final int upload_repeat_rename = 2131822105;

    public static final int upload_repeat_skip = 2131822106;

    public static final int upload_repeat_tips = 2131822107;

    /**
     * upload_to (2131822108) precedes upload_tofile_title as its prefix.
     */
    public static final int upload_to = 2131822108;

    public static final int upload_tofile_title = 2131822109;

    public static final int user_delself = 2131822110;

    public static final int user_had_add = 2131822111;

    public static final int user_had_remove = 2131822112;

    public static final int user_handover_self = 2131822113;

    public static final int user_isadded = 2131822114;

    public static final int user_notexist = 2131822115;

    public static final int user_notingroup = 2131822116;

    /**
     * The thirteen user_unsubscribe_ keys hold 2131822117 to 2131822129. user_unsubscribe_agree
     * leads its three longer forms.
     */
    public static final int user_unsubscribe_agree = 2131822117;

    public static final int user_unsubscribe_agree_thing = 2131822118;

    public static final int user_unsubscribe_agree_tips = 2131822119;

    public static final int user_unsubscribe_agree_title = 2131822120;

    public static final int user_unsubscribe_back = 2131822121;

    public static final int user_unsubscribe_do_btn_title = 2131822122;

    public static final int user_unsubscribe_do_btn_wx_title = 2131822123;

    public static final int user_unsubscribe_do_tips = 2131822124;

    public static final int user_unsubscribe_do_title = 2131822125;

    public static final int user_unsubscribe_do_wx_tips = 2131822126;

    public static final int user_unsubscribe_do_wx_title = 2131822127;

    public static final int user_unsubscribe_getcode_title = 2131822128;

    public static final int user_unsubscribe_title = 2131822129;

    /**
     * The usermanage_ keys follow all the user_ keys because '_' sorts below 'm'.
     */
    public static final int usermanage_adduser_tips = 2131822130;

    public static final int usermanage_handover_tips = 2131822131;

    public static final int usermanage_removeuser_removetips = 2131822132;

    public static final int usermanage_removeuser_tips = 2131822133;

    public static final int usermanage_removeuser_title = 2131822134;

    /**
     * v7_preference_off and v7_preference_on (2131822135 and 2131822136) precede v_cache because
     * the digit '7' has a lower code than '_'. vdec then follows v_cache because '_' is below 'd'.
     */
    public static final int v7_preference_off = 2131822135;

    public static final int v7_preference_on = 2131822136;

    public static final int v_cache = 2131822137;

    public static final int vdec = 2131822138;

    /**
     * The vercode_ keys come before the verifycode_ keys because 'c' is lower than 'i' at the
     * fourth letter.
     */
    public static final int vercode_get_toomany = 2131822139;

    public static final int vercode_get_toooften = 2131822140;

    public static final int vercode_getfail = 2131822141;

    public static final int vercode_getsuccess = 2131822142;

    public static final int verifycode_error = 2131822143;

    public static final int verifycode_regetcode = 2131822144;

    public static final int verifycode_regetcode_get = 2131822145;

    public static final int verifycode_request_safe_tips = 2131822146;

    public static final int verifycode_request_tips = 2131822147;

    public static final int verifycode_send_tips = 2131822148;

    public static final int verifycode_tile = 2131822149;

    /**
     * The four video_play_ keys hold 2131822150 to 2131822153, ahead of the videoplay_ keys
     * because '_' sorts below 'p'.
     */
    public static final int video_play_fail = 2131822150;

    public static final int video_play_failenext = 2131822151;

    public static final int video_play_failexits = 2131822152;

    public static final int video_play_failtips = 2131822153;

    public static final int videoplay_first_one = 2131822154;

    public static final int videoplay_last_one = 2131822155;

    public static final int warning = 2131822156;

    public static final int welcome_register = 2131822157;

    /**
     * The thirteen wx_ keys run from 2131822158 to 2131822170.
     */
    public static final int wx_auth_fail_tips = 2131822158;

    public static final int wx_invite_btn_title = 2131822159;

    public static final int wx_invite_fail_tips = 2131822160;

    public static final int wx_invite_tips = 2131822161;

    public static final int wx_isbind_tips = 2131822162;

    public static final int wx_login_fail_tips = 2131822163;

    public static final int wx_login_text = 2131822164;

    public static final int wx_register_auth_hint = 2131822165;

    public static final int wx_register_btn = 2131822166;

    public static final int wx_register_text = 2131822167;

    public static final int wx_register_tips = 2131822168;

    public static final int wx_register_verification_hint = 2131822169;

    public static final int wx_unbind_text = 2131822170;

    public static final int ycuwq_datepicker_cancel = 2131822171;

    public static final int ycuwq_datepicker_decide = 2131822172;

    public static final int ycuwq_datepicker_hour = 2131822173;

    public static final int ycuwq_datepicker_minute = 2131822174;

    /**
     * The zxing_ names are the last four. 'z' sorts after every other first letter, so apart from
     * the zenmevo_ run they close the table.
     */
    public static final int zxing_app_name = 2131822175;

    public static final int zxing_button_ok = 2131822176;

    public static final int zxing_msg_camera_framework_bug = 2131822177;

    /**
     * The highest value, 2131822178, which is N_A plus 1634. It sits 15661469 below
     * Integer.MAX_VALUE (2147483647), so the int type has room for more keys, and a key appended
     * after this line would be 2131822179 if the run stays gap-free.
     */
    public static final int zxing_msg_default_status = 2131822178;
}
