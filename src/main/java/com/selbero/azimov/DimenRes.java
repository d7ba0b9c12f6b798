/*
 * Names each dimension resource by a constant holding its generated id; a size in pixels comes
 * from Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset with a context.
 */
package com.selbero.azimov;

/**
 * Dimension resources of the app.
 */
public final class DimenRes {

    public static final int action_tiles_margin = R.dimen.action_tiles_margin;
    public static final int bottombar_height = R.dimen.bottombar_height;
    public static final int bottombar_textSize = R.dimen.bottombar_textSize;
    public static final int details_section_header_textSize = R.dimen.details_section_header_textSize;
    public static final int discover_padding_list = R.dimen.discover_padding_list;
    public static final int game_my_code_qr_code_size = R.dimen.game_my_code_qr_code_size;
    public static final int interstitial_skip_textSize = R.dimen.interstitial_skip_textSize;
    public static final int line_space_extra_description = R.dimen.line_space_extra_description;
    public static final int section_header_height = R.dimen.section_header_height;
    /**
     * Despite the _dp in its name this holds an id, and the Resources getters return pixels scaled
     * for the screen's density, not dp.
     */
    public static final int sliding_tab_day_selector_short_month_side_padding_dp = R.dimen.sliding_tab_day_selector_short_month_side_padding_dp;
    public static final int sliding_tab_group_textSize = R.dimen.sliding_tab_group_textSize;

    private DimenRes() {
    }
}
