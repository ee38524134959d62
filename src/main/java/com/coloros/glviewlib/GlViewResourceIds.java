/*
 * Holds integer identifiers for drawable and raw resources as compile-time constants, grouped into
 * two nested classes so that callers write qualified names such as
 * GlViewResourceIds.GlViewDrawableIds.coin or GlViewResourceIds.GlViewRawIds.burst_min. Nothing
 * here runs code or keeps state. Each field is a static final int with a literal initializer, so
 * javac copies the value into every class that reads it, and reading it never triggers loading of
 * these classes. Within each nested class the names are sorted alphabetically and the values rise
 * with them. Every drawable value has the upper half 0x7f08, and every raw value has the upper
 * half 0x7f10.
 */
package com.coloros.glviewlib;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, so all meaning sits in
 * the two nested classes and their qualified names.
 */
public final class GlViewResourceIds {

    /**
     * Holds drawable identifiers from 0x7f080225 (abc_ab_share_pack_mtrl_alpha) up to 0x7f08046b
     * (tooltip_frame_light). The values are unique and strictly increasing in declaration order,
     * but they are not contiguous. Values inside that span can belong to no field here, so
     * stepping from one id to the next by adding 1 is valid only where two fields are shown to be
     * adjacent. The later comments note where runs are unbroken and where they break.
     */
    public static final class GlViewDrawableIds {
        /**
         * Because this and every other field is a constant variable, changing its value here has
         * no effect on a class already compiled against it until that class is rebuilt. The
         * constant is also usable as a case label in a switch over an int id.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080225;
        public static final int abc_action_bar_item_background_material = 0x7f080226;
        public static final int abc_btn_borderless_material = 0x7f080227;
        public static final int abc_btn_check_material = 0x7f080228;
        public static final int abc_btn_check_material_anim = 0x7f080229;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08022a;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08022b;
        public static final int abc_btn_colored_material = 0x7f08022c;
        public static final int abc_btn_default_mtrl_shape = 0x7f08022d;
        public static final int abc_btn_radio_material = 0x7f08022e;
        public static final int abc_btn_radio_material_anim = 0x7f08022f;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080230;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080231;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080232;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080233;
        /**
         * Three abc_cab_background fields run 0x7f080234 to 0x7f080236 in name order. Sorting
         * places _internal_bg before _top_material and _top_mtrl_alpha, so value order follows
         * spelling and not any other grouping in the names.
         */
        public static final int abc_cab_background_internal_bg = 0x7f080234;
        public static final int abc_cab_background_top_material = 0x7f080235;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f080236;
        public static final int abc_control_background_material = 0x7f080237;
        public static final int abc_dialog_material_background = 0x7f080238;
        public static final int abc_edit_text_material = 0x7f080239;
        public static final int abc_ic_ab_back_material = 0x7f08023a;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08023b;
        public static final int abc_ic_clear_material = 0x7f08023c;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08023d;
        public static final int abc_ic_go_search_api_material = 0x7f08023e;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08023f;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080240;
        public static final int abc_ic_menu_overflow_material = 0x7f080241;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080242;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080243;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080244;
        public static final int abc_ic_search_api_material = 0x7f080245;
        /**
         * The six star fields from 0x7f080246 to 0x7f08024b list all full stars before all half
         * stars, because "star_black" sorts before "star_half". Because of this, the 16dp full
         * star (0x7f080246) and the 16dp half star (0x7f080249) are three apart, not adjacent.
         */
        public static final int abc_ic_star_black_16dp = 0x7f080246;
        public static final int abc_ic_star_black_36dp = 0x7f080247;
        public static final int abc_ic_star_black_48dp = 0x7f080248;
        public static final int abc_ic_star_half_black_16dp = 0x7f080249;
        public static final int abc_ic_star_half_black_36dp = 0x7f08024a;
        public static final int abc_ic_star_half_black_48dp = 0x7f08024b;
        public static final int abc_ic_voice_search_api_material = 0x7f08024c;
        public static final int abc_item_background_holo_dark = 0x7f08024d;
        public static final int abc_item_background_holo_light = 0x7f08024e;
        public static final int abc_list_divider_material = 0x7f08024f;
        public static final int abc_list_divider_mtrl_alpha = 0x7f080250;
        public static final int abc_list_focused_holo = 0x7f080251;
        public static final int abc_list_longpressed_holo = 0x7f080252;
        public static final int abc_list_pressed_holo_dark = 0x7f080253;
        public static final int abc_list_pressed_holo_light = 0x7f080254;
        /**
         * The eight abc_list_selector fields are consecutive from 0x7f080255 to 0x7f08025a, with
         * each _dark name just below its _light partner. For example, abc_list_selector_holo_dark
         * is 0x7f080259 and abc_list_selector_holo_light is 0x7f08025a.
         */
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f080255;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f080256;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f080257;
        public static final int abc_list_selector_disabled_holo_light = 0x7f080258;
        public static final int abc_list_selector_holo_dark = 0x7f080259;
        public static final int abc_list_selector_holo_light = 0x7f08025a;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08025b;
        public static final int abc_popup_background_mtrl_mult = 0x7f08025c;
        public static final int abc_ratingbar_indicator_material = 0x7f08025d;
        public static final int abc_ratingbar_material = 0x7f08025e;
        public static final int abc_ratingbar_small_material = 0x7f08025f;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080260;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080261;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080262;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080263;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f080264;
        public static final int abc_seekbar_thumb_material = 0x7f080265;
        public static final int abc_seekbar_tick_mark_material = 0x7f080266;
        public static final int abc_seekbar_track_material = 0x7f080267;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f080268;
        public static final int abc_spinner_textfield_background_material = 0x7f080269;
        public static final int abc_switch_thumb_material = 0x7f08026a;
        public static final int abc_switch_track_mtrl_alpha = 0x7f08026b;
        public static final int abc_tab_indicator_material = 0x7f08026c;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f08026d;
        public static final int abc_text_cursor_material = 0x7f08026e;
        /**
         * The six text-select-handle fields run 0x7f08026f to 0x7f080274 in the order left,
         * middle, right, each with dark then light. For example,
         * abc_text_select_handle_right_mtrl_light = 0x7f08026f + 5 = 0x7f080274.
         */
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08026f;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f080270;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080271;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080272;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080273;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f080274;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f080275;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f080276;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080277;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080278;
        public static final int abc_textfield_search_material = 0x7f080279;
        public static final int abc_vector_test = 0x7f08027a;
        public static final int avd_hide_password = 0x7f08027b;
        public static final int avd_show_password = 0x7f08027c;
        /**
         * The plain name background is unique only inside GlViewDrawableIds. Its value 0x7f08027d
         * sits between avd_show_password (0x7f08027c) and balloon_sphere0_0 (0x7f08027e) purely by
         * alphabetical position.
         */
        public static final int background = 0x7f08027d;
        public static final int balloon_sphere0_0 = 0x7f08027e;
        public static final int balloon_sphere0_1 = 0x7f08027f;
        public static final int balloon_sphere0_2 = 0x7f080280;
        public static final int balloon_sphere0_3 = 0x7f080281;
        public static final int balloon_sphere0_4 = 0x7f080282;
        public static final int balloon_sphere0_5 = 0x7f080283;
        public static final int balloon_sphere0_6 = 0x7f080284;
        public static final int balloon_sphere0_7 = 0x7f080285;
        public static final int balloon_sphere0_8 = 0x7f080286;
        /**
         * balloon_sphere_red (0x7f080287) sorts after every balloon_sphere0_ name and so follows
         * them directly. The next field, btn_checkbox_checked_mtrl, is 0x7f08028e, which leaves
         * six values, 0x7f080288 through 0x7f08028d, used by no field here.
         */
        public static final int balloon_sphere_red = 0x7f080287;
        /**
         * The four btn_checkbox fields (0x7f08028e to 0x7f080291) and the four btn_radio fields
         * (0x7f080292 to 0x7f080295) form one unbroken run of eight ids.
         */
        public static final int btn_checkbox_checked_mtrl = 0x7f08028e;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08028f;
        public static final int btn_checkbox_unchecked_mtrl = 0x7f080290;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080291;
        public static final int btn_radio_off_mtrl = 0x7f080292;
        public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080293;
        public static final int btn_radio_on_mtrl = 0x7f080294;
        public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080295;
        /**
         * clean_mask is 0x7f08029d, which is eight above btn_radio_on_to_off_mtrl_animation
         * (0x7f080295). The seven values 0x7f080296 to 0x7f08029c in between match no field here.
         */
        public static final int clean_mask = 0x7f08029d;
        /**
         * coin (0x7f08029e) and coin_height (0x7f08029f) are adjacent. coin_height is a drawable
         * id like its neighbours, not a size, since it is declared in GlViewDrawableIds with a
         * value of the same form.
         */
        public static final int coin = 0x7f08029e;
        public static final int coin_height = 0x7f08029f;
        public static final int coui_activity_content_foreground = 0x7f0802a0;
        public static final int coui_activity_title_bar = 0x7f0802a1;
        public static final int coui_alert_bottom_dialog_corner_button_background = 0x7f0802a2;
        public static final int coui_alert_dialog_button = 0x7f0802a3;
        public static final int coui_alert_dialog_item_background = 0x7f0802a4;
        public static final int coui_alertdialog_button_background = 0x7f0802a5;
        public static final int coui_alertdialog_button_disable = 0x7f0802a6;
        public static final int coui_alertdialog_button_normal = 0x7f0802a7;
        public static final int coui_alertdialog_button_pressed = 0x7f0802a8;
        public static final int coui_alertdialog_content_background = 0x7f0802a9;
        public static final int coui_alertdialog_content_full_background = 0x7f0802aa;
        public static final int coui_alertdialog_list_area = 0x7f0802ab;
        public static final int coui_alertdialog_title_bar = 0x7f0802ac;
        public static final int coui_app_expander_close = 0x7f0802ad;
        public static final int coui_app_expander_close_default = 0x7f0802ae;
        public static final int coui_app_expander_open = 0x7f0802af;
        public static final int coui_app_expander_open_default = 0x7f0802b0;
        public static final int coui_back_arrow = 0x7f0802b1;
        public static final int coui_back_arrow_disabled = 0x7f0802b2;
        public static final int coui_back_arrow_inverse_normal = 0x7f0802b3;
        public static final int coui_back_arrow_inverse_pressed = 0x7f0802b4;
        public static final int coui_back_arrow_inverse_selector = 0x7f0802b5;
        public static final int coui_back_arrow_normal = 0x7f0802b6;
        public static final int coui_back_arrow_pressed = 0x7f0802b7;
        public static final int coui_bottom_alert_dialog_bg = 0x7f0802b8;
        public static final int coui_bottom_alert_dialog_bg_with_shadow = 0x7f0802b9;
        public static final int coui_bottom_tool_navigation_item_bg = 0x7f0802ba;
        public static final int coui_bottom_tool_navigation_item_bg_dark = 0x7f0802bb;
        /**
         * The coui_btn_check group runs from 0x7f0802bc to 0x7f0802c1. The bare name
         * coui_btn_check sorts first and gets the lowest value, ahead of its _mark and _off/_on
         * state variants.
         */
        public static final int coui_btn_check = 0x7f0802bc;
        public static final int coui_btn_check_mark = 0x7f0802bd;
        public static final int coui_btn_check_off_disabled = 0x7f0802be;
        public static final int coui_btn_check_off_normal = 0x7f0802bf;
        public static final int coui_btn_check_on_disabled = 0x7f0802c0;
        public static final int coui_btn_check_on_normal = 0x7f0802c1;
        public static final int coui_btn_detail = 0x7f0802c2;
        public static final int coui_btn_dropdown = 0x7f0802c3;
        public static final int coui_btn_dropdown_disabled = 0x7f0802c4;
        public static final int coui_btn_dropdown_normal = 0x7f0802c5;
        public static final int coui_btn_dropdown_pressed = 0x7f0802c6;
        public static final int coui_btn_eye_off = 0x7f0802c7;
        public static final int coui_btn_eye_off_anim = 0x7f0802c8;
        public static final int coui_btn_eye_on = 0x7f0802c9;
        public static final int coui_btn_eye_on_anim = 0x7f0802ca;
        public static final int coui_btn_large = 0x7f0802cb;
        public static final int coui_btn_large_light = 0x7f0802cc;
        public static final int coui_btn_next = 0x7f0802cd;
        public static final int coui_btn_next_disabled = 0x7f0802ce;
        public static final int coui_btn_next_focus = 0x7f0802cf;
        public static final int coui_btn_next_normal = 0x7f0802d0;
        public static final int coui_btn_next_pressed = 0x7f0802d1;
        public static final int coui_btn_part_check_on_disabled = 0x7f0802d2;
        public static final int coui_btn_part_check_on_normal = 0x7f0802d3;
        /**
         * The seven coui_btn_radio fields are consecutive from 0x7f0802d4 to 0x7f0802da.
         * Alphabetical order interleaves static states and animations, so
         * coui_btn_radio_off_to_on_animation (0x7f0802d7) lies between the off-disabled and on
         * entries.
         */
        public static final int coui_btn_radio = 0x7f0802d4;
        public static final int coui_btn_radio_off = 0x7f0802d5;
        public static final int coui_btn_radio_off_disabled = 0x7f0802d6;
        public static final int coui_btn_radio_off_to_on_animation = 0x7f0802d7;
        public static final int coui_btn_radio_on = 0x7f0802d8;
        public static final int coui_btn_radio_on_disabled = 0x7f0802d9;
        public static final int coui_btn_radio_on_to_off_animation = 0x7f0802da;
        public static final int coui_btn_select = 0x7f0802db;
        public static final int coui_btn_select_disable = 0x7f0802dc;
        public static final int coui_btn_select_normal = 0x7f0802dd;
        public static final int coui_btn_select_pressed = 0x7f0802de;
        public static final int coui_btn_small = 0x7f0802df;
        public static final int coui_btn_small_light = 0x7f0802e0;
        public static final int coui_btn_stress = 0x7f0802e1;
        public static final int coui_btn_stress_disabled = 0x7f0802e2;
        public static final int coui_btn_stress_normal = 0x7f0802e3;
        public static final int coui_btn_stress_pressed = 0x7f0802e4;
        public static final int coui_center_alert_dialog_bg = 0x7f0802e5;
        public static final int coui_center_alert_dialog_bg_with_shadow = 0x7f0802e6;
        /**
         * The seven coui_checkbox fields run 0x7f0802e7 to 0x7f0802ed. The state name
         * coui_checkbox_state (0x7f0802eb) sits in the middle of the transition names because of
         * spelling, not at either end.
         */
        public static final int coui_checkbox_part_to_selected = 0x7f0802e7;
        public static final int coui_checkbox_part_to_unselected = 0x7f0802e8;
        public static final int coui_checkbox_selected_to_part = 0x7f0802e9;
        public static final int coui_checkbox_selected_to_unselected = 0x7f0802ea;
        public static final int coui_checkbox_state = 0x7f0802eb;
        public static final int coui_checkbox_unselected_to_part = 0x7f0802ec;
        public static final int coui_checkbox_unselected_to_selected = 0x7f0802ed;
        public static final int coui_detail_floating_arrow_down = 0x7f0802ee;
        public static final int coui_detail_floating_arrow_up = 0x7f0802ef;
        public static final int coui_detail_floating_background = 0x7f0802f0;
        public static final int coui_divider_horizontal_default = 0x7f0802f1;
        public static final int coui_divider_horizontal_without_padding = 0x7f0802f2;
        public static final int coui_divider_preference_default = 0x7f0802f3;
        public static final int coui_divider_preference_group = 0x7f0802f4;
        public static final int coui_edit_text_delete_icon_normal = 0x7f0802f5;
        public static final int coui_edit_text_delete_icon_normal_dark = 0x7f0802f6;
        public static final int coui_edit_text_delete_icon_pressed = 0x7f0802f7;
        public static final int coui_edit_text_delete_icon_pressed_dark = 0x7f0802f8;
        public static final int coui_edittext_background = 0x7f0802f9;
        public static final int coui_edittext_default_background = 0x7f0802fa;
        public static final int coui_edittext_default_background_focus = 0x7f0802fb;
        public static final int coui_edittext_default_background_focus_tint = 0x7f0802fc;
        public static final int coui_edittext_default_background_normal = 0x7f0802fd;
        public static final int coui_edittext_password_icon = 0x7f0802fe;
        public static final int coui_edittext_warning_background = 0x7f0802ff;
        public static final int coui_edittext_warning_background_normal = 0x7f080300;
        public static final int coui_expander_group = 0x7f080301;
        public static final int coui_fast_scroller_message_background = 0x7f080302;
        public static final int coui_fast_scroller_slide_bar_background = 0x7f080303;
        public static final int coui_fast_scroller_union = 0x7f080304;
        public static final int coui_full_page_statement_privacy_icon = 0x7f080305;
        public static final int coui_grid_selector_background = 0x7f080306;
        public static final int coui_grid_selector_background_focus = 0x7f080307;
        public static final int coui_grid_selector_background_pressed = 0x7f080308;
        public static final int coui_ic_contact_picture = 0x7f080309;
        public static final int coui_icon_btn_check = 0x7f08030a;
        public static final int coui_icon_btn_check_off_normal = 0x7f08030b;
        public static final int coui_icon_btn_check_on_normal = 0x7f08030c;
        public static final int coui_icon_btn_selected_to_unselected = 0x7f08030d;
        public static final int coui_icon_btn_unselected_to_selected = 0x7f08030e;
        public static final int coui_install_load_progress_circle_load = 0x7f08030f;
        public static final int coui_install_load_progress_circle_pause = 0x7f080310;
        public static final int coui_install_load_progress_circle_reload = 0x7f080311;
        public static final int coui_keyboard_view_top_close = 0x7f080312;
        public static final int coui_keyboard_view_top_close_normal = 0x7f080313;
        public static final int coui_keyboard_view_top_close_pressed = 0x7f080314;
        public static final int coui_keyboard_view_top_detail = 0x7f080315;
        public static final int coui_keyboard_view_top_detail_normal = 0x7f080316;
        public static final int coui_keyboard_view_top_detail_pressed = 0x7f080317;
        public static final int coui_keybord_view_top_bg = 0x7f080318;
        public static final int coui_like_icon = 0x7f080319;
        public static final int coui_like_icon_normal = 0x7f08031a;
        public static final int coui_like_icon_pressed = 0x7f08031b;
        public static final int coui_list_preference_bg = 0x7f08031c;
        public static final int coui_list_selector_background = 0x7f08031d;
        public static final int coui_list_selector_background_disabled = 0x7f08031e;
        public static final int coui_list_selector_background_transition = 0x7f08031f;
        public static final int coui_list_statusbar_bg = 0x7f080320;
        public static final int coui_list_toolbar_bg = 0x7f080321;
        /**
         * coui_lock_pattern_inner_circle and coui_lock_pattern_outer_circle are adjacent at
         * 0x7f080322 and 0x7f080323.
         */
        public static final int coui_lock_pattern_inner_circle = 0x7f080322;
        public static final int coui_lock_pattern_outer_circle = 0x7f080323;
        public static final int coui_menu_background = 0x7f080324;
        public static final int coui_menu_dropdown_panel = 0x7f080325;
        public static final int coui_menu_ic_cancel = 0x7f080326;
        public static final int coui_menu_ic_checkbox = 0x7f080327;
        public static final int coui_menu_ic_checkbox_selected = 0x7f080328;
        public static final int coui_menu_ic_save = 0x7f080329;
        public static final int coui_navigation_popup_bg = 0x7f08032a;
        public static final int coui_number_keyboard_blur_circle = 0x7f08032b;
        public static final int coui_number_keyboard_delete = 0x7f08032c;
        public static final int coui_number_keyboard_normal_circle = 0x7f08032d;
        public static final int coui_page_indicator_dot = 0x7f08032e;
        public static final int coui_page_indicator_dot_stroke = 0x7f08032f;
        public static final int coui_panel_bg_with_shadow = 0x7f080330;
        public static final int coui_panel_bg_without_shadow = 0x7f080331;
        public static final int coui_panel_drag_view = 0x7f080332;
        public static final int coui_panel_nine_patch_bg_with_shadow = 0x7f080333;
        public static final int coui_picker_full_bg = 0x7f080334;
        /**
         * The coui_popup_list fields from 0x7f080335 to 0x7f080340 group by position (bottom,
         * center, then the bare selector, then top). Each position lists normal, pressed, then
         * selector, so for example coui_popup_list_top_selector = 0x7f08033c + 2 = 0x7f08033e.
         */
        public static final int coui_popup_list_bottom_normal = 0x7f080335;
        public static final int coui_popup_list_bottom_pressed = 0x7f080336;
        public static final int coui_popup_list_bottom_selector = 0x7f080337;
        public static final int coui_popup_list_center_normal = 0x7f080338;
        public static final int coui_popup_list_center_pressed = 0x7f080339;
        public static final int coui_popup_list_center_selector = 0x7f08033a;
        public static final int coui_popup_list_selector = 0x7f08033b;
        public static final int coui_popup_list_top_normal = 0x7f08033c;
        public static final int coui_popup_list_top_pressed = 0x7f08033d;
        public static final int coui_popup_list_top_selector = 0x7f08033e;
        public static final int coui_popup_list_window_bg = 0x7f08033f;
        public static final int coui_popup_list_window_bg_dark = 0x7f080340;
        public static final int coui_preference_bg_selector = 0x7f080341;
        public static final int coui_progress_horizontal = 0x7f080342;
        public static final int coui_progress_indeterminate_horizontal = 0x7f080343;
        public static final int coui_progressbar_bg_full = 0x7f080344;
        /**
         * The three coui_progressbar_indeterminate fields are consecutive, so for n from 1 to 3,
         * coui_progressbar_indeterminate1 + (n − 1) is the id for n. For example, n = 3 gives
         * 0x7f080345 + 2 = 0x7f080347.
         */
        public static final int coui_progressbar_indeterminate1 = 0x7f080345;
        public static final int coui_progressbar_indeterminate2 = 0x7f080346;
        public static final int coui_progressbar_indeterminate3 = 0x7f080347;
        public static final int coui_progressbar_progress_full = 0x7f080348;
        /**
         * The six rate-star fields (0x7f080349 to 0x7f08034e) put big before small and, within
         * each size, half, off, then on. For example, coui_rate_star_small_on = 0x7f080349 + 5.
         */
        public static final int coui_rate_star_big_half = 0x7f080349;
        public static final int coui_rate_star_big_off = 0x7f08034a;
        public static final int coui_rate_star_big_on = 0x7f08034b;
        public static final int coui_rate_star_small_half = 0x7f08034c;
        public static final int coui_rate_star_small_off = 0x7f08034d;
        public static final int coui_rate_star_small_on = 0x7f08034e;
        public static final int coui_ratingbar_drawable_big = 0x7f08034f;
        public static final int coui_ratingbar_drawable_small = 0x7f080350;
        public static final int coui_recommended_last_bg = 0x7f080351;
        public static final int coui_rotate_expander = 0x7f080352;
        public static final int coui_round_image_view_shadow = 0x7f080353;
        public static final int coui_scrollbar_handle_horizontal = 0x7f080354;
        public static final int coui_scrollbar_handle_vertical = 0x7f080355;
        public static final int coui_scrollbar_handle_vertical_dark = 0x7f080356;
        public static final int coui_scrollbar_thumb = 0x7f080357;
        public static final int coui_search_clear_selector = 0x7f080358;
        public static final int coui_search_view_cursor = 0x7f080359;
        public static final int coui_search_view_icon = 0x7f08035a;
        public static final int coui_searchview_cancel_button_bg = 0x7f08035b;
        public static final int coui_searchview_corner_rect_bg = 0x7f08035c;
        public static final int coui_searchview_edit_background = 0x7f08035d;
        public static final int coui_searchview_textfield_default = 0x7f08035e;
        public static final int coui_searchview_textfield_disable = 0x7f08035f;
        public static final int coui_searchview_voice = 0x7f080360;
        public static final int coui_searchview_voice_normal = 0x7f080361;
        public static final int coui_searchview_voice_pressed = 0x7f080362;
        /**
         * The coui_security_password fields fill 0x7f080363 through 0x7f080379 without a break,
         * covering 23 ids. Dark variants sit directly above their plain partners, as with _bg at
         * 0x7f080363 and _bg_dark at 0x7f080364.
         */
        public static final int coui_security_password_bg = 0x7f080363;
        public static final int coui_security_password_bg_dark = 0x7f080364;
        public static final int coui_security_password_end_key_bg = 0x7f080365;
        public static final int coui_security_password_end_key_default = 0x7f080366;
        public static final int coui_security_password_end_key_next = 0x7f080367;
        public static final int coui_security_password_end_key_normal = 0x7f080368;
        public static final int coui_security_password_end_key_pressed = 0x7f080369;
        public static final int coui_security_password_end_key_previous = 0x7f08036a;
        public static final int coui_security_password_end_key_search = 0x7f08036b;
        public static final int coui_security_password_key_normal = 0x7f08036c;
        public static final int coui_security_password_key_pressed = 0x7f08036d;
        public static final int coui_security_password_normal_key_bg = 0x7f08036e;
        public static final int coui_security_password_popup_bg = 0x7f08036f;
        public static final int coui_security_password_special_item_bg = 0x7f080370;
        public static final int coui_security_password_special_item_bg_dark = 0x7f080371;
        public static final int coui_security_password_special_key_bg = 0x7f080372;
        public static final int coui_security_password_special_key_bg_dark = 0x7f080373;
        public static final int coui_security_password_special_key_normal = 0x7f080374;
        public static final int coui_security_password_special_key_normal_dark = 0x7f080375;
        public static final int coui_security_password_special_key_pressed = 0x7f080376;
        public static final int coui_security_password_symbol_key_bg = 0x7f080377;
        public static final int coui_security_password_symbol_key_normal = 0x7f080378;
        public static final int coui_security_password_symbol_key_pressed = 0x7f080379;
        public static final int coui_seek_thumb = 0x7f08037a;
        public static final int coui_seek_thumb_disable = 0x7f08037b;
        public static final int coui_seek_thumb_normal = 0x7f08037c;
        public static final int coui_shape_btn_check = 0x7f08037d;
        public static final int coui_shape_btn_check_off_disabled = 0x7f08037e;
        public static final int coui_shape_btn_check_off_normal = 0x7f08037f;
        public static final int coui_shape_checkbox_part_to_unselected = 0x7f080380;
        public static final int coui_shape_checkbox_selected_to_unselected = 0x7f080381;
        public static final int coui_shape_checkbox_state = 0x7f080382;
        public static final int coui_shape_checkbox_unselected_to_part = 0x7f080383;
        public static final int coui_shape_checkbox_unselected_to_selected = 0x7f080384;
        public static final int coui_simple_lock_filled_rectangle_icon = 0x7f080385;
        public static final int coui_simple_lock_outlined_rectangle_icon = 0x7f080386;
        public static final int coui_simple_lock_transparent_filled_rectangle_icon = 0x7f080387;
        public static final int coui_simple_lock_transparent_outlined_rectangle_icon = 0x7f080388;
        public static final int coui_slide_copy_background = 0x7f080389;
        public static final int coui_slide_delete_background = 0x7f08038a;
        public static final int coui_slide_rename_background = 0x7f08038b;
        public static final int coui_slide_view_delete = 0x7f08038c;
        public static final int coui_snack_bar_background = 0x7f08038d;
        public static final int coui_spinner_dropdown_background = 0x7f08038e;
        public static final int coui_spinner_dropdown_background_down = 0x7f08038f;
        public static final int coui_spinner_dropdown_background_up = 0x7f080390;
        public static final int coui_spinner_rotate_icon = 0x7f080391;
        public static final int coui_support_menu_item_cover = 0x7f080392;
        public static final int coui_sym_keyboard_delete = 0x7f080393;
        public static final int coui_sym_keyboard_delete_normal = 0x7f080394;
        public static final int coui_sym_keyboard_delete_pressed = 0x7f080395;
        /**
         * The coui_sym_keyboard_shift family spans 0x7f080396 to 0x7f08039e. Because _locked and
         * _shifted sort before _normal and _pressed, the plain shift_normal (0x7f08039a) lies
         * after all the locked entries rather than beside coui_sym_keyboard_shift.
         */
        public static final int coui_sym_keyboard_shift = 0x7f080396;
        public static final int coui_sym_keyboard_shift_locked = 0x7f080397;
        public static final int coui_sym_keyboard_shift_locked_normal = 0x7f080398;
        public static final int coui_sym_keyboard_shift_locked_pressed = 0x7f080399;
        public static final int coui_sym_keyboard_shift_normal = 0x7f08039a;
        public static final int coui_sym_keyboard_shift_pressed = 0x7f08039b;
        public static final int coui_sym_keyboard_shift_shifted = 0x7f08039c;
        public static final int coui_sym_keyboard_shift_shifted_normal = 0x7f08039d;
        public static final int coui_sym_keyboard_shift_shifted_pressed = 0x7f08039e;
        public static final int coui_sym_keyboard_small_space = 0x7f08039f;
        public static final int coui_sym_keyboard_small_space_normal = 0x7f0803a0;
        public static final int coui_sym_keyboard_small_space_pressed = 0x7f0803a1;
        public static final int coui_sym_keyboard_space = 0x7f0803a2;
        public static final int coui_sym_keyboard_space_normal = 0x7f0803a3;
        public static final int coui_sym_keyboard_space_pressed = 0x7f0803a4;
        public static final int coui_tab_navigation_view_bg = 0x7f0803a5;
        public static final int coui_tab_navigation_view_bg_dark = 0x7f0803a6;
        public static final int coui_tab_selected = 0x7f0803a7;
        public static final int coui_tablayout_bg = 0x7f0803a8;
        public static final int coui_tablayout_bg_dark = 0x7f0803a9;
        public static final int coui_text_cursor_default = 0x7f0803aa;
        public static final int coui_text_select_left_default = 0x7f0803ab;
        public static final int coui_text_select_left_tint = 0x7f0803ac;
        public static final int coui_text_select_middle_default = 0x7f0803ad;
        public static final int coui_text_select_middle_tint = 0x7f0803ae;
        public static final int coui_text_select_right_default = 0x7f0803af;
        public static final int coui_text_select_right_tint = 0x7f0803b0;
        public static final int coui_tool_navigation_view_bg = 0x7f0803b1;
        public static final int coui_tool_navigation_view_bg_dark = 0x7f0803b2;
        /**
         * The four coui_tool_tips_arrow fields are consecutive in the order down, left, right, up
         * (0x7f0803b3 to 0x7f0803b6). This is alphabetical order, not any rotational order.
         */
        public static final int coui_tool_tips_arrow_down = 0x7f0803b3;
        public static final int coui_tool_tips_arrow_left = 0x7f0803b4;
        public static final int coui_tool_tips_arrow_right = 0x7f0803b5;
        public static final int coui_tool_tips_arrow_up = 0x7f0803b6;
        public static final int coui_tool_tips_background = 0x7f0803b7;
        public static final int coui_tool_tips_delete_icon = 0x7f0803b8;
        public static final int coui_tool_tips_icon = 0x7f0803b9;
        public static final int coui_toolbar_menu_bg = 0x7f0803ba;
        public static final int coui_toolbar_menu_icon_more = 0x7f0803bb;
        public static final int coui_toolbar_menu_icon_more_disable = 0x7f0803bc;
        public static final int coui_toolbar_menu_icon_more_normal = 0x7f0803bd;
        public static final int coui_toolbar_menu_icon_more_pressed = 0x7f0803be;
        public static final int coui_toolbar_text_menu_bg = 0x7f0803bf;
        public static final int coui_touch_search_popup_bg = 0x7f0803c0;
        public static final int coui_touchsearch_collect_normal = 0x7f0803c1;
        public static final int coui_touchsearch_point = 0x7f0803c2;
        public static final int coui_touchsearch_second_name_background = 0x7f0803c3;
        public static final int coui_touchsearch_second_name_bg = 0x7f0803c4;
        public static final int coui_unlock_keyboard_end_key_bg = 0x7f0803c5;
        public static final int coui_unlock_keyboard_end_key_normal = 0x7f0803c6;
        public static final int coui_unlock_keyboard_end_key_normal_pressed = 0x7f0803c7;
        public static final int coui_unlock_keyboard_key_bg = 0x7f0803c8;
        public static final int coui_unlock_keyboard_key_normal = 0x7f0803c9;
        public static final int coui_unlock_keyboard_key_normal_pressed = 0x7f0803ca;
        public static final int coui_unlock_keyboard_popup_bg = 0x7f0803cb;
        public static final int coui_unlock_keyboard_special_key_bg = 0x7f0803cc;
        public static final int coui_unlock_keyboard_special_key_normal = 0x7f0803cd;
        public static final int coui_unlock_keyboard_special_key_pressed = 0x7f0803ce;
        public static final int coui_unlock_password_bg = 0x7f0803cf;
        public static final int coui_unlock_password_special_item_bg = 0x7f0803d0;
        public static final int coui_unlock_password_symbol_key_bg = 0x7f0803d1;
        public static final int coui_unlock_password_symbol_key_normal = 0x7f0803d2;
        public static final int coui_unlock_password_symbol_key_pressed = 0x7f0803d3;
        public static final int coui_upload_or_dowload_default = 0x7f0803d4;
        /**
         * coui_window_background_selector (0x7f0803d5) closes the coui_ block. The design_ fields
         * that follow continue without a gap from 0x7f0803d6 to 0x7f0803db.
         */
        public static final int coui_window_background_selector = 0x7f0803d5;
        public static final int design_bottom_navigation_item_background = 0x7f0803d6;
        public static final int design_fab_background = 0x7f0803d7;
        public static final int design_ic_visibility = 0x7f0803d8;
        public static final int design_ic_visibility_off = 0x7f0803d9;
        public static final int design_password_eye = 0x7f0803da;
        public static final int design_snackbar_background = 0x7f0803db;
        /**
         * ic_arrow_down_24dp is 0x7f0803f4, which is 25 above design_snackbar_background
         * (0x7f0803db). The 24 values 0x7f0803dc to 0x7f0803f3 match no field here.
         */
        public static final int ic_arrow_down_24dp = 0x7f0803f4;
        /**
         * ic_coui_btn_next jumps to 0x7f080407, leaving 18 unused values after 0x7f0803f4. Its
         * neighbour ic_coui_btn_next_focus_title_normal is adjacent at 0x7f080408.
         */
        public static final int ic_coui_btn_next = 0x7f080407;
        public static final int ic_coui_btn_next_focus_title_normal = 0x7f080408;
        /**
         * ic_edit_text_delete is 0x7f08040b, so 0x7f080409 and 0x7f08040a belong to no field. The
         * four ic_mtrl fields then start at 0x7f080416, ten values later, and run unbroken to
         * 0x7f080419.
         */
        public static final int ic_edit_text_delete = 0x7f08040b;
        public static final int ic_mtrl_checked_circle = 0x7f080416;
        public static final int ic_mtrl_chip_checked_black = 0x7f080417;
        public static final int ic_mtrl_chip_checked_circle = 0x7f080418;
        public static final int ic_mtrl_chip_close_circle = 0x7f080419;
        public static final int ic_search_clear_normal = 0x7f08041d;
        public static final int ic_search_clear_pressed = 0x7f08041e;
        /**
         * icon_slide_delete (0x7f080426) and mask (0x7f080429) are three apart.
         */
        public static final int icon_slide_delete = 0x7f080426;
        /**
         * From mask (0x7f080429) through navigation_empty_icon (0x7f08043a), the ids are
         * contiguous. That run is 18 values, covering mask, seven material_ fields (0x7f08042a to
         * 0x7f080430), nine mtrl_ fields (0x7f080431 to 0x7f080439) and navigation_empty_icon.
         */
        public static final int mask = 0x7f080429;
        public static final int material_ic_calendar_black_24dp = 0x7f08042a;
        public static final int material_ic_clear_black_24dp = 0x7f08042b;
        public static final int material_ic_edit_black_24dp = 0x7f08042c;
        public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08042d;
        public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08042e;
        public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08042f;
        public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080430;
        public static final int mtrl_dialog_background = 0x7f080431;
        public static final int mtrl_dropdown_arrow = 0x7f080432;
        public static final int mtrl_ic_arrow_drop_down = 0x7f080433;
        public static final int mtrl_ic_arrow_drop_up = 0x7f080434;
        public static final int mtrl_ic_cancel = 0x7f080435;
        public static final int mtrl_ic_error = 0x7f080436;
        public static final int mtrl_popupmenu_background = 0x7f080437;
        public static final int mtrl_popupmenu_background_dark = 0x7f080438;
        public static final int mtrl_tabs_default_indicator = 0x7f080439;
        public static final int navigation_empty_icon = 0x7f08043a;
        /**
         * The eleven notification_ fields run 0x7f08043c to 0x7f080446 with no break. The value
         * 0x7f08043b just below them is used by no field.
         */
        public static final int notification_action_background = 0x7f08043c;
        public static final int notification_bg = 0x7f08043d;
        public static final int notification_bg_low = 0x7f08043e;
        public static final int notification_bg_low_normal = 0x7f08043f;
        public static final int notification_bg_low_pressed = 0x7f080440;
        public static final int notification_bg_normal = 0x7f080441;
        public static final int notification_bg_normal_pressed = 0x7f080442;
        public static final int notification_icon_background = 0x7f080443;
        public static final int notification_template_icon_bg = 0x7f080444;
        public static final int notification_template_icon_low_bg = 0x7f080445;
        public static final int notification_tile_bg = 0x7f080446;
        /**
         * notify_panel_notification_icon_bg (0x7f080449), paper (0x7f08044d) and
         * preference_list_divider_material (0x7f080451) are each separated by unused values. So,
         * for example, paper − notify_panel_notification_icon_bg = 4, not 1.
         */
        public static final int notify_panel_notification_icon_bg = 0x7f080449;
        public static final int paper = 0x7f08044d;
        public static final int preference_list_divider_material = 0x7f080451;
        public static final int recommended_text_ripple_bg = 0x7f080452;
        public static final int red_dot_stroke_circle = 0x7f080453;
        public static final int search_linear_divider = 0x7f08045a;
        public static final int shape_snackbar_background = 0x7f08045b;
        public static final int star = 0x7f08045e;
        /**
         * The five switch_ fields are consecutive from 0x7f080463 to 0x7f080467, and the four
         * fields after them continue without a gap to 0x7f08046b.
         */
        public static final int switch_loading = 0x7f080463;
        public static final int switch_themed_checked_drawable = 0x7f080464;
        public static final int switch_themed_loading_checked_background = 0x7f080465;
        public static final int switch_themed_loading_unchecked_background = 0x7f080466;
        public static final int switch_themed_unchecked_drawable = 0x7f080467;
        public static final int test_custom_background = 0x7f080468;
        public static final int text_ripple_bg = 0x7f080469;
        public static final int tooltip_frame_dark = 0x7f08046a;
        public static final int tooltip_frame_light = 0x7f08046b;
    }

