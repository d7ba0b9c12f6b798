package com.selbero.azimov;

/**
 * Menu resource IDs. Blank finals are assigned in the static block, while report_bug and
 * ua_mc_action_mode are compile-time constants.
 */
public final class MenuRes {
  public static final int menu_barcode_viewer;
  public static final int menu_create_user;
  public static final int menu_meg;
  public static final int menu_my_profile;
  public static final int menu_roles_list;
  public static final int psn_post;
  public static final int report_bug = 2131558408;

  public static final int search_menu;

  public static final int share_menu;

  public static final int ua_mc_action_mode = 2131558412;

  static {
    menu_barcode_viewer = 2131558401;
    menu_create_user = 2131558402;
    menu_meg = 2131558404;
    menu_my_profile = 2131558405;
    menu_roles_list = 2131558406;
    psn_post = 2131558407;
    search_menu = 2131558409;
    share_menu = 2131558410;
  }
}
