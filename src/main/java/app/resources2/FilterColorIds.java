/*
 * Re-exports the colour resource ids of the agenda gap cells, the filter panel and the schedule_v2
 * screens. They come from the app's R, imported explicitly, and unlike the layouts in LayoutRes
 * they are referenced directly. A colour missing from resources therefore fails the build instead
 * of reading 0.
 */
package app.resources2;

import com.selbero.azimov.R;

/**
 * Colours of the schedule, today and filter screens.
 */
public final class FilterColorIds {

    /**
     * A resource id, not a colour value: resolve it through a Context before painting.
     */
    public static final int action_color = R.color.action_color;
    /**
     * The agenda gap cell colours: action text, border, cell fill, and the subtitle, time and
     * title text of a gap.
     */
    public static final int agenda_gap_cell_action_font_color = R.color.agenda_gap_cell_action_font_color;
    public static final int agenda_gap_cell_border_color = R.color.agenda_gap_cell_border_color;
    public static final int agenda_gap_cell_color = R.color.agenda_gap_cell_color;
    public static final int agenda_gap_subtitle_font_color = R.color.agenda_gap_subtitle_font_color;
    public static final int agenda_gap_time_font_color = R.color.agenda_gap_time_font_color;
    public static final int agenda_gap_title_font_color = R.color.agenda_gap_title_font_color;
    /**
     * Colour for the filter icon's on state; the matching icons are ic_filter and ic_filter_on in
     * FilterDrawableIds.
     */
    public static final int filter_icon_on_color = R.color.filter_icon_on_color;
    /**
     * The filter panel's own colours begin here: background, close button, expander, handle
     * border, list items, navbar title, pills, reset text, section headers and sliders.
     */
    public static final int filters_background_color = R.color.filters_background_color;
    public static final int filters_close_button_color = R.color.filters_close_button_color;
    /**
     * The expander has a closed and an open colour, picked by whether its section is expanded.
     */
    public static final int filters_expander_color_closed = R.color.filters_expander_color_closed;
    public static final int filters_expander_color_open = R.color.filters_expander_color_open;
    public static final int filters_handle_border_color = R.color.filters_handle_border_color;
    /**
     * List items and pills come in selected and unselected variants; restyling one state usually
     * means changing its counterpart too.
     */
    public static final int filters_list_item_selected_color = R.color.filters_list_item_selected_color;
    public static final int filters_list_item_unselected_color = R.color.filters_list_item_unselected_color;
    public static final int filters_navbar_title_color = R.color.filters_navbar_title_color;
    public static final int filters_pill_count_text_color = R.color.filters_pill_count_text_color;
    /**
     * A selected pill sets background, border and text separately, as does an unselected one
     * below, so all three change together when a state is restyled.
     */
    public static final int filters_pill_selected_bg_color = R.color.filters_pill_selected_bg_color;
    public static final int filters_pill_selected_border_color = R.color.filters_pill_selected_border_color;
    public static final int filters_pill_selected_text_color = R.color.filters_pill_selected_text_color;
    public static final int filters_pill_unselected_bg_color = R.color.filters_pill_unselected_bg_color;
    public static final int filters_pill_unselected_border_color = R.color.filters_pill_unselected_border_color;
    public static final int filters_pill_unselected_text_color = R.color.filters_pill_unselected_text_color;
    public static final int filters_reset_text_color = R.color.filters_reset_text_color;
    public static final int filters_section_header_text_color = R.color.filters_section_header_text_color;
    /**
     * Slider colours: top and bottom of the track background, then the handle and range in their
     * selected and unselected states, and the time labels' font.
     */
    public static final int filters_slider_bg_bottom_color = R.color.filters_slider_bg_bottom_color;
    public static final int filters_slider_bg_top_color = R.color.filters_slider_bg_top_color;
    public static final int filters_slider_selected_handle_color = R.color.filters_slider_selected_handle_color;
    public static final int filters_slider_selected_range_color = R.color.filters_slider_selected_range_color;
    public static final int filters_slider_unselected_handle_color = R.color.filters_slider_unselected_handle_color;
    public static final int filters_time_slider_font_color = R.color.filters_time_slider_font_color;
    /**
     * The schedule_v2 screens start here with the calendar: background, divider, selected day fill
     * and text, and the text of unavailable and unselected days.
     */
    public static final int schedule_v2_calendar_bg_color = R.color.schedule_v2_calendar_bg_color;
    public static final int schedule_v2_calendar_divider_color = R.color.schedule_v2_calendar_divider_color;
    public static final int schedule_v2_calendar_selected_day_color = R.color.schedule_v2_calendar_selected_day_color;
    public static final int schedule_v2_calendar_selected_day_text_color = R.color.schedule_v2_calendar_selected_day_text_color;
    public static final int schedule_v2_calendar_unavailable_text_color = R.color.schedule_v2_calendar_unavailable_text_color;
    public static final int schedule_v2_calendar_unselected_day_text_color = R.color.schedule_v2_calendar_unselected_day_text_color;
    /**
     * A tint applied to the empty page image, so the image drawable itself can stay
     * single-coloured.
     */
    public static final int schedule_v2_empty_page_image_tint_color = R.color.schedule_v2_empty_page_image_tint_color;
    /**
     * The recommended session card and the section header each have a base background and a
     * _gradient partner on the next line.
     */
    public static final int schedule_v2_recommended_session_card_bg_color = R.color.schedule_v2_recommended_session_card_bg_color;
    public static final int schedule_v2_recommended_session_card_bg_color_gradient = R.color.schedule_v2_recommended_session_card_bg_color_gradient;
    public static final int schedule_v2_section_header_bg_color = R.color.schedule_v2_section_header_bg_color;
    public static final int schedule_v2_section_header_bg_color_gradient = R.color.schedule_v2_section_header_bg_color_gradient;
    /**
     * Section header text, drawn over the header background pair above it.
     */
    public static final int schedule_v2_section_header_text_color = R.color.schedule_v2_section_header_text_color;
    /**
     * Tab colours: tab and tab container backgrounds, the selected tab's underline and text, and
     * unselected text.
     */
    public static final int schedule_v2_tab_bg_color = R.color.schedule_v2_tab_bg_color;
    public static final int schedule_v2_tab_container_bg_color = R.color.schedule_v2_tab_container_bg_color;
    public static final int schedule_v2_tab_selected_line_color = R.color.schedule_v2_tab_selected_line_color;
    public static final int schedule_v2_tab_selected_text_color = R.color.schedule_v2_tab_selected_text_color;
    public static final int schedule_v2_tab_unselected_text_color = R.color.schedule_v2_tab_unselected_text_color;

    private FilterColorIds() {
    }
}
