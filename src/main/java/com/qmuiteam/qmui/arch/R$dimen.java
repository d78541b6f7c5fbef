/*
 * Holds a fixed table of named int constants, each an identifier for a dimension resource, so
 * other code can refer to a dimension by name instead of writing out the hex value. No method ever
 * runs here. The class has only public static final fields and a private constructor, so there is
 * no shared state and no call order to keep. Every field is a compile-time constant, so the Java
 * compiler copies its value into each class that refers to it, and a changed value reaches those
 * classes only once they are compiled again. Fields are sorted by name in ASCII order, their
 * values rise with that order, and no value appears twice.
 */
package com.qmuiteam.qmui.arch;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated; its only use is static field access such as R$dimen.qmui_dialog_radius. A
 * reference to a field compiles down to the bare int. Removing or renaming a field therefore
 * breaks only the compilation of source that names it, while callers that are already compiled
 * keep the old number. Every value shares the same top sixteen bits, 0x7f07, and none is zero.
 * Every value is also positive, because the leading byte 0x7f is below 0x80.
 */
public final class R$dimen {
    /**
     * The abc_ constants form one unbroken run. abc_action_bar_content_inset_material is
     * 0x7f070007 and abc_text_size_title_material_toolbar is 0x7f070054; 0x54 minus 0x07 is 77, so
     * the run's 78 fields take every value between them. Even so, look each identifier up by name
     * rather than adding an offset to a neighbour, because the table as a whole is not contiguous,
     * as the entries after this run show.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070008;
    public static final int abc_action_bar_default_height_material = 0x7f070009;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000b;
    public static final int abc_action_bar_elevation_material = 0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000f;
    public static final int abc_action_bar_stacked_max_height = 0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070013;
    public static final int abc_action_button_min_height_material = 0x7f070014;
    public static final int abc_action_button_min_width_material = 0x7f070015;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070016;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070017;
    public static final int abc_alert_dialog_button_dimen = 0x7f070018;
    public static final int abc_button_inset_horizontal_material = 0x7f070019;
    public static final int abc_button_inset_vertical_material = 0x7f07001a;
    public static final int abc_button_padding_horizontal_material = 0x7f07001b;
    public static final int abc_button_padding_vertical_material = 0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001d;
    public static final int abc_config_prefDialogWidth = 0x7f07001e;
    public static final int abc_control_corner_material = 0x7f07001f;
    public static final int abc_control_inset_material = 0x7f070020;
    public static final int abc_control_padding_material = 0x7f070021;
    public static final int abc_dialog_corner_radius_material = 0x7f070022;
    public static final int abc_dialog_fixed_height_major = 0x7f070023;
    public static final int abc_dialog_fixed_height_minor = 0x7f070024;
    public static final int abc_dialog_fixed_width_major = 0x7f070025;
    public static final int abc_dialog_fixed_width_minor = 0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070028;
    public static final int abc_dialog_min_width_major = 0x7f070029;
    public static final int abc_dialog_min_width_minor = 0x7f07002a;
    public static final int abc_dialog_padding_material = 0x7f07002b;
    public static final int abc_dialog_padding_top_material = 0x7f07002c;
    public static final int abc_dialog_title_divider_material = 0x7f07002d;
    /**
     * abc_disabled_alpha_material_dark and abc_disabled_alpha_material_light hold 0x7f07002e and
     * 0x7f07002f. They are distinct from disabled_alpha_material_dark and
     * disabled_alpha_material_light further down, at 0x7f07009f and 0x7f0700a0. A shared suffix
     * does not make two fields the same entry, so swapping one prefix for the other picks a
     * different identifier with no compile error.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07002e;
    public static final int abc_disabled_alpha_material_light = 0x7f07002f;
    public static final int abc_dropdownitem_icon_width = 0x7f070030;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070032;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070034;
    public static final int abc_edit_text_inset_top_material = 0x7f070035;
    public static final int abc_floating_window_z = 0x7f070036;
    public static final int abc_list_item_height_large_material = 0x7f070037;
    public static final int abc_list_item_height_material = 0x7f070038;
    public static final int abc_list_item_height_small_material = 0x7f070039;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07003a;
    public static final int abc_panel_menu_list_width = 0x7f07003b;
    public static final int abc_progress_bar_height_material = 0x7f07003c;
    public static final int abc_search_view_preferred_height = 0x7f07003d;
    public static final int abc_search_view_preferred_width = 0x7f07003e;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003f;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070040;
    public static final int abc_select_dialog_padding_start_material = 0x7f070041;
    public static final int abc_switch_padding = 0x7f070042;
    public static final int abc_text_size_body_1_material = 0x7f070043;
    public static final int abc_text_size_body_2_material = 0x7f070044;
    public static final int abc_text_size_button_material = 0x7f070045;
    public static final int abc_text_size_caption_material = 0x7f070046;
    public static final int abc_text_size_display_1_material = 0x7f070047;
    public static final int abc_text_size_display_2_material = 0x7f070048;
    public static final int abc_text_size_display_3_material = 0x7f070049;
    public static final int abc_text_size_display_4_material = 0x7f07004a;
    public static final int abc_text_size_headline_material = 0x7f07004b;
    public static final int abc_text_size_large_material = 0x7f07004c;
    public static final int abc_text_size_medium_material = 0x7f07004d;
    public static final int abc_text_size_menu_header_material = 0x7f07004e;
    public static final int abc_text_size_menu_material = 0x7f07004f;
    public static final int abc_text_size_small_material = 0x7f070050;
    public static final int abc_text_size_subhead_material = 0x7f070051;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070052;
    public static final int abc_text_size_title_material = 0x7f070053;
    public static final int abc_text_size_title_material_toolbar = 0x7f070054;
    /**
     * The numbering skips here. action_bar_size is 0x7f070055, while the next field,
     * appcompat_dialog_background_inset, is 0x7f07005e, a step of 9 rather than 1. This is why no
     * identifier should be derived by arithmetic from another: action_bar_size plus 1 gives
     * 0x7f070056, which no field in this class holds.
     */
    public static final int action_bar_size = 0x7f070055;
    public static final int appcompat_dialog_background_inset = 0x7f07005e;
    /**
     * The cardview_ constants take three consecutive values, 0x7f070061 to 0x7f070063, after a
     * step of 3 from appcompat_dialog_background_inset at 0x7f07005e. The compat_ fields that
     * follow start at 0x7f070065, so 0x7f070064 also belongs to no field here.
     */
    public static final int cardview_compat_inset_shadow = 0x7f070061;
    public static final int cardview_default_elevation = 0x7f070062;
    public static final int cardview_default_radius = 0x7f070063;
    /**
     * The seven compat_ fields run without a gap from 0x7f070065 to 0x7f07006b (0x6b minus 0x65 is
     * 6, plus one for the first field). Their names mirror abc_ fields such as
     * abc_button_inset_horizontal_material, but each has its own value. The two prefixes are
     * therefore not interchangeable when choosing which identifier to pass.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f070065;
    public static final int compat_button_inset_vertical_material = 0x7f070066;
    public static final int compat_button_padding_horizontal_material = 0x7f070067;
    public static final int compat_button_padding_vertical_material = 0x7f070068;
    public static final int compat_control_corner_material = 0x7f070069;
    public static final int compat_notification_large_icon_max_height = 0x7f07006a;
    public static final int compat_notification_large_icon_max_width = 0x7f07006b;
    /**
     * default_dimension, at 0x7f070070, opens the longest run in the middle of the table. Together
     * with the design_ and disabled_ fields after it, it covers 0x7f070070 to 0x7f0700a0 with no
     * skip: 0xa0 minus 0x70 is 48, plus one, giving the 49 fields declared through
     * disabled_alpha_material_light.
     */
    public static final int default_dimension = 0x7f070070;
    /**
     * The 46 design_ fields span 0x7f070071 to 0x7f07009e. Several share their endings with mtrl_
     * fields below; for example, design_fab_translation_z_hovered_focused is 0x7f070085 and
     * mtrl_fab_translation_z_hovered_focused is 0x7f070153. Because the values differ, a reference
     * resolves to whichever prefix it names, and a change to one field leaves the other untouched.
     */
    public static final int design_appbar_elevation = 0x7f070071;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070072;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070073;
    public static final int design_bottom_navigation_active_text_size = 0x7f070074;
    public static final int design_bottom_navigation_elevation = 0x7f070075;
    public static final int design_bottom_navigation_height = 0x7f070076;
    public static final int design_bottom_navigation_icon_size = 0x7f070077;
    public static final int design_bottom_navigation_item_max_width = 0x7f070078;
    public static final int design_bottom_navigation_item_min_width = 0x7f070079;
    public static final int design_bottom_navigation_margin = 0x7f07007a;
    public static final int design_bottom_navigation_shadow_height = 0x7f07007b;
    public static final int design_bottom_navigation_text_size = 0x7f07007c;
    public static final int design_bottom_sheet_elevation = 0x7f07007d;
    public static final int design_bottom_sheet_modal_elevation = 0x7f07007e;
    public static final int design_bottom_sheet_peek_height_min = 0x7f07007f;
    public static final int design_fab_border_width = 0x7f070080;
    public static final int design_fab_elevation = 0x7f070081;
    public static final int design_fab_image_size = 0x7f070082;
    public static final int design_fab_size_mini = 0x7f070083;
    public static final int design_fab_size_normal = 0x7f070084;
    public static final int design_fab_translation_z_hovered_focused = 0x7f070085;
    public static final int design_fab_translation_z_pressed = 0x7f070086;
    public static final int design_navigation_elevation = 0x7f070087;
    public static final int design_navigation_icon_padding = 0x7f070088;
    public static final int design_navigation_icon_size = 0x7f070089;
    public static final int design_navigation_item_horizontal_padding = 0x7f07008a;
    public static final int design_navigation_item_icon_padding = 0x7f07008b;
    public static final int design_navigation_max_width = 0x7f07008c;
    public static final int design_navigation_padding_bottom = 0x7f07008d;
    public static final int design_navigation_separator_vertical_padding = 0x7f07008e;
    public static final int design_snackbar_action_inline_max_width = 0x7f07008f;
    public static final int design_snackbar_action_text_color_alpha = 0x7f070090;
    public static final int design_snackbar_background_corner_radius = 0x7f070091;
    public static final int design_snackbar_elevation = 0x7f070092;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070093;
    public static final int design_snackbar_max_width = 0x7f070094;
    public static final int design_snackbar_min_width = 0x7f070095;
    public static final int design_snackbar_padding_horizontal = 0x7f070096;
    public static final int design_snackbar_padding_vertical = 0x7f070097;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f070098;
    public static final int design_snackbar_text_size = 0x7f070099;
    public static final int design_tab_max_width = 0x7f07009a;
    public static final int design_tab_scrollable_min_width = 0x7f07009b;
    public static final int design_tab_text_size = 0x7f07009c;
    public static final int design_tab_text_size_2line = 0x7f07009d;
    public static final int design_textinput_caption_translate_y = 0x7f07009e;
    public static final int disabled_alpha_material_dark = 0x7f07009f;
    public static final int disabled_alpha_material_light = 0x7f0700a0;
    /**
     * After disabled_alpha_material_light at 0x7f0700a0, the values jump to 0x7f0700a4, a step of
     * 4. The fastscroll_, highlight_ and hint_ fields then run contiguously from 0x7f0700a4 to
     * 0x7f0700ad: three, three and four fields, ten in all, matching 0xad minus 0xa4 plus one.
     */
    public static final int fastscroll_default_thickness = 0x7f0700a4;
    public static final int fastscroll_margin = 0x7f0700a5;
    public static final int fastscroll_minimum_range = 0x7f0700a6;
    public static final int highlight_alpha_material_colored = 0x7f0700a7;
    public static final int highlight_alpha_material_dark = 0x7f0700a8;
    public static final int highlight_alpha_material_light = 0x7f0700a9;
    public static final int hint_alpha_material_dark = 0x7f0700aa;
    public static final int hint_alpha_material_light = 0x7f0700ab;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700ac;
    public static final int hint_pressed_alpha_material_light = 0x7f0700ad;
    /**
     * The item_touch_helper_ fields start at 0x7f0700b1, a step of 4 from
     * hint_pressed_alpha_material_light at 0x7f0700ad. They continue without a break into the five
     * material_ fields, ending at 0x7f0700b8, for eight values in a row.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700b1;
    /**
     * item_touch_helper_swipe_escape_max_velocity and item_touch_helper_swipe_escape_velocity, at
     * 0x7f0700b2 and 0x7f0700b3, have close counterparts under the qmui_rv_swipe_action_ names at
     * 0x7f0701a9 and 0x7f0701aa. The four identifiers are all distinct, so choosing between the
     * two families changes which entry is looked up.
     */
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700b2;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700b3;
    public static final int material_emphasis_disabled = 0x7f0700b4;
    public static final int material_emphasis_high_type = 0x7f0700b5;
    public static final int material_emphasis_medium = 0x7f0700b6;
    public static final int material_text_view_test_line_height = 0x7f0700b7;
    public static final int material_text_view_test_line_height_override = 0x7f0700b8;
    /**
     * The widest jump in the table sits here. material_text_view_test_line_height_override is
     * 0x7f0700b8 and mtrl_alert_dialog_background_inset_bottom is 0x7f0700e4, a step of 0x2c, or
     * 44. From this point the 163 mtrl_ fields and the 15 notification_ fields fill 0x7f0700e4 to
     * 0x7f070195 with no skip: 0x195 minus 0xe4 is 177, plus one is 178.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0700e4;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f0700e5;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f0700e6;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f0700e7;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0700e8;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f0700e9;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f0700ea;
    public static final int mtrl_badge_radius = 0x7f0700eb;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f0700ec;
    public static final int mtrl_badge_text_size = 0x7f0700ed;
    public static final int mtrl_badge_with_text_radius = 0x7f0700ee;
    /**
     * mtrl_bottomappbar_fabOffsetEndMode sorts ahead of mtrl_bottomappbar_fab_bottom_margin
     * because capital O (0x4F) comes before underscore (0x5F) in ASCII. Fields are ordered by
     * exact character codes, not case-insensitively, and the values still rise in that order:
     * 0x7f0700ef, then 0x7f0700f0.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0700ef;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f0700f0;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0700f1;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0700f2;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0700f3;
    public static final int mtrl_bottomappbar_height = 0x7f0700f4;
    public static final int mtrl_btn_corner_radius = 0x7f0700f5;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0700f6;
    public static final int mtrl_btn_disabled_elevation = 0x7f0700f7;
    public static final int mtrl_btn_disabled_z = 0x7f0700f8;
    public static final int mtrl_btn_elevation = 0x7f0700f9;
    public static final int mtrl_btn_focused_z = 0x7f0700fa;
    public static final int mtrl_btn_hovered_z = 0x7f0700fb;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0700fc;
    public static final int mtrl_btn_icon_padding = 0x7f0700fd;
    public static final int mtrl_btn_inset = 0x7f0700fe;
    public static final int mtrl_btn_letter_spacing = 0x7f0700ff;
    public static final int mtrl_btn_padding_bottom = 0x7f070100;
    public static final int mtrl_btn_padding_left = 0x7f070101;
    public static final int mtrl_btn_padding_right = 0x7f070102;
    public static final int mtrl_btn_padding_top = 0x7f070103;
    public static final int mtrl_btn_pressed_z = 0x7f070104;
    public static final int mtrl_btn_stroke_size = 0x7f070105;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070106;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f070107;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070108;
    public static final int mtrl_btn_text_size = 0x7f070109;
    public static final int mtrl_btn_z = 0x7f07010a;
    /**
     * The mtrl_calendar_ fields form a 41-entry run from 0x7f07010b to 0x7f070133 (0x133 minus
     * 0x10b is 40, plus one). Several names differ only by a trailing _fullscreen, such as
     * mtrl_calendar_header_height at 0x7f07011a and mtrl_calendar_header_height_fullscreen at
     * 0x7f07011b. Each is a separate identifier, and the shorter name always sorts first because
     * it is a prefix of the longer one.
     */
    public static final int mtrl_calendar_action_height = 0x7f07010b;
    public static final int mtrl_calendar_action_padding = 0x7f07010c;
    public static final int mtrl_calendar_bottom_padding = 0x7f07010d;
    public static final int mtrl_calendar_content_padding = 0x7f07010e;
    public static final int mtrl_calendar_day_corner = 0x7f07010f;
    public static final int mtrl_calendar_day_height = 0x7f070110;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070111;
    public static final int mtrl_calendar_day_today_stroke = 0x7f070112;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f070113;
    public static final int mtrl_calendar_day_width = 0x7f070114;
    public static final int mtrl_calendar_days_of_week_height = 0x7f070115;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f070116;
    public static final int mtrl_calendar_header_content_padding = 0x7f070117;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070118;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f070119;
    public static final int mtrl_calendar_header_height = 0x7f07011a;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f07011b;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f07011c;
    public static final int mtrl_calendar_header_text_padding = 0x7f07011d;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f07011e;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f07011f;
    public static final int mtrl_calendar_landscape_header_width = 0x7f070120;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070121;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f070122;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f070123;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f070124;
    public static final int mtrl_calendar_navigation_height = 0x7f070125;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f070126;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070127;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070128;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070129;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f07012a;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f07012b;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f07012c;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f07012d;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f07012e;
    public static final int mtrl_calendar_year_corner = 0x7f07012f;
    public static final int mtrl_calendar_year_height = 0x7f070130;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070131;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f070132;
    public static final int mtrl_calendar_year_width = 0x7f070133;
    public static final int mtrl_card_checked_icon_margin = 0x7f070134;
    public static final int mtrl_card_checked_icon_size = 0x7f070135;
    public static final int mtrl_card_corner_radius = 0x7f070136;
    public static final int mtrl_card_dragged_z = 0x7f070137;
    public static final int mtrl_card_elevation = 0x7f070138;
    public static final int mtrl_card_spacing = 0x7f070139;
    public static final int mtrl_chip_pressed_translation_z = 0x7f07013a;
    public static final int mtrl_chip_text_size = 0x7f07013b;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f07013c;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f07013d;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f07013e;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f07013f;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070140;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070141;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070142;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070143;
    public static final int mtrl_extended_fab_elevation = 0x7f070144;
    public static final int mtrl_extended_fab_end_padding = 0x7f070145;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f070146;
    public static final int mtrl_extended_fab_icon_size = 0x7f070147;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070148;
    public static final int mtrl_extended_fab_min_height = 0x7f070149;
    public static final int mtrl_extended_fab_min_width = 0x7f07014a;
    public static final int mtrl_extended_fab_start_padding = 0x7f07014b;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f07014c;
    public static final int mtrl_extended_fab_top_padding = 0x7f07014d;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f07014e;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f07014f;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070150;
    public static final int mtrl_fab_elevation = 0x7f070151;
    public static final int mtrl_fab_min_touch_target = 0x7f070152;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070153;
    public static final int mtrl_fab_translation_z_pressed = 0x7f070154;
    /**
     * Strict character ordering splits the ripple fields. mtrl_high_ripple_ comes before
     * mtrl_large_touch_target, which comes before mtrl_low_ripple_, since h precedes l, and a
     * precedes o. mtrl_large_touch_target, at 0x7f070159, therefore sits between the two
     * four-field ripple groups, 0x7f070155 to 0x7f070158 and 0x7f07015a to 0x7f07015d.
     */
    public static final int mtrl_high_ripple_default_alpha = 0x7f070155;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f070156;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f070157;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f070158;
    public static final int mtrl_large_touch_target = 0x7f070159;
    public static final int mtrl_low_ripple_default_alpha = 0x7f07015a;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f07015b;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f07015c;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f07015d;
    public static final int mtrl_min_touch_target_size = 0x7f07015e;
    public static final int mtrl_navigation_elevation = 0x7f07015f;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070160;
    public static final int mtrl_navigation_item_icon_padding = 0x7f070161;
    public static final int mtrl_navigation_item_icon_size = 0x7f070162;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f070163;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f070164;
    public static final int mtrl_shape_corner_size_large_component = 0x7f070165;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f070166;
    public static final int mtrl_shape_corner_size_small_component = 0x7f070167;
    public static final int mtrl_slider_halo_radius = 0x7f070168;
    public static final int mtrl_slider_label_padding = 0x7f070169;
    public static final int mtrl_slider_label_radius = 0x7f07016a;
    public static final int mtrl_slider_label_square_side = 0x7f07016b;
    public static final int mtrl_slider_thumb_elevation = 0x7f07016c;
    public static final int mtrl_slider_thumb_radius = 0x7f07016d;
    public static final int mtrl_slider_track_height = 0x7f07016e;
    public static final int mtrl_slider_track_side_padding = 0x7f07016f;
    public static final int mtrl_slider_track_top = 0x7f070170;
    public static final int mtrl_slider_widget_height = 0x7f070171;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f070172;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f070173;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f070174;
    public static final int mtrl_snackbar_margin = 0x7f070175;
    public static final int mtrl_switch_thumb_elevation = 0x7f070176;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070177;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070178;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070179;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f07017a;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f07017b;
    public static final int mtrl_textinput_counter_margin_start = 0x7f07017c;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f07017d;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f07017e;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f07017f;
    public static final int mtrl_toolbar_default_height = 0x7f070180;
    public static final int mtrl_tooltip_arrowSize = 0x7f070181;
    public static final int mtrl_tooltip_cornerSize = 0x7f070182;
    public static final int mtrl_tooltip_minHeight = 0x7f070183;
    public static final int mtrl_tooltip_minWidth = 0x7f070184;
    public static final int mtrl_tooltip_padding = 0x7f070185;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070186;
    /**
     * The notification_ fields continue directly from mtrl_transition_shared_axis_slide_distance
     * at 0x7f070186, starting at 0x7f070187. A change of prefix does not by itself reset or skip
     * the numbering; only the gaps seen elsewhere in the table break it.
     */
    public static final int notification_action_icon_size = 0x7f070187;
    public static final int notification_action_text_size = 0x7f070188;
    public static final int notification_big_circle_margin = 0x7f070189;
    public static final int notification_content_margin_start = 0x7f07018a;
    public static final int notification_large_icon_height = 0x7f07018b;
    public static final int notification_large_icon_width = 0x7f07018c;
    public static final int notification_main_column_padding_top = 0x7f07018d;
    public static final int notification_media_narrow_margin = 0x7f07018e;
    public static final int notification_right_icon_size = 0x7f07018f;
    public static final int notification_right_side_padding_top = 0x7f070190;
    public static final int notification_small_icon_background_padding = 0x7f070191;
    public static final int notification_small_icon_size_as_large = 0x7f070192;
    public static final int notification_subtext_size = 0x7f070193;
    public static final int notification_top_pad = 0x7f070194;
    public static final int notification_top_pad_large_text = 0x7f070195;
    /**
     * After notification_top_pad_large_text at 0x7f070195, the values jump to 0x7f07019c, a step
     * of 7. The 21 qmui_ fields then run contiguously to 0x7f0701b0, since 0x1b0 minus 0x19c is
     * 20, plus one for the first field.
     */
    public static final int qmui_btn_border_width = 0x7f07019c;
    public static final int qmui_btn_text_size = 0x7f07019d;
    public static final int qmui_content_padding_horizontal = 0x7f07019e;
    public static final int qmui_content_spacing_horizontal = 0x7f07019f;
    public static final int qmui_dialog_radius = 0x7f0701a0;
    public static final int qmui_group_list_section_header_footer_padding_vertical = 0x7f0701a1;
    /**
     * qmui_group_list_section_header_footer_textSize and
     * qmui_group_list_section_header_footer_text_size differ only in how the last word is written,
     * yet they hold 0x7f0701a2 and 0x7f0701a3. Replacing one reference with the other compiles
     * cleanly but selects a different entry. The camel-case name comes first because S (0x53)
     * precedes underscore (0x5F).
     */
    public static final int qmui_group_list_section_header_footer_textSize = 0x7f0701a2;
    public static final int qmui_group_list_section_header_footer_text_size = 0x7f0701a3;
    public static final int qmui_list_divider_height = 0x7f0701a4;
    /**
     * qmui_list_divider_height_negative has its own identifier, 0x7f0701a5, next to
     * qmui_list_divider_height at 0x7f0701a4. The constant itself is positive like every field in
     * the table; its name says nothing about the sign of this int.
     */
    public static final int qmui_list_divider_height_negative = 0x7f0701a5;
    public static final int qmui_list_item_height = 0x7f0701a6;
    public static final int qmui_list_item_height_higher = 0x7f0701a7;
    public static final int qmui_list_item_inset_left = 0x7f0701a8;
    public static final int qmui_rv_swipe_action_escape_max_velocity = 0x7f0701a9;
    public static final int qmui_rv_swipe_action_escape_velocity = 0x7f0701aa;
    public static final int qmui_switch_size = 0x7f0701ab;
    public static final int qmui_tab_segment_indicator_height = 0x7f0701ac;
    public static final int qmui_tab_segment_text_size = 0x7f0701ad;
    /**
     * qmui_tab_sign_count_view_min_size and qmui_tab_sign_count_view_min_size_with_text hold
     * 0x7f0701ae and 0x7f0701af. The shorter name sorts first because it is a prefix of the longer
     * one, the same rule that orders the _fullscreen and _2lines pairs elsewhere.
     */
    public static final int qmui_tab_sign_count_view_min_size = 0x7f0701ae;
    public static final int qmui_tab_sign_count_view_min_size_with_text = 0x7f0701af;
    public static final int qmui_tips_point_size = 0x7f0701b0;
    /**
     * After qmui_tips_point_size at 0x7f0701b0, the numbering jumps to 0x7f0701b8, a step of 8.
     * test_mtrl_calendar_day_cornerSize sits at that value and sorts before the tooltip_ fields
     * because e precedes o.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0701b8;
    /**
     * The eight tooltip_ fields close the table with an unbroken run from 0x7f0701b9 to
     * 0x7f0701c0. That makes 0x7f0701c0 the largest value declared, and no field in the class
     * holds anything above it.
     */
    public static final int tooltip_corner_radius = 0x7f0701b9;
    public static final int tooltip_horizontal_padding = 0x7f0701ba;
    public static final int tooltip_margin = 0x7f0701bb;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0701bc;
    public static final int tooltip_precise_anchor_threshold = 0x7f0701bd;
    public static final int tooltip_vertical_padding = 0x7f0701be;
    public static final int tooltip_y_offset_non_touch = 0x7f0701bf;
    public static final int tooltip_y_offset_touch = 0x7f0701c0;

    /**
     * The private constructor blocks instantiation from outside the class. With every member
     * static, an instance would carry no state of its own.
     */
    private R$dimen() {
    }
}
