/*
 * Supplies display text for many screens. Each method reads one configuration key through
 * Settings2.getString, and most also pass a second argument as the fallback: a StringResourceIds
 * entry, the platform cancel string, a literal, another lookup here, or a value from the caller.
 * The class has no fields and keeps no state, so the methods can be called in any order and every
 * call does a fresh lookup. A few methods build the key from their arguments, and a few format a
 * number into the text or replace placeholders in it. Some take their fallback from another method
 * in this class, so those pairs must be changed together.
 */
package app.config;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

import org.json.JSONObject;

/**
 * Configurable SEMANTICS_ strings, each with a local fallback.
 **/
public class LocalizedStrings {

    public static String getExportEmailNotesTitle() {
        // No fallback argument is passed, so when the key is unset the result is whatever the
        // one-argument getString overload gives. The notes-section title and the plain title for
        // email export are separate keys.
        return Settings2.getString("SEMANTICS_export_email_sections_notes_title");
    }

    public static String getExportEmailTitle() {
        return Settings2.getString("SEMANTICS_export_email_sections_title");
    }
    public static String getEventCategoriesHeader() {
        // Follows the pattern most getters here use: the SEMANTICS_ key comes first and a
        // StringResourceIds entry is the fallback, here the categories resource.
        return Settings2.getString("SEMANTICS_detail_event_header_categories", StringResourceIds.categories);
    }
    public static String getEventShareWebsiteLink() {
        // Like the email export getters above, this passes no fallback, so an unset key is left to
        // the one-argument getString.
        return Settings2.getString("SEMANTICS_detail_event_share_website_link");
    }
    public static String getEventTypeSponsorHeader() {
        // The fallback is a literal written in code, not a StringResourceIds entry, so it stays
        // the same text whatever resource files the app ships.
        return Settings2.getString("SEMANTICS_detail_event_type_header_sponsor", "Sponsors");
    }
    public static String getShareNoteEmailSubject() {
        return Settings2.getString("SEMANTICS_detail_share_note_email_subject");
    }
    public static String getSearchPlaceholder() {
        // Reads a different key from getTagSearchPlaceholder, which falls back to
        // hint_search_tags, so the main search box and the tag search box can be configured
        // separately.
        return Settings2.getString("SEMANTICS_search_placeholder", StringResourceIds.search_hint);
    }
    public static String getSearchEmptyAttendeeTitle() {
        // The four search-empty pairs (attendee, event type, event and venue) each read their own
        // keys, but all share search_empty_title and search_empty_subtitle as fallbacks. With none
        // of the eight keys set, the four screens fall back to the same two resources.
        return Settings2.getString("SEMANTICS_search_empty_attendee_title", StringResourceIds.search_empty_title);
    }
    public static String getSearchEmptyAttendeeSubtitle() {
        return Settings2.getString("SEMANTICS_search_empty_attendee_subtitle", StringResourceIds.search_empty_subtitle);
    }
    public static String getSearchEmptyEventTypeTitle() {
        return Settings2.getString("SEMANTICS_search_empty_event_type_title", StringResourceIds.search_empty_title);
    }
    public static String getSearchEmptyEventTypeSubtitle() {
        return Settings2.getString("SEMANTICS_search_empty_event_type_subtitle", StringResourceIds.search_empty_subtitle);
    }
    public static String getSearchEmptyEventTitle() {
        return Settings2.getString("SEMANTICS_search_empty_event_title", StringResourceIds.search_empty_title);
    }
    public static String getSearchEmptyEventSubtitle() {
        return Settings2.getString("SEMANTICS_search_empty_event_subtitle", StringResourceIds.search_empty_subtitle);
    }
    public static String getSearchEmptyVenueSubtitle() {
        return Settings2.getString("SEMANTICS_search_empty_venue_subtitle", StringResourceIds.search_empty_subtitle);
    }
    public static String getSearchEmptyVenueTitle() {
        return Settings2.getString("SEMANTICS_search_empty_venue_title", StringResourceIds.search_empty_title);
    }
    public static String getEmptyViewNoResultsTitle() {
        // Uses empty_view_no_results_title as its fallback rather than the search-empty resources
        // above, so a general no-results view is configured apart from the search screens.
        return Settings2.getString("SEMANTICS_empty_view_no_results_title", StringResourceIds.empty_view_no_results_title);
    }
    public static String formatFavoritedRank(final Integer rank) {
        // Builds its result with String.format on the looked-up text, so the configured string is
        // a format pattern. If it were "Rank %d" and rank were 3, the result would be "Rank 3". A
        // null rank prints "null". A pattern with no specifier ignores the argument, and a pattern
        // with two specifiers throws MissingFormatArgumentException.
        return String.format(Settings2.getString("SEMANTICS_favorited_rank", StringResourceIds.favorited_rank), rank);
    }
    public static String getRegistrationPendingText() {
        // Each registration state has its own key: pending, registered, not registered and closed.
        // The first two fall back to eventdetail_ resources and the last two to plainly named
        // ones.
        return Settings2.getString("SEMANTICS_registration_pending", StringResourceIds.eventdetail_register_pending);
    }
    public static String getRegisteredText() {
        return Settings2.getString("SEMANTICS_registered", StringResourceIds.eventdetail_registered);
    }
    public static String getNotRegisteredText() {
        return Settings2.getString("SEMANTICS_not_registered", StringResourceIds.not_registered);
    }
    public static String getRegistrationClosedText() {
        return Settings2.getString("SEMANTICS_registration_closed", StringResourceIds.registration_closed);
    }
    public static String getNotFavoritableText() {
        // Favorite states follow the same one-key-per-state shape: not favoritable, favorited and
        // not favorited, each with a resource of matching name as the fallback.
        return Settings2.getString("SEMANTICS_not_favoritable", StringResourceIds.not_favoritable);
    }
    public static String getFavoritedText() {
        return Settings2.getString("SEMANTICS_favorited", StringResourceIds.favorited);
    }
    public static String getNotFavoritedText() {
        return Settings2.getString("SEMANTICS_not_favorited", StringResourceIds.not_favorited);
    }
    public static String getIntroNextButton() {
        // Reads SEMANTICS_intro_button_next with a resource fallback. getIntroButtonNext further
        // down reads SEMANTICS_button_intro_next with no fallback, so the two methods are not
        // interchangeable.
        return Settings2.getString("SEMANTICS_intro_button_next", StringResourceIds.no_thanks);
    }
    public static String getUpgradeAppMessage() {
        return Settings2.getString("SEMANITICS_upgrade_app", StringResourceIds.error_upgrade_app);
    }
    public static String getAttendeeUploadImageAlertTitle() {
        // The attendee upload-image alert title falls back to change_photo_dialog_title. The key
        // and the resource are named differently, so search for both when tracing this text.
        return Settings2.getString("SEMANTICS_detail_attendee_alert_upload_image_alert_title", StringResourceIds.change_photo_dialog_title);
    }
    public static String getEventDetailSubtitle(String key) {
        // Lower-cases the caller's key with the default locale before building the config key. For
        // example, "Speakers" becomes SEMANTICS_detail_event_speakers_subtitle. A null key throws
        // NullPointerException from toLowerCase. The result matches getDetailSubtitle with base
        // "event".
        return Settings2.getString("SEMANTICS_detail_event_" + key.toLowerCase() + "_subtitle");
    }
    public static String getEventDetailTitle(String key) {
        // Title twin of getEventDetailSubtitle. Key "Speakers" reads
        // SEMANTICS_detail_event_speakers_title, the same key getDetailTitle("event", "Speakers")
        // builds.
        return Settings2.getString("SEMANTICS_detail_event_" + key.toLowerCase() + "_title");
    }
    public static String getFavoriteDegreeTierLabel() {
        // Another literal fallback in code, the single word shown, rather than a resource.
        return Settings2.getString("SEMANTICS_favorite_degree_tier", "Tier");
    }
    public static String getFavoritesEmptySubtitle() {
        // The fallback comes from the deprecated getNoFavoritesSubtitle and is computed before the
        // outer lookup on every call. This gives a chain: the new key first, then
        // SEMANTICS_no_favorites_subtitle, then the no_favorites_subtitle resource.
        return Settings2.getString("SEMANTICS_favorites_empty_subtitle", getNoFavoritesSubtitle());
    }
    public static String getFavoritesEmptyTitle() {
        // The fallback is the older "SEMANTICS_no_favorites_title" lookup. It runs on every call,
        // before getString, whether or not the new key is set.
        return Settings2.getString("SEMANTICS_favorites_empty_title", getNoFavoritesTitle());
    }
    public static String getCategoryAllCellText() {
        // Differs from getEventCategoryAllText and getIndexCategoryAllText, which read their own
        // keys and take their fallback from the caller instead of StringResourceIds.all.
        return Settings2.getString("SEMANTICS_category_all_cell_text", StringResourceIds.all);
    }

