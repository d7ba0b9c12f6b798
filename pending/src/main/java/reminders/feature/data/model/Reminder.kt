package reminders.feature.data.model

import app.info.RoleContract

/**
 * A null status means no status has been set yet.
 */
internal data class Reminder(
    val objectIdentifier: RoleContract,
    val status: ReminderStatus? = null
)
