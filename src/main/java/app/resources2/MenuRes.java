/*
 * Holds int identifiers for menu resources as constants. filter_menu is a blank final set in the
 * static block, so it is read at run time. The values skip 2131558403 between menu_create_user and
 * menu_meg.
 */
package app.resources2;

public final class MenuRes {
	public static final int filter_menu;
	public static final int menu_barcode_viewer = 2131558401;
	public static final int menu_create_user = 2131558402;
	public static final int menu_meg = 2131558404;
	public static final int menu_my_profile = 2131558405;
	public static final int menu_roles_list = 2131558406;
	public static final int psn_post = 2131558407;
	public static final int report_bug = 2131558408;
	public static final int search_menu = 2131558409;
	public static final int share_menu = 2131558410;
	public static final int today_menu = 2131558411;
	public static final int ua_mc_action_mode = 2131558412;

	static {
		filter_menu = 2131558400;
	}
}