    @Deprecated
    public static String getNoFavoritesSubtitle() {
        return Settings2.getString("SEMANTICS_no_favorites_subtitle", StringResourceIds.no_favorites_subtitle);
    }

    /**
     * Deprecated for outside callers, yet getFavoritesEmptyTitle depends on it, so it has to stay
     * while that method uses it.
     */
    @Deprecated
    public static String getNoFavoritesTitle() {
        return Settings2.getString("SEMANTICS_no_favorites_title", StringResourceIds.no_favorites_title);
    }
    public static String getFavoritesLoginTitle() {
        return Settings2.getString("SEMANTICS_favorites_login_title", StringResourceIds.favorites_login_title);
    }
    public static String getFavoritesLoginSubtitle() {
        return Settings2.getString("SEMANTICS_favorites_login_subtitle", StringResourceIds.favorites_login_subtitle);
    }
    public static String getFavoritesTbaSection() {
        // Fallback for the section that groups favorites under a to-be-announced heading is the
        // shared tba_section resource.
        return Settings2.getString("SEMANTICS_favorites_tba_section", StringResourceIds.tba_section);
    }
    public static String getFavoriteRemoveVote() {
        return Settings2.getString("SEMANTICS_favorite_remove_vote", StringResourceIds.favorite_remove_vote);
    }
    public static String getFavoriteVoteLabel() {
        // The key is SEMANTICS_favorite_vote but the fallback resource is favorite_voted. The two
        // names differ, which matters when searching for where this label comes from.
        return Settings2.getString("SEMANTICS_favorite_vote", StringResourceIds.favorite_voted);
    }
    public static String getFavoriteNotVotedLabel() {
        return Settings2.getString("SEMANTICS_favorite_not_voted", StringResourceIds.favorite_not_voted);
    }
    public static String getFavoriteVoteForThis() {
        // The four voting labels (remove vote, voted, not voted and vote for this) each read their
        // own key and resource. None falls back to another method here.
        return Settings2.getString("SEMANTICS_favorite_vote_for_this", StringResourceIds.favorite_vote_for_this);
    }
    public static String getActionLinksDisabledMessage() {
        // The links-disabled title and message are read separately, so an alert built from both
        // needs both keys configured for consistent custom text.
        return Settings2.getString("SEMANTICS_action_links_disabled_message", StringResourceIds.action_links_disabled_message);
    }
    public static String getActionLinksDisabledTitle() {
        return Settings2.getString("SEMANTICS_action_links_disabled_title", StringResourceIds.action_links_disabled_title);
    }
    public static String getActionNoPermissionMessage() {
        return Settings2.getString("SEMANTICS_action_no_permission_message", StringResourceIds.action_no_permission_message);
    }
    public static String getGameScoreHeadingText() {
        // The score heading falls back to game_header_stats_my_points. Key and resource names
        // differ.
        return Settings2.getString("SEMANTICS_actions_game_header_score_heading", StringResourceIds.game_header_stats_my_points);
    }
    public static String getActionsRules() {
        // The rules text has no fallback argument, so an unset key is handled entirely by the
        // one-argument getString.
        return Settings2.getString("SEMANTICS_actions_rules");
    }
    public static String getGameAddScanMessage() {
        // Message shown for adding a scan in the game flow. It falls back to
        // game_add_scan_message.
        return Settings2.getString("SEMANTICS_game_add_scan_message", StringResourceIds.game_add_scan_message);
    }
    public static String getAddReminderTitle() {
        // Add and edit reminder titles are separate keys with separate resource fallbacks, so a
        // caller picks one based on whether a reminder already exists.
        return Settings2.getString("SEMANTICS_detail_event_reminder_add", StringResourceIds.add_reminder);
    }
    public static String getEditReminderTitle() {
        return Settings2.getString("SEMANTICS_detail_event_reminder_edit", StringResourceIds.edit_reminder);
    }
    public static String getEditButtonTitle() {
        return Settings2.getString("SEMANTICS_edit_button", StringResourceIds.edit);
    }
    public static String getLoginSubtitleInstructions() {
        // The subtitle-instructions key falls back to empty_view_login_subtitle and the
        // info-instructions key below falls back to empty_view_login_title. Keep the pairing in
        // mind when changing either.
        return Settings2.getString("SEMANTICS_login_subtitle_info_instructions", StringResourceIds.empty_view_login_subtitle);
    }
    public static String getLoginInfoInstructions() {
        return Settings2.getString("SEMANTICS_login_info_instructions", StringResourceIds.empty_view_login_title);
    }
    public static String getFeedbackRequiredAlertMessage() {
        // A missing-answer alert falls back to feedback_answer_missing. The key and resource names
        // differ.
        return Settings2.getString("SEMANTICS_feedback_required_alert_message", StringResourceIds.feedback_answer_missing);
    }
    public static String getFeedbackRequiredLegend() {
        return Settings2.getString("SEMANTICS_feedback_required_legend", StringResourceIds.feedback_required_legend);
    }
    public static String getFeedbackLowDegreeLabel() {
        // The three degree labels map to points of the rating-scale resources: low uses
        // feedback_rating_scale_1, medium uses feedback_rating_scale_3 and high uses
        // feedback_rating_scale_5.
        return Settings2.getString("SEMANTICS_feedback_degree_label_low", StringResourceIds.feedback_rating_scale_1);
    }
    public static String getFeedbackMediumDegreeLabel() {
        return Settings2.getString("SEMANTICS_feedback_degree_label_medium", StringResourceIds.feedback_rating_scale_3);
    }
    public static String getFeedbackHighDegreeLabel() {
        return Settings2.getString("SEMANTICS_feedback_degree_label_high", StringResourceIds.feedback_rating_scale_5);
    }
    public static String getFeedbackFavsSyncErrorMessage() {
        // The favorites-sync error key falls back to feedback_submit_failed, so a failed submit
        // and a failed sync show the same text unless this key is set.
        return Settings2.getString("SEMANTICS_feedback_favs_sync_error_message", StringResourceIds.feedback_submit_failed);
    }
    public static String getFeedbackNoButtonText() {
        // The no and yes buttons fall back to the generic no and yes resources rather than
        // feedback-specific ones.
        return Settings2.getString("SEMANTICS_feedback_cell_no_button", StringResourceIds.no);
    }
    public static String getFeedbackYesButtonText() {
        return Settings2.getString("SEMANTICS_feedback_cell_yes_button", StringResourceIds.yes);
    }
    public static String getFeedbackSubmitSuccessBody() {
        return Settings2.getString("SEMANTICS_feedback_submit_success_body", StringResourceIds.feedback_submit_successful);
    }
    public static String getFeedbacksTabCompleted() {
        // Completed and pending tab labels are separate keys, each with a matching resource
        // fallback.
        return Settings2.getString("SEMANTICS_feedbacks_tab_completed", StringResourceIds.feedbacks_tab_completed);
    }
    public static String getFeedbacksTabPending() {
        return Settings2.getString("SEMANTICS_feedbacks_tab_pending", StringResourceIds.feedbacks_tab_pending);
    }
    public static String getEventCategoryAllText(final String defaultValue) {
        // The fallback is supplied by the caller instead of StringResourceIds, and it goes to
        // getString unchanged, including null.
        return Settings2.getString("SEMANTICS_event_category_all_cell_text", defaultValue);
    }
    public static String getIndexCategoryAllText(final String defaultValue) {
        // Same shape as getEventCategoryAllText but with the index key, so the event list and the
        // index list can label their all-cell differently.
        return Settings2.getString("SEMANTICS_index_category_all_cell_text", defaultValue);
    }
    public static String getAroundMeToggle() {
        return Settings2.getString("SEMANTICS_around_me_toggle", StringResourceIds.around_me_venue_toggle);
    }
    public static String getBeaconNotificationTitle() {
        return Settings2.getString("SEMANTICS_beacon_notification_title", StringResourceIds.beacon_notification_title);
    }
    public static String getBeaconInRangeTitle() {
        // The in-range beacon title falls back to around_me_venue_empty_title, the resource named
        // for the empty around-me view.
        return Settings2.getString("SEMANTICS_beacon_in_range_title", StringResourceIds.around_me_venue_empty_title);
    }
    /**
     * The generic SEMANTICS_share_my_schedule_intro_desc lookup runs first on every call, even
     * when the code-specific key is set. The code is appended as is, so "abc" reads
     * SEMANTICS_share_my_schedule_intro_see_whos_here_text_abc, and a null code, through string
     * concatenation, reads ..._see_whos_here_text_null.
     */
    public static String getShareScheduleSeeWhosHereText(final String code) {
        // if see whose text not found, fall back to generic see-whos-here text
        return Settings2.getString("SEMANTICS_share_my_schedule_intro_see_whos_here_text_"
                + code, Settings2.getString("SEMANTICS_share_my_schedule_intro_desc"));

    }
    /**
     * Same eager nested lookup as the see-whos-here method, but the generic fallback is the intro
     * title key. Passing code "abc" to both reads the two parallel keys, ..._connect_text_abc and
     * ..._see_whos_here_text_abc.
     */
    public static String getShareScheduleConnectText(final String code) {
        // if connect text not found, fall back to generic connect text
        return Settings2.getString("SEMANTICS_share_my_schedule_intro_connect_text_" + code,
                Settings2.getString("SEMANTICS_share_my_schedule_intro_title"));
    }
    /**
     * The code is appended unchanged. No generic default is passed here, so a code with no entry
     * gets whatever getString returns for a lone key.
     */
    public static String getShareScheduleConnectButtonTitle(final String code) {
        return Settings2.getString("SEMANTICS_share_my_schedule_connect_button_title_" + code);
    }
    public static String getSettingsAttendeeSectionTitle() {
        return Settings2.getString("SEMANTICS_settings_attendee_section_title", StringResourceIds.settings_attendee_section_title);
    }
    public static String getSettingsAttendeeSectionSubtitle() {
        return Settings2.getString("SEMANTICS_settings_attendee_section_subtitle", StringResourceIds.settings_attendee_section_subtitle);
    }
    public static String getSettingsAttendeeOptInText() {
        // Opt-in text, opt-in subtitle and opt-out text are three independent keys. Showing a
        // toggle with its subtitle needs the first two.
        return Settings2.getString("SEMANTICS_settings_attendee_optin", StringResourceIds.settings_attendee_list_opt_in);
    }
    public static String getSettingsAttendeeOptInSubtitle() {
        return Settings2.getString("SEMANTICS_settings_attendee_optin_subtitle", StringResourceIds.settings_attendee_list_opt_in_subtitle);
    }
    public static String getSettingsAttendeeOptOutText() {
        return Settings2.getString("SEMANTICS_settings_attendee_optout", StringResourceIds.settings_attendee_list_opt_out);
    }
    public static String getSettingsAnalyticsSectionTitle() {
        return Settings2.getString("SEMANTICS_settings_analytics_section_title", StringResourceIds.settings_analytics_section_title);
    }
    public static String getSettingsAnalyticsOptInTitle() {
        return Settings2.getString("SEMANTICS_settings_analytics_optin_title", StringResourceIds.settings_analytics_optin_title);
    }
    public static String getSettingsAnalyticsUserTrackingOptInTitle() {
        // Separate from the analytics opt-in title above, so general analytics and user tracking
        // can carry different wording.
        return Settings2.getString("SEMANTICS_settings_analytics_user_tracking_optin_title", StringResourceIds.settings_analytics_user_tracking_optin_title);
    }
    public static String getSettingsBeaconsText() {
        return Settings2.getString("SEMANTICS_settings_beacons", StringResourceIds.settings_beacons);
    }
    public static String getSettingsBeaconsSubtitle() {
        return Settings2.getString("SEMANTICS_settings_beacons_subtitle", StringResourceIds.settings_beacons_subtitle);
    }
    public static String getSettingsNotificationSectionTitle() {
        return Settings2.getString("SEMANTICS_settings_notification_section_title", StringResourceIds.settings_notification_section_title);
    }
    public static String getSettingsNotificationSectionSubtitle() {
        return Settings2.getString("SEMANTICS_settings_notification_section_subtitle", StringResourceIds.settings_notification_section_subtitle);
    }
    public static String getSettingsEmailOptIn() {
        // Email, push and direct-message preferences each read their own keys, following the same
        // opt-in, subtitle and (for email and direct messages) opt-out layout.
        return Settings2.getString("SEMANTICS_settings_email_optin", StringResourceIds.settings_email_opt_in);
    }
    public static String getSettingsEmailOptInSubtitle() {
        return Settings2.getString("SEMANTICS_settings_email_optin_subtitle", StringResourceIds.settings_email_opt_in_subtitle);
    }
    public static String getSettingsEmailOptOut() {
        return Settings2.getString("SEMANTICS_settings_email_optout", StringResourceIds.settings_email_opt_out);
    }
    public static String getSettingsPushOptIn() {
        return Settings2.getString("SEMANTICS_settings_push_optin", StringResourceIds.settings_push_opt_in);
    }
    public static String getSettingsPushOptInSubtitle() {
        return Settings2.getString("SEMANTICS_settings_push_optin_subtitle", StringResourceIds.settings_push_opt_in_subtitle);
    }
    public static String getSettingsPushLocation() {
        // The push-location text and its subtitle are separate keys, with fallbacks named after
        // the same setting.
        return Settings2.getString("SEMANTICS_settings_push_location", StringResourceIds.settings_push_location);
    }
    public static String getSettingsPushLocationSubtitle() {
        return Settings2.getString("SEMANTICS_settings_push_location_subtitle", StringResourceIds.settings_push_location_subtitle);
    }
    public static String getSettingsDirectMessageOptIn() {
        return Settings2.getString("SEMANTICS_settings_direct_message_optin", StringResourceIds.settings_direct_message_opt_in);
    }
    public static String getSettingsDirectMessageOptInSubtitle() {
        return Settings2.getString("SEMANTICS_settings_direct_message_optin_subtitle", StringResourceIds.settings_direct_message_opt_in_subtitle);
    }
    public static String getSettingsDirectMessageOptOut() {
        return Settings2.getString("SEMANTICS_settings_direct_message_optout", StringResourceIds.settings_direct_message_opt_out);
    }
    public static String getIntroButtonNext() {
        // No fallback argument, unlike getIntroNextButton, which reads a differently ordered key
        // with the no_thanks resource.
        return Settings2.getString("SEMANTICS_button_intro_next");
    }
    public static String getStreamAnonymousName() {
        // Name shown for anonymous stream posts. The moderator name below uses its own key and
        // resource.
        return Settings2.getString("SEMANTICS_stream_anonymous_name", StringResourceIds.session_live_stream_anonymous);
    }
    public static String getStreamModeratorName() {
        return Settings2.getString("SEMANTICS_stream_moderator_name", StringResourceIds.session_live_stream_message_moderator);
    }
    public static String getSnackbarNetworkDownloadButton() {
        // Here the config key and the StringResourceIds field carry the same name, so one search
        // finds both. The same holds for the five network-download getters that follow and the
        // close-app getters further down.
        return Settings2.getString("SEMANITICS_snackbar_network_download_button", StringResourceIds.SEMANITICS_snackbar_network_download_button);
    }
    public static String getSnackbarNetworkDownloadMessage() {
        return Settings2.getString("SEMANITICS_snackbar_network_download_message", StringResourceIds.SEMANITICS_snackbar_network_download_message);
    }
    public static String getDialogNetworkDownloadPositive() {
        return Settings2.getString("SEMANITICS_dialog_network_download_positive", StringResourceIds.SEMANITICS_dialog_network_download_positive);
    }
    public static String getDialogNetworkDownloadMessage() {
        return Settings2.getString("SEMANITICS_dialog_network_download_message", StringResourceIds.SEMANITICS_dialog_network_download_message);
    }
    public static String getDialogNetworkDownloadNegative() {
        return Settings2.getString("SEMANITICS_dialog_network_download_negative", StringResourceIds.SEMANITICS_dialog_network_download_negative);
    }
    public static String getDialogNetworkDownloadTitle() {
        return Settings2.getString("SEMANITICS_dialog_network_download_title", StringResourceIds.SEMANITICS_dialog_network_download_title);
    }
    public static String getDialogReadCalendarRequest() {
        // Read and write calendar requests are separate keys, so a caller asking for one
        // permission uses only the matching getter.
        return Settings2.getString("SEMANTICS_dialog_read_calendar_request", StringResourceIds.dialog_read_calendar_request);
    }
    public static String getDialogWriteCalendarRequest() {
        return Settings2.getString("SEMANTICS_dialog_write_calendar_request", StringResourceIds.dialog_write_calendar_request);
    }
    public static String getCloseAppMessage() {
        // The close-app message, positive button and negative button are three keys. A
        // confirmation dialog built from them needs all three configured for fully custom text.
        return Settings2.getString("SEMANITICS_close_app_message", StringResourceIds.SEMANITICS_close_app_message);
    }

