/*
 * Fills in the reminder texts by looking up each string with a Settings key paired with a resource
 * id, then substituting the session name or timeframe into the placeholders.
 */
package reminders.semantics

import com.pritelor.reminders.R
import com.selbero.azimov.Settings

/**
 * Reminder semantics using [Settings]-backed values.
 */
class DefaultReminderSemantics : ReminderSemantics {
    override fun getOnLabel(): String =
        Settings.getString("SEMANTICS_action_reminder_on", R.string.SEMANTICS_action_reminder_on)

    /**
     * replace swaps every occurrence of the placeholder, and a template without it comes back
     * unchanged.
     */
    override fun pushMessage(sessionName: String): String =
        Settings.getString("SEMANTICS_action_reminder_push_message", R.string.SEMANTICS_action_reminder_push_message)
            .replace("{:session_name:}", sessionName)

    override fun getDisabledMessage(): String =
        Settings.getString("SEMANTICS_action_reminder_disabled", R.string.SEMANTICS_action_reminder_disabled)

    override fun successMessage(timeframe: String): String =
        Settings.getString("SEMANTICS_action_reminder_set_success_message", R.string.SEMANTICS_action_reminder_set_success_message)
            .replace("{:timeframe:}", timeframe)

    override fun getOffLabel(): String =
        Settings.getString("SEMANTICS_action_reminder_off", R.string.SEMANTICS_action_reminder_off)

    /**
     * ReminderAlarmScheduler passes its minute count as text, so a timeframe of 15 fills
     * {:timeframe:} with 15.
     */
    override fun pushTitle(timeframe: String): String =
        Settings.getString("SEMANTICS_action_reminder_push_title", R.string.SEMANTICS_action_reminder_push_title)
            .replace("{:timeframe:}", timeframe)
}
