/*
 * Turns the app's CONFIG_ settings into typed values, so callers never spell key strings or
 * defaults themselves. Every method is static, and AppConfig holds no fields or cache, so each
 * call goes back to Settings2, or in a few getters to Android resources or AppUtils, and a changed
 * setting shows up on the next call. Most getters pass a literal default. Some fall back to
 * another getter, a resource or a value the caller supplies, and a few build the key from an
 * argument. getEventFeedbackInjectedFavorites and getTelroLinShowTypes also parse the text they
 * read, one as a comma list of ids and the other as a JSON array.
 */
package app.config;

import android.text.TextUtils;

import com.pritelor.multievent.view.MEGActivity;
import com.selbero.azimov.BoolRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.Loader;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.services.ShareType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed getters for the app's CONFIG_ settings, each with its default value.
 */
public class AppConfig {

    /**
     * Uses the one-argument Settings2.getString, so no default is supplied here. An unset key
     * yields whatever Settings2 returns for a missing key. The other one-argument string getters
     * below, such as getFeedbackEventTypeLinkEntities and getDefaultTimezone, share this
     * behaviour.
     */
    public static String getUserAgent() {
        return Settings2.getString("CONFIG_USER_AGENT");
    }
    
    /**
     * The default is Integer.MAX_VALUE - 1, which is 2147483646, so an unset key puts no practical
     * cap on header lines. A configured value passes through with no range check, so 0 or a
     * negative number reaches callers unchanged.
     */
    public static int getAlphabeticalListHeaderMaxLines() {
        return Settings2.getInt("CONFIG_alphabetical_list_header_max_lines", Integer.MAX_VALUE - 1);
    }
    
    public static boolean isEnableDetailsSubeventHighlightFavorited() {
        return Settings2.getBoolean("CONFIG_enable_details_subevent_highlight_favorited", false);
    }
    
    public static boolean isFavouritesShowNavigationControllerToolbar() {
        return Settings2.getBoolean("CONFIG_favourites_show_navigation_controller_toolbar", true);
    }
    
    public static boolean isMapForceVenueList() {
        return Settings2.getBoolean("CONFIG_map_force_venue_list", false);
    }
    
    public static boolean isScrollCalendarShowAllDaysWithPermission() {
        return Settings2.getBoolean("CONFIG_scroll_calendar_show_all_days_with_permission", true);
    }
    
