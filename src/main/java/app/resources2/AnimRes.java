/*
 * Holds int identifiers for animation resources as public static final fields, one per name. There
 * are no methods or shared state. The values rise by one in name order, from abc_fade_in at
 * 2130771968 to ua_iam_fade_out at 2130772014, with no gaps once the two values set in the static
 * block are counted.
 */
package app.resources2;

public final class AnimRes {
	/**
	 * A field with an initializer like this is a compile-time constant. Code that uses it has the
	 * number copied in when it is compiled, so changing a value only takes effect after every user
	 * is recompiled.
	 */
	public static final int abc_fade_in = 2130771968;
	public static final int abc_fade_out = 2130771969;
	public static final int abc_grow_fade_in_from_bottom = 2130771970;
	public static final int abc_popup_enter = 2130771971;
	public static final int abc_popup_exit = 2130771972;
	public static final int abc_shrink_fade_out_from_bottom = 2130771973;
	public static final int abc_slide_in_bottom = 2130771974;
	public static final int abc_slide_in_top = 2130771975;
	public static final int abc_slide_out_bottom = 2130771976;
	public static final int abc_slide_out_top = 2130771977;
	public static final int abc_tooltip_enter = 2130771978;
	public static final int abc_tooltip_exit = 2130771979;
	public static final int action_placeholder = 2130771980;
	public static final int ad_slide_in_top = 2130771981;
	public static final int ad_slide_out_top = 2130771982;
	public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771983;
	public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771984;
	public static final int btn_checkbox_to_checked_icon_null_animation = 2130771985;
	public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771986;
	public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771987;
	public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771988;
	public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771989;
	public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771990;
	public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771991;
	public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771992;
	public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771993;
	public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771994;
	public static final int design_bottom_sheet_slide_in = 2130771995;
	public static final int design_bottom_sheet_slide_out = 2130771996;
	public static final int design_snackbar_in = 2130771997;
	public static final int design_snackbar_out = 2130771998;
	/**
	 * This field and the next are blank finals whose values are set in the static block. Because
	 * of that they are not compile-time constants: users read them from the class at run time, and
	 * they cannot serve as switch case labels.
	 */
	public static final int filters_slide_in_bottom;
	public static final int filters_slide_out_bottom;
	public static final int fragment_close_enter = 2130772001;
	public static final int fragment_close_exit = 2130772002;
	public static final int fragment_fade_enter = 2130772003;
	public static final int fragment_fade_exit = 2130772004;
	public static final int fragment_fast_out_extra_slow_in = 2130772005;
	public static final int fragment_open_enter = 2130772006;
	public static final int fragment_open_exit = 2130772007;
	public static final int mtrl_bottom_sheet_slide_in = 2130772008;
	public static final int mtrl_bottom_sheet_slide_out = 2130772009;
	public static final int mtrl_card_lowers_interpolator = 2130772010;
	public static final int multislider_thumb_pressed_to_unpressed_thumb_animation = 2130772011;
	public static final int multislider_thumb_unpressed_to_pressed_thumb_0_animation = 2130772012;
	public static final int ua_iam_fade_in = 2130772013;
	public static final int ua_iam_fade_out = 2130772014;

	static {
		// Each blank final must be assigned exactly once here, or the class fails to compile. The
		// two values, 2130771999 and 2130772000, fill the slots between design_snackbar_out and
		// fragment_close_enter, which keeps the sequence unbroken.
		filters_slide_in_bottom = 2130771999;
		filters_slide_out_bottom = 2130772000;
	}
}
