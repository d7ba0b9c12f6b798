/*
 * Names each colour resource by a constant that holds its generated id, R.color of the same name,
 * so this class lists ids and never colours. It is final with a private constructor, and only its
 * static fields are read. An id must be resolved with a context, through its resources or
 * ThemeResolver.getColor, before anything is painted with it; passing the raw id where a colour
 * int is expected paints whatever colour those id bits happen to spell.
 */
package com.selbero.azimov;

/**
 * Colour resources of the app.
 */
public final class ColorRes {

    /**
     * Fields keep the resource names in alphabetical order. Removing or renaming a colour resource
     * fails the build on its line here, so uses through this class are caught at compile time
     * rather than at run time.
     */
    public static final int action_links_tile_textColor = R.color.action_links_tile_textColor;
    /**
     * A colour id: DrawableRes.actionbar_bg is a different resource with a different id, so the
     * two fields cannot stand in for each other although their names match.
     */
    public static final int actionbar_bg = R.color.actionbar_bg;
    public static final int actionbar_filters_bg_textColor = R.color.actionbar_filters_bg_textColor;
    public static final int actionbar_filters_off_textColor = R.color.actionbar_filters_off_textColor;
    public static final int actionbar_filters_on_textColor = R.color.actionbar_filters_on_textColor;
    public static final int actionbar_icon = R.color.actionbar_icon;
    public static final int actionbar_me_bg = R.color.actionbar_me_bg;
    /**
     * Through ThemeResolver.getColor an id like this may resolve to the theme's value instead of
     * the resource's own colour; reading it straight from the app's resources leaves the theme
     * out.
     */
    public static final int actionbar_textColor = R.color.actionbar_textColor;
    /**
     * The colour resource named colorAccent, distinct from any theme attribute of the same name;
     * an attribute would be read through a theme, as the ids of AttrIds are.
     */
    public static final int colorAccent = R.color.colorAccent;
    public static final int debug_text = R.color.debug_text;
    public static final int default_btn_secondary_text_color = R.color.default_btn_secondary_text_color;
    public static final int default_main_bg = R.color.default_main_bg;
    public static final int details_bg = R.color.details_bg;
    public static final int details_blurred_bg = R.color.details_blurred_bg;
    public static final int details_description_row_title_textColor = R.color.details_description_row_title_textColor;
    public static final int details_divider_line = R.color.details_divider_line;
    public static final int details_header_bg = R.color.details_header_bg;
    public static final int details_header_subtitle_textColor = R.color.details_header_subtitle_textColor;
    public static final int details_header_textColor = R.color.details_header_textColor;
    public static final int details_row_subtitle_textColor = R.color.details_row_subtitle_textColor;
    public static final int details_row_title_textColor = R.color.details_row_title_textColor;
    public static final int discover_bg = R.color.discover_bg;
    public static final int edit_details_header_textColor = R.color.edit_details_header_textColor;
    public static final int event_row_highlight = R.color.event_row_highlight;
    public static final int filters_selected_categories_count_textColor = R.color.filters_selected_categories_count_textColor;
    public static final int game_action_count_badge_bgColor = R.color.game_action_count_badge_bgColor;
    public static final int game_action_count_badge_textColor = R.color.game_action_count_badge_textColor;
    public static final int game_action_details_value_points = R.color.game_action_details_value_points;
    public static final int game_add_menu_bgColor = R.color.game_add_menu_bgColor;
    /**
     * The plain and _pressed names are separate resources with separate ids, as are the _normal,
     * _selected, _checked and _pressed variants further down.
     */
    public static final int game_add_menu_bgColor_pressed = R.color.game_add_menu_bgColor_pressed;
    public static final int game_header_bgColor = R.color.game_header_bgColor;
    public static final int game_header_roundedBorderColor = R.color.game_header_roundedBorderColor;
    public static final int game_header_textColor = R.color.game_header_textColor;
    public static final int game_leaderboard_first_bg = R.color.game_leaderboard_first_bg;
    public static final int game_leaderboard_me_bgColor = R.color.game_leaderboard_me_bgColor;
    public static final int game_leaderboard_me_textColor = R.color.game_leaderboard_me_textColor;
    public static final int game_leaderboard_second_bg = R.color.game_leaderboard_second_bg;
    public static final int game_leaderboard_third_bg = R.color.game_leaderboard_third_bg;
    public static final int in_app_notif_interactive_btn_textColor = R.color.in_app_notif_interactive_btn_textColor;
    public static final int interstitial_skip_bgColor = R.color.interstitial_skip_bgColor;
    public static final int interstitial_skip_textColor = R.color.interstitial_skip_textColor;
    public static final int intro_bg = R.color.intro_bg;
    public static final int meeting_row_highlight = R.color.meeting_row_highlight;
    public static final int meg_search_hint_textColor = R.color.meg_search_hint_textColor;
    public static final int meg_search_textColor = R.color.meg_search_textColor;
    public static final int meg_sort_button_textColor_normal = R.color.meg_sort_button_textColor_normal;
    public static final int meg_sort_button_textColor_selected = R.color.meg_sort_button_textColor_selected;
    public static final int my_friend_schedule_header_bgColor = R.color.my_friend_schedule_header_bgColor;
    public static final int my_friend_schedule_header_textColor = R.color.my_friend_schedule_header_textColor;
    public static final int my_profile_imageupload_textColor = R.color.my_profile_imageupload_textColor;
    public static final int psn_fab_create = R.color.psn_fab_create;
    public static final int psn_fab_create_pressed = R.color.psn_fab_create_pressed;
    public static final int psn_post_message_add_photo = R.color.psn_post_message_add_photo;
    public static final int psn_post_message_add_photo_pressed = R.color.psn_post_message_add_photo_pressed;
    public static final int psn_tag_color = R.color.psn_tag_color;
    public static final int row_separator_color = R.color.row_separator_color;
    public static final int row_title_textColor = R.color.row_title_textColor;
    public static final int session_live_stream_compose_bgColor = R.color.session_live_stream_compose_bgColor;
    public static final int session_live_stream_compose_textColor = R.color.session_live_stream_compose_textColor;
    public static final int share_my_sched_activated_prompt_subtitle = R.color.share_my_sched_activated_prompt_subtitle;
    public static final int share_my_sched_activated_prompt_title = R.color.share_my_sched_activated_prompt_title;
    public static final int shortcut_fill = R.color.shortcut_fill;
    public static final int sliding_tab_bg = R.color.sliding_tab_bg;
    public static final int sliding_tab_group_bg_color_normal = R.color.sliding_tab_group_bg_color_normal;
    public static final int sliding_tab_group_bg_color_pressed = R.color.sliding_tab_group_bg_color_pressed;
    public static final int sliding_tab_group_font_color_checked = R.color.sliding_tab_group_font_color_checked;
    public static final int sliding_tab_group_font_color_normal = R.color.sliding_tab_group_font_color_normal;
    public static final int sliding_tab_group_font_color_pressed = R.color.sliding_tab_group_font_color_pressed;
    public static final int sliding_tab_item_underlineColor = R.color.sliding_tab_item_underlineColor;
    public static final int statusBar = R.color.statusBar;
    public static final int tabpageindicator_bg = R.color.tabpageindicator_bg;
    public static final int topbar_select_btn_textColor = R.color.topbar_select_btn_textColor;
    public static final int topbar_textColor = R.color.topbar_textColor;
    /**
     * Resource ids are generated anew by each build, so the same name can carry another number
     * later; store the name, never these ints, in preferences or a database.
     */
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;

    /**
     * Private, so no instance is ever made; together with final, the class holds nothing but its
     * static ids.
     */
    private ColorRes() {
    }
}
