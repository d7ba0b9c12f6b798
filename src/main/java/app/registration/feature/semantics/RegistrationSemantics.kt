/*
 * Exposes the conflict alert's title, message and confirm text as open properties backed by one
 * strings instance. Each read asks that instance again, and a subclass can override any single
 * text.
 */
package app.registration.feature.semantics

import app.reminders.conflict.LocalRegistrationConflictStrings
import app.reminders.conflict.RegistrationConflictStrings

/**
 * The texts of the registration action's conflict alert (a session that overlaps one the attendee
 * is registered for), as [LocalRegistrationConflictStrings] reads them.
 */
open class RegistrationSemantics {

    private val strings: RegistrationConflictStrings = LocalRegistrationConflictStrings()

    open val alertTitle: String
        get() = strings.getAlertTitle()

    open val alertMessage: String
        get() = strings.getAlertMessage()

    open val confirmButtonText: String
        get() = strings.getConfirmButtonText()
}
