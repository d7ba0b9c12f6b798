/*
 * Gathers the four interest string ids into one class of constants taken from R. The private
 * constructor keeps the class from being instantiated.
 */
package interests.strings;

import com.selbero.azimov.R;

/**
 * The texts of the interest action that apply when the event's semantics set none, by resource
 * name; the save, remove and locked texts take the object type (%s).
 */
public final class StringResources {
    public static final int interest_loading = R.string.interest_loading;
    public static final int interest_locked = R.string.interest_locked;
    public static final int interest_remove = R.string.interest_remove;
    public static final int interest_save = R.string.interest_save;

    private StringResources() {
    }
}
