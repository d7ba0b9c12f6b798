/*
 * Supplies the registration conflict alert texts by looking each one up in Settings under its own
 * key, passing a bundled string resource as the fallback. The confirm button falls back to the
 * generic OK string instead of a dedicated one. Each lookup runs again on every call, with nothing
 * cached in this class.
 */
package app.reminders.conflict

import app.resources.R
import com.selbero.azimov.Settings

/**
 * RegistrationConflictStrings read from Settings, with bundled string resources as fallback.
 */
internal class LocalRegistrationConflictStrings : RegistrationConflictStrings {

    override fun getAlertTitle(): String {
        return Settings.getString(
            "SEMANTIC_local_registration_conflict_lock_alert_title",
            R.string.SEMANTIC_local_registration_conflict_lock_alert_title
        )
    }

    override fun getConfirmButtonText(): String {
        return Settings.getString(
            "SEMANTIC_local_registration_conflict_lock_alert_confirm_button",
            R.string.ok
        )
    }

    override fun getAlertMessage(): String {
        return Settings.getString(
            "SEMANTIC_local_registration_conflict_lock_alert_message",
            R.string.SEMANTIC_local_registration_conflict_lock_alert_message
        )
    }
}