    public static String getCloseAppPositive() {
        return Settings2.getString("SEMANITICS_close_app_positive", StringResourceIds.SEMANITICS_close_app_positive);
    }

    public static String getCloseAppNegative() {
        return Settings2.getString("SEMANITICS_close_app_negative", StringResourceIds.SEMANITICS_close_app_negative);
    }

    public static String getMediaPlayerError() {
        return Settings2.getString("SEMANTICS_media_player_error", StringResourceIds.media_player_error);
    }

    public static String getLoginDialogForgotPasswordText() {
        return Settings2.getString("SEMANTICS_login_dialog_forgot_password_text", StringResourceIds.sync_forgot_password);
    }

    public static String getLoginDialogSignUpText() {
        return Settings2.getString("SEMANTICS_login_dialog_sign_up_text", StringResourceIds.sync_new_user_sign_up);
    }

    public static String getLoginDialogAccountHelpText() {
        return Settings2.getString("SEMANTICS_login_dialog_account_help_text", StringResourceIds.sync_account_help);
    }

    public static String getLoginDialogFailureMessage() {
        // The failure-dialog message falls back to login_password_error_message, not to the
        // generic login-failure text used by getLoginErrorGenericMessage.
        return Settings2.getString("SEMANTICS_login_dialog_failure_dialog_message", StringResourceIds.login_password_error_message);
    }

