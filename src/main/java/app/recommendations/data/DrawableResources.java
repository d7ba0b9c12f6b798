/*
 * Re-exports two R.drawable ids as constants: the generic attendee placeholder and the matches
 * banner background. The class cannot be instantiated.
 */
package app.recommendations.data;

import com.selbero.azimov.R;

/**
 * The drawables of the match tiles and tags, by resource name.
 */
public final class DrawableResources {
    public static final int placeholder_generic_attendee = R.drawable.placeholder_generic_attendee;
    public static final int matches_banner_header_bg = R.drawable.matches_banner_header_bg;

    private DrawableResources() {
    }
}
