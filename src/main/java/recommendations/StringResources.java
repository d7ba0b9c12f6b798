/*
 * Re-exports four string ids from the app's R class under the same names; the private constructor
 * prevents instances.
 */
package recommendations;

import com.selbero.azimov.R;

/**
 * The strings of the matches screen's empty views, by resource name.
 */
public final class StringResources {
    public static final int login = R.string.login;
    public static final int btn_link_badge = R.string.btn_link_badge;
    public static final int attendee_my_profile_settings = R.string.attendee_my_profile_settings;
    public static final int ADD_TAGS = R.string.ADD_TAGS;

    private StringResources() {
    }
}
