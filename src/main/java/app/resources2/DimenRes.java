/*
 * Holds int identifiers as public static final fields, named for settings such as durations, text
 * styles, line counts, gravities and gradient angles. There are no methods or shared state. The
 * values rise in name order from 2131361792 to 2131361887, but not every number in that range has
 * a field. Two fields get their values in the static block rather than at declaration.
 */
package app.resources2;

public final class DimenRes {
	/**
	 * Fields initialized at declaration are compile-time constants. Code that reads them has the
	 * number copied in when it is compiled, so a changed value only reaches its users after they
	 * are recompiled.
	 */
	public static final int CONFIG_multi_event_recently_viewed_limit_days = 2131361792;
	public static final int abc_config_activityDefaultDur = 2131361793;
	public static final int abc_config_activityShortDur = 2131361794;
	/**
	 * A blank final whose value, 2131361795, is set in the static block. It is therefore not a
	 * compile-time constant: users read it from the class at run time, and it cannot label a
	 * switch case.
	 */
	public static final int actionbar_textStyle;
	public static final int actionbar_title_textUppercase = 2131361796;
	public static final int app_bar_elevation_anim_duration = 2131361797;
	public static final int bottom_sheet_slide_duration = 2131361798;
	public static final int bottombar_textStyle = 2131361799;
	public static final int calendar_full_day_text_style = 2131361800;
	public static final int calendar_middle_day_month_text_style = 2131361801;
	public static final int calendar_middle_day_week_text_style = 2131361802;
	public static final int calendar_middle_month_text_style = 2131361803;
	public static final int calendar_month_text_textUppercase = 2131361804;
	public static final int calendar_short_day_month_text_style = 2131361805;
	public static final int calendar_short_day_week_text_style = 2131361806;
	public static final int calendar_short_month_text_style = 2131361807;
	public static final int cancel_button_image_alpha = 2131361808;
	public static final int category_list_all_textStyle = 2131361809;
	public static final int chat_bubble_actionable_textStyle = 2131361810;
	/**
	 * The sequence jumps here from 2131361810 to 2131361814, so no field holds 2131361811 through
	 * 2131361813. Smaller gaps of the same kind come before chat_rich_tile_subtitle_textStyle
	 * (2131361816) and config_tooltipAnimTime (2131361819 to 2131361822).
	 */
	public static final int chat_bubble_textStyle = 2131361814;
	public static final int chat_bubble_user_textStyle = 2131361815;
	public static final int chat_rich_tile_subtitle_textStyle = 2131361817;
	public static final int chat_rich_tile_title_textStyle = 2131361818;
	public static final int config_tooltipAnimTime = 2131361823;
	public static final int default_circle_indicator_orientation = 2131361824;
	public static final int default_title_indicator_footer_indicator_style = 2131361825;
	public static final int default_title_indicator_line_position = 2131361826;
	public static final int default_underline_indicator_fade_delay = 2131361827;
	public static final int default_underline_indicator_fade_length = 2131361828;
	public static final int design_snackbar_text_max_lines = 2131361829;
	public static final int design_tab_indicator_anim_duration_ms = 2131361830;
	public static final int details_blurred_bg_alpha = 2131361831;
	public static final int details_blurred_bg_blur_radius = 2131361832;
	public static final int details_header_category_margin = 2131361833;
	public static final int details_header_subtitle_textSize = 2131361834;
	public static final int details_header_title_textSize = 2131361835;
	public static final int details_section_header_textStyle = 2131361836;
	public static final int details_section_header_textUppercase = 2131361837;
	public static final int event_schedule_height = 2131361838;
	public static final int game_header_textGravity = 2131361839;
	public static final int google_play_services_version = 2131361840;
	public static final int gravity_center = 2131361841;
	public static final int gravity_left = 2131361842;
	public static final int gravity_right = 2131361843;
	public static final int group_text_size_calendar_pager = 2131361844;
	public static final int hide_password_duration = 2131361845;
	public static final int interstitial_skip_textAlign = 2131361846;
	public static final int interstitial_skip_textStyle = 2131361847;
	public static final int listFadingEdgeLength = 2131361848;
	public static final int loginscreen_gradient_gradient_angle = 2131361849;
	/**
	 * Another gap: no field holds 2131361850 through 2131361852.
	 */
	public static final int meg_list_tab_textStyle = 2131361853;
	public static final int meg_sort_button_textStyle = 2131361854;
	public static final int menudrawer_header_textUppercase = 2131361855;
	public static final int menudrawer_textUppercase = 2131361856;
	public static final int midnight_hour = 2131361857;
	public static final int mtrl_badge_max_character_count = 2131361858;
	public static final int mtrl_btn_anim_delay_ms = 2131361859;
	public static final int mtrl_btn_anim_duration_ms = 2131361860;
	public static final int mtrl_calendar_header_orientation = 2131361861;
	public static final int mtrl_calendar_selection_text_lines = 2131361862;
	public static final int mtrl_calendar_year_selector_span = 2131361863;
	public static final int mtrl_card_anim_delay_ms = 2131361864;
	public static final int mtrl_card_anim_duration_ms = 2131361865;
	public static final int mtrl_chip_anim_duration = 2131361866;
	public static final int mtrl_tab_indicator_anim_duration_ms = 2131361867;
	public static final int multi_event_tile_section_header_title_shadow_offset = 2131361868;
	public static final int multi_event_tile_section_header_title_shadow_radius = 2131361869;
	public static final int psn_message_collection_body_max_lines = 2131361870;
	/**
	 * A blank final like actionbar_textStyle, set to 2131361873 in the static block. No field here
	 * uses 2131361871 or 2131361872.
	 */
	public static final int schedule_v2_section_header_bg_color_gradient_angle;
	public static final int section_header_maxLines = 2131361874;
	public static final int section_header_textGravity = 2131361875;
	public static final int section_header_textStyle = 2131361876;
	public static final int section_header_textUppercase = 2131361877;
	public static final int show_password_duration = 2131361878;
	public static final int sliding_tab_day_selector_textUppercase = 2131361879;
	public static final int sliding_tab_event_textUppercase = 2131361880;
	public static final int sliding_tab_favs_textUppercase = 2131361881;
	public static final int sliding_tab_textUppercase = 2131361882;
	public static final int status_bar_notification_info_maxnum = 2131361883;
	public static final int tabpageindicator_textStyle = 2131361884;
	public static final int tabpageindicator_textUppercase = 2131361885;
	public static final int today_greeting_max_lines = 2131361886;
	public static final int ua_iam_banner_animation_duration = 2131361887;

	static {
		// Runs once, when the class is first initialized. Each blank final must be assigned
		// exactly once in this block, or the class does not compile.
		actionbar_textStyle = 2131361795;
		schedule_v2_section_header_bg_color_gradient_angle = 2131361873;
	}
}
