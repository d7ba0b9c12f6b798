package app.registration.feature.semantics

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * The texts of the registration action's conflict alert (a session that overlaps one the attendee
 * is registered for): the event's semantics first, else the bundled strings.
 */
open class RegistrationSemantics {

    open val alertTitle: String
        get() = Settings.getString(
            "SEMANTIC_local_registration_conflict_lock_alert_title",
            R.string.SEMANTIC_local_registration_conflict_lock_alert_title
        )

    open val alertMessage: String
        get() = Settings.getString(
            "SEMANTIC_local_registration_conflict_lock_alert_message",
            R.string.SEMANTIC_local_registration_conflict_lock_alert_message
        )

    open val confirmButtonText: String
        get() = Settings.getString("SEMANTIC_local_registration_conflict_lock_alert_button", R.string.ok)
}
