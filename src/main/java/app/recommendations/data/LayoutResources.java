/*
 * Re-exports the R.layout ids of the match tag, the match tile and the two list headers as
 * constants. The class cannot be instantiated.
 */
package app.recommendations.data;

import com.selbero.azimov.R;

/**
 * The layouts of the match tiles and tags, by resource name.
 */
public final class LayoutResources {
    public static final int match_tag = R.layout.match_tag;
    public static final int match_tile = R.layout.match_tile;
    public static final int header_matches = R.layout.header_matches;
    public static final int header_banner = R.layout.header_banner;

    private LayoutResources() {
    }
}
