/*
 * Static lookups only; the private constructor keeps the class from being instantiated.
 */
package app.platform.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

/**
 * Texts the event can set in its settings, with the app's own text as the default.
 */
public final class ConfigStrings {

    private ConfigStrings() {
    }

    /**
     * @return the message above the attendee category choice of the profile
     */
    public static String getCategorySelectionMessage() {
        // The default text is loaded from the app context on every call, even when the setting
        // exists.
        return Settings2.getString("CONFIG_category_selection_message",
                Controller.getAppContext().getString(StringResourceIds.attendee_profile_select_categories_message));
    }
}
