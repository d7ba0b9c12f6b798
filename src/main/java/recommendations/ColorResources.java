/*
 * Re-exports one colour id from the app's R class under the same name.
 */
package recommendations;

import com.selbero.azimov.R;

/**
 * The colours of the matches header, by resource name.
 */
public final class ColorResources {
    public static final int colorAccent = R.color.colorAccent;

    private ColorResources() {
    }
}
