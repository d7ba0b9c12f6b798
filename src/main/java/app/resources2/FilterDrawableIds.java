/*
 * Re-exports drawable ids of the schedule and filter screens from the app's R, referenced directly
 * so a missing drawable fails the build.
 */
package app.resources2;

import com.selbero.azimov.R;

/**
 * Drawables of the schedule and filter screens.
 */
public final class FilterDrawableIds {

    /**
     * The time slider is drawn from three drawables: a layer-list thumb, a range shape and a track
     * shape.
     */
    public static final int filters_layer_list_time_slider_thumb = R.drawable.filters_layer_list_time_slider_thumb;
    public static final int filters_shape_time_slider_range = R.drawable.filters_shape_time_slider_range;
    public static final int filters_shape_time_slider_track = R.drawable.filters_shape_time_slider_track;
    public static final int ic_agenda_login = R.drawable.ic_agenda_login;
    /**
     * The checkmark has off and on images for unselected and selected filter rows.
     */
    public static final int ic_checkmark_off = R.drawable.ic_checkmark_off;
    public static final int ic_checkmark_on = R.drawable.ic_checkmark_on;
    public static final int ic_clock = R.drawable.ic_clock;
    public static final int ic_empty_agenda = R.drawable.ic_empty_agenda;
    /**
     * The filter icon likewise has a plain and an on image, matching filter_icon_on_color.
     */
    public static final int ic_filter = R.drawable.ic_filter;
    public static final int ic_filter_on = R.drawable.ic_filter_on;
    public static final int ic_watch_live = R.drawable.ic_watch_live;

    private FilterDrawableIds() {
    }
}
