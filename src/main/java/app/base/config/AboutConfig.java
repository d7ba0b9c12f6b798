/*
 * Static getters that read the about screen's settings on every call; nothing is cached.
 */
package app.base.config;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

/**
 * Typed getters for the CONFIG_ settings of the about screen: its info text and the feedback
 * email (address, subject and opening text).
 */
public class AboutConfig {

    /**
     * @return the info text shown below the about actions and put before the feedback id, null when unset
     */
    public static String getInfoText() {
        return Settings2.getStringOrNull("CONFIG_about_info_text");
    }

    public static String getFeedbackText() {
        // An unset feedback text falls back to an empty string.
        return Settings2.getString("CONFIG_about_feedback_text", "");
    }

    public static String getFeedbackSubject() {
        // An unset subject falls back to StringResourceIds.send_feedback.
        return Settings2.getString("CONFIG_about_feedback_subject", StringResourceIds.send_feedback);
    }

    public static String getFeedbackEmail() {
        // An unset address falls back to an empty string.
        return Settings2.getString("CONFIG_about_feedback_email", "");
    }
}
