/*
 * Declares integer handles for dimension resources, one public static final int per name, inside a
 * holder class that is never instantiated. A caller reads a field by name and passes the number to
 * an Android Resources lookup, which returns the actual size or value at run time; the integer
 * itself is an identifier, not a measurement. Every id shares the upper bits 0x7f07 and the ids
 * count up by one from 0x7f070000 in the order the names are listed, and that order follows the
 * character codes of the names. There is no mutable state and no method to call, so callers need
 * no order of calls.
 */
package com.obderix.jaldetra;

/**
 * Being final with only a private constructor, the class has no subclasses and no instances; code
 * reaches the values only through static field access such as R$dimen.WheelItemTextSize. Each
 * field is a compile-time constant, so the Java compiler copies the number into any class that
 * reads it, and it may appear as a case label in a switch. That copy is fixed when the reading
 * class is compiled. Editing a value here does not change classes already compiled against the old
 * value until they are compiled again.
 */
public final class R$dimen {
    /**
     * The first entry takes the lowest id, 0x7f070000, which has entry index 0 in its low 16 bits.
     * The seven Wheel names sort ahead of every lower-case name because upper-case letters have
     * smaller character codes. For example, 'W' is 0x57 and 'a' is 0x61.
     */
    public static final int WheelIndicatorSize=0x7f070000;
    public static final int WheelItemHeightSpace=0x7f070001;
    public static final int WheelItemSpace=0x7f070002;
    /**
     * Shows how a name maps to its position in the table. 0x7f070003 minus the base 0x7f070000
     * leaves 3, so this is the fourth entry after WheelIndicatorSize (0), WheelItemHeightSpace (1)
     * and WheelItemSpace (2). The same subtraction finds the position of any id in this class.
     */
    public static final int WheelItemTextSize=0x7f070003;
    public static final int WheelItemWidthSpace=0x7f070004;
    public static final int WheelMargins=0x7f070005;
    /**
     * This is a separate id from WheelItemTextSize (0x7f070003) despite the similar name. Passing
     * one id in place of the other looks up a different resource entry and does not report an
     * error, because both are plain ints.
     */
    public static final int WheelSelectedItemTextSize=0x7f070006;
    /**
     * The lower-case names start right after the seven Wheel entries, so the index is 7
     * (0x7f070007 - 0x7f070000). From here the ids keep rising by exactly one per line, with no
     * gaps.
     */
    public static final int abc_action_bar_content_inset_material=0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav=0x7f070008;
    public static final int abc_action_bar_default_height_material=0x7f070009;
    public static final int abc_action_bar_default_padding_end_material=0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material=0x7f07000b;
    public static final int abc_action_bar_elevation_material=0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material=0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material=0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material=0x7f07000f;
    public static final int abc_action_bar_stacked_max_height=0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width=0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material=0x7f070013;
    public static final int abc_action_button_min_height_material=0x7f070014;
    public static final int abc_action_button_min_width_material=0x7f070015;
    public static final int abc_action_button_min_width_overflow_material=0x7f070016;
    public static final int abc_alert_dialog_button_bar_height=0x7f070017;
    public static final int abc_alert_dialog_button_dimen=0x7f070018;
    public static final int abc_button_inset_horizontal_material=0x7f070019;
    public static final int abc_button_inset_vertical_material=0x7f07001a;
    public static final int abc_button_padding_horizontal_material=0x7f07001b;
    public static final int abc_button_padding_vertical_material=0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width=0x7f07001d;
    public static final int abc_config_prefDialogWidth=0x7f07001e;
    public static final int abc_control_corner_material=0x7f07001f;
    public static final int abc_control_inset_material=0x7f070020;
    public static final int abc_control_padding_material=0x7f070021;
    public static final int abc_dialog_corner_radius_material=0x7f070022;
    public static final int abc_dialog_fixed_height_major=0x7f070023;
    public static final int abc_dialog_fixed_height_minor=0x7f070024;
    public static final int abc_dialog_fixed_width_major=0x7f070025;
    public static final int abc_dialog_fixed_width_minor=0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title=0x7f070028;
    public static final int abc_dialog_min_width_major=0x7f070029;
    public static final int abc_dialog_min_width_minor=0x7f07002a;
    public static final int abc_dialog_padding_material=0x7f07002b;
    public static final int abc_dialog_padding_top_material=0x7f07002c;
    public static final int abc_dialog_title_divider_material=0x7f07002d;
    /**
     * Despite the word alpha in the name, this field is declared like every other member: an int
     * id in the same 0x7f07 range. Whatever value the lookup returns depends on the resource entry
     * behind the id, not on anything in this class.
     */
    public static final int abc_disabled_alpha_material_dark=0x7f07002e;
    public static final int abc_disabled_alpha_material_light=0x7f07002f;
    public static final int abc_dropdownitem_icon_width=0x7f070030;
    public static final int abc_dropdownitem_text_padding_left=0x7f070031;
    public static final int abc_dropdownitem_text_padding_right=0x7f070032;
    public static final int abc_edit_text_inset_bottom_material=0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material=0x7f070034;
    public static final int abc_edit_text_inset_top_material=0x7f070035;
    public static final int abc_floating_window_z=0x7f070036;
    public static final int abc_list_item_height_large_material=0x7f070037;
    public static final int abc_list_item_height_material=0x7f070038;
    public static final int abc_list_item_height_small_material=0x7f070039;
    public static final int abc_list_item_padding_horizontal_material=0x7f07003a;
    public static final int abc_panel_menu_list_width=0x7f07003b;
    public static final int abc_progress_bar_height_material=0x7f07003c;
    public static final int abc_search_view_preferred_height=0x7f07003d;
    public static final int abc_search_view_preferred_width=0x7f07003e;
    public static final int abc_seekbar_track_background_height_material=0x7f07003f;
    public static final int abc_seekbar_track_progress_height_material=0x7f070040;
    public static final int abc_select_dialog_padding_start_material=0x7f070041;
    public static final int abc_switch_padding=0x7f070042;
    public static final int abc_text_size_body_1_material=0x7f070043;
    public static final int abc_text_size_body_2_material=0x7f070044;
    public static final int abc_text_size_button_material=0x7f070045;
    public static final int abc_text_size_caption_material=0x7f070046;
    public static final int abc_text_size_display_1_material=0x7f070047;
    public static final int abc_text_size_display_2_material=0x7f070048;
    public static final int abc_text_size_display_3_material=0x7f070049;
    public static final int abc_text_size_display_4_material=0x7f07004a;
    public static final int abc_text_size_headline_material=0x7f07004b;
    public static final int abc_text_size_large_material=0x7f07004c;
    public static final int abc_text_size_medium_material=0x7f07004d;
    public static final int abc_text_size_menu_header_material=0x7f07004e;
    public static final int abc_text_size_menu_material=0x7f07004f;
    public static final int abc_text_size_small_material=0x7f070050;
    public static final int abc_text_size_subhead_material=0x7f070051;
    public static final int abc_text_size_subtitle_material_toolbar=0x7f070052;
    public static final int abc_text_size_title_material=0x7f070053;
    /**
     * The name is abc_text_size_title_material with a suffix, so it sorts right after its own
     * prefix on the line above (0x7f070053, then 0x7f070054). A shorter name always sorts ahead of
     * a longer name that extends it.
     */
    public static final int abc_text_size_title_material_toolbar=0x7f070054;
    /**
     * 0x7f070055 follows the last abc_ entry, 0x7f070054. "action..." sorts after every "abc_..."
     * because the second characters compare 'b' (0x62) before 'c' (0x63).
     */
    public static final int action_bar_size=0x7f070055;
    public static final int activity_horizontal_margin=0x7f070056;
    public static final int activity_vertical_margin=0x7f070057;
    public static final int adapter_one_line_item_height=0x7f070058;
    public static final int adapter_two_lines_item_height=0x7f070059;
    public static final int add_button_height=0x7f07005a;
    public static final int add_button_margin_bottom=0x7f07005b;
    public static final int add_button_margin_right=0x7f07005c;
    public static final int add_button_width=0x7f07005d;
    public static final int appcompat_dialog_background_inset=0x7f07005e;
    public static final int button_bottom_twonum_height=0x7f07005f;
    public static final int button_bottom_twonum_width=0x7f070060;
    public static final int cardview_compat_inset_shadow=0x7f070061;
    public static final int cardview_default_elevation=0x7f070062;
    public static final int cardview_default_radius=0x7f070063;
    public static final int circular_progress_border=0x7f070064;
    public static final int compat_button_inset_horizontal_material=0x7f070065;
    public static final int compat_button_inset_vertical_material=0x7f070066;
    public static final int compat_button_padding_horizontal_material=0x7f070067;
    public static final int compat_button_padding_vertical_material=0x7f070068;
    public static final int compat_control_corner_material=0x7f070069;
    public static final int compat_notification_large_icon_max_height=0x7f07006a;
    public static final int compat_notification_large_icon_max_width=0x7f07006b;
    public static final int customactivityoncrash_activity_horizontal_margin=0x7f07006c;
    public static final int customactivityoncrash_activity_vertical_margin=0x7f07006d;
    public static final int customactivityoncrash_error_activity_error_details_text_size=0x7f07006e;
    /**
     * def_height (0x7f07006f) sorts before default_dimension (0x7f070070) because after the shared
     * "def" the next characters are '_' (0x5f) and 'a' (0x61), and 0x5f is smaller.
     */
    public static final int def_height=0x7f07006f;
    /**
     * Like every other field, this holds an id and not a size. Code that needs the dimension must
     * resolve this id through a Resources call rather than use 0x7f070070 as a length.
     */
    public static final int default_dimension=0x7f070070;
    public static final int design_appbar_elevation=0x7f070071;
    public static final int design_bottom_navigation_active_item_max_width=0x7f070072;
    public static final int design_bottom_navigation_active_item_min_width=0x7f070073;
    public static final int design_bottom_navigation_active_text_size=0x7f070074;
    public static final int design_bottom_navigation_elevation=0x7f070075;
    public static final int design_bottom_navigation_height=0x7f070076;
    public static final int design_bottom_navigation_icon_size=0x7f070077;
    public static final int design_bottom_navigation_item_max_width=0x7f070078;
    public static final int design_bottom_navigation_item_min_width=0x7f070079;
    public static final int design_bottom_navigation_margin=0x7f07007a;
    public static final int design_bottom_navigation_shadow_height=0x7f07007b;
    public static final int design_bottom_navigation_text_size=0x7f07007c;
    public static final int design_bottom_sheet_elevation=0x7f07007d;
    public static final int design_bottom_sheet_modal_elevation=0x7f07007e;
    public static final int design_bottom_sheet_peek_height_min=0x7f07007f;
    public static final int design_fab_border_width=0x7f070080;
    public static final int design_fab_elevation=0x7f070081;
    public static final int design_fab_image_size=0x7f070082;
    public static final int design_fab_size_mini=0x7f070083;
    public static final int design_fab_size_normal=0x7f070084;
    public static final int design_fab_translation_z_hovered_focused=0x7f070085;
    public static final int design_fab_translation_z_pressed=0x7f070086;
    public static final int design_navigation_elevation=0x7f070087;
    public static final int design_navigation_icon_padding=0x7f070088;
    public static final int design_navigation_icon_size=0x7f070089;
    public static final int design_navigation_item_horizontal_padding=0x7f07008a;
    public static final int design_navigation_item_icon_padding=0x7f07008b;
    public static final int design_navigation_max_width=0x7f07008c;
    public static final int design_navigation_padding_bottom=0x7f07008d;
    public static final int design_navigation_separator_vertical_padding=0x7f07008e;
    public static final int design_snackbar_action_inline_max_width=0x7f07008f;
    public static final int design_snackbar_action_text_color_alpha=0x7f070090;
    public static final int design_snackbar_background_corner_radius=0x7f070091;
    public static final int design_snackbar_elevation=0x7f070092;
    public static final int design_snackbar_extra_spacing_horizontal=0x7f070093;
    public static final int design_snackbar_max_width=0x7f070094;
    public static final int design_snackbar_min_width=0x7f070095;
    public static final int design_snackbar_padding_horizontal=0x7f070096;
    public static final int design_snackbar_padding_vertical=0x7f070097;
    public static final int design_snackbar_padding_vertical_2lines=0x7f070098;
    public static final int design_snackbar_text_size=0x7f070099;
    public static final int design_tab_max_width=0x7f07009a;
    public static final int design_tab_scrollable_min_width=0x7f07009b;
    public static final int design_tab_text_size=0x7f07009c;
    public static final int design_tab_text_size_2line=0x7f07009d;
    public static final int design_textinput_caption_translate_y=0x7f07009e;
    public static final int disabled_alpha_material_dark=0x7f07009f;
    public static final int disabled_alpha_material_light=0x7f0700a0;
    /**
     * The digits in dp_10, dp_4 and dp_40 are part of the names only; the fields hold the ids
     * 0x7f0700a1, 0x7f0700a2 and 0x7f0700a3. The names order by characters, not by numeric value.
     * "dp_1" sorts before "dp_4", so dp_10 comes first. "dp_4" is a prefix of "dp_40", so dp_4
     * sorts before it.
     */
    public static final int dp_10=0x7f0700a1;
    public static final int dp_4=0x7f0700a2;
    /**
     * Any sizing arithmetic must use the value returned by the resource lookup, never this field.
     * Used directly as a number, 0x7f0700a3 is over two billion.
     */
    public static final int dp_40=0x7f0700a3;
    public static final int fastscroll_default_thickness=0x7f0700a4;
    public static final int fastscroll_margin=0x7f0700a5;
    public static final int fastscroll_minimum_range=0x7f0700a6;
    public static final int highlight_alpha_material_colored=0x7f0700a7;
    public static final int highlight_alpha_material_dark=0x7f0700a8;
    public static final int highlight_alpha_material_light=0x7f0700a9;
    public static final int hint_alpha_material_dark=0x7f0700aa;
    public static final int hint_alpha_material_light=0x7f0700ab;
    public static final int hint_pressed_alpha_material_dark=0x7f0700ac;
    public static final int hint_pressed_alpha_material_light=0x7f0700ad;
    public static final int home_topbar_height=0x7f0700ae;
    public static final int ijk_horizontal_margin=0x7f0700af;
    public static final int ijk_vertical_margin=0x7f0700b0;
    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0700b1;
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0700b2;
    public static final int item_touch_helper_swipe_escape_velocity=0x7f0700b3;
    public static final int material_emphasis_disabled=0x7f0700b4;
    public static final int material_emphasis_high_type=0x7f0700b5;
    public static final int material_emphasis_medium=0x7f0700b6;
    public static final int material_text_view_test_line_height=0x7f0700b7;
    public static final int material_text_view_test_line_height_override=0x7f0700b8;
    public static final int md_action_corner_radius=0x7f0700b9;
    public static final int md_bg_corner_radius=0x7f0700ba;
    public static final int md_button_frame_vertical_padding=0x7f0700bb;
    public static final int md_button_height=0x7f0700bc;
    public static final int md_button_inset_horizontal=0x7f0700bd;
    public static final int md_button_inset_vertical=0x7f0700be;
    public static final int md_button_min_width=0x7f0700bf;
    public static final int md_button_padding_frame_side=0x7f0700c0;
    public static final int md_button_padding_horizontal=0x7f0700c1;
    public static final int md_button_padding_horizontal_internalexternal=0x7f0700c2;
    public static final int md_button_padding_vertical=0x7f0700c3;
    public static final int md_button_textpadding_horizontal=0x7f0700c4;
    public static final int md_button_textsize=0x7f0700c5;
    public static final int md_colorchooser_circlesize=0x7f0700c6;
    public static final int md_content_padding_bottom=0x7f0700c7;
    public static final int md_content_padding_top=0x7f0700c8;
    public static final int md_content_textsize=0x7f0700c9;
    public static final int md_dialog_frame_margin=0x7f0700ca;
    public static final int md_dialog_horizontal_margin=0x7f0700cb;
    public static final int md_dialog_max_width=0x7f0700cc;
    public static final int md_dialog_vertical_margin=0x7f0700cd;
    public static final int md_divider_height=0x7f0700ce;
    public static final int md_icon_margin=0x7f0700cf;
    public static final int md_icon_max_size=0x7f0700d0;
    public static final int md_listitem_control_margin=0x7f0700d1;
    public static final int md_listitem_height=0x7f0700d2;
    public static final int md_listitem_margin_left=0x7f0700d3;
    public static final int md_listitem_textsize=0x7f0700d4;
    public static final int md_listitem_vertical_margin=0x7f0700d5;
    public static final int md_listitem_vertical_margin_choice=0x7f0700d6;
    public static final int md_neutral_button_margin=0x7f0700d7;
    public static final int md_notitle_vertical_padding=0x7f0700d8;
    public static final int md_notitle_vertical_padding_more=0x7f0700d9;
    public static final int md_preference_content_inset=0x7f0700da;
    public static final int md_simpleitem_height=0x7f0700db;
    public static final int md_simplelist_icon=0x7f0700dc;
    public static final int md_simplelist_icon_margin=0x7f0700dd;
    public static final int md_simplelist_textsize=0x7f0700de;
    public static final int md_simplelistitem_padding_top=0x7f0700df;
    public static final int md_title_frame_margin_bottom=0x7f0700e0;
    public static final int md_title_frame_margin_bottom_less=0x7f0700e1;
    public static final int md_title_textsize=0x7f0700e2;
    public static final int mine_bg_shape_radius=0x7f0700e3;
    public static final int mtrl_alert_dialog_background_inset_bottom=0x7f0700e4;
    public static final int mtrl_alert_dialog_background_inset_end=0x7f0700e5;
    public static final int mtrl_alert_dialog_background_inset_start=0x7f0700e6;
    public static final int mtrl_alert_dialog_background_inset_top=0x7f0700e7;
    public static final int mtrl_alert_dialog_picker_background_inset=0x7f0700e8;
    public static final int mtrl_badge_horizontal_edge_offset=0x7f0700e9;
    public static final int mtrl_badge_long_text_horizontal_padding=0x7f0700ea;
    public static final int mtrl_badge_radius=0x7f0700eb;
    public static final int mtrl_badge_text_horizontal_edge_offset=0x7f0700ec;
    public static final int mtrl_badge_text_size=0x7f0700ed;
    public static final int mtrl_badge_with_text_radius=0x7f0700ee;
    /**
     * The capital 'O' (0x4f) in fabOffsetEndMode sorts before '_' (0x5f). That is why this name
     * gets 0x7f0700ef, ahead of mtrl_bottomappbar_fab_bottom_margin at 0x7f0700f0 on the next
     * line.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode=0x7f0700ef;
    public static final int mtrl_bottomappbar_fab_bottom_margin=0x7f0700f0;
    public static final int mtrl_bottomappbar_fab_cradle_margin=0x7f0700f1;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius=0x7f0700f2;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset=0x7f0700f3;
    public static final int mtrl_bottomappbar_height=0x7f0700f4;
    public static final int mtrl_btn_corner_radius=0x7f0700f5;
    public static final int mtrl_btn_dialog_btn_min_width=0x7f0700f6;
    public static final int mtrl_btn_disabled_elevation=0x7f0700f7;
    public static final int mtrl_btn_disabled_z=0x7f0700f8;
    public static final int mtrl_btn_elevation=0x7f0700f9;
    public static final int mtrl_btn_focused_z=0x7f0700fa;
    public static final int mtrl_btn_hovered_z=0x7f0700fb;
    public static final int mtrl_btn_icon_btn_padding_left=0x7f0700fc;
    public static final int mtrl_btn_icon_padding=0x7f0700fd;
    public static final int mtrl_btn_inset=0x7f0700fe;
    public static final int mtrl_btn_letter_spacing=0x7f0700ff;
    /**
     * A worked lookup from id to name: 0x7f070100 minus 0x7f070000 is 0x100, which is 256, so this
     * is the 257th entry. Any id read from a log or a debugger maps back to its name the same way,
     * as long as it falls in this range.
     */
    public static final int mtrl_btn_padding_bottom=0x7f070100;
    public static final int mtrl_btn_padding_left=0x7f070101;
    public static final int mtrl_btn_padding_right=0x7f070102;
    public static final int mtrl_btn_padding_top=0x7f070103;
    public static final int mtrl_btn_pressed_z=0x7f070104;
    public static final int mtrl_btn_stroke_size=0x7f070105;
    public static final int mtrl_btn_text_btn_icon_padding=0x7f070106;
    public static final int mtrl_btn_text_btn_padding_left=0x7f070107;
    public static final int mtrl_btn_text_btn_padding_right=0x7f070108;
    public static final int mtrl_btn_text_size=0x7f070109;
    public static final int mtrl_btn_z=0x7f07010a;
    public static final int mtrl_calendar_action_height=0x7f07010b;
    public static final int mtrl_calendar_action_padding=0x7f07010c;
    public static final int mtrl_calendar_bottom_padding=0x7f07010d;
    public static final int mtrl_calendar_content_padding=0x7f07010e;
    public static final int mtrl_calendar_day_corner=0x7f07010f;
    public static final int mtrl_calendar_day_height=0x7f070110;
    public static final int mtrl_calendar_day_horizontal_padding=0x7f070111;
    public static final int mtrl_calendar_day_today_stroke=0x7f070112;
    public static final int mtrl_calendar_day_vertical_padding=0x7f070113;
    public static final int mtrl_calendar_day_width=0x7f070114;
    public static final int mtrl_calendar_days_of_week_height=0x7f070115;
    public static final int mtrl_calendar_dialog_background_inset=0x7f070116;
    public static final int mtrl_calendar_header_content_padding=0x7f070117;
    public static final int mtrl_calendar_header_content_padding_fullscreen=0x7f070118;
    public static final int mtrl_calendar_header_divider_thickness=0x7f070119;
    public static final int mtrl_calendar_header_height=0x7f07011a;
    public static final int mtrl_calendar_header_height_fullscreen=0x7f07011b;
    public static final int mtrl_calendar_header_selection_line_height=0x7f07011c;
    public static final int mtrl_calendar_header_text_padding=0x7f07011d;
    public static final int mtrl_calendar_header_toggle_margin_bottom=0x7f07011e;
    public static final int mtrl_calendar_header_toggle_margin_top=0x7f07011f;
    public static final int mtrl_calendar_landscape_header_width=0x7f070120;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis=0x7f070121;
    public static final int mtrl_calendar_month_horizontal_padding=0x7f070122;
    public static final int mtrl_calendar_month_vertical_padding=0x7f070123;
    public static final int mtrl_calendar_navigation_bottom_padding=0x7f070124;
    public static final int mtrl_calendar_navigation_height=0x7f070125;
    public static final int mtrl_calendar_navigation_top_padding=0x7f070126;
    public static final int mtrl_calendar_pre_l_text_clip_padding=0x7f070127;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen=0x7f070128;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom=0x7f070129;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen=0x7f07012a;
    public static final int mtrl_calendar_selection_text_baseline_to_top=0x7f07012b;
    public static final int mtrl_calendar_text_input_padding_top=0x7f07012c;
    public static final int mtrl_calendar_title_baseline_to_top=0x7f07012d;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen=0x7f07012e;
    public static final int mtrl_calendar_year_corner=0x7f07012f;
    public static final int mtrl_calendar_year_height=0x7f070130;
    public static final int mtrl_calendar_year_horizontal_padding=0x7f070131;
    public static final int mtrl_calendar_year_vertical_padding=0x7f070132;
    public static final int mtrl_calendar_year_width=0x7f070133;
    public static final int mtrl_card_checked_icon_margin=0x7f070134;
    public static final int mtrl_card_checked_icon_size=0x7f070135;
    public static final int mtrl_card_corner_radius=0x7f070136;
    public static final int mtrl_card_dragged_z=0x7f070137;
    public static final int mtrl_card_elevation=0x7f070138;
    public static final int mtrl_card_spacing=0x7f070139;
    public static final int mtrl_chip_pressed_translation_z=0x7f07013a;
    public static final int mtrl_chip_text_size=0x7f07013b;
    public static final int mtrl_edittext_rectangle_top_offset=0x7f07013c;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation=0x7f07013d;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset=0x7f07013e;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding=0x7f07013f;
    public static final int mtrl_extended_fab_bottom_padding=0x7f070140;
    public static final int mtrl_extended_fab_corner_radius=0x7f070141;
    public static final int mtrl_extended_fab_disabled_elevation=0x7f070142;
    public static final int mtrl_extended_fab_disabled_translation_z=0x7f070143;
    public static final int mtrl_extended_fab_elevation=0x7f070144;
    public static final int mtrl_extended_fab_end_padding=0x7f070145;
    public static final int mtrl_extended_fab_end_padding_icon=0x7f070146;
    public static final int mtrl_extended_fab_icon_size=0x7f070147;
    public static final int mtrl_extended_fab_icon_text_spacing=0x7f070148;
    public static final int mtrl_extended_fab_min_height=0x7f070149;
    public static final int mtrl_extended_fab_min_width=0x7f07014a;
    public static final int mtrl_extended_fab_start_padding=0x7f07014b;
    public static final int mtrl_extended_fab_start_padding_icon=0x7f07014c;
    public static final int mtrl_extended_fab_top_padding=0x7f07014d;
    public static final int mtrl_extended_fab_translation_z_base=0x7f07014e;
    public static final int mtrl_extended_fab_translation_z_hovered_focused=0x7f07014f;
    public static final int mtrl_extended_fab_translation_z_pressed=0x7f070150;
    public static final int mtrl_fab_elevation=0x7f070151;
    public static final int mtrl_fab_min_touch_target=0x7f070152;
    public static final int mtrl_fab_translation_z_hovered_focused=0x7f070153;
    public static final int mtrl_fab_translation_z_pressed=0x7f070154;
    public static final int mtrl_high_ripple_default_alpha=0x7f070155;
    public static final int mtrl_high_ripple_focused_alpha=0x7f070156;
    public static final int mtrl_high_ripple_hovered_alpha=0x7f070157;
    public static final int mtrl_high_ripple_pressed_alpha=0x7f070158;
    public static final int mtrl_large_touch_target=0x7f070159;
    public static final int mtrl_low_ripple_default_alpha=0x7f07015a;
    public static final int mtrl_low_ripple_focused_alpha=0x7f07015b;
    public static final int mtrl_low_ripple_hovered_alpha=0x7f07015c;
    public static final int mtrl_low_ripple_pressed_alpha=0x7f07015d;
    public static final int mtrl_min_touch_target_size=0x7f07015e;
    public static final int mtrl_navigation_elevation=0x7f07015f;
    public static final int mtrl_navigation_item_horizontal_padding=0x7f070160;
    public static final int mtrl_navigation_item_icon_padding=0x7f070161;
    public static final int mtrl_navigation_item_icon_size=0x7f070162;
    public static final int mtrl_navigation_item_shape_horizontal_margin=0x7f070163;
    public static final int mtrl_navigation_item_shape_vertical_margin=0x7f070164;
    public static final int mtrl_shape_corner_size_large_component=0x7f070165;
    public static final int mtrl_shape_corner_size_medium_component=0x7f070166;
    public static final int mtrl_shape_corner_size_small_component=0x7f070167;
    public static final int mtrl_slider_halo_radius=0x7f070168;
    public static final int mtrl_slider_label_padding=0x7f070169;
    public static final int mtrl_slider_label_radius=0x7f07016a;
    public static final int mtrl_slider_label_square_side=0x7f07016b;
    public static final int mtrl_slider_thumb_elevation=0x7f07016c;
    public static final int mtrl_slider_thumb_radius=0x7f07016d;
    public static final int mtrl_slider_track_height=0x7f07016e;
    public static final int mtrl_slider_track_side_padding=0x7f07016f;
    public static final int mtrl_slider_track_top=0x7f070170;
    public static final int mtrl_slider_widget_height=0x7f070171;
    public static final int mtrl_snackbar_action_text_color_alpha=0x7f070172;
    public static final int mtrl_snackbar_background_corner_radius=0x7f070173;
    public static final int mtrl_snackbar_background_overlay_color_alpha=0x7f070174;
    public static final int mtrl_snackbar_margin=0x7f070175;
    public static final int mtrl_switch_thumb_elevation=0x7f070176;
    /**
     * medium (0x7f070177) precedes small (0x7f070178) because the names compare on 'm' versus 's'
     * at the first differing character. Size words in a name play no part in the ordering.
     */
    public static final int mtrl_textinput_box_corner_radius_medium=0x7f070177;
    public static final int mtrl_textinput_box_corner_radius_small=0x7f070178;
    public static final int mtrl_textinput_box_label_cutout_padding=0x7f070179;
    public static final int mtrl_textinput_box_stroke_width_default=0x7f07017a;
    public static final int mtrl_textinput_box_stroke_width_focused=0x7f07017b;
    public static final int mtrl_textinput_counter_margin_start=0x7f07017c;
    public static final int mtrl_textinput_end_icon_margin_start=0x7f07017d;
    public static final int mtrl_textinput_outline_box_expanded_padding=0x7f07017e;
    public static final int mtrl_textinput_start_icon_margin_end=0x7f07017f;
    public static final int mtrl_toolbar_default_height=0x7f070180;
    public static final int mtrl_tooltip_arrowSize=0x7f070181;
    public static final int mtrl_tooltip_cornerSize=0x7f070182;
    public static final int mtrl_tooltip_minHeight=0x7f070183;
    public static final int mtrl_tooltip_minWidth=0x7f070184;
    public static final int mtrl_tooltip_padding=0x7f070185;
    public static final int mtrl_transition_shared_axis_slide_distance=0x7f070186;
    public static final int notification_action_icon_size=0x7f070187;
    public static final int notification_action_text_size=0x7f070188;
    public static final int notification_big_circle_margin=0x7f070189;
    public static final int notification_content_margin_start=0x7f07018a;
    public static final int notification_large_icon_height=0x7f07018b;
    public static final int notification_large_icon_width=0x7f07018c;
    public static final int notification_main_column_padding_top=0x7f07018d;
    public static final int notification_media_narrow_margin=0x7f07018e;
    public static final int notification_right_icon_size=0x7f07018f;
    public static final int notification_right_side_padding_top=0x7f070190;
    public static final int notification_small_icon_background_padding=0x7f070191;
    public static final int notification_small_icon_size_as_large=0x7f070192;
    public static final int notification_subtext_size=0x7f070193;
    public static final int notification_top_pad=0x7f070194;
    public static final int notification_top_pad_large_text=0x7f070195;
    public static final int preference_category_padding_start=0x7f070196;
    public static final int preference_icon_minWidth=0x7f070197;
    public static final int preference_no_icon_padding_start=0x7f070198;
    public static final int preference_seekbar_padding_end=0x7f070199;
    public static final int preference_seekbar_padding_start=0x7f07019a;
    public static final int preference_seekbar_value_width=0x7f07019b;
    public static final int qmui_btn_border_width=0x7f07019c;
    public static final int qmui_btn_text_size=0x7f07019d;
    public static final int qmui_content_padding_horizontal=0x7f07019e;
    public static final int qmui_content_spacing_horizontal=0x7f07019f;
    public static final int qmui_dialog_radius=0x7f0701a0;
    public static final int qmui_group_list_section_header_footer_padding_vertical=0x7f0701a1;
    /**
     * This name and qmui_group_list_section_header_footer_text_size on the next line differ only
     * in textSize versus text_size. They are two separate entries with their own ids, 0x7f0701a2
     * and 0x7f0701a3. Reading one does not reach the other, so a change to the resource behind one
     * name leaves the other as it was. textSize sorts first because 'S' (0x53) is below '_'
     * (0x5f).
     */
    public static final int qmui_group_list_section_header_footer_textSize=0x7f0701a2;
    public static final int qmui_group_list_section_header_footer_text_size=0x7f0701a3;
    public static final int qmui_list_divider_height=0x7f0701a4;
    /**
     * The _negative suffix makes this a separate entry, 0x7f0701a5, one above
     * qmui_list_divider_height at 0x7f0701a4. The field itself holds a positive id like every
     * other member; any sign applies only to the value the lookup returns.
     */
    public static final int qmui_list_divider_height_negative=0x7f0701a5;
    public static final int qmui_list_item_height=0x7f0701a6;
    public static final int qmui_list_item_height_higher=0x7f0701a7;
    public static final int qmui_list_item_inset_left=0x7f0701a8;
    public static final int qmui_rv_swipe_action_escape_max_velocity=0x7f0701a9;
    public static final int qmui_rv_swipe_action_escape_velocity=0x7f0701aa;
    public static final int qmui_switch_size=0x7f0701ab;
    public static final int qmui_tab_segment_indicator_height=0x7f0701ac;
    public static final int qmui_tab_segment_text_size=0x7f0701ad;
    public static final int qmui_tab_sign_count_view_min_size=0x7f0701ae;
    public static final int qmui_tab_sign_count_view_min_size_with_text=0x7f0701af;
    public static final int qmui_tips_point_size=0x7f0701b0;
    public static final int recycleview_padding_left=0x7f0701b1;
    public static final int recycleview_padding_right=0x7f0701b2;
    /**
     * As with the dp_ names, the 14 here is only part of the name; the field holds the id
     * 0x7f0701b3, entry index 435.
     */
    public static final int sp_14=0x7f0701b3;
    public static final int subtitle_corner_radius=0x7f0701b4;
    public static final int subtitle_outline_width=0x7f0701b5;
    public static final int subtitle_shadow_offset=0x7f0701b6;
    public static final int subtitle_shadow_radius=0x7f0701b7;
    /**
     * A member like the others, with no special handling in this class; its id 0x7f0701b8 sits in
     * the same range as every other field.
     */
    public static final int test_mtrl_calendar_day_cornerSize=0x7f0701b8;
    public static final int tooltip_corner_radius=0x7f0701b9;
    public static final int tooltip_horizontal_padding=0x7f0701ba;
    public static final int tooltip_margin=0x7f0701bb;
    public static final int tooltip_precise_anchor_extra_offset=0x7f0701bc;
    public static final int tooltip_precise_anchor_threshold=0x7f0701bd;
    public static final int tooltip_vertical_padding=0x7f0701be;
    public static final int tooltip_y_offset_non_touch=0x7f0701bf;
    /**
     * The last and highest id: 0x7f0701c0 minus the base is 0x1c0, which is 448. So the class
     * holds 449 entries, numbered 0 through 448, which matches one field per line from
     * WheelIndicatorSize to here. Any id from 0x7f070000 through 0x7f0701c0 therefore names
     * exactly one field of this class.
     */
    public static final int tooltip_y_offset_touch=0x7f0701c0;
    /**
     * The private constructor stops code outside this class from creating an instance with new.
     * The empty body does nothing, since every member is a static constant set where it is
     * declared.
     */
    private R$dimen() {
    }
}