    /**
     * Holds raw resource identifiers, eight fields with the consecutive values 0x7f100001 to
     * 0x7f100008 in alphabetical name order. Their upper half 0x7f10 differs from the drawable
     * 0x7f08, so no raw id here equals a drawable id. Both are plain int, though, so the compiler
     * accepts either one where the other is expected.
     */
    public static final class GlViewRawIds {
        /**
         * balloon_burst is the lowest raw id, 0x7f100001. No field in this class uses 0x7f100000.
         */
        public static final int balloon_burst = 0x7f100001;
        /**
         * The four burst_ fields take values 2 to 5 in the alphabetical order large, largest,
         * medium, min. Their ids follow spelling, not the size order their names suggest, so
         * burst_min (0x7f100005) has the highest value of the four.
         */
        public static final int burst_large = 0x7f100002;
        public static final int burst_largest = 0x7f100003;
        public static final int burst_medium = 0x7f100004;
        public static final int burst_min = 0x7f100005;
        public static final int coui_numberpicker_click = 0x7f100006;
        /**
         * coui_switch_sound_off (0x7f100007) sorts before coui_switch_sound_on (0x7f100008), so
         * the on id is the off id plus 1. coui_numberpicker_click directly precedes them at
         * 0x7f100006.
         */
        public static final int coui_switch_sound_off = 0x7f100007;
        public static final int coui_switch_sound_on = 0x7f100008;
    }
}
