/*
 * Holds int identifiers for string resources as public static final fields, named for texts such
 * as time spans, counts, distances and vote totals. The values rise by one in name order from
 * 2131689472 to 2131689519. Only 2131689483 and 2131689485 have no field.
 */
package app.resources2;

public final class StringRes {
	/**
	 * The first seven fields are blank finals assigned in the static block. Unlike the rest, they
	 * are not compile-time constants: users read them at run time and cannot use them as switch
	 * case labels.
	 */
	public static final int SEMANTICS_agenda_gap_subtitle;
	public static final int SEMANTICS_filters_apply_button_text;
	public static final int SEMANTICS_filters_selected_subcount_description;
	public static final int SEMANTICS_filters_selected_subcount_text;
	public static final int SEMANTICS_schedulev2_filters_apply_button_text;
	public static final int agenda_gap_title_hours;
	public static final int agenda_gap_title_minutes;
	public static final int beacon_message_social_in_area = 2131689479;
	public static final int beacon_message_social_shared = 2131689480;
	public static final int days = 2131689481;
	public static final int days_capital = 2131689482;
	/**
	 * The value 2131689483 is skipped before this field, and 2131689485 is skipped before
	 * game_action_details_value_points.
	 */
	public static final int downloading_x_maps = 2131689484;
	public static final int game_action_details_value_points = 2131689486;
	public static final int game_leaderboard_points = 2131689487;
	public static final int hours = 2131689488;
	public static final int just_now = 2131689489;
	public static final int minutes = 2131689490;
	public static final int mtrl_badge_content_description = 2131689491;
	public static final int n_days = 2131689492;
	public static final int n_hours = 2131689493;
	public static final int n_minutes = 2131689494;
	public static final int n_weeks = 2131689495;
	public static final int permissions_allow = 2131689496;
	public static final int push_inbox_time_audible_days = 2131689497;
	public static final int push_inbox_time_audible_hours = 2131689498;
	public static final int push_inbox_time_audible_minutes = 2131689499;
	public static final int push_inbox_time_audible_weeks = 2131689500;
	public static final int push_inbox_time_display_days = 2131689501;
	public static final int push_inbox_time_display_hours = 2131689502;
	public static final int push_inbox_time_display_minutes = 2131689503;
	public static final int push_inbox_time_display_weeks = 2131689504;
	public static final int replies = 2131689505;
	public static final int schedulev2_sessions_section_text = 2131689506;
	public static final int session_live_bottom_bar_subtitle = 2131689507;
	public static final int session_live_have_joined_other = 2131689508;
	public static final int session_live_poll_number_votes = 2131689509;
	public static final int session_live_poll_option_votes = 2131689510;
	public static final int session_live_poll_total_votes = 2131689511;
	public static final int short_hours = 2131689512;
	public static final int short_minutes = 2131689513;
	public static final int short_seconds = 2131689514;
	public static final int ua_selected_count = 2131689515;
	public static final int x_days_ago = 2131689516;
	public static final int x_events = 2131689517;
	public static final int x_mi = 2131689518;
	public static final int x_results = 2131689519;

	static {
		// Assigns the seven blank finals the lowest values, 2131689472 through 2131689478, in
		// declaration order. Each must be set exactly once here, or compilation fails.
		SEMANTICS_agenda_gap_subtitle = 2131689472;
		SEMANTICS_filters_apply_button_text = 2131689473;
		SEMANTICS_filters_selected_subcount_description = 2131689474;
		SEMANTICS_filters_selected_subcount_text = 2131689475;
		SEMANTICS_schedulev2_filters_apply_button_text = 2131689476;
		agenda_gap_title_hours = 2131689477;
		agenda_gap_title_minutes = 2131689478;
	}
}
