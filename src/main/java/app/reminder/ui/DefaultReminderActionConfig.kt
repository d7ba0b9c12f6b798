/*
 * Supplies the reminder default timeframe by calling Settings2.getLong with its key and 5L.
 */
package app.reminder.ui

import com.selbero.azimov.Settings2

class DefaultReminderActionConfig : ReminderActionConfig {

    override val defaultTimeframe: Long
        get() = Settings2.getLong("CONFIG_action_reminder_default_timeframe", 5L)
}
