/*
 * Holds named int constants. Their names mention text styles, uppercase flags, gravities, alpha
 * and blur values, durations, counts and line limits, but every field is a plain int. Most fields
 * in the first group are blank finals filled in by the static initializer, which runs when one of
 * them is first read. Two fields in that group, and every field after it, carry inline values. The
 * split matters to callers: inline values are copied into them at compile time, while the others
 * are fetched from this class at run time.
 */
package com.selbero.azimov;

public final class DimenRes2 {

  /**
   * Blank final set in the static block. Reading it forces this class to initialize, and it cannot
   * be used where Java requires a constant expression, such as a case label.
   */
  public static final int actionbar_textStyle;

  public static final int actionbar_title_textUppercase;

  public static final int bottombar_textStyle;

  public static final int calendar_full_day_text_style;

  public static final int calendar_middle_day_month_text_style;

  public static final int calendar_middle_day_week_text_style;

  public static final int calendar_middle_month_text_style;

  public static final int calendar_month_text_textUppercase;

  public static final int calendar_short_day_month_text_style;

  public static final int calendar_short_day_week_text_style;

  public static final int calendar_short_month_text_style;

  /**
   * Its assignment is the first line of the static block. The order of that block is free because
   * no assignment reads another field.
   */
  public static final int CONFIG_multi_event_recently_viewed_limit_days;

  public static final int category_list_all_textStyle;

  public static final int details_blurred_bg_alpha;

  public static final int details_blurred_bg_blur_radius;

  public static final int details_header_category_margin;

  public static final int details_header_subtitle_textSize;

  public static final int details_header_title_textSize;

  public static final int details_section_header_textStyle;

  /**
   * Inline, unlike its neighbours, so callers embed 2131361837 directly and reading it does not
   * initialize the class.
   */
  public static final int details_section_header_textUppercase = 2131361837;

  public static final int game_header_textGravity;

  public static final int interstitial_skip_textAlign;

  public static final int interstitial_skip_textStyle;

  public static final int listFadingEdgeLength;

  public static final int loginscreen_gradient_gradient_angle;

  public static final int meg_list_tab_textStyle;

  public static final int meg_sort_button_textStyle;

  public static final int menudrawer_header_textUppercase;

  public static final int menudrawer_textUppercase;

  public static final int midnight_hour;

  public static final int section_header_maxLines;

  public static final int section_header_textGravity;

  public static final int section_header_textStyle;

  public static final int section_header_textUppercase;

  public static final int sliding_tab_day_selector_textUppercase;

  public static final int sliding_tab_event_textUppercase;

  public static final int sliding_tab_favs_textUppercase;

  /**
   * Also inline inside the blank group. The static block has no line for it, and adding one would
   * fail to compile because the field is already assigned.
   */
  public static final int sliding_tab_textUppercase = 2131361882;

  public static final int tabpageindicator_textStyle;

  public static final int tabpageindicator_textUppercase;

  /**
   * From here on every field is a compile-time constant. After a value changes, every class that
   * uses it must be recompiled to see the new number.
   */
  public static final int abc_config_activityDefaultDur = 2131361793;

  public static final int abc_config_activityShortDur = 2131361794;

  public static final int app_bar_elevation_anim_duration = 2131361797;

  public static final int bottom_sheet_slide_duration = 2131361798;

  public static final int cancel_button_image_alpha = 2131361808;

  public static final int chat_bubble_actionable_textStyle = 2131361810;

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

  public static final int event_schedule_height = 2131361838;

  public static final int gravity_center = 2131361841;

  public static final int gravity_left = 2131361842;

  public static final int gravity_right = 2131361843;

  /**
   * Sits between gravity_right and group_text_size_calendar_pager but holds a smaller number than
   * both, so the values do not follow declaration order.
   */
  public static final int google_play_services_version = 2131361840;

  public static final int group_text_size_calendar_pager = 2131361844;

  public static final int hide_password_duration = 2131361845;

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

  public static final int show_password_duration = 2131361878;

  /**
   * As a compile-time constant it may be used as a switch case label, unlike the blank finals
   * above.
   */
  public static final int status_bar_notification_info_maxnum = 2131361883;

  public static final int ua_iam_banner_animation_duration = 2131361887;

  static {
    // Each assignment runs once, when the class is first initialized. A blank final left
    // unassigned, or assigned twice here, is a compile error.
    CONFIG_multi_event_recently_viewed_limit_days = 2131361792;
    actionbar_textStyle = 2131361795;
    actionbar_title_textUppercase = 2131361796;
    bottombar_textStyle = 2131361799;
    calendar_full_day_text_style = 2131361800;
    calendar_middle_day_month_text_style = 2131361801;
    calendar_middle_day_week_text_style = 2131361802;
    calendar_middle_month_text_style = 2131361803;
    calendar_month_text_textUppercase = 2131361804;
    calendar_short_day_month_text_style = 2131361805;
    calendar_short_day_week_text_style = 2131361806;
    calendar_short_month_text_style = 2131361807;
    category_list_all_textStyle = 2131361809;
    details_blurred_bg_alpha = 2131361831;
    details_blurred_bg_blur_radius = 2131361832;
    details_header_category_margin = 2131361833;
    details_header_subtitle_textSize = 2131361834;
    details_header_title_textSize = 2131361835;
    details_section_header_textStyle = 2131361836;
    game_header_textGravity = 2131361839;
    interstitial_skip_textAlign = 2131361846;
    interstitial_skip_textStyle = 2131361847;
    listFadingEdgeLength = 2131361848;
    loginscreen_gradient_gradient_angle = 2131361849;
    meg_list_tab_textStyle = 2131361853;
    meg_sort_button_textStyle = 2131361854;
    menudrawer_header_textUppercase = 2131361855;
    menudrawer_textUppercase = 2131361856;
    // Example: the first read of DimenRes2.midnight_hour from another class runs this whole block
    // and then returns 2131361857.
    midnight_hour = 2131361857;
    section_header_maxLines = 2131361874;
    section_header_textGravity = 2131361875;
    section_header_textStyle = 2131361876;
    section_header_textUppercase = 2131361877;
    sliding_tab_day_selector_textUppercase = 2131361879;
    sliding_tab_event_textUppercase = 2131361880;
    sliding_tab_favs_textUppercase = 2131361881;
    tabpageindicator_textStyle = 2131361884;
    tabpageindicator_textUppercase = 2131361885;
  }
}