    public static String getLoginDialogSupportText() {
        return Settings2.getString("SEMANTICS_login_dialog_support_text", StringResourceIds.sync_email_support);
    }

    public static String getLoginErrorMandatoryPassword() {
        // The mandatory-password and mandatory-username errors are separate keys, so each empty
        // field can carry its own message.
        return Settings2.getString("SEMANTICS_login_error_mandatory_password", StringResourceIds.attendee_signin_mandatory_password);
    }

    public static String getLoginErrorMandatoryUsername() {
        return Settings2.getString("SEMANTICS_login_error_mandatory_username", StringResourceIds.attendee_signin_mandatory_username);
    }

    public static String getLoginErrorGenericMessage() {
        return Settings2.getString("SEMANTICS_login_error_generic_message", StringResourceIds.login_failed_generic_msg);
    }

    public static String getLoginHintUsername() {
        // The username and password hints fall back to attendee_auth_ resources, not to login_
        // ones.
        return Settings2.getString("SEMANTICS_login_hint_username", StringResourceIds.attendee_auth_username);
    }

    public static String getLoginHintPassword() {
        return Settings2.getString("SEMANTICS_login_hint_password", StringResourceIds.attendee_auth_password);
    }

    public static String getLoginTitle() {
        // Shares the login_to_your_account fallback with getMyProfileLoginTitle, so the two read
        // the same text until either key is set.
        return Settings2.getString("SEMANTICS_login_title", StringResourceIds.login_to_your_account);
    }

