/*
 * Holds five drawable ids from the app's resource class as constants named after their resources,
 * so code in this package reaches the registration icons through one holder.
 */
package resources.icons;

import com.selbero.azimov.R;

/**
 * The icons of the registration action's states, by resource name.
 */
public final class IconResources {
    public static final int ic_registration_register = R.drawable.ic_registration_register;
    public static final int ic_registration_unregister = R.drawable.ic_registration_unregister;
    public static final int ic_registration_waitlist_available = R.drawable.ic_registration_waitlist_available;
    public static final int ic_registration_waitlisted = R.drawable.ic_registration_waitlisted;
    public static final int ic_registration_mandatory = R.drawable.ic_registration_mandatory;

    /**
     * The holder only carries static constants, so no instance is made.
     */
    private IconResources() {
    }
}
