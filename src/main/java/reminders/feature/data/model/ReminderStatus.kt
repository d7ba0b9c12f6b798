/*
 * Enumerates the three states a reminder's status can take.
 */
package reminders.feature.data.model

enum class ReminderStatus {
    ReminderOn,
    ReminderOff,
    ReminderDisabled
}
