/*
 * Holds named int identifiers as public static final fields, with no methods or state; despite the
 * class name, the field names refer to styles, durations, gravity, line limits and alpha values as
 * well as sizes. Each value is a compile-time constant, so javac copies it into every class that
 * reads it, and a changed value takes effect there only after those classes are recompiled.
 */
package app.recommendations.data;

/**
 * final prevents subclassing, but with no constructor declared Java still supplies a public
 * no-argument one; all useful members are static, so an instance adds nothing.
 */
public final class DimenRes {
	/**
	 * Values increase with each field in declaration order; code that relies on a value should use
	 * the field name, not the number.
	 */
	public static final int CONFIG_multi_event_recently_viewed_limit_days=0x7f0a0000;
	public static final int abc_config_activityDefaultDur=0x7f0a0001;
	public static final int abc_config_activityShortDur=0x7f0a0002;
	public static final int actionbar_textStyle=0x7f0a0003;
	public static final int actionbar_title_textUppercase=0x7f0a0004;
	public static final int app_bar_elevation_anim_duration=0x7f0a0005;
	public static final int bottom_sheet_slide_duration=0x7f0a0006;
	public static final int bottombar_textStyle=0x7f0a0007;
	public static final int calendar_full_day_text_style=0x7f0a0008;
	public static final int calendar_middle_day_month_text_style=0x7f0a0009;
	public static final int calendar_middle_day_week_text_style=0x7f0a000a;
	public static final int calendar_middle_month_text_style=0x7f0a000b;
	public static final int calendar_month_text_textUppercase=0x7f0a000c;
	public static final int calendar_short_day_month_text_style=0x7f0a000d;
	public static final int calendar_short_day_week_text_style=0x7f0a000e;
	public static final int calendar_short_month_text_style=0x7f0a000f;
	public static final int cancel_button_image_alpha=0x7f0a0010;
	public static final int category_list_all_textStyle=0x7f0a0011;
	public static final int chat_bubble_actionable_textStyle=0x7f0a0012;
	/**
	 * The values jump from 0x7f0a0012 to 0x7f0a0016 here, so the numbers in between have no name
	 * in this class.
	 */
	public static final int chat_bubble_textStyle=0x7f0a0016;
	public static final int chat_bubble_user_textStyle=0x7f0a0017;
	public static final int chat_rich_tile_subtitle_textStyle=0x7f0a0019;
	public static final int chat_rich_tile_title_textStyle=0x7f0a001a;
	public static final int config_tooltipAnimTime=0x7f0a001f;
	public static final int default_circle_indicator_orientation=0x7f0a0020;
	public static final int default_title_indicator_footer_indicator_style=0x7f0a0021;
	public static final int default_title_indicator_line_position=0x7f0a0022;
	public static final int default_underline_indicator_fade_delay=0x7f0a0023;
	public static final int default_underline_indicator_fade_length=0x7f0a0024;
	public static final int design_snackbar_text_max_lines=0x7f0a0025;
	public static final int design_tab_indicator_anim_duration_ms=0x7f0a0026;
	public static final int details_blurred_bg_alpha=0x7f0a0027;
	public static final int details_blurred_bg_blur_radius=0x7f0a0028;
	public static final int details_header_category_margin=0x7f0a0029;
	public static final int details_header_subtitle_textSize=0x7f0a002a;
	public static final int details_header_title_textSize=0x7f0a002b;
	public static final int details_section_header_textStyle=0x7f0a002c;
	public static final int details_section_header_textUppercase=0x7f0a002d;
	public static final int event_schedule_height=0x7f0a002e;
	public static final int game_header_textGravity=0x7f0a002f;
	public static final int google_play_services_version=0x7f0a0030;
	public static final int gravity_center=0x7f0a0031;
	public static final int gravity_left=0x7f0a0032;
	public static final int gravity_right=0x7f0a0033;
	public static final int group_text_size_calendar_pager=0x7f0a0034;
	public static final int hide_password_duration=0x7f0a0035;
	public static final int interstitial_skip_textAlign=0x7f0a0036;
	public static final int interstitial_skip_textStyle=0x7f0a0037;
	public static final int listFadingEdgeLength=0x7f0a0038;
	public static final int loginscreen_gradient_gradient_angle=0x7f0a0039;
	public static final int matches_blurred_bg_alpha=0x7f0a003a;
	/**
	 * Another jump, from 0x7f0a003a to 0x7f0a003c; similar skips occur further down, for example
	 * before schedule_v2_section_header_bg_color_gradient_angle.
	 */
	public static final int matches_enable_tag_blurred_background=0x7f0a003c;
	public static final int meg_list_tab_textStyle=0x7f0a003d;
	public static final int meg_sort_button_textStyle=0x7f0a003e;
	public static final int menudrawer_header_textUppercase=0x7f0a003f;
	public static final int menudrawer_textUppercase=0x7f0a0040;
	public static final int midnight_hour=0x7f0a0041;
	public static final int mtrl_badge_max_character_count=0x7f0a0042;
	public static final int mtrl_btn_anim_delay_ms=0x7f0a0043;
	public static final int mtrl_btn_anim_duration_ms=0x7f0a0044;
	public static final int mtrl_calendar_header_orientation=0x7f0a0045;
	public static final int mtrl_calendar_selection_text_lines=0x7f0a0046;
	public static final int mtrl_calendar_year_selector_span=0x7f0a0047;
	public static final int mtrl_card_anim_delay_ms=0x7f0a0048;
	public static final int mtrl_card_anim_duration_ms=0x7f0a0049;
	public static final int mtrl_chip_anim_duration=0x7f0a004a;
	public static final int mtrl_tab_indicator_anim_duration_ms=0x7f0a004b;
	public static final int multi_event_tile_section_header_title_shadow_offset=0x7f0a004c;
	public static final int multi_event_tile_section_header_title_shadow_radius=0x7f0a004d;
	public static final int psn_message_collection_body_max_lines=0x7f0a004e;
	public static final int schedule_v2_section_header_bg_color_gradient_angle=0x7f0a0051;
	public static final int section_header_maxLines=0x7f0a0052;
	public static final int section_header_textGravity=0x7f0a0053;
	public static final int section_header_textStyle=0x7f0a0054;
	public static final int section_header_textUppercase=0x7f0a0055;
	public static final int show_password_duration=0x7f0a0056;
	public static final int sliding_tab_day_selector_textUppercase=0x7f0a0057;
	public static final int sliding_tab_event_textUppercase=0x7f0a0058;
	public static final int sliding_tab_favs_textUppercase=0x7f0a0059;
	public static final int sliding_tab_textUppercase=0x7f0a005a;
	public static final int status_bar_notification_info_maxnum=0x7f0a005b;
	public static final int tabpageindicator_textStyle=0x7f0a005c;
	public static final int tabpageindicator_textUppercase=0x7f0a005d;
	public static final int ua_iam_banner_animation_duration=0x7f0a005f;
}
