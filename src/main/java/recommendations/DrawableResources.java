/*
 * Re-exports four drawable ids from the app's R class under the same names, so callers use them
 * without importing R. The private constructor prevents instances.
 */
package recommendations;

import com.selbero.azimov.R;

/**
 * The drawables of the matches screen (empty views, banner header), by resource name.
 */
public final class DrawableResources {
    public static final int attendee_list_login = R.drawable.attendee_list_login;
    public static final int link_badge = R.drawable.link_badge;
    public static final int networking_tags = R.drawable.networking_tags;
    public static final int matches_banner_header_bg = R.drawable.matches_banner_header_bg;

    private DrawableResources() {
    }
}