    public static boolean isShowVenueRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_venue_row_thumbnail", true);
    }

    public static boolean isAlwaysHideTimezone() {
        return Settings2.getBoolean("CONFIG_always_hide_timezone", false);
    }

    public static boolean isEnableEventLeftImageInSchedule() {
        return Settings2.getBoolean("CONFIG_enable_event_left_image_in_schedule", false);
    }

    public static boolean isFeedbackEnableDidNotAttendButton() {
        return Settings2.getBoolean("CONFIG_feedback_enable_did_not_attend_button", false);
    }

    public static boolean isMapHidePinFilter() {
        return Settings2.getBoolean("CONFIG_map_hide_pin_filter", false);
    }

    /**
     * Read as a float with default 1.0F. The unit is not fixed in this code, and the value is not
     * clamped, so a negative or huge delay reaches callers as stored.
     */
    public static float getSearchAutomaticExecutionDelay() {
        return Settings2.getFloat("CONFIG_search_automatic_execution_delay", 1.0F);
    }

    public static boolean isSignupOpenExternal() {
        return Settings2.getBoolean("CONFIG_signup_open_external", true);
    }

    /**
     * The segment count (default 32) and getAndroidMediaPlayerAudioBufferSegmentSizeKb (default
     * 64) are separate keys. Neither getter checks the other, so anything that must hold between
     * the two is left to the caller.
     */
    public static int getAndroidMediaPlayerAudioBufferSegmentCount() {
        return Settings2.getInt("CONFIG_android_media_player_audio_buffer_segment_count", 32);
    }

    @Deprecated
    public static boolean isEnableEventSearch() {
        return Settings2.getBoolean("CONFIG_enable_event_search", true);
    }

    /**
     * No default is passed. getFeedbackEventTypeLinkObjTypes below is read the same way, so any
     * pairing of the two strings is up to the caller.
     */
    public static String getFeedbackEventTypeLinkEntities() {
        return Settings2.getString("CONFIG_feedback_event_type_link_entities");
    }

    public static boolean isMapHideSingleRegionTopbar() {
        return Settings2.getBoolean("CONFIG_map_hide_single_region_topbar", true);
    }

    public static boolean isSearchFilterShowWhatson() {
        return Settings2.getBoolean("CONFIG_search_filter_show_whatson", false);
    }

    public static boolean isSkipDownloadDbDialogOnWifi() {
        return Settings2.getBoolean("CONFIG_skip_download_db_dialog_on_wifi", false);
    }

    public static int getAndroidMediaPlayerAudioBufferSegmentSizeKb() {
        return Settings2.getInt("CONFIG_android_media_player_audio_buffer_segment_size_KB", 64);
    }

    public static boolean isEnableExportNoteDetail() {
        return Settings2.getBoolean("CONFIG_enable_export_note_detail", true);
    }

    public static String getFeedbackEventTypeLinkObjTypes() {
        return Settings2.getString("CONFIG_feedback_event_type_link_obj_types");
    }

    /**
     * The pin cap defaults to 150 and is returned unvalidated, so a configured 0 or negative value
     * reaches the map code as is.
     */
    public static int getMapMaxPins() {
        return Settings2.getInt("CONFIG_map_max_pins", 150);
    }

    /**
     * The default is the empty string rather than null, so a caller that concatenates this into a
     * query adds nothing when the key is unset. getSearchIndexExtraWhere follows the same rule.
     */
    public static String getSearchIndexExtraJoin() {
        return Settings2.getString("CONFIG_search_index_extra_join", "");
    }

    public static String getSponsorsCategoryName() {
        return Settings2.getString("CONFIG_sponsors_category_name", "Sponsors");
    }

    public static int getAndroidMediaPlayerMinBufferMs() {
        return Settings2.getInt("CONFIG_android_media_player_min_buffer_ms", 2000);
    }

    public static boolean isEnableExportNoteGlobal() {
        return Settings2.getBoolean("CONFIG_enable_export_note_global", true);
    }

    /**
     * Defaults to 0 seconds. The value is an int, so configured buffers are limited to the int
     * range.
     */
    public static int getFeedbackHidePastEventBufferSeconds() {
        return Settings2.getInt("CONFIG_feedback_hide_past_event_buffer_seconds", 0);
    }

    /**
     * The three zoom offsets (min, max and plain) read three independent keys, each defaulting to
     * 0. Setting one leaves the others at their own stored or default values.
     */
    public static int getMapZoomMaxOffset() {
        return Settings2.getInt("CONFIG_map_zoom_max_offset", 0);
    }

    public static String getSearchIndexExtraWhere() {
        return Settings2.getString("CONFIG_search_index_extra_where", "");
    }

    public static boolean isStartStopTimeDisplay() {
        return Settings2.getBoolean("CONFIG_start_stop_time_display", false);
    }

    public static int getAndroidMediaPlayerMinRebufferMs() {
        return Settings2.getInt("CONFIG_android_media_player_min_rebuffer_ms", 4000);
    }

    public static boolean isEnableFavoritesNavbarExportAll() {
        return Settings2.getBoolean("CONFIG_enable_favorites_navbar_export_all", false);
    }

    public static boolean isFeedbackMultiSetValidationEnabled() {
        return Settings2.getBoolean("CONFIG_feedback_multi_set_validation_enabled", false);
    }

    public static int getMapZoomMinOffset() {
        return Settings2.getInt("CONFIG_map_zoom_min_offset", 0);
    }

    public static boolean isSearchLegacyEnabled() {
        return Settings2.getBoolean("CONFIG_search_legacy_enabled", true);
    }

    public static boolean isSubCategoryListHideAllCell() {
        return Settings2.getBoolean("CONFIG_sub_category_list_hide_all_cell", false);
    }

    public static boolean isApiAppendLang() {
        return Settings2.getBoolean("CONFIG_api_append_lang", true);
    }

    /**
     * Deprecated but live: it still answers from CONFIG_enable_index_search with default true.
     */
    @Deprecated
    public static boolean isEnableIndexSearch() {
        return Settings2.getBoolean("CONFIG_enable_index_search", true);
    }

    public static boolean isFeedbackShowRequiredLegend() {
        return Settings2.getBoolean("CONFIG_feedback_show_required_legend", true);
    }

    public static int getMapZoomOffset() {
        return Settings2.getInt("CONFIG_map_zoom_offset", 0);
    }

    /**
     * Deprecated. It reads CONFIG_search_min_char with default 2, while
     * getSearchMinimumCharacterLength reads a different key with default 3. The two getters
     * therefore answer 2 and 3 when neither key is set.
     */
    @Deprecated
    public static int getSearchMinChar() {
        return Settings2.getInt("CONFIG_search_min_char", 2);
    }

    public static boolean isSubCategoryRecordsAmtInCellHide() {
        return Settings2.getBoolean("CONFIG_sub_category_records_amt_in_cell_hide", false);
    }

    /**
     * Attempt count, default 3, returned without a lower bound. A stored 0 or negative value
     * passes through.
     */
    public static int getApiMaxAttempts() {
        return Settings2.getInt("CONFIG_api_max_attempts", 3);
    }

    public static boolean isEnableLoginScanner() {
        return Settings2.getBoolean("CONFIG_enable_login_scanner", false);
    }

    public static boolean isFeedbackShowSubmitButton() {
        return Settings2.getBoolean("CONFIG_feedback_show_submit_button", true);
    }

    public static boolean isMapsDownloadAllOverlays() {
        return Settings2.getBoolean("CONFIG_maps_download_all_overlays", false);
    }

    /**
     * The current minimum search length, default 3. It is independent of the deprecated
     * getSearchMinChar.
     */
    public static int getSearchMinimumCharacterLength() {
        return Settings2.getInt("CONFIG_search_minimum_character_length", 3);
    }

    /**
     * Read as a long with default 300. getIndoorFootfallTrackSyncDelay also defaults to 300 but is
     * an int under a different key, so the two delays are configured separately.
     */
    public static long getSyncDelay() {
        return Settings2.getLong("CONFIG_sync_delay", 300);
    }

    public static String getAroundMeVenueDefaultTab() {
        return Settings2.getString("CONFIG_around_me_venue_default_tab");
    }
    
    public static boolean isEnableQuickPlayScheduleListIcon() {
        return Settings2.getBoolean("CONFIG_enable_quick_play_schedule_list_icon", true);
    }

    /**
     * The default is Long.MAX_VALUE, 9223372036854775807. Any caller arithmetic that adds a
     * positive amount to it overflows to a negative long.
     */
    public static long getFeedbackTimeStartOffset() {
        return Settings2.getLong("CONFIG_feedback_time_start_offset", Long.MAX_VALUE);
    }

    public static boolean isMapsUsePackaged() {
        return Settings2.getBoolean("CONFIG_maps_use_packaged", true);
    }

    /**
     * Returned as text, not a number, with default "30". Callers get the stored string unparsed,
     * and nothing here checks that it holds digits.
     */
    public static String getSearchResultsLimit() {
        return Settings2.getString("CONFIG_search_results_limit", "30");
    }

    public static boolean isSyncLoginUseMergeid() {
        return Settings2.getBoolean("CONFIG_sync_login_use_mergeid", true);
    }

    public static boolean isAttendeeAllowProfileUpload() {
        return Settings2.getBoolean("CONFIG_attendee_allow_profile_upload", false);
    }

    public static boolean isEnableQuickPlayScheduleListPlay() {
        return Settings2.getBoolean("CONFIG_enable_quick_play_schedule_list_play", false);
    }

    public static boolean isFeedbackUseScaleRating() {
        return Settings2.getBoolean("CONFIG_feedback_use_scale_rating", false);
    }

    public static boolean isMeetingsEnabled() {
        return Settings2.getBoolean("CONFIG_meetings_enabled", true);
    }

    /**
     * Deprecated with default false. getSearchShowEventTypeCategory below is the matching
     * deprecated flag for event types and reads its own key.
     */
    @Deprecated
    public static boolean isSearchShowEventCategory() {
        return Settings2.getBoolean("CONFIG_search_show_event_category", false);
    }

    public static boolean isSyncShowLogoutInBottombar() {
        return Settings2.getBoolean("CONFIG_sync_show_logout_in_bottombar", false);
    }

    public static boolean isAttendeeCategoryMandatory() {
        return Settings2.getBoolean("CONFIG_attendee_category_mandatory", false);
    }

    public static boolean isEnableReminders() {
        return Settings2.getBoolean("CONFIG_enable_reminders", true);
    }

    public static boolean isFilterScreenFilterCategories() {
        return Settings2.getBoolean("CONFIG_filter_screen_filter_categories", false);
    }

    public static boolean isMeridianMapsEnabled() {
        return Settings2.getBoolean("CONFIG_meridian_maps_enabled", false);
    }

    @Deprecated
    public static boolean isSearchShowEventTypeCategory() {
        return Settings2.getBoolean("CONFIG_search_show_event_type_category", false);
    }

    /**
     * The default is the int product 1 * 60000, which is 60000, widened to long when passed. With
     * a millisecond unit that is one minute.
     */
    public static long getTicketSyncWindow() {
        return Settings2.getLong("CONFIG_ticket_sync_window", 1 * 60000);
    }

    public static boolean isAttendeeJsonDataExtensions() {
        return Settings2.getBoolean("CONFIG_attendee_json_data_extensions", false);
    }

    public static boolean isEnableScheduleTabTopFilter() {
        return Settings2.getBoolean("CONFIG_enable_schedule_tab_top_filter", false);
    }

    public static boolean isFilterScreenFilterPrice() {
        return Settings2.getBoolean("CONFIG_filter_screen_filter_price", false);
    }

    /**
     * Defaults to 5. The name gives the unit as seconds, and no conversion happens here.
     */
    public static int getMultiMessageDelaySeconds() {
        return Settings2.getInt("CONFIG_multi_message_delay_seconds", 5);
    }

    /**
     * No default is passed. getErrorMessageMapping is the only JSONObject getter here that
     * supplies one.
     */
    public static JSONObject getSessionLive() {
        return Settings2.getJSONObject("CONFIG_session_live");
    }

    public static boolean isUrbanAirshipNamedUserEnabled() {
        return Settings2.getBoolean("CONFIG_urban_airship_named_user_enabled", false);
    }

    public static boolean isAttendeeMultiExternalAccount() {
        return Settings2.getBoolean("CONFIG_attendee_multi_external_account", false);
    }

    public static boolean isEnableScheduleTopfilterSelectorRollover() {
        return Settings2.getBoolean("CONFIG_enable_schedule_topfilter_selector_rollover",
                false);
    }

    public static boolean isFilterScreenFilterTimeSlider() {
        return Settings2.getBoolean("CONFIG_filter_screen_filter_time_slider", false);
    }

    /**
     * Resolution is delegated to AppUtils.resolveClassOrDefault with MEGActivity.class as the
     * fallback. Callers receive a Class<?> and must treat it as an activity class themselves.
     */
    public static Class<?> getMultieventPickerClass() {
        return AppUtils.resolveClassOrDefault("CONFIG_multievent_picker_class",
                MEGActivity.class);
    }

    /**
     * The default is a SimpleDateFormat-style pattern: full month name, two-digit day, the quoted
     * literal word at, an unpadded 12-hour hour, two-digit minutes and the AM/PM marker.
     * getSessionLiveMessageLocale supplies the locale text separately and has no default.
     */
    public static String getSessionLiveMessageDateFormat() {
        return Settings2.getString("CONFIG_session_live_message_date_format",
                "MMMM dd 'at' h:mm a");
    }

    public static boolean isUserProfileBlurredBgEnabled() {
        return Settings2.getBoolean("CONFIG_user_profile_blurred_bg_enabled", true);
    }

    public static boolean isAttendeeMultiProfile() {
        return Settings2.getBoolean("CONFIG_attendee_multi_profile", true);
    }

    /**
     * The live search switch, default true. The deprecated per-area search flags nearby read their
     * own keys and are not combined with this one.
     */
    public static boolean isEnableSearch() {
        return Settings2.getBoolean("CONFIG_enable_search", true);
    }

    public static boolean isFilterScreenFilterTopFilter() {
        return Settings2.getBoolean("CONFIG_filter_screen_filter_top_filter", false);
    }

    public static boolean isMyProfileShowSettings() {
        return Settings2.getBoolean("CONFIG_my_profile_show_settings", true);
    }

    public static String getSessionLiveMessageLocale() {
        return Settings2.getString("CONFIG_session_live_message_locale");
    }

    public static boolean isUserProfilePhotoEnabled() {
        return Settings2.getBoolean("CONFIG_user_profile_photo_enabled", true);
    }

    /**
     * Passes null explicitly as the default, so an unset key is meant to read as null here.
     */
    public static String getAttendeeTabs() {
        return Settings2.getString("CONFIG_attendee_tabs", null);
    }

    @Deprecated
    public static boolean isEnableSearchTopfilters() {
        return Settings2.getBoolean("CONFIG_enable_search_topfilters", false);
    }

    @Deprecated
    public static boolean isEnableVenueSearch() {
        return Settings2.getBoolean("CONFIG_enable_venue_search", true);
    }

    public static boolean isFilterScreenFriends() {
        return Settings2.getBoolean("CONFIG_filter_screen_friends", false);
    }

    /**
     * The key name here starts with "event_filter", not "filter_screen" like the flags above, so
     * it is independent of them.
     */
    public static boolean isEventFilterEnabled() {
        return Settings2.getBoolean("CONFIG_event_filter_enabled", false);
    }

    public static boolean isHapticFeedbackEnabled() {
        return Settings2.getBoolean("CONFIG_haptic_feedback_enabled", false);
    }

    public static boolean isMyProfileShowSettingsInTopBar() {
        return Settings2.getBoolean("CONFIG_my_profile_show_settings_in_top_bar", true);
    }

    public static boolean isSettingsShowAnalyticsOptin() {
        return Settings2.getBoolean("CONFIG_settings_show_analytics_optin", false);
    }

    /**
     * Returned as the string "100" rather than an int, like getSearchResultsLimit, so the caller
     * decides how to parse or use it.
     */
    public static String getVenueEventsQueryLimit() {
        return Settings2.getString("CONFIG_venue_events_query_limit", "100");
    }

    public static boolean isAttendeesEnableProfileEditing() {
        return Settings2.getBoolean("CONFIG_attendees_enable_profile_editing", false);
    }

    public static boolean isEnableShareMySchedule() {
        return Settings2.getBoolean("CONFIG_enable_share_my_schedule", true);
    }

    public static boolean isFindMyLocation() {
        return Settings2.getBoolean("CONFIG_find_my_location", true);
    }

    public static String getMyProfileTile() {
        return Settings2.getString("CONFIG_my_profile_tile", "");
    }

    public static boolean isSettingsShowAnalyticsTrackUserId() {
        return Settings2.getBoolean("CONFIG_settings_show_analytics_track_user_id", true);
    }

    /**
     * Two-level fallback: the newer key wins if set; otherwise CONFIG_skip_venue_detail is used;
     * otherwise true. Both keys are read on every call, because Java evaluates the inner default
     * before the outer lookup. Example: only CONFIG_skip_venue_detail=false set gives false;
     * neither set gives true.
     */
    public static boolean isVenueFallthroughToEventType() {
        return Settings2.getBoolean("CONFIG_venue_fallthrough_to_event_type",
                Settings2.getBoolean("CONFIG_skip_venue_detail", true));
    }

    public static boolean isAuthenticationMandatoryForDocuments() {
        return Settings2.getBoolean("CONFIG_authentication_mandatory_for_documents", false);
    }

    public static boolean isEnableSubcategoryListHeaders() {
        return Settings2.getBoolean("CONFIG_enable_subcategory_list_headers", false);
    }

    public static boolean isForceDetailEventView() {
        return Settings2.getBoolean("CONFIG_force_detail_event_view", false);
    }

    /**
     * Defaults to the empty string. getMyProfileTile above does the same.
     */
    public static String getNetworkingTabs() {
        return Settings2.getString("CONFIG_networking_tabs", "");
    }

    public static boolean isSettingsShowAttendeeOptin() {
        return Settings2.getBoolean("CONFIG_settings_show_attendee_optin", true);
    }

    public static boolean isVenueFilterShowWhatson() {
        return Settings2.getBoolean("CONFIG_venue_filter_show_whatson", false);
    }

    public static boolean isAuthorizeMandatory() {
        return Settings2.getBoolean("CONFIG_authorize_mandatory", false);
    }

    public static boolean isEnableTablet() {
        return Settings2.getBoolean("CONFIG_enable_tablet", true);
    }

    public static boolean isForceTime24Hours() {
        return Settings2.getBoolean("CONFIG_force_time_24_hours", false);
    }

    /**
     * Passes the separator-looking string "," where getRegistrationAlertValues passes an empty
     * String[], so the two calls resolve to different Settings2.getStringArray overloads.
     * Splitting and the result for an unset key happen inside Settings2.
     */
    public static String[] getNonregisteringRoles() {
        return Settings2.getStringArray("CONFIG_nonregistering_roles", ",");
    }

    public static boolean isSettingsShowDirectMessageOptin() {
        return Settings2.getBoolean("CONFIG_settings_show_direct_message_optin", true);
    }

    /**
     * The default is the literal "et_voting". Callers compare against this text, so renaming it
     * changes behaviour whenever the key is unset.
     */
    public static String getVotingDetailDisplayType() {
        return Settings2.getString("CONFIG_voting_detail_display_type", "et_voting");
    }

    /**
     * 1000L * 60 * 5 is 300000. The L suffix makes the multiplication long from the start, and as
     * milliseconds the value is five minutes.
     */
    public static long getAuxAttendeesLifetime() {
        return Settings2.getLong("CONFIG_aux_attendees_lifetime", 1000L * 60 * 5);
    }

    /**
     * The default 86400 is 24 * 60 * 60, one day in seconds.
     */
    public static long getFriendCommonFavoritesCutoffSeconds() {
        return Settings2.getLong("CONFIG_friend_common_favorites_cutoff_seconds", 86400);
    }

    /**
     * The default is a JSON array literal of four tabs, Schedule, Speaker, Attendee and Venue.
     * Each maps a tab_name to a sql_table (event, event_type, attendee, venue) and a short type
     * code (e, et, a, v). Editing the literal changes the tab layout for every app that leaves the
     * key unset.
     */
    public static JSONArray getNoteTabs() {
        return Settings2.getJSONArray("CONFIG_note_tabs",
                "[{\"tab_name\":\"Schedule\",\"sql_table\":\"event\",\"type\":\"e\"},{\"tab_name\":\"Speaker\",\"sql_table\":\"event_type\",\"type\":\"et\"},{\"tab_name\":\"Attendee\",\"sql_table\":\"attendee\",\"type\":\"a\"},{\"tab_name\":\"Venue\",\"sql_table\":\"venue\",\"type\":\"v\"}]");
    }

    public static boolean isSettingsShowEmailOptin() {
        return Settings2.getBoolean("CONFIG_settings_show_email_optin", true);
    }

    public static boolean isVotingEnabled() {
        return Settings2.getBoolean("CONFIG_voting_enabled", false);
    }

    public static boolean isBarcodeScannerEnableGoogleVision() {
        return Settings2.getBoolean("CONFIG_barcode_scanner_enable_google_vision", true);
    }

    public static JSONObject getErrorButtonMapping() {
        return Settings2.getJSONObject("CONFIG_error_button_mapping");
    }

    /**
     * No default is passed, unlike getNoteTabs and getFavTabs, which carry inline JSON fallbacks.
     */
    public static JSONArray getGameCodeInputMethods() {
        return Settings2.getJSONArray("CONFIG_game_code_input_methods");
    }

    /**
     * Defaults to one prompt. getRatingPromptAttempts (3) and getLoginPromptAttempts (0) are
     * separate counters with their own keys.
     */
    public static int getNumberOfTimesToPromptFromFavoriting() {
        return Settings2.getInt("CONFIG_number_of_times_to_prompt_from_favoriting", 1);
    }

    public static boolean isSettingsShowIbeacon() {
        return Settings2.getBoolean("CONFIG_settings_show_ibeacon", true);
    }

    public static boolean isWebviewEnableViewport() {
        return Settings2.getBoolean("CONFIG_webview_enable_viewport", true);
    }

    /**
     * Defaults to 1500, returned as a long. The name gives milliseconds.
     */
    public static long getBarcodeScannerRepeatDelayMilliseconds() {
        return Settings2.getLong("CONFIG_barcode_scanner_repeat_delay_milliseconds", 1500);
    }

    /**
     * A new empty JSONObject is built on every call and passed as the default. Callers mutating an
     * unset result therefore affect only their own copy. getErrorButtonMapping and
     * getErrorTitleMapping pass no default.
     */
    public static JSONObject getErrorMessageMapping() {
        return Settings2.getJSONObject("CONFIG_error_message_mapping", new JSONObject());
    }

    public static boolean isActionsFeedbackActionEnabled() {
        return Settings2.getBoolean("CONFIG_actions_feedback_action_enabled", false);
    }

    public static boolean isOpenInBrowserMenuOption() {
        return Settings2.getBoolean("CONFIG_open_in_browser_menu_option", true);
    }

    public static boolean isSettingsShowLogout() {
        return Settings2.getBoolean("CONFIG_settings_show_logout", true);
    }

    public static boolean isWebviewForceOfflineCaching() {
        return Settings2.getBoolean("CONFIG_webview_force_offline_caching", true);
    }

    public static boolean isBeaconAllEnable() {
        return Settings2.getBoolean("CONFIG_beacon_all_enable", false);
    }

    public static JSONObject getErrorTitleMapping() {
        return Settings2.getJSONObject("CONFIG_error_title_mapping");
    }

    public static boolean isGameSaveActionsBeforeLogin() {
        return Settings2.getBoolean("CONFIG_game_save_actions_before_login", false);
    }

    public static boolean isParticipantsEnableAutoheader() {
        return Settings2.getBoolean("CONFIG_participants_enable_autoheader", true);
    }

    public static boolean isSettingsShowPushLocation() {
        return Settings2.getBoolean("CONFIG_settings_show_push_location", true);
    }

    public static boolean isWebviewOpenPdfInGoogledrive() {
        return Settings2.getBoolean("CONFIG_webview_open_pdf_in_googledrive", true);
    }

    /**
     * Held as a single string with default "", and not split here. Any parsing of the version list
     * happens in the caller.
     */
    public static String getBeaconAndroidDeniedOsVersions() {
        return Settings2.getString("CONFIG_beacon_android_denied_os_versions", "");
    }

    public static String getEvaluationBannerLinkUrl() {
        return Settings2.getString("CONFIG_evaluation_banner_link_url");
    }

    public static boolean hasSideMenuAd() {
        return Settings2.getBoolean("CONFIG_has_side_menu_ad", false);
    }

    public static boolean isPasswordRecoveryEnabled() {
        return Settings2.getBoolean("CONFIG_password_recovery_enabled", false);
    }

    public static boolean isSettingsShowPushNotifOptin() {
        return Settings2.getBoolean("CONFIG_settings_show_push_notif_optin", true);
    }

    /**
     * The animation time is a long with default 1, while getWhatsonBannerDurationSec is a double
     * with default 5.0. The two banner timings use different numeric types.
     */
    public static long getWhatsonBannerAnimationSec() {
        return Settings2.getLong("CONFIG_whatson_banner_animation_sec", 1);
    }

    public static String getBeaconAndroidDevices() {
        return Settings2.getString("CONFIG_beacon_android_devices");
    }

    public static String getEvaluationBannerPictureUrl() {
        return Settings2.getString("CONFIG_evaluation_banner_picture_url");
    }

    public static boolean isHideAnonymousStreamMessagingCheckBox() {
        return Settings2.getBoolean("CONFIG_hide_anonymous_stream_messaging_check_box",
                false);
    }

    public static boolean isPasswordRecoveryOpenExternal() {
        return Settings2.getBoolean("CONFIG_password_recovery_open_external", true);
    }

    public static boolean isShareMyPin() {
        return Settings2.getBoolean("CONFIG_share_my_pin", false);
    }

    public static double getWhatsonBannerDurationSec() {
        return Settings2.getDouble("CONFIG_whatson_banner_duration_sec", 5.0);
    }

    public static boolean isCategoryColorInScheduleAllowLeftJoin() {
        return Settings2.getBoolean("CONFIG_category_color_in_schedule_allow_left_join",
                false);
    }

    public static boolean isEventDetailsScheduleEventShowTimeOnly() {
        return Settings2.getBoolean("CONFIG_event_details_schedule_event_show_time_only",
                false);
    }

    public static boolean isHideZeroMinutes() {
        return Settings2.getBoolean("CONFIG_hide_zero_minutes", false);
    }

    public static boolean isPasswordlessLoginEnabled() {
        return Settings2.getBoolean("CONFIG_passwordless_login_enabled", false);
    }

    public static boolean isShareMyPinUseEventLocation() {
        return Settings2.getBoolean("CONFIG_share_my_pin_use_event_location", false);
    }

    public static boolean isWhatsonBannerSliding() {
        return Settings2.getBoolean("CONFIG_whatson_banner_sliding", true);
    }

    public static boolean isCategoryListHideAllCell() {
        return Settings2.getBoolean("CONFIG_category_list_hide_all_cell", false);
    }

    /**
     * Builds a new list on each call from a comma-separated string of ids. Empty pieces,
     * unparsable pieces and non-positive numbers are dropped; order and duplicates are kept.
     * Example: "12,,-3,0,7,7" gives [12, 7, 7]. The result is never null: an unset key yields an
     * empty list.
     */
    public static List<Long> getEventFeedbackInjectedFavorites() {
        String ids = Settings2.getString("CONFIG_event_feedback_injected_favorites", "");
        List<Long> favoriteList = new ArrayList<Long>();
        // TextUtils.isEmpty is true for both null and "", so a missing setting skips parsing and
        // the empty list is returned.
        if (!TextUtils.isEmpty(ids)) {
            // String.split drops trailing empty strings, so "12,7," yields two pieces. A leading
            // comma or a double comma still produces "" pieces, which the check below removes.
            String[] idList = ids.split(",");
            for (String id : idList) {
                if (!TextUtils.isEmpty(id)) {
                    // CryptoUtils.parseLong gets a null fallback, so any piece it does not turn
                    // into a number comes back null and is skipped by the check that follows.
                    Long idLong = CryptoUtils.parseLong(id, (Long) null);
                    // Only ids above zero are kept: "0" and "-3" parse but are rejected.
                    if (idLong != null && idLong > 0) {
                        favoriteList.add(idLong);
                    }
                }
            }
        }
        return favoriteList;
    }

    public static boolean isIgnoreMuteButton() {
        return Settings2.getBoolean("CONFIG_ignore_mute_button", false);
    }

    public static boolean isPollShowVotesCount() {
        return Settings2.getBoolean("CONFIG_poll_show_votes_count", true);
    }

    public static boolean isSessionPollListEnabled() {
        return Settings2.getBoolean("CONFIG_session_poll_list_enabled", false);
    }

    public static boolean isShareMyScheduleEnableFriendDetails() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_enable_friend_details", true);
    }

    public static String[] getWhiteListUrlParams() {
        return Settings2.getStringArray("CONFIG_white_list_url_params", ",");
    }

    /**
     * The caller supplies the default, so two call sites can see different values for the same
     * unset key.
     */
    public static String getAboutSections(String defaultValue) {
        return Settings2.getString("CONFIG_about_sections", defaultValue);
    }

    public static String getChangePhotoSources() {
        return Settings2.getString("CONFIG_change_photo_sources");
    }

    /**
     * The default is an SQL ORDER BY fragment. Rows sort by sort_order, then by name compared
     * case-insensitively with SQLite's NOCASE collation, then by time_start.
     */
    public static String getEventListOrderBy() {
        return Settings2.getString("CONFIG_event_list_order_by",
                "event.sort_order, event.name COLLATE NOCASE, event.time_start");
    }

    /**
     * Defaults to "manual". The value is a plain string; any list format inside it is parsed by
     * the caller.
     */
    public static String getImportProfileSources() {
        return Settings2.getString("CONFIG_import_profile_sources", "manual");
    }

    public static boolean isPollSeparateDetails() {
        return Settings2.getBoolean("CONFIG_poll_separate_details", true);
    }

    public static boolean isShareMyScheduleEnableInvite() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_enable_invite", false);
    }

    public static boolean isAboutDisplayAppSettings() {
        return Settings2.getBoolean("CONFIG_about_display_app_settings", true);
    }

    public static boolean isConflictFavoriteCheckEnable() {
        return Settings2.getBoolean("CONFIG_conflict_favorite_check_enable", false);
    }

    public static boolean isEventRegistrationNoRequest() {
        return Settings2.getBoolean("CONFIG_event_registration_no_request", false);
    }

    /**
     * Defaults to one level of categories.
     */
    public static int getIndexCategoriesLevels() {
        return Settings2.getInt("CONFIG_index_categories_levels", 1);
    }

    public static boolean isPollShowPvalue() {
        return Settings2.getBoolean("CONFIG_poll_show_pvalue", true);
    }

    public static boolean isShareMyScheduleFilterShowWhatson() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_filter_show_whatson", true);
    }

    public static boolean isAboutDisplayPoweredBy() {
        return Settings2.getBoolean("CONFIG_about_display_powered_by", true);
    }

    public static boolean isConflictRegistrationCheckRequiredOnly() {
        return Settings2.getBoolean("CONFIG_conflict_registration_check_required_only",
                true);
    }

    public static boolean isEventRegistrationPopupEnabled() {
        return Settings2.getBoolean("CONFIG_event_registration_popup_enabled", true);
    }

    public static boolean isIndexCategoryCountChildrenDistinct() {
        return Settings2.getBoolean("CONFIG_index_category_count_children_distinct", true);
    }

    public static boolean isPsnCommentsAllowInvalid() {
        return Settings2.getBoolean("CONFIG_psn_comments_allow_invalid", true);
    }

    public static boolean isShareMyScheduleForceSignup() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_force_signup", true);
    }

    public static boolean isAboutDisplayRateThisApp() {
        return Settings2.getBoolean("CONFIG_about_display_rate_this_app", true);
    }

    public static boolean isConflictRegistrationConflictCheckEnable() {
        return Settings2.getBoolean("CONFIG_conflict_registration_conflict_check_enable",
                false);
    }

    public static boolean isEventRegistrationPopupNegativeEnabled() {
        return Settings2.getBoolean("CONFIG_event_registration_popup_negative_enabled",
                true);
    }

    public static boolean isIndexCategoryShowAllInParent() {
        return Settings2.getBoolean("CONFIG_index_category_show_all_in_parent", false);
    }

    /**
     * The portrait and landscape column counts are separate keys with defaults 2 and 3, so
     * changing one leaves the other untouched.
     */
    public static int getPsnMessageCollectionColumnsCount() {
        return Settings2.getInt("CONFIG_psn_message_collection_columns_count", 2);
    }

    public static boolean isShareMyScheduleLinkToAttendee() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_link_to_attendee", false);
    }

    public static boolean isAboutDisplaySendFeedback() {
        return Settings2.getBoolean("CONFIG_about_display_send_feedback", true);
    }

    public static JSONArray getCreateAccountFields() {
        return Settings2.getJSONArray("CONFIG_create_account_fields");
    }

    public static boolean isEventRegistrationPopupPositiveEnabled() {
        return Settings2.getBoolean("CONFIG_event_registration_popup_positive_enabled",
                true);
    }

    public static boolean isIndexScheduleSectionFallthroughToVenue() {
        return Settings2.getBoolean("CONFIG_index_schedule_section_fallthrough_to_venue",
                false);
    }

    public static int getPsnMessageCollectionColumnsCountLandscape() {
        return Settings2.getInt("CONFIG_psn_message_collection_columns_count_landscape",
                3);
    }

    public static boolean isShareMyScheduleShowPrompt() {
        return Settings2.getBoolean("CONFIG_share_my_schedule_show_prompt", true);
    }

    public static boolean isAboutDisplayTellAFriend() {
        return Settings2.getBoolean("CONFIG_about_display_tell_a_friend", true);
    }

    /**
     * The default 15 * 60 is 900 seconds, fifteen minutes.
     */
    public static int getDatabaseCheckMinDelaySeconds() {
        return Settings2.getInt("CONFIG_database_check_min_delay_seconds", 15 * 60);
    }

    public static boolean isEventRegistrationPopupTitleEnabled() {
        return Settings2.getBoolean("CONFIG_event_registration_popup_title_enabled", true);
    }

    public static boolean isIndexShowEventCount() {
        return Settings2.getBoolean("CONFIG_index_show_event_count", true);
    }

    public static boolean isPsnShowAnonymousMessages() {
        return Settings2.getBoolean("CONFIG_psn_show_anonymous_messages", false);
    }

    /**
     * ShareType.NONE.name() is the enum constant's name, "NONE". An unset key therefore reads back
     * as text that ShareType.valueOf can turn back into NONE.
     */
    public static String getShareMyScheduleSocialNetwork() {
        return Settings2.getString("CONFIG_share_my_schedule_social_network",
                ShareType.NONE.name());
    }

    public static boolean isAboutSectionsShowLeftImage() {
        return Settings2.getBoolean("CONFIG_about_sections_show_left_image", true);
    }

    public static int getDbDownloadPromptInterval() {
        return Settings2.getInt("CONFIG_db_download_prompt_interval", 30);
    }

    public static boolean isEventShowDistance() {
        return Settings2.getBoolean("CONFIG_event_show_distance", true);
    }

    /**
     * An int with default 300, separate from the long getSyncDelay.
     */
    public static int getIndoorFootfallTrackSyncDelay() {
        return Settings2.getInt("CONFIG_indoor_footfall_track_sync_delay", 300);
    }

    public static boolean isQuickplayDetailsHeaderEnable() {
        return Settings2.getBoolean("CONFIG_quickplay_details_header_enable", true);
    }

    public static boolean isShowAttendeeCategoryRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_attendee_category_row_thumbnail", true);
    }

    public static boolean isAccessRestrictionUserRolesEnabled() {
        return Settings2.getBoolean("CONFIG_access_restriction_user_roles_enabled", false);
    }

    /**
     * Reads the key CONFIG_deep_map, which does not follow the getter's name, so a search for the
     * getter name will not find the key in settings data. Defaults to "".
     */
    public static String getTelroLin() {
        return Settings2.getString("CONFIG_deep_map", "");
    }

    /**
     * Uses the same "," overload as getNonregisteringRoles.
     */
    public static String[] getExcludedIndexDisplayTypesNonLoggedIn() {
        return Settings2.getStringArray("CONFIG_excluded_index_display_types_non_logged_in",
                ",");
    }

    /**
     * The default is a fixed URL literal held in code, used whenever the key is unset.
     */
    public static String getIndoorFootfallTrackUrl() {
        return Settings2.getString("CONFIG_indoor_footfall_track_url",
                "https://util.confapp.example/indoor/track");
    }

    public static boolean isRandomizeAdBannerStartingPosition() {
        return Settings2.getBoolean("CONFIG_randomize_ad_banner_starting_position", true);
    }

    public static boolean isShowAttendeeRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_attendee_row_thumbnail", true);
    }

    public static boolean isActionbarShowVenueListText() {
        return Settings2.getBoolean("CONFIG_actionbar_show_venue_list_text", false);
    }

    /**
     * Reads CONFIG_deep_map_show_types as text and parses it with org.json. The default literal
     * lists twelve entries, each with a numeric type and the value 250. Entries of type 5 and one
     * entry of type 9 also carry a subtype, and type 9 appears both with and without a subtype.
     * Bad JSON, stored or default, never propagates: the method returns an empty array instead.
     */
    public static JSONArray getTelroLinShowTypes() {
        try {
            return new JSONArray(Settings2.getString("CONFIG_deep_map_show_types",
                    "[\n" +
                            "  {\n" +
                            "    \"type\": 6,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 7,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 9,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 21,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 54,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 88,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 89,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 101,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 102,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 103,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 5,\n" +
                            "    \"subtype\": 1,\n" +
                            "    \"value\": 250\n" +
                            "  },\n" +
                            "  {\n" +
                            "    \"type\": 9,\n" +
                            "    \"subtype\": 1,\n" +
                            "    \"value\": 250\n" +
                            "  }\n" +
                            "]"));
        } catch (JSONException e) {
            // A JSONException is logged at debug level under the tag "CONFIG", and an empty array
            // is returned. Callers therefore see no entries rather than an exception when the
            // stored text is malformed.
            Logger.d("CONFIG", "JSON Error", e);
            return new JSONArray();
        }
    }

    public static boolean isFavNotesIndexUseDefaultHeader() {
        return Settings2.getBoolean("CONFIG_fav_notes_index_use_default_header", false);
    }

    public static boolean isFavNotesIndexShowHeader() {
        return Settings2.getBoolean("CONFIG_fav_notes_index_show_header", true);
    }

    public static String getFavNotesIndexHeaderStyle() {
        return Settings2.getString("CONFIG_fav_notes_index_header_style", "");
    }

    public static boolean isIndoorFootfallTrackingEnabled() {
        return Settings2.getBoolean("CONFIG_indoor_footfall_tracking_enabled", false);
    }

    /**
     * Defaults to 3. getNumberOfTimesToPromptFromFavoriting and getLoginPromptAttempts are
     * separate counters.
     */
    public static int getRatingPromptAttempts() {
        return Settings2.getInt("CONFIG_rating_prompt_attempts", 3);
    }

    public static boolean isShowCategoryRowAllThumbnail() {
        return Settings2.getBoolean("CONFIG_show_category_row_all_thumbnail", false);
    }

    public static boolean isActionbarShowVenueMapText() {
        return Settings2.getBoolean("CONFIG_actionbar_show_venue_map_text", false);
    }

    public static String getDefaultTimezone() {
        return Settings2.getString("CONFIG_default_timezone");
    }

    /**
     * The default JSON has three tabs: Schedule (event/e), Speaker (event_type/et) and Venue
     * (venue/v), each with style "fav". Unlike getNoteTabs it has no Attendee tab.
     */
    public static JSONArray getFavTabs() {
        return Settings2.getJSONArray("CONFIG_fav_tabs",
                "[{\"tab_name\":\"Schedule\",\"type\":\"e\",\"sql_table\":\"event\",\"style\": \"fav\"}, {\"tab_name\":\"Speaker\",\"type\":\"et\",\"sql_table\":\"event_type\",\"style\": \"fav\"}, {\"tab_name\":\"Venue\",\"type\":\"v\",\"sql_table\":\"venue\",\"style\": \"fav\"}]");
    }

    public static boolean isInterstitialSkipButtonEnabled() {
        return Settings2.getBoolean("CONFIG_interstitial_skip_button_enabled", true);
    }

    /**
     * A new empty String[] is passed as the default on each call. getRegistrationRestrictionValues
     * works the same way.
     */
    public static String[] getRegistrationAlertValues() {
        return Settings2.getStringArray("CONFIG_registration_alert_values", new String[0]);
    }

    public static boolean isShowCategoryRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_category_row_thumbnail", true);
    }

    /**
     * Also serves as the default for isActionsHeaderShowRank, so setting this key changes that
     * flag too while CONFIG_actions_header_show_rank is unset.
     */
    public static boolean isActionsEnableLeaderboard() {
        return Settings2.getBoolean("CONFIG_actions_enable_leaderboard", true);
    }

    public static int getDescriptionShowMoreMaxLines() {
        return Settings2.getInt("CONFIG_description_show_more_max_lines", 4);
    }

    public static int getFavoriteDegreeMax() {
        return Settings2.getInt("CONFIG_favorite_degree_max", 2);
    }

    public static boolean isIntroEnableBottomBarNegativeButton() {
        return Settings2.getBoolean("CONFIG_intro_enable_bottom_bar_negative_button", false);
    }

    /**
     * The default comes from StringResourceIds.warning. getRegistrationCutoffTitleFor falls back
     * to this getter for any table alias without its own key.
     */
    public static String getRegistrationCutoffTitle() {
        return Settings2.getString("CONFIG_registration_cutoff_title", StringResourceIds.warning);
    }

    public static boolean isShowDetailsHeaderSubtitle() {
        return Settings2.getBoolean("CONFIG_show_details_header_subtitle", true);
    }

    public static boolean isActionsEnableRules() {
        return Settings2.getBoolean("CONFIG_actions_enable_rules", true);
    }

    public static boolean isDetailFeedbackShowAtTimeStart() {
        return Settings2.getBoolean("CONFIG_detail_feedback_show_at_time_start", false);
    }

    public static boolean isFavoriteDegreeShowPopup() {
        return Settings2.getBoolean("CONFIG_favorite_degree_show_popup", true);
    }

    public static boolean isIntroEnableSkipAll() {
        return Settings2.getBoolean("CONFIG_intro_enable_skip_all", false);
    }

    public static String[] getRegistrationRestrictionValues() {
        return Settings2.getStringArray("CONFIG_registration_restriction_values", new String[0]);
    }

    public static boolean isShowDetailsSubtitleCategories() {
        return Settings2.getBoolean("CONFIG_show_details_subtitle_categories", true);
    }

    public static boolean isActionsEnabled() {
        return Settings2.getBoolean("CONFIG_actions_enabled", true);
    }

    /**
     * Also the default for isDetailsTransparentActionBarEnabled, so both follow this key while the
     * transparent-bar key is unset.
     */
    public static boolean isDetailsEnableBlurredBg() {
        return Settings2.getBoolean("CONFIG_details_enable_blurred_bg", false);
    }

    public static boolean isFavoriteIconNameWithRank() {
        return Settings2.getBoolean("CONFIG_favorite_icon_name_with_rank", false);
    }

    public static boolean isFavoriteSyncEnableExternalSync() {
        return Settings2.getBoolean("CONFIG_favorite_sync_enable_external_sync", true);
    }

    public static boolean isSatelliteMapView() {
        return Settings2.getBoolean("CONFIG_satellite_map_view", false);
    }

    /**
     * Also the default for isIndexDetailsShowEventRowThumbnail and
     * isVenueDetailsShowEventRowThumbnail, so turning this off turns both off unless their own
     * keys are set.
     */
    public static boolean isShowEventRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_event_row_thumbnail", true);
    }

    public static boolean isActionsForceLeaderboardEnabled() {
        return Settings2.getBoolean("CONFIG_actions_force_leaderboard_enabled", false);
    }

    public static boolean isDetailsHeaderPictureZoomIcEnable() {
        return Settings2.getBoolean("CONFIG_details_header_picture_zoom_ic_enable", false);
    }

    public static String getFavoriteSyncEmailSupport() {
        return Settings2.getString("CONFIG_favorite_sync_email_support");
    }

    /**
     * Reads a compiled boolean resource through the application context, not Settings2, so no
     * CONFIG_ setting can change it. Controller.getAppContext() must already be available when
     * this is called.
     */
    public static boolean isMultiDbPickerEnabled() {
        return Controller.getAppContext().getResources().getBoolean(BoolRes.CONFIG_multi_db_picker);
    }

    /**
     * A date pattern: full weekday name, comma, full month name and two-digit day.
     */
    public static String getScheduleCalendarFullFormat() {
        return Settings2.getString("CONFIG_schedule_calendar_full_format",
                "EEEE, MMMM dd");
    }

    /**
     * Chained default: the index-details key if set, otherwise isShowEventRowThumbnail, otherwise
     * true. Both lookups run on every call.
     */
    public static boolean isIndexDetailsShowEventRowThumbnail() {
        return Settings2.getBoolean("CONFIG_index_details_show_event_row_thumbnail", isShowEventRowThumbnail());
    }

    /**
     * The default is isActionsEnableLeaderboard(), so an unset key shows the rank whenever the
     * leaderboard is enabled (true unless configured off).
     */
    public static boolean isActionsHeaderShowRank() {
        return Settings2.getBoolean("CONFIG_actions_header_show_rank", isActionsEnableLeaderboard());
    }

    /**
     * The default is isDetailsEnableBlurredBg(), so with neither key set the result is false.
     */
    public static boolean isDetailsTransparentActionBarEnabled() {
        return Settings2.getBoolean("CONFIG_details_transparent_action_bar_enabled", isDetailsEnableBlurredBg());
    }

    public static boolean isFavoriteSyncFavoritableValidationDialog() {
        return Settings2.getBoolean("CONFIG_favorite_sync_favoritable_validation_dialog", false);
    }

    public static int getListShowMoreThreshold() {
        return Settings2.getInt("CONFIG_list_show_more_threshold", 3);
    }

    /**
     * Defaults to "short". Any other value is interpreted by the caller.
     */
    public static String getScheduleCalendarStyle() {
        return Settings2.getString("CONFIG_schedule_calendar_style", "short");
    }

    public static boolean isShowIndexRowSubtitle() {
        return Settings2.getBoolean("CONFIG_show_index_row_subtitle", true);
    }

    public static boolean isActionsHeaderShowScore() {
        return Settings2.getBoolean("CONFIG_actions_header_show_score", true);
    }

    /**
     * True when CONFIG_show_device_time is true, or when CONFIG_disable_local_time_display is
     * explicitly false. With neither key set, false || !true gives false. If the first key is
     * true, || short-circuits and the second key is not read.
     */
    public static boolean shouldShowDeviceTime() {
        return Settings2.getBoolean("CONFIG_show_device_time", false)
                || !Settings2.getBoolean("CONFIG_disable_local_time_display", true);
    }
    
    public static String getFavoriteSyncForgotPassword() {
        return Settings2.getString("CONFIG_favorite_sync_forgot_password");
    }
    
    /**
     * Delegates to AppUtils.resolveClassOrDefault with Loader.class as the fallback, the same
     * pattern as getMultieventPickerClass.
     */
    public static Class<?> getLoaderClassname() {
        return AppUtils.resolveClassOrDefault("CONFIG_loader_classname", Loader.class);
    }

    public static boolean isScheduleCategoryFilterAnd() {
        return Settings2.getBoolean("CONFIG_schedule_category_filter_and", false);
    }

    /**
     * Independent of isShowIndexRowSubtitle. Both default to true and read different keys.
     */
    public static boolean isShowIndexRowSubtitle2() {
        return Settings2.getBoolean("CONFIG_show_index_row_subtitle2", true);
    }

    public static boolean isActionsShowPointsOnDetail() {
        return Settings2.getBoolean("CONFIG_actions_show_points_on_detail", true);
    }

    /**
     * The default is true, so star rating is off unless the key is set to false; the flag is
     * phrased as a disable switch.
     */
    public static boolean isDisableNotesStarRating() {
        return Settings2.getBoolean("CONFIG_disable_notes_star_rating", true);
    }

    public static String getFavoriteSyncNewAccount() {
        return Settings2.getString("CONFIG_favorite_sync_new_account");
    }

    public static boolean isLockActionLinkPortrait() {
        return Settings2.getBoolean("CONFIG_lock_action_link_portrait", false);
    }

    public static String getScheduleCountdownEndDatetime() {
        return Settings2.getString("CONFIG_schedule_countdown_end_datetime");
    }

    /**
     * Also the default for every isShowRowThumbnailFor(type) whose own key is unset.
     */
    public static boolean isShowIndexRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_index_row_thumbnail", true);
    }

    public static boolean isActionsShowScanButtonInBottomBar() {
        return Settings2.getBoolean("CONFIG_actions_show_scan_button_in_bottom_bar", true);
    }

    public static boolean isDiscoverShowCountdownTimer() {
        return Settings2.getBoolean("CONFIG_discover_show_countdown_timer", false);
    }

    public static boolean isFavoriteSyncOnClick() {
        return Settings2.getBoolean("CONFIG_favorite_sync_on_click", true);
    }

    public static boolean isLockDeviceOrientation() {
        return Settings2.getBoolean("CONFIG_lock_device_orientation", false);
    }

    public static String getScheduleCountdownMessageAfter() {
        return Settings2.getString("CONFIG_schedule_countdown_message_after");
    }

    public static boolean isShowMapVenueList() {
        return Settings2.getBoolean("CONFIG_show_map_venue_list", true);
    }

    public static boolean isShowResetMap() {
        return Settings2.getBoolean("CONFIG_show_reset_map", true);
    }

    public static boolean isShowResetMapWhenAttributionHidden() {
        return Settings2.getBoolean("CONFIG_show_reset_map_when_attribution_hidden", false);
    }

    public static boolean isActionsShowScanButtonOnDetail() {
        return Settings2.getBoolean("CONFIG_actions_show_scan_button_on_detail", true);
    }

    /**
     * A comma-separated string with default "3,1,1,2", returned unparsed. Splitting and meaning
     * are left to the caller.
     */
    public static String getDiscoverTilePattern() {
        return Settings2.getString("CONFIG_discover_tile_pattern", "3,1,1,2");
    }

    public static boolean isFavoriteViewSyncOnload() {
        return Settings2.getBoolean("CONFIG_favorite_view_sync_onload", true);
    }

    /**
     * Defaults to 0 attempts.
     */
    public static int getLoginPromptAttempts() {
        return Settings2.getInt("CONFIG_login_prompt_attempts", 0);
    }

    public static String getScheduleCountdownMessageDuring() {
        return Settings2.getString("CONFIG_schedule_countdown_message_during");
    }

    /**
     * Defaults to false. isShowRowThumbnailFor("meeting") reads the same key but falls back to
     * isShowIndexRowThumbnail (true), so the two answer differently while the key is unset.
     */
    public static boolean isShowMeetingRowThumbnail() {
        return Settings2.getBoolean("CONFIG_show_meeting_row_thumbnail", false);
    }

    public static boolean isActionsShowScanButtonOnMain() {
        return Settings2.getBoolean("CONFIG_actions_show_scan_button_on_main", true);
    }

    public static boolean isDocumentShowNoDoc() {
        return Settings2.getBoolean("CONFIG_document_show_no_doc", false);
    }

    public static String getFavoritesAttendeesDeepLink() {
        return Settings2.getString("CONFIG_favorites_attendees_deep_link", "");
    }

    public static boolean isLoginScannerScanPassword() {
        return Settings2.getBoolean("CONFIG_login_scanner_scan_password", false);
    }

    public static String getScheduleCountdownTargetDatetime() {
        return Settings2.getString("CONFIG_schedule_countdown_target_datetime");
    }

    public static boolean isShowMyProfileLogoutButton() {
        return Settings2.getBoolean("CONFIG_show_my_profile_logout_button", false);
    }

    public static boolean isAddFavoriteToFeedback() {
        return Settings2.getBoolean("CONFIG_add_favorite_to_feedback", false);
    }

    /**
     * The default is looked up from the string resource map_mypin_share_url on every call, even
     * when the key is set, because Java evaluates arguments first. The application context must be
     * available.
     */
    public static String getDownloadAppUrl() {
        return Settings2.getString("CONFIG_download_app_url", Controller.getAppContext().getResources()
                .getString(StringResourceIds.map_mypin_share_url));
    }

    /**
     * A date pattern: abbreviated weekday, full month name and an unpadded day number.
     */
    public static String getFavoritesEventsDayHeader() {
        return Settings2.getString("CONFIG_favorites_events_day_header", "EE MMMM d");
    }

    public static boolean isMapBottomBarForceUppercase() {
        return Settings2.getBoolean("CONFIG_map_bottom_bar_force_uppercase", true);
    }

    public static boolean isScheduleEnableNameIndexSections() {
        return Settings2.getBoolean("CONFIG_schedule_enable_name_index_sections", false);
    }

    public static boolean isShowPasswordInputText() {
        return Settings2.getBoolean("CONFIG_show_password_input_text", false);
    }

    /**
     * A string limit with default "30", like getSearchResultsLimit, but under its own key.
     */
    public static String getAddTagsSearchLimit() {
        return Settings2.getString("CONFIG_add_tags_search_limit", "30");
    }

    public static boolean isEdittextUseCustomFont() {
        return Settings2.getBoolean("CONFIG_edittext_use_custom_font", true);
    }

    public static boolean isFavoritesIndexShowAutoHeader() {
        return Settings2.getBoolean("CONFIG_favorites_index_show_auto_header", true);
    }

    public static boolean isMapCenterLocation() {
        return Settings2.getBoolean("CONFIG_map_center_location", true);
    }

    public static boolean isScheduleShowFilterIcon() {
        return Settings2.getBoolean("CONFIG_schedule_show_filter_icon", true);
    }

    public static boolean isShowPendingFeedbackFavoriteIcon() {
        return Settings2.getBoolean("CONFIG_show_pending_feedback_favorite_icon", true);
    }

    public static boolean isAdvertisingPageMatchesEnabled() {
        return Settings2.getBoolean("CONFIG_advertising_page_matches_enabled", false);
    }

    @Deprecated
    public static boolean isEnableAttendeeSearch() {
        return Settings2.getBoolean("CONFIG_enable_attendee_search", true);
    }

    public static boolean isFavoritesIndexShowScrollAlphaIndex() {
        return Settings2.getBoolean("CONFIG_favorites_index_show_scroll_alpha_index", true);
    }

    public static boolean isMapEnableBoundingBox() {
        return Settings2.getBoolean("CONFIG_map_enable_bounding_box", false);
    }

    public static boolean isScheduleFilterTimeEnableVibration() {
        return Settings2.getBoolean("CONFIG_schedule_filter_time_enable_vibration", false);
    }

    public static boolean isShowSideMenuPidIcon() {
        return Settings2.getBoolean("CONFIG_show_side_menu_pid_icon", true);
    }

    public static boolean isAllowInvalidAttendees() {
        return Settings2.getBoolean("CONFIG_allow_invalid_attendees", true);
    }

    public static boolean isEnableCategoryColorInSchedule() {
        return Settings2.getBoolean("CONFIG_enable_category_color_in_schedule", false);
    }

    public static boolean isFavoritesIndexShowTierHeader() {
        return Settings2.getBoolean("CONFIG_favorites_index_show_tier_header", true);
    }

    public static boolean isMapFilterCategories() {
        return Settings2.getBoolean("CONFIG_map_filter_categories", true);
    }

    /**
     * The default is the integer resource midnight_hour, resolved through the application context
     * on every call whether or not the key is set.
     */
    public static int getScheduleHourDayStart() {
        return Settings2.getInt("CONFIG_schedule_hour_day_start", Controller.getAppContext().getResources().getInteger(DimenRes2.midnight_hour));
    }

    public static boolean isShowSideMenuSearch() {
        return Settings2.getBoolean("CONFIG_show_side_menu_search", false);
    }

    /**
     * Defaults to "desc". It names which data-extension key supplies header text when
     * isAlphabeticalListHeaderEnabled is on.
     */
    public static String getAlphabeticalListHeaderDataExtKey() {
        return Settings2.getString("CONFIG_alphabetical_list_header_data_ext_key", "desc");
    }

    public static boolean isEnableCategoryListHeaders() {
        return Settings2.getBoolean("CONFIG_enable_category_list_headers", true);
    }

    public static boolean isFavoritesShowChildEvents() {
        return Settings2.getBoolean("CONFIG_favorites_show_child_events", true);
    }

    public static boolean isMapFilterFavorites() {
        return Settings2.getBoolean("CONFIG_map_filter_favorites", true);
    }

    public static boolean isScheduleSelectClosestDay() {
        return Settings2.getBoolean("CONFIG_schedule_select_closest_day", true);
    }

    public static boolean isShowSponsorsUpfront() {
        return Settings2.getBoolean("CONFIG_show_sponsors_upfront", true);
    }

    public static boolean isAlphabeticalListHeaderEnabled() {
        return Settings2.getBoolean("CONFIG_alphabetical_list_header_enabled", false);
    }

    public static boolean isEnableDetailsHeaderCategoryColor() {
        return Settings2.getBoolean("CONFIG_enable_details_header_category_color", false);
    }

    public static boolean isSyncToWebButtonItemHideLoggedOut() {
        return Settings2.getBoolean("CONFIG_sync_to_web_button_item_hide_logged_out", false);
    }

    public static boolean isSyncButtonEnabled() {
        return Settings2.getBoolean("CONFIG_sync_button_enabled", true);
    }

    public static boolean isMapForceOceanMapShowCentreButton() {
        return Settings2.getBoolean("CONFIG_map_force_ocean_map_show_centre_button", false);
    }

    public static boolean isScheduleShowAll() {
        return Settings2.getBoolean("CONFIG_schedule_show_all", false);
    }

    /**
     * Same chain as isIndexDetailsShowEventRowThumbnail, but under its own key, so venue details
     * and index details can be set apart.
     */
    public static boolean isVenueDetailsShowEventRowThumbnail() {
        return Settings2.getBoolean("CONFIG_venue_details_show_event_row_thumbnail", isShowEventRowThumbnail());
    }

    /**
     * The caller passes the default, so different screens can default differently while sharing
     * one key. isEventListEnableScrollAlphaIndexer and isFeedbackEnableAutoSync follow the same
     * pattern.
     */
    public static boolean isEventListEnableAlphaHeader(boolean defaultC) {
        return Settings2.getBoolean("CONFIG_event_list_enable_alpha_header", defaultC);
    }

    /**
     * The key is built by concatenation: type "e" reads CONFIG_enable_favorite_separator_for_e. A
     * null type becomes the text "null" in the key. Unset keys give false.
     */
    public static boolean isFavoriteSeparatorEnabledFor(String type) {
        return Settings2.getBoolean("CONFIG_enable_favorite_separator_for_" + type, false);
    }

    /**
     * type is placed in the middle of the key: "venue" reads CONFIG_enable_venue_top_filter. Unset
     * keys give false.
     */
    public static boolean isTopFilterEnabledFor(String type) {
        return Settings2.getBoolean("CONFIG_enable_" + type + "_top_filter", false);
    }

    public static String getRegistrationCutoffTitleFor(String tableAlias) {
        // The alias is part of the key: "e" reads CONFIG_registration_cutoff_title_e. When that
        // key is unset, getRegistrationCutoffTitle() answers.
        return Settings2.getString("CONFIG_registration_cutoff_title_" + tableAlias, getRegistrationCutoffTitle());
    }

    /**
     * The caller supplies the fallback order, as with getAboutSections.
     */
    public static String getScheduleSortOrder(String defaultOrder) {
        return Settings2.getString("CONFIG_schedule_sort_order", defaultOrder);
    }

    /**
     * Builds CONFIG_show_<type>_row_thumbnail, so "event", "venue", "category", "attendee" or
     * "meeting" read the same keys as the fixed getters above. The default, however, is always
     * isShowIndexRowThumbnail() rather than each fixed getter's own literal.
     */
    public static boolean isShowRowThumbnailFor(String type) {
        return Settings2.getBoolean("CONFIG_show_" + type + "_row_thumbnail", isShowIndexRowThumbnail());
    }

    /**
     * Math.abs makes -3 and 3 share the key suffix _3. Math.abs(Integer.MIN_VALUE) stays negative,
     * so that id yields the suffix _-2147483648. The default comes from
     * StringResourceIds.error_favorite_unfavoritable.
     */
    public static String getUnfavoritableOnFavoriteMessage(int tableId) {
        return Settings2.getString("CONFIG_unfavoritable_on_favorite_message_" + Math.abs(tableId), StringResourceIds.error_favorite_unfavoritable);
    }

    public static boolean isEventListEnableScrollAlphaIndexer(boolean defaultC) {
        return Settings2.getBoolean("CONFIG_event_list_enable_scroll_alpha_indexer", defaultC);
    }

    public static boolean isFeedbackEnableAutoSync(boolean defaultC) {
        return Settings2.getBoolean("CONFIG_feedback_enable_auto_sync", defaultC);
    }

    /**
     * Whether each event keeps its own sync preferences instead of one app-wide store.
     */
    public static boolean isEventScopedSync() {
        // Defaults to false, so the app-wide store is used unless the key is set true. The
        // external-auth flag below is separate and defaults to false the same way.
        return Settings2.getBoolean("CONFIG_event_scoped_sync", false);
    }

    /**
     * Whether each event keeps its own external-auth preferences instead of one app-wide store.
     */
    public static boolean isEventScopedExternalAuth() {
        return Settings2.getBoolean("CONFIG_event_scoped_external_auth", false);
    }

    public static boolean isLoginOptional() {
        return Settings2.getBoolean("CONFIG_login_optional", false);
    }

    public static boolean isCategorySelectionEnabled() {
        return Settings2.getBoolean("CONFIG_category_selection_enabled", false);
    }

    public static boolean isPersonaSelectorEnabled() {
        return Settings2.getBoolean("CONFIG_persona_selector_enabled", false);
    }
}
