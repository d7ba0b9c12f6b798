/*
 * Resolves the schedule and today layout ids by name on class load.
 */
package app.resources2;

import static app.resources.LayoutRes.layout;

/**
 * Layouts of the schedule and today screens, each found by its name in the app's R when the class
 * loads; a layout that no resource file holds yet has id 0.
 */
public final class LayoutRes {

    /**
     * An id of 0 means the layout is absent; inflating 0 throws Resources.NotFoundException, so
     * check before inflating.
     */
    public static final int fragment_today = layout("fragment_today");
    public static final int today_carousel_generic = layout("today_carousel_generic");
    public static final int today_carousel_session = layout("today_carousel_session");
    public static final int today_empty_row = layout("today_empty_row");
    public static final int today_header = layout("today_header");
    public static final int today_section_day_row = layout("today_section_day_row");
    public static final int schedule_v2_section_day_row = layout("schedule_v2_section_day_row");
    public static final int schedule_v2_session_row = layout("schedule_v2_session_row");
    public static final int schedule_v2_sponsorship_row = layout("schedule_v2_sponsorship_row");

    private LayoutRes() {
    }

}
