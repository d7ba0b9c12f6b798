/*
 * Each property reads its settings key on every get and falls back to a built-in default when the
 * key is absent. The class is open, so any single value can be overridden.
 */
package app.waitlist.status

import com.selbero.azimov.Settings

/**
 * The registration action's settings: whether a registration that overlaps another registered
 * session is refused (conflict lock), and the button texts of each registration state. Read on
 * every access, so a settings sync applies at once.
 */
open class RegistrationActionConfig {

    /**
     * Off unless the setting turns it on; when it is off, overlapping registrations are not
     * refused.
     */
    open val isEnabled: Boolean
        get() = Settings.getBoolean("CONFIG_local_registration_conflict_lock_enabled", false)

    /**
     * The button texts below fall back to fixed English wording.
     */
    open val registerText: String
        get() = Settings.getString("SEMANTICS_action_registration_register", "Register")

    open val unregisterText: String
        get() = Settings.getString("SEMANTICS_action_registration_unregister", "Unregister")

    /**
     * The default ends in a single ellipsis character, not three dots.
     */
    open val pendingText: String
        get() = Settings.getString("SEMANTICS_action_registration_pending", "Registering…")

    open val waitListAvailableText: String
        get() = Settings.getString("SEMANTICS_action_registration_waitlist_available", "Join wait list")

    open val waitListedText: String
        get() = Settings.getString("SEMANTICS_action_registration_waitlisted", "Wait listed")

    open val mandatoryText: String
        get() = Settings.getString("SEMANTICS_action_registration_mandatory", "Mandatory")
}
