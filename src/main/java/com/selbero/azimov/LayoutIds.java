/*
 * Resolves every layout id by reflection on R.layout from a name string, so this class never
 * refers to an R.layout field directly and still compiles when one is absent. The static
 * initializers run in declaration order on first use of the class, each passing the field's own
 * name to layout(). A name with no matching field yields 0. The lookup runs once per class load,
 * and after that the ints are read like any other constant, for example by BaseCursorAdapter when
 * it inflates rows.
 */
package com.selbero.azimov;

import java.lang.reflect.Field;

/**
 * Layout resources of the app. Each is found by its name in the app's R when the class loads; a
 * layout that no resource file holds yet has id 0, which inflating reports as a missing resource.
 */
public final class LayoutIds {

    /**
     * Each name string must match its R.layout field exactly, including case. A typo does not
     * break the build and only shows up as 0 here.
     */
    public static final int action_link_tile = layout("action_link_tile");
    /**
     * The values are fixed once the class has loaded and are never resolved again during the
     * process.
     */
    public static final int activity_nav = layout("activity_nav");
    public static final int advanced_filters = layout("advanced_filters");
    public static final int attendee_edit_details_header = layout("attendee_edit_details_header");
    public static final int barcode_capture = layout("barcode_capture");
    public static final int barcode_fragment = layout("barcode_fragment");
    public static final int barcode_scanner_fragment = layout("barcode_scanner_fragment");
    public static final int bottom_bar_item = layout("bottom_bar_item");
    public static final int description_show_more = layout("description_show_more");
    public static final int details_deep_map = layout("details_deep_map");
    public static final int details_friends = layout("details_friends");
    public static final int details_header_long_category = layout("details_header_long_category");
    public static final int details_map = layout("details_map");
    public static final int details_notes = layout("details_notes");
    public static final int details_question = layout("details_question");
    public static final int dialog_listview_checkable = layout("dialog_listview_checkable");
    public static final int dialog_tell_a_friend = layout("dialog_tell_a_friend");
    public static final int direct_message_conversation = layout("direct_message_conversation");
    public static final int discover = layout("discover");
    public static final int discover_db_download_dialog = layout("discover_db_download_dialog");
    public static final int discover_preview = layout("discover_preview");
    public static final int edit_description = layout("edit_description");
    public static final int edit_row_2lines_inverted = layout("edit_row_2lines_inverted");
    public static final int embedded_website = layout("embedded_website");
    public static final int empty_message = layout("empty_message");
    public static final int event_row = layout("event_row");
    public static final int filters = layout("filters");
    public static final int fragment_add_tags = layout("fragment_add_tags");
    public static final int fragment_around_me = layout("fragment_around_me");
    public static final int fragment_attendee_tags_list = layout("fragment_attendee_tags_list");
    public static final int fragment_badge_scanner = layout("fragment_badge_scanner");
    public static final int fragment_category_list = layout("fragment_category_list");
    public static final int fragment_create_user = layout("fragment_create_user");
    public static final int fragment_details = layout("fragment_details");
    public static final int fragment_empty = layout("fragment_empty");
    public static final int fragment_favorites = layout("fragment_favorites");
    public static final int fragment_friends = layout("fragment_friends");
    public static final int fragment_game = layout("fragment_game");
    public static final int fragment_game_action_details = layout("fragment_game_action_details");
    public static final int fragment_game_leaderboard = layout("fragment_game_leaderboard");
    public static final int fragment_game_my_code = layout("fragment_game_my_code");
    public static final int fragment_game_my_network = layout("fragment_game_my_network");
    public static final int fragment_game_rules = layout("fragment_game_rules");
    public static final int fragment_generic_tabs = layout("fragment_generic_tabs");
    public static final int fragment_interstitial = layout("fragment_interstitial");
    public static final int fragment_interstitial_video = layout("fragment_interstitial_video");
    public static final int fragment_intro = layout("fragment_intro");
    public static final int fragment_intro_pager = layout("fragment_intro_pager");
    public static final int fragment_list_with_ad_banners = layout("fragment_list_with_ad_banners");
    public static final int fragment_login_v2 = layout("fragment_login_v2");
    public static final int fragment_private_social_network = layout("fragment_private_social_network");
    public static final int fragment_private_social_network_message = layout("fragment_private_social_network_message");
    public static final int fragment_profile_imageupload = layout("fragment_profile_imageupload");
    public static final int fragment_psn_post = layout("fragment_psn_post");
    public static final int fragment_reminder = layout("fragment_reminder");
    public static final int fragment_roles = layout("fragment_roles");
    public static final int fragment_schedule_pager = layout("fragment_schedule_pager");
    public static final int fragment_search = layout("fragment_search");
    public static final int fragment_searchbar = layout("fragment_searchbar");
    public static final int fragment_sesslivestream = layout("fragment_sesslivestream");
    public static final int fragment_splash = layout("fragment_splash");
    public static final int fragment_tabstrip_pager = layout("fragment_tabstrip_pager");
    public static final int fragment_tag_matches = layout("fragment_tag_matches");
    public static final int fragment_venues_around_me = layout("fragment_venues_around_me");
    public static final int fragment_view_image = layout("fragment_view_image");
    public static final int fragment_webview = layout("fragment_webview");
    public static final int friend_avatar = layout("friend_avatar");
    public static final int game_header = layout("game_header");
    public static final int game_intro_login = layout("game_intro_login");
    public static final int game_intro_login_instruction = layout("game_intro_login_instruction");
    public static final int game_leaderboard_row = layout("game_leaderboard_row");
    public static final int game_my_network_attendee = layout("game_my_network_attendee");
    public static final int header_attendee_deep_link = layout("header_attendee_deep_link");
    public static final int header_tag_list = layout("header_tag_list");
    public static final int intro_activity = layout("intro_activity");
    public static final int layout_interstital_image = layout("layout_interstital_image");
    public static final int listview_with_emptyview = layout("listview_with_emptyview");
    public static final int login_placeholder = layout("login_placeholder");
    public static final int myprofile = layout("myprofile");
    public static final int psn_post_row_hash_tag = layout("psn_post_row_hash_tag");
    public static final int reminder_sibling = layout("reminder_sibling");
    public static final int row_1line = layout("row_1line");
    public static final int row_1or2lines_checkable = layout("row_1or2lines_checkable");
    /**
     * BaseCursorAdapter.getLayoutRes returns this id as the default row layout, so if it resolved
     * to 0 every row that relies on the default would fail to inflate.
     */
    public static final int row_2lines = layout("row_2lines");
    public static final int row_2lines_thumb_right = layout("row_2lines_thumb_right");
    public static final int row_3lines_inverted = layout("row_3lines_inverted");
    public static final int row_action_links = layout("row_action_links");
    public static final int row_application = layout("row_application");
    public static final int row_attendee_tag = layout("row_attendee_tag");
    public static final int row_calendar_link = layout("row_calendar_link");
    public static final int row_menudrawer = layout("row_menudrawer");
    public static final int row_menudrawer_badge = layout("row_menudrawer_badge");
    public static final int row_menudrawer_header = layout("row_menudrawer_header");
    public static final int row_title_checkmark = layout("row_title_checkmark");
    public static final int schedule_ticket_view = layout("schedule_ticket_view");
    public static final int section_action_launch = layout("section_action_launch");
    public static final int section_favorite = layout("section_favorite");
    public static final int section_meeting_schedule = layout("section_meeting_schedule");
    public static final int section_reminder = layout("section_reminder");
    public static final int section_tags = layout("section_tags");
    public static final int session_live_polls = layout("session_live_polls");
    public static final int session_live_stream_composer = layout("session_live_stream_composer");
    public static final int time_slider_layout = layout("time_slider_layout");
    public static final int videoplayer = layout("videoplayer");

    /**
     * The private constructor keeps the class as a holder of constants only.
     */
    private LayoutIds() {
    }

    /**
     * Class.getField sees only public fields. Resource id fields are public static ints, so a name
     * that exists in R.layout is always reachable here.
     */
    private static int layout(String name) {
        try {
            // The name is looked up as given: "fragment_details", for example, reads
            // R.layout.fragment_details.
            Field field = R.layout.class.getField(name);
            // The receiver is null because the field is static, so the int is read from R.layout
            // itself and no instance is needed.
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field and a refused access both map to 0, which no valid resource id uses,
            // so the failure surfaces at inflation rather than at class load. Any other exception
            // escapes the static initializer, and the class then fails to load.
            return 0;
        }
    }
}