    public static String getAttendeeFavoritesListTitle() {
        return Settings2.getString("SEMANTICS_title_list_favorites_attendee", StringResourceIds.title_list_favorites_attendee);
    }

    public static String getFeedbackListTitle() {
        return Settings2.getString("SEMANTICS_title_list_feedback", StringResourceIds.title_list_feedback);
    }

    public static String getMyProfileRolesTileTitle() {
        return Settings2.getString("SEMANTICS_my_profile_roles_tile_title", StringResourceIds.my_profile_roles_tile_title);
    }

    public static String getMyProfileViewWebProfile() {
        // Web-profile link text falls back to attendee_my_profile_view_profile.
        return Settings2.getString("SEMANTICS_my_profile_view_webprofile", StringResourceIds.attendee_my_profile_view_profile);
    }

    public static String getMyProfileLoggedInTitle() {
        return Settings2.getString("SEMANTICS_my_profile_logged_in_title", StringResourceIds.attendee_my_profile);
    }

    public static String getMyProfileLoginTitle() {
        return Settings2.getString("SEMANTICS_my_profile_login_title", StringResourceIds.login_to_your_account);
    }

    public static String getMyProfileLoginSubtitle() {
        // The my-profile login subtitle falls back to login_to_your_account_subtitle, pairing with
        // the shared title resource above.
        return Settings2.getString("SEMANTICS_my_profile_login_subtitle", StringResourceIds.login_to_your_account_subtitle);
    }

    public static String getSessionLiveStreamComposerPost() {
        return Settings2.getString("SEMANTICS_session_live_stream_composer_post", StringResourceIds.session_live_stream_composer_post);
    }

    public static String getSessionLiveStreamLoginTitle() {
        // The live-stream and live-polls login titles fall back to list_messages_login and
        // list_polls_login, not to the general login resources.
        return Settings2.getString("SEMANTICS_session_live_stream_login_title", StringResourceIds.list_messages_login);
    }

    public static String getSessionLiveStreamNotOpenedYetTitle() {
        return Settings2.getString("SEMANTICS_session_live_stream_not_opened_yet_title", StringResourceIds.session_live_stream_not_opened_yet_title);
    }

    public static String getSessionLiveStreamPermission() {
        return Settings2.getString("SEMANTICS_session_live_stream_permission", StringResourceIds.session_live_stream_permission);
    }

    public static String getSessionLivePollsLoginTitle() {
        return Settings2.getString("SEMANTICS_session_live_polls_login_title", StringResourceIds.list_polls_login);
    }

    public static String getAttendeeDeepLinkTitle() {
        return Settings2.getString("SEMANTICS_attendee_deep_link_title", StringResourceIds.SEMANTICS_attendee_deep_link_title);
    }

    public static String getAttendeesPermissionSubtitle() {
        // Shares the no_permission_attendee_list fallback with getNoPermissionAttendeeList but
        // reads a different key, so the two can be configured apart.
        return Settings2.getString("SEMANTICS_attendees_permission_view_subtitle", StringResourceIds.no_permission_attendee_list);
    }

    public static String getNoPermissionAttendeeList() {
        return Settings2.getString("SEMANTICS_no_permission_attendee_list", StringResourceIds.no_permission_attendee_list);
    }

    public static String getAttendeeDirectMessageEmpty() {
        return Settings2.getString("SEMANTICS_attendee_direct_message_empty", StringResourceIds.attendee_direct_message_empty);
    }

    public static String getAttendeeListNoBadge() {
        return Settings2.getString("SEMANTICS_attendee_list_no_badge", StringResourceIds.attendee_list_no_badge);
    }

    public static String getAttendeeListTitle() {
        return Settings2.getString("SEMANTICS_attendee_list_attendees_title", "");
    }

    public static String getAttendeeLoginButtonTitle() {
        // The login button on attendee screens falls back to attendee_list_login.
        return Settings2.getString("SEMANTICS_attendee_login_button_title", StringResourceIds.attendee_list_login);
    }

    public static String getAttendeeCategorySelectionMessage() {
        return Settings2.getString("SEMANTICS_attendee_category_selection_message", StringResourceIds.attendee_profile_select_categories_message);
    }

    public static String getOptedOutAttendeeName() {
        return Settings2.getString("SEMANTICS_opted_out_attendee_name", StringResourceIds.SEMANTICS_opted_out_attendee_name);
    }

    public static String getFriendScheduleEmptyMessage() {
        return Settings2.getString("SEMANTICS_details_friend_schedule_empty_message", StringResourceIds.SEMANTICS_details_friend_schedule_empty_message);
    }

    public static String getCancelRegistrationTitle() {
        // Falls back to schedule_event_registered_positive_button, while getRegisterButtonTitle
        // uses schedule_event_unregistered_positive_button. The action offered for a registered
        // item is cancellation.
        return Settings2.getString("SEMANTICS_cancel_registration", StringResourceIds.schedule_event_registered_positive_button);
    }

    public static String getSearchEventHeaderM() {
        return Settings2.getString("SEMANTICS_search_event_header_M", "");
    }

    public static String getScheduleHeaderTitle() {
        // The default is the empty string, as in getSearchIndexHeaderM.
        return Settings2.getString("SEMANTICS_schedule_header_title", "");
    }

    public static String getLeaderboardRationale() {
        // The fallback sentence is a literal in code, so it is not drawn from any resource.
        return Settings2.getString("SEMANTICS_leaderboard_rationale",
                "To appear on the leaderboard, your profile must be visible to other attendees.");
    }

    public static String getNoMembershipMessage() {
        // Multi-event membership and ended-event messages use literal fallbacks. The
        // unavailable-event message below uses a resource instead.
        return Settings2.getString("SEMANTICS_multi_event_no_membership",
                "You do not have an active membership for this event.");
    }

    public static String getEventEndedMessage() {
        return Settings2.getString("SEMANTICS_multi_event_event_ended", "This event has ended.");
    }

    public static String getEventUnavailableMessage() {
        // Shares multievent_inactive_event as its fallback with getPastEventInactiveTitle.
        return Settings2.getString("SEMANTICS_multi_event_event_unavailable", StringResourceIds.multievent_inactive_event);
    }

    public static String getSearchIndexHeaderM() {
        return Settings2.getString("SEMANTICS_search_index_header_M", "");
    }

    public static String getPasswordlessLoginButton() {
        // Button text and confirmation text for passwordless login are separate keys with matching
        // resources.
        return Settings2.getString("SEMANTICS_account_help_action_passwordless_login_button", StringResourceIds.account_help_action_passwordless_login_button);
    }

    public static String getPasswordlessLoginSentText() {
        return Settings2.getString("SEMANTICS_account_help_action_passwordless_login_sent", StringResourceIds.account_help_action_passwordless_login_sent);
    }

