/*
 * Names each drawable resource by a constant holding its generated id, R.drawable of the same
 * name; the class is final with a private constructor, and only its static fields are read. An id
 * is not an image: it is loaded with a context, through its resources or a Glide request
 * (GlideApp), and the same id may give a different drawable under another configuration such as
 * screen density or night mode.
 */
package com.selbero.azimov;

/**
 * Drawable resources of the app.
 */
public final class DrawableRes {

    /**
     * Fields keep the resource names in alphabetical order; removing or renaming a drawable fails
     * the build on its line here.
     */
    public static final int action_links_tile_place_holder = R.drawable.action_links_tile_place_holder;
    /**
     * A drawable id; ColorRes.actionbar_bg shares the name but is a colour resource with its own
     * id, so the two cannot replace each other.
     */
    public static final int actionbar_bg = R.drawable.actionbar_bg;
    public static final int app_icon = R.drawable.app_icon;
    public static final int attendee_list_login = R.drawable.attendee_list_login;
    public static final int bot_navigation_avatar = R.drawable.bot_navigation_avatar;
    public static final int btn_checkmark = R.drawable.btn_checkmark;
    public static final int btn_default_secondary_normal = R.drawable.btn_default_secondary_normal;
    public static final int btn_event_favorite_0 = R.drawable.btn_event_favorite_0;
    public static final int btn_favorite_0 = R.drawable.btn_favorite_0;
    public static final int btn_radio = R.drawable.btn_radio;
    public static final int checkmark_applyall = R.drawable.checkmark_applyall;
    public static final int checkmark_regular = R.drawable.checkmark_regular;
    /**
     * ThemeResolver's image lookups may fall back to a drawable of the theme key's name, so a
     * drawable's name can matter beyond its field here.
     */
    public static final int details_placeholder_generic = R.drawable.details_placeholder_generic;
    public static final int details_placeholder_generic_event = R.drawable.details_placeholder_generic_event;
    public static final int details_row_bg = R.drawable.details_row_bg;
    public static final int discover_placeholder = R.drawable.discover_placeholder;
    /**
     * dot_indicator and dot_indicator_selected are separate resources with separate ids; the same
     * holds for the filter_icon_off and filter_icon_on pair and for the two showall arrows.
     */
    public static final int dot_indicator = R.drawable.dot_indicator;
    public static final int dot_indicator_selected = R.drawable.dot_indicator_selected;
    public static final int filter_icon_off = R.drawable.filter_icon_off;
    public static final int filter_icon_on = R.drawable.filter_icon_on;
    public static final int footer_preferences = R.drawable.footer_preferences;
    public static final int game_add_button = R.drawable.game_add_button;
    public static final int game_header_stats_my_rank_first_bg = R.drawable.game_header_stats_my_rank_first_bg;
    public static final int game_header_stats_my_rank_second_bg = R.drawable.game_header_stats_my_rank_second_bg;
    public static final int game_header_stats_my_rank_third_bg = R.drawable.game_header_stats_my_rank_third_bg;
    public static final int game_header_stats_my_rank_top10_bg = R.drawable.game_header_stats_my_rank_top10_bg;
    public static final int game_my_network_empty_icon = R.drawable.game_my_network_empty_icon;
    public static final int ic_action_refresh = R.drawable.ic_action_refresh;
    public static final int ic_contact_data_protection_officer = R.drawable.ic_contact_data_protection_officer;
    public static final int ic_dialog_map = R.drawable.ic_dialog_map;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_download_completed = R.drawable.ic_download_completed;
    /**
     * The id says nothing about the drawable's kind: a bitmap, a vector or a state list loads from
     * it alike, and only the resource file decides which.
     */
    public static final int ic_map_selector = R.drawable.ic_map_selector;
    public static final int ic_menu_chrome = R.drawable.ic_menu_chrome;
    public static final int ic_menu_directions = R.drawable.ic_menu_directions;
    public static final int ic_menu_sort_alphabetically = R.drawable.ic_menu_sort_alphabetically;
    public static final int ic_social_aurasma = R.drawable.ic_social_aurasma;
    public static final int ic_social_email = R.drawable.ic_social_email;
    public static final int ic_social_eventbase = R.drawable.ic_social_eventbase;
    public static final int ic_social_facebook = R.drawable.ic_social_facebook;
    public static final int ic_social_feedback = R.drawable.ic_social_feedback;
    public static final int ic_social_info = R.drawable.ic_social_info;
    public static final int ic_social_instagram = R.drawable.ic_social_instagram;
    public static final int ic_social_linkedin = R.drawable.ic_social_linkedin;
    public static final int ic_social_music = R.drawable.ic_social_music;
    public static final int ic_social_phone = R.drawable.ic_social_phone;
    public static final int ic_social_rate = R.drawable.ic_social_rate;
    public static final int ic_social_rss = R.drawable.ic_social_rss;
    public static final int ic_social_settings = R.drawable.ic_social_settings;
    public static final int ic_social_tellafriend = R.drawable.ic_social_tellafriend;
    public static final int ic_social_twitter = R.drawable.ic_social_twitter;
    public static final int ic_social_video = R.drawable.ic_social_video;
    public static final int ic_social_website = R.drawable.ic_social_website;
    public static final int ic_social_youtube = R.drawable.ic_social_youtube;
    public static final int ic_view_terms_of_service = R.drawable.ic_view_terms_of_service;
    public static final int icon_delete = R.drawable.icon_delete;
    public static final int info_res_info_logo = R.drawable.info_res_info_logo;
    public static final int meg_sort_button_bg = R.drawable.meg_sort_button_bg;
    public static final int megaphone = R.drawable.megaphone;
    public static final int nav_eventbase = R.drawable.nav_eventbase;
    public static final int networking_beacons = R.drawable.networking_beacons;
    /**
     * Some platform calls take a resource id rather than a loaded drawable, such as a
     * notification's small icon (setSmallIcon(int)), so an id of this form can be passed as it is.
     */
    public static final int notification_icon = R.drawable.notification_icon;
    public static final int placeholder_generic_attendee = R.drawable.placeholder_generic_attendee;
    public static final int placeholder_messages = R.drawable.placeholder_messages;
    public static final int placeholder_polls = R.drawable.placeholder_polls;
    public static final int play_music = R.drawable.play_music;
    public static final int play_video = R.drawable.play_video;
    /**
     * This and the other placeholder ids can go straight to a Glide request's placeholder or
     * error, since Glide accepts a drawable resource id there.
     */
    public static final int profile_placeholder = R.drawable.profile_placeholder;
    public static final int row_bg_selector = R.drawable.row_bg_selector;
    public static final int session_live_stream_compose = R.drawable.session_live_stream_compose;
    public static final int showall_downarrow = R.drawable.showall_downarrow;
    public static final int showall_uparrow = R.drawable.showall_uparrow;
    public static final int social_banner = R.drawable.social_banner;
    public static final int subevent_favorite_highlight = R.drawable.subevent_favorite_highlight;
    public static final int ticket_icon = R.drawable.ticket_icon;
    public static final int validation_checkmark = R.drawable.validation_checkmark;
    public static final int validation_warning = R.drawable.validation_warning;
    /**
     * Ids change from build to build, so a choice of drawable that must survive an update is
     * stored by name, never by these ints.
     */
    public static final int warning_yellow = R.drawable.warning_yellow;

    /**
     * Private, so no instance is made; the class only carries static ids.
     */
    private DrawableRes() {
    }
}
