package session.state

import com.selbero.azimov.Settings

open class SessionStatesConfig {

    /**
     * The number of seconds before the start of a session we switch to the "Starting soon" state
     */
    open fun getStartingSoonSeconds(): Int {
        // Defaults to 900 seconds (15 minutes) when the setting is absent.
        return Settings.getInt("CONFIG_session_state_starting_soon_seconds", 60 * 15)
    }

    /**
     * The seconds to offset the session end time by
     */
    open fun getSessionEndOffset(): Int {
        // Positive values move the end later, negative values earlier; defaults to no shift.
        return Settings.getInt("CONFIG_session_state_session_end_offset", 0)
    }

    /**
     * The seconds to offset the session start time by
     */
    open fun getSessionStartOffset(): Int {
        // Applied to the start before comparing with now, so a positive value extends how long the
        // badge shows.
        return Settings.getInt("CONFIG_session_state_session_start_offset", 0)
    }

    /**
     * Whether to show the session state drawable for the current user's registered sessions
     */
    open fun getShowRegisteredImage(): Boolean {
        // Read on every call, so changes to the setting apply on the next drawable request.
        return Settings.getBoolean("CONFIG_session_state_show_registered_image", true)
    }

    /**
     * Whether to show the session state drawable for the current user's waitlisted sessions
     */
    open fun getShowWaitlistedImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_waitlisted_image", true)
    }
}
