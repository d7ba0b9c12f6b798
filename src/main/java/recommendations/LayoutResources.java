/*
 * Re-exports two layout ids from the app's R class under the same names.
 */
package recommendations;

import com.selbero.azimov.R;

/**
 * The layouts of the matches headers, by resource name.
 */
public final class LayoutResources {
    public static final int header_matches = R.layout.header_matches;
    public static final int header_banner = R.layout.header_banner;

    private LayoutResources() {
    }
}
