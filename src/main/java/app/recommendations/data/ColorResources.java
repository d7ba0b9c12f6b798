/*
 * Re-exports the app's R.color ids used by the match tiles and tags as constants of this package.
 * The private constructor leaves only the static fields.
 */
package app.recommendations.data;

import com.selbero.azimov.R;

/**
 * The colours of the match tiles and tags, by resource name.
 */
public final class ColorResources {
    public static final int match_tag_bg_placeholder = R.color.match_tag_bg_placeholder;
    public static final int match_tile_bg_placeholder = R.color.match_tile_bg_placeholder;
    public static final int match_tile_phrase_bg = R.color.match_tile_phrase_bg;
    public static final int match_tile_phrase_text = R.color.match_tile_phrase_text;
    public static final int colorAccent = R.color.colorAccent;

    private ColorResources() {
    }
}
