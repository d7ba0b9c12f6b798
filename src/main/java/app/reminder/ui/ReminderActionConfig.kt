package app.reminder.ui

/**
 * Read on every success message, so implementations may return changing values.
 */
interface ReminderActionConfig {

    /**
     * Reminder default timeframe to trigger.
     */
    val defaultTimeframe: Long
}