    public static String getSemanticsString(final String key, final int fallbackId) {
        // Prepends SEMANTICS_ to the key, so callers pass the key without it. For example,
        // "search_placeholder" reads SEMANTICS_search_placeholder with the caller's fallback id,
        // and "SEMANTICS_x" would read SEMANTICS_SEMANTICS_x.
        return Settings2.getString("SEMANTICS_" + key, fallbackId);
    }

    public static String getSemanticsStringOrDefault(final String key, final String fallbackMessage) {
        // Same prefixing as getSemanticsString, but the fallback is a string the caller provides
        // instead of an id.
        return Settings2.getString("SEMANTICS_" + key, fallbackMessage);
    }

    public static String getDetailSubtitle(final String base, final String key) {
        // Only key is lower-cased, with the default locale; base is inserted as given. Base
        // "venue" and key "Hours" read SEMANTICS_detail_venue_hours_subtitle. A null key throws
        // NullPointerException, while a null base becomes "null" in the key.
        return Settings2.getString("SEMANTICS_detail_" + base + "_" + key.toLowerCase() + "_subtitle");
    }

    public static String getDetailTitle(final String base, final String key) {
        // Title counterpart of getDetailSubtitle. Base "venue" and key "Hours" read
        // SEMANTICS_detail_venue_hours_title.
        return Settings2.getString("SEMANTICS_detail_" + base + "_" + key.toLowerCase() + "_title");
    }

    public static String getCallActionText(final String itemType) {
        // itemType is inserted unchanged, not lower-cased as in getDetailTitle. "attendee" reads
        // SEMANTICS_detail_attendee_action_call, while "Attendee" would read a different key.
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_call", StringResourceIds.Call);
    }

