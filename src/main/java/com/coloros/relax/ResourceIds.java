/*
 * Holds copies of the app's resource ids and styleable arrays in three nested groups, so screens
 * and widgets can refer to them through `ResourceIds` rather than through `R` directly. Each field
 * is read from `R` when its nested class is first initialized. Renaming or removing a resource in
 * the layouts or attrs therefore breaks compilation here as well as at its users. Fields are kept
 * in alphabetical order of their names in every group.
 */
package com.coloros.relax;

/**
 * Resource ids that the screens and widgets name through this holder instead of R.
 */
public final class ResourceIds {
    /**
     * The private constructor means no instance is ever made; only the static fields are used.
     */
    private ResourceIds() {
    }

    /** View ids looked up in the layouts. */
    public static final class ViewIds {
        /**
         * The value is whatever id the resource build gave `appBarLayout`, and the same holds for
         * every field below. The field name matches the resource name exactly, so a search for
         * either finds the other.
         */
        public static final int appBarLayout = R.id.appBarLayout;
        public static final int balloon = R.id.balloon;
        public static final int banner_bottom = R.id.banner_bottom;
        public static final int banner_top = R.id.banner_top;
        public static final int bottom_title = R.id.bottom_title;
        public static final int bottom_view = R.id.bottom_view;
        public static final int breath = R.id.breath;
        public static final int button_arrow = R.id.button_arrow;
        public static final int button_cancel_track = R.id.button_cancel_track;
        public static final int button_settings = R.id.button_settings;
        public static final int calm_sub_title = R.id.calm_sub_title;
        public static final int calm_sub_title_invisible = R.id.calm_sub_title_invisible;
        public static final int calm_title = R.id.calm_title;
        public static final int city_list_top_overlay = R.id.city_list_top_overlay;
        public static final int city_voice_desc = R.id.city_voice_desc;
        public static final int clean_bt = R.id.clean_bt;
        public static final int coin = R.id.coin;
        public static final int coinGameView = R.id.coinGameView;
        public static final int color_recycler_view_left = R.id.color_recycler_view_left;
        public static final int color_recycler_view_right = R.id.color_recycler_view_right;
        public static final int container = R.id.container;
        public static final int content_container = R.id.content_container;
        public static final int expand_or_hide_button = R.id.expand_or_hide_button;
        public static final int fake_number = R.id.fake_number;
        public static final int fake_number2 = R.id.fake_number2;
        public static final int fake_unit = R.id.fake_unit;
        public static final int fake_unit2 = R.id.fake_unit2;
        public static final int fireworks = R.id.fireworks;
        public static final int five = R.id.five;
        public static final int hint_red_dot = R.id.hint_red_dot;
        public static final int hint_red_dot_custom = R.id.hint_red_dot_custom;
        public static final int ic_img_menu = R.id.ic_img_menu;
        public static final int ic_img_more_back = R.id.ic_img_more_back;
        public static final int image_music_playing = R.id.image_music_playing;
        public static final int image_view_default_wave = R.id.image_view_default_wave;
        public static final int image_view_ic_loading = R.id.image_view_ic_loading;
        public static final int image_view_thumbnail = R.id.image_view_thumbnail;
        public static final int image_view_wave = R.id.image_view_wave;
        public static final int img_arrow = R.id.img_arrow;
        public static final int img_menu = R.id.img_menu;
        public static final int img_more_back = R.id.img_more_back;
        public static final int layout_content = R.id.layout_content;
        public static final int left_line = R.id.left_line;
        public static final int list_category = R.id.list_category;
        public static final int loading_view = R.id.loading_view;
        public static final int logo_relax = R.id.logo_relax;
        public static final int menu_calm = R.id.menu_calm;
        public static final int menu_discover = R.id.menu_discover;
        public static final int menu_listen = R.id.menu_listen;
        public static final int number_picker = R.id.number_picker;
        public static final int open_source_mask_layout = R.id.open_source_mask_layout;
        public static final int position_desc = R.id.position_desc;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_bar_download = R.id.progress_bar_download;
        public static final int recycler_view = R.id.recycler_view;
        public static final int relax = R.id.relax;
        public static final int right_line = R.id.right_line;
        public static final int scroll_view = R.id.scroll_view;
        public static final int setting_about_toolbar = R.id.setting_about_toolbar;
        public static final int statement_text = R.id.statement_text;
        public static final int surfaceview = R.id.surfaceview;
        public static final int ten = R.id.ten;
        public static final int text_display = R.id.text_display;
        public static final int text_tip = R.id.text_tip;
        public static final int text_view_media_name = R.id.text_view_media_name;
        /**
         * This is the same `R.id.text_view_name` that the top-level `ViewIds.Id.text_view_name`
         * holds, so both fields have one value. Inside this file, `ViewIds` names the nested
         * group, not the top-level class of the same name in this package. Callers that use both
         * must qualify one of them.
         */
        public static final int text_view_name = R.id.text_view_name;
        public static final int text_view_track_name = R.id.text_view_track_name;
        public static final int thirty = R.id.thirty;
        public static final int toolbar = R.id.toolbar;
        public static final int top_overlay = R.id.top_overlay;
        public static final int tv_title = R.id.tv_title;
        public static final int twenty = R.id.twenty;
        public static final int unit = R.id.unit;
        public static final int user_agreement_container = R.id.user_agreement_container;
        public static final int user_agreement_mask_layout = R.id.user_agreement_mask_layout;
        public static final int volume_progress_bar = R.id.volume_progress_bar;
    }

    /** View ids of the settings rows and their switches. */
    public static final class Id {
        /**
         * This group is reached as `ResourceIds.Id`. `ViewIds.Id` is a different class with other
         * fields, so an import of the wrong `Id` still compiles wherever the field name exists in
         * both.
         */
        public static final int calm = R.id.calm;
        public static final int calm_image = R.id.calm_image;
        public static final int calm_layout = R.id.calm_layout;
        public static final int color_section_seek_bar = R.id.color_section_seek_bar;
        public static final int init_background = R.id.init_background;
        public static final int noisy = R.id.noisy;
        public static final int noisy_image = R.id.noisy_image;
        public static final int noisy_layout = R.id.noisy_layout;
        public static final int switch_widget = R.id.switch_widget;
        public static final int version_tv_summary = R.id.version_tv_summary;
        public static final int version_tv_title = R.id.version_tv_title;
        public static final int version_tv_update = R.id.version_tv_update;
        public static final int version_update_progressbar = R.id.version_update_progressbar;
    }

    /** Attribute sets of the custom widgets; index order as each widget reads them. */
    public static final class Styleable {
        /**
         * Each entry refers to the same array object as its `R.styleable` field; nothing is
         * copied. The widget code therefore gets exactly the attribute list and index order that
         * the resource build produced. Any index used with these arrays must come from the
         * matching `R.styleable` index constants.
         */
        public static final int[] BackgroundOverlayImageView = R.styleable.BackgroundOverlayImageView;
        public static final int[] RelaxPicker = R.styleable.RelaxPicker;
        public static final int[] SettingView = R.styleable.SettingView;
        public static final int[] TrackVolumeProgressBar = R.styleable.TrackVolumeProgressBar;
    }
}
