/*
 * Holds named int constants. The fourteen declared first are blank finals assigned in the static
 * initializer, so callers read them from this class at run time. The rest carry inline values that
 * callers copy in at compile time.
 */
package com.selbero.azimov;

public final class BoolRes {
  /**
   * Not a constant expression, so it cannot appear as a switch case label. Each blank final here
   * must be assigned exactly once in the block below.
   */
  public static final int CONFIG_multi_db_picker;
  public static final int CONFIG_multievent_main_show_city;
  public static final int CONFIG_multievent_main_show_dates;
  public static final int analytics_is_anonymous_setting_default;
  public static final int analytics_is_enabled_setting_default;
  public static final int dual_pane;
  public static final int info_show_uuid;
  public static final int is_dual;
  public static final int logs_enabled;
  public static final int needs_login_on_app_start;
  public static final int screen_sw600;
  public static final int terms_of_service_enabled;
  public static final int use_dark_theme;
  public static final int use_status_bar_color;
  /**
   * Inline value, so compiled callers keep the old number after a change until they are rebuilt.
   */
  public static final int abc_action_bar_embed_tabs = 2131034122;

  public static final int abc_allow_stacked_button_bar = 2131034123;

  public static final int abc_config_actionMenuItemAllCaps = 2131034124;

  public static final int default_circle_indicator_centered = 2131034128;

  public static final int default_circle_indicator_snap = 2131034129;

  public static final int default_line_indicator_centered = 2131034130;

  public static final int default_title_indicator_selected_bold = 2131034131;

  public static final int default_underline_indicator_fades = 2131034132;

  public static final int info_interstitial_video_enabled = 2131034137;

  public static final int mtrl_btn_textappearance_all_caps = 2131034144;

  public static final int screen_w720 = 2131034147;

  public static final int ua_iam_html_allow_fullscreen_display = 2131034149;

  public static final int ua_iam_modal_allow_fullscreen_display = 2131034150;

  static {
    // Any field added to the blank group needs a matching line here, or the class fails to
    // compile.
    CONFIG_multi_db_picker = 2131034112;
    CONFIG_multievent_main_show_city = 2131034115;
    CONFIG_multievent_main_show_dates = 2131034116;
    analytics_is_anonymous_setting_default = 2131034126;
    analytics_is_enabled_setting_default = 2131034127;
    dual_pane = 2131034133;
    info_show_uuid = 2131034138;
    is_dual = 2131034139;
    logs_enabled = 2131034141;
    needs_login_on_app_start = 2131034145;
    screen_sw600 = 2131034146;
    terms_of_service_enabled = 2131034148;
    use_dark_theme = 2131034151;
    use_status_bar_color = 2131034152;
  }
}