    public static String getExchangeEmailActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_exchange_email", StringResourceIds.email);
    }

    public static String getGooglePlayActionText(final String itemType) {
        // Every action-text getter from here to the video one builds
        // SEMANTICS_detail_<itemType>_action_<action> and falls back to a resource for that action
        // alone.
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_google_play", StringResourceIds.eventdetail_action_google_play);
    }

    public static String getPlayMusicActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_play_music", StringResourceIds.Listen);
    }

    public static String getFacebookActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_view_facebook", StringResourceIds.visit_facebook_page);
    }

    public static String getLinkedInActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_view_linkedin", StringResourceIds.visit_linkedin);
    }

    public static String getTwitterActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_view_twitter", StringResourceIds.visit_twitter);
    }

    public static String getWebsiteActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_visit_website", StringResourceIds.visit_website);
    }

    public static String getWatchVideoActionText(final String itemType) {
        return Settings2.getString("SEMANTICS_detail_" + itemType + "_action_watch_video", StringResourceIds.Play_Video);
    }

    public static String getFavoriteAddActionText(final String base) {
        // Base is inserted unchanged. The add and added texts form a before-and-after pair for the
        // favorite button on a detail screen.
        return Settings2.getString("SEMANTICS_detail_" + base + "_favorite_add", StringResourceIds.add_to_my_favorites);
    }

    public static String getFavoriteAddedText(final String base) {
        return Settings2.getString("SEMANTICS_detail_" + base + "_favorite_added", StringResourceIds.added_to_my_favorites);
    }

    public static String getChangeFavoriteRank() {
        return Settings2.getString("SEMANTICS_change_favorite_rank", StringResourceIds.change_favorite_rank);
    }

    public static String getAddToFavoritesText() {
        // Shares the add_to_my_favorites fallback with getFavoriteAddActionText but reads a key
        // with no item type in it.
        return Settings2.getString("SEMANTICS_add_to_my_favorites", StringResourceIds.add_to_my_favorites);
    }

    public static String getRemoveFromMyFavorites() {
        return Settings2.getString("SEMANTICS_remove_from_my_favorites", StringResourceIds.remove_from_my_favorites);
    }

    public static String getGameRewardShareMessage() {
        return Settings2.getString("SEMANTICS_game_reward_general_share_msg", "");
    }

    public static String getGameScannerOfflineAlertMessage() {
        // Offline alert for the game scanner falls back to game_add_offline.
        return Settings2.getString("SEMANTICS_game_action_scanner_offline_alert_message", StringResourceIds.game_add_offline);
    }

    public static String getScanMethodQrTitle() {
        return Settings2.getString("SEMANTICS_actions_scan_method_prompt_qr_title", StringResourceIds.game_code_qr_scan_method);
    }

    public static String getScanManualHint() {
        // Manual-entry hint and message fall back to game_add_manual_hint and
        // game_add_manual_title. The message key maps to the title resource.
        return Settings2.getString("SEMANTICS_actions_scan_method_prompt_manual_hint", StringResourceIds.game_add_manual_hint);
    }

    public static String getScanManualMessage() {
        return Settings2.getString("SEMANTICS_actions_scan_method_prompt_manual_message", StringResourceIds.game_add_manual_title);
    }

    public static String getFacebookPublicProfileDeniedMessage() {
        return Settings2.getString("SEMANTICS_facebook_permission_public_profile_denied", StringResourceIds.facebook_permission_public_profile_denied);
    }

    public static String getCreateAccountEmailInvalidFormatMessage() {
        return Settings2.getString("SEMANTICS_create_account_email_invalid_format_message", StringResourceIds.create_account_email_invalid_format_message);
    }

    public static String getCreateAccountEmailShortMessage(final int minLength) {
        // Replaces every literal {:minLength:} in the looked-up text with the number. "At least
        // {:minLength:} characters" with 6 becomes "At least 6 characters". Text without the
        // placeholder is returned unchanged.
        return Settings2.getString("SEMANTICS_create_account_email_short_message", StringResourceIds.create_account_email_short_message).replace(
                "{:minLength:}", Integer.toString(minLength));
    }

    public static String getCreateAccountNumberInvalidMessage() {
        return Settings2.getString("SEMANTICS_create_account_number_invalid_message", StringResourceIds.create_account_number_invalid_message);
    }

    public static String getCreateAccountNumberShortMessage(final int minLength) {
        // Same placeholder rule as the email and password length messages: every {:minLength:}
        // becomes the decimal form of minLength.
        return Settings2.getString("SEMANTICS_create_account_number_short_message", StringResourceIds.create_account_number_short_message)
                .replace("{:minLength:}", Integer.toString(minLength));
    }

    public static String getCreateAccountPasswordsMismatchMessage() {
        return Settings2.getString("SEMANTICS_create_account_passwords_mismatch_message", StringResourceIds.create_account_passwords_mismatch_message);
    }

    public static String getCreateAccountPasswordShortMessage(final int minLength) {
        // Password-length message with the same {:minLength:} substitution. A negative minLength
        // is inserted with its minus sign.
        return Settings2.getString("SEMANTICS_create_account_password_short_message", StringResourceIds.create_account_password_short_message)
                .replace("{:minLength:}", Integer.toString(minLength));
    }

    public static String getCreateAccountConfirmPasswordHintText() {
        return Settings2.getString("SEMANTICS_create_account_field_confirm_password_default_hint_text", StringResourceIds.create_account_field_confirm_password_default_hint_text);
    }

    public static String getCreateAccountFieldsMismatchMessage(final String title, final String matchingTitle) {
        // Null titles become empty strings because String.replace throws NullPointerException on a
        // null replacement.
        final String fieldTitle = title != null ? title : "";
        final String matchingFieldTitle = matchingTitle != null ? matchingTitle : "";
        // fieldTitle is substituted before matchingFieldTitle. "{:fieldTitle:} must match
        // {:matchingFieldTitle:}" with "Email" and "Confirm Email" gives "Email must match Confirm
        // Email". A fieldTitle that itself contains {:matchingFieldTitle:} would be replaced again
        // in the second pass.
        return Settings2.getString("SEMANTICS_create_account_confirm_fields_mismatch_message",
                                    StringResourceIds.create_account_field_mismatch_message)
                .replace("{:fieldTitle:}", fieldTitle).replace("{:matchingFieldTitle:}", matchingFieldTitle);
    }

    public static String getCreateAccountTextShortMessage(final int minLength) {
        // Generic text-field length message, with the same {:minLength:} substitution as the other
        // create-account length messages.
        return Settings2.getString("SEMANTICS_create_account_text_short_message", StringResourceIds.create_account_text_short_message)
                .replace("{:minLength:}", Integer.toString(minLength));
    }

    public static JSONObject getGameIntroInstructions() {
        // Reads a JSON object through getJSONObject with no fallback, so callers must handle
        // whatever that method returns for an unset key.
        return Settings2.getJSONObject("SEMANTICS_game_intro_instructions");
    }

    public static String getCreateAccountSubmitButtonTitle() {
        return Settings2.getString("SEMNATICS_create_account_submit_button_title", StringResourceIds.create_account_btn);
    }

    public static String getMapDownloadText() {
        return Settings2.getString("SEMANTICS_map_download_text", StringResourceIds.map_overlay_downloading);
    }

    public static String getMapInstallText() {
        // The install text falls back to map_overlay_initialising, paired with the downloading
        // resource above.
        return Settings2.getString("SEMANTICS_map_install_text", StringResourceIds.map_overlay_initialising);
    }

    public static String getMapOverlayUnavailableToast() {
        return Settings2.getString("SEMANTICS_map_overlay_unavailable_toast", StringResourceIds.map_overlay_unavailable_toast);
    }

    public static String getMapRegionSelectButtonTitle() {
        // The fallback is getMapMultipleMapsButtonName, computed first on every call. This chains
        // the region key, then SEMANTICS_mapregion_button_name_multiple_maps, then whatever the
        // one-argument getString returns.
        return Settings2.getString("SEMANTICS_map_region_select_button_title", getMapMultipleMapsButtonName());
    }

    public static String getMapMultipleMapsButtonName() {
        // Used as the fallback by getMapRegionSelectButtonTitle, so changing its key also changes
        // that method's result when the region key is unset.
        return Settings2.getString("SEMANTICS_mapregion_button_name_multiple_maps");
    }

    public static String getVenueNameFallback() {
        return Settings2.getString("SEMANTICS_venue_name_fallback", StringResourceIds.VenueTBA);
    }

    public static String getMapsFloorplansList() {
        return Settings2.getString("SEMANTICS_maps_floorplans_list", StringResourceIds.maps);
    }

    public static String getVenueListActionBarText() {
        return Settings2.getString("SEMANTICS_actionbar_venue_list_text", StringResourceIds.title_venue_list);
    }

    public static String getVenueMapActionBarText() {
        // The map action-bar text uses a literal fallback, while the list action-bar text above
        // uses a resource.
        return Settings2.getString("SEMANTICS_actionbar_venue_map_text", "Map");
    }

    public static String getVenueDirectionsAction() {
        return Settings2.getString("SEMANTICS_detail_venue_action_get_directions", StringResourceIds.Directions);
    }

    public static String getSearchVenueHeaderM() {
        return Settings2.getString("SEMANTICS_search_venue_header_M");
    }

    public static String getVotingAlreadyVotedMessage() {
        // Literal fallback in code for the already-voted message.
        return Settings2.getString("SEMANTICS_voting_already_voted", "You already voted in this category, please unselect your vote before.");
    }

    public static String getSyncFavoritableAlertMessage() {
        return Settings2.getString("SEMANTICS_sync_favoritable_alert_message", StringResourceIds.error_favorite_unfavoritable);
    }

    public static String getFavoriteAlertTitle() {
        // The favorite alert title falls back to the generic warning resource, so it matches other
        // warnings until configured.
        return Settings2.getString("SEMANTICS_favorite_alert_title", StringResourceIds.warning);
    }

    public static String getFavoriteConflictFavoriteMessage() {
        // Favorite and unfavorite conflict messages are separate keys, chosen by the caller
        // depending on the action taken.
        return Settings2.getString("SEMANTICS_favorite_conflict_alert_message_favorite", StringResourceIds.SEMANTICS_favorite_conflict_alert_message_favorite);
    }

    public static String getFavoriteConflictUnfavoriteMessage() {
        return Settings2.getString("SEMANTICS_favorite_conflict_alert_message_unfavorite", StringResourceIds.SEMANTICS_favorite_conflict_alert_message_unfavorite);
    }

    public static String getFavoriteAlertMessage() {
        return Settings2.getString("SEMANTICS_favorite_alert_message", StringResourceIds.warning_favorite_alert_message);
    }

    public static String getShareMySchedInviteBody() {
        // Invite subject and body are separate keys. A share message built from both needs both
        // set for custom text.
        return Settings2.getString("SEMANTICS_share_my_sched_invite_body", StringResourceIds.share_my_sched_invite_body);
    }

    public static String getShareMySchedInviteSubject() {
        return Settings2.getString("SEMANTICS_share_my_sched_invite_subject", StringResourceIds.share_my_sched_invite_subject);
    }

    public static String getShareMyScheduleActivatedTitle() {
        // The activated title and post have no fallback argument and rely on the one-argument
        // getString.
        return Settings2.getString("SEMANTICS_share_my_schedule_activated_title");
    }

    public static String getShareMyScheduleActivatedPost() {
        return Settings2.getString("SEMANTICS_share_my_schedule_activated_post");
    }

    public static String getFilterScreenCategories() {
        return Settings2.getString("SEMANTICS_filter_screen_categories", StringResourceIds.filters_categories);
    }

    public static String getFilterScreenFilter() {
        return Settings2.getString("SEMANTICS_filter_screen_filter", StringResourceIds.filters);
    }

    public static String getTagSearchPlaceholder() {
        return Settings2.getString("SEMANTICS_tag_selection_search_placeholder_text", StringResourceIds.hint_search_tags);
    }

    public static String getSectionAddTagButton() {
        // The add-tag button and description reuse a StringResourceIds field whose name differs
        // from the key's prefix, so search for the field name on its own.
        return Settings2.getString("SEMANITICS_section_add_tag_button", StringResourceIds.section_add_tag_button);
    }

    public static String getSectionAddTagDescription() {
        return Settings2.getString("SEMANITICS_section_add_tag_description", StringResourceIds.section_add_tag_description);
    }

    public static String getSectionEditTags() {
        return Settings2.getString("SEMANTICS_section_edit_tags", StringResourceIds.section_edit_tags);
    }

    public static String getNotesEmptySubtitle() {
        // Empty-notes title and subtitle fall back to no_notes_ resources, the notes counterpart
        // of the favorites empty-state pair.
        return Settings2.getString("SEMANTICS_notes_empty_subtitle", StringResourceIds.no_notes_subtitle);
    }

    public static String getNotesEmptyTitle() {
        return Settings2.getString("SEMANTICS_notes_empty_title", StringResourceIds.no_notes_title);
    }

    public static String getNotesExportButtonTitle() {
        return Settings2.getString("SEMANTICS_notes_edit_export_button_title", StringResourceIds.export_notes);
    }

    public static String getNotesFooterExportButton() {
        return Settings2.getString("SEMANTICS_notes_footer_export_button", StringResourceIds.export_all_notes);
    }

    public static String getNotesPlaceholderText() {
        // Placeholder in the note editor falls back to enter_your_notes_here.
        return Settings2.getString("SEMANTICS_notes_edit_placeholder_text", StringResourceIds.enter_your_notes_here);
    }

    public static String getRegisterButtonTitle() {
        return Settings2.getString("SEMANTICS_register", StringResourceIds.schedule_event_unregistered_positive_button);
    }

    public static String getRegistrationConflictAffirmativeButtonTitle() {
        // Single-conflict and multiple-conflict affirmative buttons both fall back to the proceed
        // resource.
        return Settings2.getString("SEMANTICS_registration_conflict_affirmative_button_title", StringResourceIds.proceed);
    }

    public static String getRegistrationConflictAlertTitle() {
        return Settings2.getString("SEMANTICS_registration_conflict_alert_title", StringResourceIds.registration_conflict_title);
    }

    public static String getRegistrationConflictMultipleAffirmativeButtonTitle() {
        return Settings2.getString("SEMANTICS_registration_conflict_multiple_alert_affirmative_button_title", StringResourceIds.proceed);
    }

    public static String getRegistrationConflictMultipleMessage() {
        return Settings2.getString("SEMANTICS_registration_conflict_multiple_alert_message", StringResourceIds.SEMANTICS_registration_conflict_multiple_alert_message);
    }

    public static String getRegistrationConflictMultipleNegativeButtonTitle() {
        // Uses the platform's android.R.string.cancel as the fallback instead of an app resource.
        // getRegistrationConflictNegativeButtonTitle does the same.
        return Settings2.getString("SEMANTICS_registration_conflict_multiple_alert_negative_button_title", android.R.string.cancel);
    }

    public static String getRegistrationConflictMultipleTitle() {
        return Settings2.getString("SEMANTICS_registration_conflict_multiple_alert_title", StringResourceIds.SEMANTICS_registration_conflict_multiple_alert_title);
    }

    public static String getRegistrationConflictRegisterMessage() {
        return Settings2.getString("SEMANTICS_registration_conflict_alert_message_register", StringResourceIds.SEMANTICS_registration_conflict_alert_message_register);
    }

    public static String getRegistrationConflictUnregisterMessage() {
        return Settings2.getString("SEMANTICS_registration_conflict_alert_message_unregister", StringResourceIds.SEMANTICS_registration_conflict_alert_message_unregister);
    }

    public static String getRegistrationConflictNegativeButtonTitle() {
        return Settings2.getString("SEMANTICS_registration_conflict_negative_button_title", android.R.string.cancel);
    }

    public static String getRegistrationInProgressMessage() {
        // The in-progress key falls back to SEMANTICS_registration_pending_message, so key and
        // field names differ here.
        return Settings2.getString("SEMANTICS_registration_conflict_registration_in_progress_alert_message", StringResourceIds.SEMANTICS_registration_pending_message);
    }

    public static String getRegistrationConflictRemovalError() {
        return Settings2.getString("SEMANTICS_registration_conflict_removal_error", StringResourceIds.SEMANTICS_registration_conflict_removal_error);
    }

    public static String getRegistrationUnauthorizedMessage() {
        return Settings2.getString("SEMANTICS_registration_unauthorized_message", StringResourceIds.registration_unauthorized);
    }

    public static String getRateThisAppQuestion() {
        return Settings2.getString("SEMANTICS_rate_this_app", StringResourceIds.rate_this_app_question);
    }

    public static String getRegistrationRestrictionMessage() {
        // The restriction message and the scanner label below use literal fallbacks in code.
        return Settings2.getString("SEMANTICS_registration_restriction_message", "Please register for this session via the website.");
    }

    public static String getScannerMethodLabel() {
        return Settings2.getString("SEMANTICS_login_method_scanner", "Scanner");
    }

    public static String getLoginScannerManual() {
        // Manual login entry falls back to game_code_manual_method, the same resource family as
        // the game's manual code entry.
        return Settings2.getString("SEMANTICS_login_scanner_manual", StringResourceIds.game_code_manual_method);
    }

    public static String getLogoutSwitchEventsText() {
        return Settings2.getString("SEMANTICS_logout_switch_events", StringResourceIds.logout_switch_events);
    }

    public static String getEditProfileDialogTitle() {
        return Settings2.getString("SEMANTICS_edit_profile_dialog_title", StringResourceIds.edit_profile_dialog_title);
    }

    public static String getAttendeeSearchHeader() {
        return Settings2.getString("SEMANTICS_attendee_search_header");
    }

    public static String getLocationUnavailableCheckConnection() {
        return Settings2.getString("SEMANTICS_location_unavailable_check_connection", StringResourceIds.location_unavailable_check_connection);
    }

    public static String getQrCodeScannerInstructionalTitle() {
        return Settings2.getString("SEMANTICS_qr_code_scanner_instructional_title", StringResourceIds.qr_code_scanner_instructional_title);
    }

    public static String getQrAlertInstructions() {
        return Settings2.getString("SEMANTICS_qr_alert_view_controller_instructions", StringResourceIds.qr_alert_view_controller_instructions);
    }

    public static String getUpcomingEventInactiveTitle() {
        // Upcoming and past inactive-event titles read separate keys. The past one shares its
        // fallback with getEventUnavailableMessage.
        return Settings2.getString("SEMANTICS_upcoming_event_inactive_title", StringResourceIds.multievent_coming_soon);
    }

    public static String getLoginPromptTitle() {
        // The login prompt title and subtitle fall back to dialog_fav_login_msg and
        // dialog_msg_features.
        return Settings2.getString("SEMANTICS_login_prompt_title", StringResourceIds.dialog_fav_login_msg);
    }

    public static String getLoginPromptSubtitle() {
        return Settings2.getString("SEMANTICS_login_prompt_subtitle", StringResourceIds.dialog_msg_features);
    }

    public static String getPastEventInactiveTitle() {
        return Settings2.getString("SEMANTICS_past_event_inactive_title", StringResourceIds.multievent_inactive_event);
    }

    public static String getProfilePermissionError() {
        // The last getter uses a literal fallback sentence for a denied profile permission.
        return Settings2.getString("SEMANTICS_profile_permission_error", "Permission to read your profile was not granted.");
    }
}
