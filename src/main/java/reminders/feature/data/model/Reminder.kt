/*
 * Holds a reminder's object identifier and an optional status, defaulting to null.
 */
package reminders.feature.data.model

import app.info.ObjectIdentifier

data class Reminder(
    val objectIdentifier: ObjectIdentifier,
    val status: ReminderStatus? = null
)
