/*
 * Holds int identifiers under menu names as compile-time constants; javac inlines each into the
 * classes that read it, so changing a value requires recompiling those classes.
 */
package app.recommendations.data;

public final class MenuRes {
	public static final int filter_menu=0x7f0d0000;
	public static final int menu_barcode_viewer=0x7f0d0001;
	public static final int menu_create_user=0x7f0d0002;
	public static final int menu_delete=0x7f0d0003;
	public static final int menu_meg=0x7f0d0004;
	public static final int menu_my_profile=0x7f0d0005;
	public static final int menu_roles_list=0x7f0d0006;
	public static final int psn_post=0x7f0d0007;
	public static final int report_bug=0x7f0d0008;
	public static final int search_menu=0x7f0d0009;
	public static final int share_menu=0x7f0d000a;
	public static final int ua_mc_action_mode=0x7f0d000c;
}
